/*
 * Switches between timed reminders and phone reminders by swapping an AlarmRemindFragment or a
 * RemindPhoneFragment into ll_fragment. The radio buttons set id to the tab shown and recolour
 * both buttons. The right title area then uses id to open the add screen matching that tab, and
 * the left one closes the screen. onCreate always starts on the timed tab, and onResume switches
 * to the phone tab once when the intent carries command "1".
 */
package com.drarivia.user.alarm.phone;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;

public class RemindActicity extends SecondActivity implements View.OnClickListener {
    /**
     * These values match id, so the right-button switch compares id against them.
     */
    public static final int ALERT_TYPE = 0;//定时
    public static final int PHONE_TYPE = 1;//电话
    AlarmRemindFragment aFragment;
    RemindPhoneFragment rFragment;
    RadioButton rb_my_clicin, rb_my_black;
    /**
     * 0 while the timed tab is shown and 1 for the phone tab; it starts at 0 to match the fragment
     * onCreate installs.
     */
    int id = 0;
    FragmentManager fm;
    LinearLayout ll_title_second_left;
    LinearLayout ll_title_second_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_alert);
        initview();
        initListener();

        // fm must be set here, before onResume or any click, because both begin their transactions
        // on it.
        fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        aFragment = new AlarmRemindFragment();
        transaction.replace(R.id.ll_fragment, aFragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With command "1" the first resume replaces the content with a new phone fragment; the
        // extra is then removed so later resumes keep the tab the user chose.
        String command = getIntent().getStringExtra("command");
        getIntent().removeExtra("command");

        if (TextUtils.equals("1", command)) {
            id = 1;
            rb_my_black.setChecked(true);
            rb_my_black.setTextColor(getResources()
                    .getColor(R.color.ss));
            rb_my_clicin.setTextColor(getResources()
                    .getColor(R.color.white));
            // Same steps as a click on the phone button; each switch builds a new fragment, so no
            // state from the replaced one is kept.
            FragmentTransaction transaction2 = fm.beginTransaction();
            rFragment = new RemindPhoneFragment();
            transaction2.replace(R.id.ll_fragment, rFragment);
            transaction2.commit();
        }

    }

    private void initListener() {
        ll_title_second_left.setOnClickListener(this);
        ll_title_second_right.setOnClickListener(this);
    }

    private void initview() {
        rb_my_clicin = (RadioButton) findViewById(R.id.rb_my_clicin);
        rb_my_clicin.setText("定时");
        rb_my_black = (RadioButton) findViewById(R.id.rb_my_black);
        // Initial colours are red for the timed button and white for the phone one; after any
        // switch the selected button uses R.color.ss instead.
        rb_my_clicin.setTextColor(getResources().getColor(R.color.red));
        rb_my_black.setText("电话");
        rb_my_black.setTextColor(getResources().getColor(R.color.white));
        rb_my_clicin.setOnClickListener(this);
        rb_my_black.setOnClickListener(this);
        ll_title_second_left = (LinearLayout) findViewById(R.id.ll_title_second_left);
        ll_title_second_right = (LinearLayout) findViewById(R.id.ll_title_second_right);
    }

    public void onClick(View arg0) {

        switch (arg0.getId()) {
            case R.id.rb_my_black:
                id = 1;
                rb_my_black.setChecked(true);
                rb_my_black.setTextColor(getResources()
                        .getColor(R.color.ss));
                rb_my_clicin.setTextColor(getResources()
                        .getColor(R.color.white));
                FragmentTransaction transaction2 = fm.beginTransaction();
                rFragment = new RemindPhoneFragment();
                transaction2.replace(R.id.ll_fragment, rFragment);
                transaction2.commit();
                break;
            case R.id.rb_my_clicin:

                id = 0;
                rb_my_clicin.setChecked(true);
                rb_my_clicin.setTextColor(getResources()
                        .getColor(R.color.ss));
                rb_my_black.setTextColor(getResources()
                        .getColor(R.color.white));
                FragmentTransaction transaction = fm.beginTransaction();
                aFragment = new AlarmRemindFragment();
                transaction.replace(R.id.ll_fragment, aFragment);
                transaction.commit();
                break;

            case R.id.ll_title_second_left:
                finish();
                break;
            case R.id.ll_title_second_right:
                // An id other than 0 or 1 opens nothing.
                switch (id) {
                    case RemindActicity.ALERT_TYPE://定时
                        AddAlertActivity.go(RemindActicity.this, null, true);
                        break;
                    case RemindActicity.PHONE_TYPE://电话
                        AddPhoneRemindActivity.go(this);
                        break;
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void handleMsg(Message msg) {

    }
}
