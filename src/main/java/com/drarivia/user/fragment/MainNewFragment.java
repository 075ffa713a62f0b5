/*
 * Builds a tabbed news screen from category data cached in preferences. Each category in the
 * stored "newstitle" JSON becomes one MyNewsFragment page and one tab with its title, and the page
 * gets that category's id, title and picture as arguments. The pages are built once in initViews
 * and handed to MyPagerAdapter for the ViewPager2. TabLayoutMediator then links tabs to pages by
 * position, so TITLE, list and fragments must share the same order and length. The title bar's
 * left and right buttons open the host MainActivity's side menus.
 */
package com.drarivia.user.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.News;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.view.BaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainNewFragment extends BaseFragment{
    private MainActivity main;
    private TabLayout tabs;
    private ViewPager2 viewPager;
    private View view;
    private List<Fragment> fragments;
    private AlertDialog dialog;
    protected int mCurrentTab = 0;
    protected int mLastTab = -1;
    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_QUIT = "extra.quit";
    private List<News> list = new ArrayList<News>();
    public static String goNew = "";
    private String title;
    private List<String> TITLE;
    private List<String> tabTitles;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity or this cast fails; the title-bar buttons call its menu
        // methods.
        main = (MainActivity) getActivity();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init(true, getString(R.string.tab_text_new), false, "", "");
        OnLeftAndRightClickListener listener = new
                OnLeftAndRightClickListener() {
                    @Override
                    public void onRightButtonClick() {
                        main.showRightMenu(null);
                    }
                    @Override
                    public void onLeftButtonClick() {
                        main.showLeftMenu(null);
                    }
                };
        setOnLeftAndRightClickListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initViews and the preference read
        // run once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.titled_fragment_tab_activity, null);
            initViews(view);
        }
        // A cached view may still be attached to its previous container. Removing it first lets
        // the framework add it again instead of failing because the child already has a parent.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }
        return view;

    }

    private void initViews(View v) {
        String newsTitle = MSharePrefsUtils.getStringPrefs("newstitle", getActivity(),Constant.INFO);
        Gson gson=new Gson();
        Type type=new TypeToken<CommonList<News>>(){}.getType();
        // "newstitle" must hold CommonList JSON. If the preference is absent, news is null and no
        // categories are added.
        CommonList<News> news=gson.fromJson(newsTitle, type);
        if (news != null) {
            list.addAll(news.getList());
        }
        // Arrays.asList over a new array gives a fixed-size list of nulls as long as list. The
        // loop then fills it with titles, and its size cannot change afterwards.
        TITLE= Arrays.asList(new String[list.size()]);
        for (int i =0;i<TITLE.size();i++){
            TITLE.set(i,list.get(i).getTitle());
        }
            viewPager = (ViewPager2) v.findViewById(R.id.view_pager);
            // Stops ViewPager2 from saving and restoring its own state, which includes the
            // adapter's saved fragment state.
            viewPager.setSaveEnabled(false);
            tabs = (TabLayout) v.findViewById(R.id.tab1);
            fragments = new ArrayList<>();
            for (int i=0;i<TITLE.size();i++){
                Fragment fragment = new MyNewsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id",list.get(i).getId());
                bundle.putString("title",TITLE.get(i));
                bundle.putString("picture",list.get(i).getPicture());
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            // Passing this fragment makes the adapter host the pages through its child fragment
            // manager and lifecycle.
            MyPagerAdapter myPagerAdapter = new MyPagerAdapter(this,fragments);
            viewPager.setAdapter(myPagerAdapter);
            // Keeps up to three pages on each side of the current one alive instead of destroying
            // them when they go off screen.
            viewPager.setOffscreenPageLimit(3);
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
            // The mediator creates one tab per adapter item and calls onConfigureTab with its
            // position. Each tab gets a new TextView showing TITLE at that position.
            new TabLayoutMediator(tabs, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(TabLayout.Tab tab, int position) {
                    TextView textView = new TextView(getActivity());
                    textView.setText(TITLE.get(position));
                    tab.setCustomView(textView);
                }
            }).attach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds one entry before super saves the rest, so outState is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void handleMsg(Message msg) {
        // No message types are handled; any reply delivered here is ignored.
        switch (msg.what) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Serves the page fragments already built in initViews by position instead of creating new
     * ones.
     */
    public class MyPagerAdapter extends FragmentStateAdapter {
        List<Fragment> fragmentList;

        public MyPagerAdapter(@NonNull  MainNewFragment fragmentActivity, List<Fragment> fragmentList) {
            super(fragmentActivity);
            this.fragmentList = fragmentList;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the instance built for that position, with the arguments set on it in
            // initViews.
            return fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero pages.
            return fragmentList != null ? fragmentList.size() : 0;
        }

    }


}
