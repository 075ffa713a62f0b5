/*
 * Shows product categories as swipeable pages with a matching tab strip. The category list is read
 * from a JSON string cached in shared preferences under "classify" and is not fetched here.
 * initData turns it into list and the TITLE names. initView builds one TypeFragment per category,
 * passing its cat_id, special_type and exchange_wanbao, and binds the fragments to a ViewPager2
 * whose tabs TabLayoutMediator labels from TITLE. handleMsg only reports no-data and no-network
 * messages.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.Classify;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends SecondActivity {
    ClassifyActivity activity = this;
    private List<TypeFragment> fragments;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    List<Classify> list = new ArrayList<>();
    /**
     * This starts as an empty array because list is still empty when fields are initialised;
     * initData replaces it once the categories are loaded.
     */
    String[] TITLE = new String[list.size()];
    private Context mcontext = this;
    String title;
    CommonList<Classify> classifyList;

    @Override
    public void handleMsg(Message msg) {
        msg.getData().getString("json");
        switch (msg.what) {
            default:
                break;
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string)+"请再次尝试");
                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题
        setContentView(R.layout.activity_shop_type);
        init(true,"分类",false,"",0);
        setOnLeftAndRightClickListener(listener);
        String json = MSharePrefsUtils.getStringPrefs("classify", this, Constant.INFO);
        // A TypeToken is used so that Gson knows the generic element type and builds Classify
        // items.
        classifyList = new Gson().fromJson(json, new TypeToken<CommonList<Classify>>() {
        }.getType());
        // The order matters: initData fills list and TITLE from classifyList, and initView reads
        // both.
        initData();
        initView();
        initListener();
        ActivityStackManage.getInstance().AddActivity(this);
    }

    private void initData() {
        list.addAll(classifyList.getList());
        TITLE = new String[list.size()];
        for (int i = 0; i < TITLE.length; i++) {
            TITLE[i] = list.get(i).getCat_name();
        }
    }

    private void initListener() {

    }


    private void initView() {
        viewPager = (ViewPager2) findViewById(R.id.pagers);
        tabLayout = (TabLayout) findViewById(R.id.new_indicators);
        Classify info = (Classify) getIntent().getSerializableExtra("info");
        int current = 0;
        // Picks the start page by matching the "info" extra's cat_name against the titles. For
        // titles "A", "B", "C" and info named "B", current becomes 1; with no extra or no match it
        // stays 0.
        for (int i = 0; i < TITLE.length; i++) {
            if (info != null && TextUtils.equals(TITLE[i],info.getCat_name())) {
                current = i;
                break;
            }
        }
        for (int i = 0; i < TITLE.length; i++) {
            TypeFragment fragment = new TypeFragment();
            Bundle args = new Bundle();
            args.putString("id", list.get(i).getCat_id());
            args.putString("special_type",""+list.get(i).getSpecial_type());
            args.putString("exchange_wanbao",""+list.get(i).getExchange_wanbao());
            fragment.setArguments(args);
            // fragments is created lazily inside the loop, so with zero categories it stays null
            // and the adapter reports zero items.
            if (fragments == null)
            {
                fragments = new ArrayList();
            }
            fragments.add(fragment);
        }
        MyPagerAdapter adapter = new MyPagerAdapter(this, fragments);
        //绑定适配器
        viewPager.setAdapter(adapter);
        // ViewPager2 rejects a limit of 0, so the max keeps it at least 1. With 5 categories the
        // limit is 5, and every page stays alive once it has been created.
        viewPager.setOffscreenPageLimit(Math.max(TITLE.length, 1));
        viewPager.setCurrentItem(current, false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

                // Each tab gets a plain TextView labelled with TITLE at that position, so TITLE
                // and fragments must have the same length.
                TextView tabView = new TextView(mcontext);
                tabView.setText(TITLE[position]);
                tab.setCustomView(tabView);
            }
        });
        mediator.attach();
    }

    public class MyPagerAdapter extends FragmentStateAdapter {
        List<TypeFragment> fragmentList;

        public MyPagerAdapter(ClassifyActivity fragmentActivity, List<TypeFragment> fragmentList) {
            super(fragmentActivity);
            this.fragmentList = fragmentList;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the prebuilt instance for the position instead of creating a new fragment on
            // each call.
            return fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return null != fragmentList ? fragmentList.size() : 0;
        }
    }

    SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {

        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    public static void go(Activity activity) {
        Intent intent = new Intent(activity, ClassifyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

}
