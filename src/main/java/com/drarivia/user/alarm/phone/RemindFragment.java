/*
 * Shows a two-page ViewPager, timed and phone reminders, driven by two radio buttons. A button
 * click only moves the pager. onPageSelected then checks the matching button and recolours both,
 * red for the selected one and white for the other, so swiping and tapping end in the same state.
 * The pages come from RemindFragmentAdapter, built on the activity's FragmentManager.
 */
package com.drarivia.user.alarm.phone;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drarivia.user.patient.R;
import com.drarivia.user.view.BaseFragment;

public class RemindFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Page indices shared by the page listener and the click handler: 0 is the timed page and 1
     * the phone page.
     */
    public static final int PAGE_ALERT = 0;
    public static final int PAGE_PHONE = 1;
    private TextView tv_public_title;
    private RadioButton rb_my_clicin;
    private RadioButton rb_my_black;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sick, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initview(view);
        addListener();
    }


    private void addListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) {
                // Positions other than 0 and 1 fall through the switch and leave the buttons
                // unchanged.
                switch (arg0) {
                    case PAGE_ALERT:
                        rb_my_clicin.setChecked(true);
                        rb_my_clicin.setTextColor(getResources()
                                .getColor(R.color.red));
                        rb_my_black.setTextColor(getResources()
                                .getColor(R.color.white));
                        break;
                    case PAGE_PHONE:
                        rb_my_black.setChecked(true);
                        rb_my_black.setTextColor(getResources()
                                .getColor(R.color.red));
                        rb_my_clicin.setTextColor(getResources()
                                .getColor(R.color.white));
                        break;
                }

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void initview(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);

        rb_my_clicin = (RadioButton) v.findViewById(R.id.rb_my_clicin);
        rb_my_clicin.setText("定时");
        rb_my_black = (RadioButton) v.findViewById(R.id.rb_my_black);
        // The starting colours match page 0, which the pager shows first.
        rb_my_clicin.setTextColor(getResources().getColor(R.color.red));
        rb_my_black.setText("电话");
        rb_my_black.setTextColor(getResources().getColor(R.color.white));
        rb_my_clicin.setOnClickListener(this);
        rb_my_black.setOnClickListener(this);
        RemindFragmentAdapter adapter = new RemindFragmentAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs the new hidden state; nothing is refreshed here.
        Log.d("vivi", "main=" + hidden);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_my_black:
                // onPageSelected fires only when the page actually changes, and it does the
                // recolouring; clicking the button of the current page leaves the colours as they
                // are.
                viewPager.setCurrentItem(PAGE_PHONE);
                break;
            case R.id.rb_my_clicin:

                viewPager.setCurrentItem(PAGE_ALERT);
                break;

            default:
                break;
        }
    }
}
