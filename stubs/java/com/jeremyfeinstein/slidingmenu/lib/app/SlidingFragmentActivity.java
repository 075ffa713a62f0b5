/*
 * Stand-in for the jfeinstein SlidingMenu library (not served): a FragmentActivity whose content
 * sits in a SlidingMenu, with setBehindContentView giving the left menu. Only the members the app
 * calls.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    // The window content is added here, not in onCreate, so that subclasses may still call
    // requestWindowFeature after super.onCreate.
    @Override
    public void setContentView(View view) {
        mSlidingMenu.setContent(view);
        if (mSlidingMenu.getParent() == null) {
            super.setContentView(mSlidingMenu);
        }
    }

    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }
}
