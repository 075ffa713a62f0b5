/*
 * Account security screen. onResume reads the stored mobile number, shows it masked and sets the
 * gg label to either the change text or the bind text. The mobile row's click handler branches on
 * that label: with a number it opens SecurityVerificationActivity, without one it opens
 * UpdateMobileActivity. The password row opens UpdatePassWordActivity. Because the label is
 * refreshed on every resume, coming back from binding a number changes which branch a click takes.
 */
package com.drarivia.user.second_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;

public class AccountSecurityActivity extends SecondActivity {

    TextView tv_moblie;//手机号码
    LinearLayout ll_update_pass;//修改密码
    LinearLayout ll_bangding_moblie;//绑定手机
    /**
     * Holds the bind/change label, whose text is the state the mobile row's click handler reads.
     */
    TextView gg;


    OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {
        }

        @Override
        public void onLeftButtonClick() {
            AccountSecurityActivity.this.finish();
        }
    };


    @Override
    public void handleMsg(Message message) {
        // Message code 2 shows the no-data text plus a request to try again, and code 3 shows the
        // no-network text; other codes are ignored.
        switch (message.what) {
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
                break;

            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        init(true, " 账户安全", false, "", 0);
        setOnLeftAndRightClickListener(listener);
        tv_moblie = (TextView) findViewById(R.id.tv_moblie);
        gg = (TextView) findViewById(R.id.gg);
        ll_update_pass = (LinearLayout) findViewById(R.id.ll_update_pass);
        ll_update_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePassWordActivity.go(AccountSecurityActivity.this);
            }
        });

        ll_bangding_moblie = (LinearLayout) findViewById(R.id.ll_bangding_moblie);
        ll_bangding_moblie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed label text picks the target; if it matches neither text, the click
                // does nothing.
                if (TextUtils.equals("绑定", gg.getText().toString().trim())) {
                    UpdateMobileActivity.go(AccountSecurityActivity.this, false);
                } else if(TextUtils.equals("更换", gg.getText().toString().trim())) {
                    SecurityVerificationActivity.go(AccountSecurityActivity.this, false);
                }

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume rather than in onCreate, so a number bound or changed on another
        // screen shows up on return.
        String moblie = MSharePrefsUtils.getStringPrefs("mobile", this, Constant.INFO);

        if (!TextUtils.isEmpty(moblie)) {
            // Each digit with three digits before it and four after becomes *, so an 11-digit
            // 12345678901 shows as 123****8901.
            String outMobile = moblie.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*");
            tv_moblie.setText(outMobile);
            gg.setText("更换");
        } else {
            // tv_moblie keeps its layout text when no number is stored.
            gg.setText("绑定");
        }
    }

    public static void go(Activity context) {
        Intent intent = new Intent(context, AccountSecurityActivity.class);
        context.startActivity(intent);
    }
}
