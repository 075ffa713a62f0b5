/*
 * Shows two tabs, each holding a ServiceFragment, in a swipeable pager with a tab strip above it.
 * onCreate must fill TITLE before initView, because the adapter reads it for its page count and
 * titles. initView must also run before initListener, which uses the indicator that initView
 * finds. handleMsg turns message codes 2 and 3 into toasts.
 */
package com.drarivia.user.make.an.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.viewpagerindicator.TabPageIndicator;
import com.drarivia.user.util.toast;

public class MyServiceActivity extends SecondActivity {
    private TabPageIndicator indicator;
    private FragmentPagerAdapter adapter;
    private ViewPager pager;
    private String[] TITLE;
    /**
     * Handles the header buttons: the left one closes this screen and the right one does nothing.
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        @Override
        public void onLeftButtonClick() {
            finish();
        }
        @Override
        public void onRightButtonClick() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_service_activity);
       TITLE = new String[]{"目前服务","历史服务"};
        init(true,"我的服务",false,"",0);
        initView();
        initListener();
    }
    private void initListener() {
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        setOnLeftAndRightClickListener(listener);
    }

    private void initView() {
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager = (ViewPager)findViewById(R.id.pagers);
        pager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild them.
        pager.setOffscreenPageLimit(2);
        indicator = (TabPageIndicator) findViewById(R.id.new_indicators);
        // Bound after the pager has its adapter, because the indicator builds one tab per page
        // from the adapter's titles.
        indicator.setViewPager(pager);
    }

    @Override
    public void handleMsg(Message msg) {
        msg.getData().getString("json");
        switch (msg.what) {
            // Code 2 shows the no-data text followed by a request to try again, code 3 shows the
            // no-network text, and other codes are ignored.
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string)+"请再次尝试");
                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
        }
    }
    public static void go(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyServiceActivity.class);
        context.startActivity(intent);
    }
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ServiceFragment();
            Bundle args = new Bundle();
            // Each fragment gets its position as text, "0" for the first tab and "1" for the
            // second, plus that tab's title.
            args.putString("id",position+"");
            args.putString("title",TITLE[position]);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the two titles; positions 0 and 1 are left
            // unchanged.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
