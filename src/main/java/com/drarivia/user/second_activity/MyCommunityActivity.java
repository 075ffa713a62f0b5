/*
 * Shows two swipeable tabs, one for the user's own posts and one for the posts the user replied
 * to, each backed by its own fragment. The pager gets its pages from the inner adapter, and the
 * tab strip is bound to that pager. handleMsg only turns message codes 2 and 3 into toasts and
 * ignores every other code.
 */
package com.drarivia.user.second_activity;

import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drarivia.user.patient.R;
import com.drarivia.user.util.toast;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 我的社区：我发布的 / 我回复的
 */
public class MyCommunityActivity extends SecondActivity {
    private TabPageIndicator indicator;
    private FragmentPagerAdapter adapter;
    private ViewPager pager;
    /**
     * The length of this array fixes the page count. Its order must match getItem, where index 0
     * is the published list.
     */
    private String[] TITLE = new String[]{"我发布的", "我回复的"};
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
        // This must come before setContentView, as it does here; requesting a window feature after
        // content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_service_activity);
        init(true, "我的社区", false, "", 0);
        setOnLeftAndRightClickListener(listener);
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pagers);
        pager.setAdapter(adapter);
        indicator = (TabPageIndicator) findViewById(R.id.new_indicators);
        // Bound after the pager has its adapter, since the indicator takes its tab titles and
        // count from it.
        indicator.setViewPager(pager);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 returns the reply list; with two titles only positions 0
            // and 1 occur. FragmentPagerAdapter calls getItem only when it holds no fragment for
            // that position, so each newInstance call creates that page once.
            if (position == 0) {
                return MyPublishCommunityFragment.newInstance();
            }
            return MyReplyCommunityFragment.newInstance();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
