/*
 * Shows the user's phone reminder cards in two swipeable tabs, usable and expired, and can hand a
 * chosen card back to the caller. go packs a CommonList and an isAdd flag into the intent.
 * onCreate copies that list into the static rlist, which each MyRemindFragment reads in its own
 * initData, so rlist must be set before initView attaches the pager. It stays set until onDestroy
 * clears it. initData appends each list's size to the tab titles, and the pager adapter passes
 * position, title and isAdd to each page. The right title button opens the usage record and the
 * left one closes the screen.
 */
package com.drarivia.user.alarm.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drarivia.user.entity.CommonList;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的电话提醒卡
 */
public class MyRemindCardActivity extends SecondActivity {

    /**
     * Shared with MyRemindFragment through static access rather than through fragment arguments;
     * it is null before onCreate runs and again after onDestroy.
     */
    public static CommonList<RemindPhoneItem> rlist;//电话提醒卡列表，list可使用的，list1是已失效的
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private TabPageIndicator indicator;
    boolean isAdd = true;//是否是添加提醒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_service_activity);
        init(true, "电话提醒卡", true, "使用记录", 0);
        setOnLeftAndRightClickListener(listener);
        // Cast back from the serialized extra that go stores; if the activity is started without
        // that extra, rlist is null and initData fails at its first dereference.
        rlist = (CommonList<RemindPhoneItem>) getIntent().getSerializableExtra("data");
        isAdd = getIntent().getBooleanExtra("isAdd", true);

        // initData runs before initView so the titles already carry their counts when the
        // indicator is bound to the pager.
        initData();
        initView();
        initListener();

    }

    List<RemindPhoneItem> list = new ArrayList<>();
    List<RemindPhoneItem> list1 = new ArrayList<>();

    private void initData() {
        list = rlist.getList();
        list1 = rlist.getList1();
        // The counts are appended to the base titles: with 3 usable and 2 expired cards the tabs
        // read "可使用(3)" and "已失效(2)". TITLE is a per-instance field, so each new activity starts
        // again from the bare titles.
        TITLE[0] = TITLE[0] + "(" + rlist.getList().size() + ")";
        TITLE[1] = TITLE[1] + "(" + rlist.getList1().size() + ")";
    }

    private void initListener() {
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {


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
        pager = (ViewPager) findViewById(R.id.pagers);
        pager.setAdapter(adapter);
        indicator = (TabPageIndicator) findViewById(R.id.new_indicators);
        indicator.setViewPager(pager);
    }

    @Override
    public void handleMsg(Message msg) {
        String json = msg.getData().getString("json");

        // Only codes 2 and 3 are handled; any other message is ignored here.
        switch (msg.what) {
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");

                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);

                break;
        }
    }

    private SecondActivity.OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {
            RemindCardUseRecordActivity.go(MyRemindCardActivity.this);

        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };
    private String[] TITLE = new String[]{"可使用", "已失效"};

    /**
     * Uses request code 101; MyRemindFragment answers with result code 1 and the picked
     * RemindPhoneItem under "data".
     */
    public static void go(Activity activity, CommonList<RemindPhoneItem> data, boolean isAdd) {
        Intent intent = new Intent(activity, MyRemindCardActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("isAdd", isAdd);
        activity.startActivityForResult(intent, 101);
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh page is built on each call; id "0" makes MyRemindFragment show rlist's
            // usable list and "1" its expired list.
            Fragment fragment = new MyRemindFragment();
            Bundle args = new Bundle();
            args.putString("id", "" + position);
            args.putString("title", TITLE[position]);
            args.putBoolean("isAdd", isAdd);
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the two titles.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static list drops the shared reference once the screen is gone, so any
        // later read of rlist finds null.
        rlist = null;
    }
}
