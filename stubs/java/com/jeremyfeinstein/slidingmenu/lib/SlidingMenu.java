/*
 * Stand-in for the jfeinstein SlidingMenu library (not served): the content view with a menu
 * behind it on the left and, in LEFT_RIGHT mode, a secondary menu on the right. showMenu,
 * showSecondaryMenu and showContent show one menu or none; a tap beside an open menu closes it.
 * The menus cover the content up to the behind offset, with no drag, shadow or fade (those
 * setters take their values and change nothing). Only the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_MARGIN = 0;

    private FrameLayout mContent;
    private FrameLayout mMenu;
    private FrameLayout mSecondaryMenu;
    private int mMode = LEFT;

    public SlidingMenu(Context context) {
        super(context);
        mContent = new FrameLayout(context);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMenu = new FrameLayout(context);
        mMenu.setBackgroundColor(Color.WHITE);
        mMenu.setVisibility(GONE);
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        mSecondaryMenu = new FrameLayout(context);
        mSecondaryMenu.setBackgroundColor(Color.WHITE);
        mSecondaryMenu.setVisibility(GONE);
        addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    public void setContent(View view) {
        mContent.removeAllViews();
        mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        mMenu.removeAllViews();
        mMenu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSecondaryMenu(int res) {
        mSecondaryMenu.removeAllViews();
        mSecondaryMenu.addView(LayoutInflater.from(getContext()).inflate(res, null),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * The part of the content left uncovered beside an open menu.
     */
    public void setBehindOffsetRes(int resID) {
        int offset = getResources().getDimensionPixelSize(resID);
        ((LayoutParams) mMenu.getLayoutParams()).rightMargin = offset;
        ((LayoutParams) mSecondaryMenu.getLayoutParams()).leftMargin = offset;
        requestLayout();
    }

    public void setTouchModeAbove(int i) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setSecondaryShadowDrawable(int resId) {
    }

    public void setFadeDegree(float f) {
    }

    public void showMenu() {
        mMenu.setVisibility(VISIBLE);
        mSecondaryMenu.setVisibility(GONE);
    }

    public void showSecondaryMenu() {
        if (mMode == LEFT_RIGHT) {
            mSecondaryMenu.setVisibility(VISIBLE);
            mMenu.setVisibility(GONE);
        }
    }

    public void showContent() {
        mMenu.setVisibility(GONE);
        mSecondaryMenu.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View open = mMenu.getVisibility() == VISIBLE ? mMenu
                    : mSecondaryMenu.getVisibility() == VISIBLE ? mSecondaryMenu : null;
            if (open != null && (ev.getX() < open.getLeft() || ev.getX() >= open.getRight())) {
                showContent();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
