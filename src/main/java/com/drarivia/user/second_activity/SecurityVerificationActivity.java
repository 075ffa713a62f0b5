/*
 * Runs a phone SMS check before a password or phone-number change, and opens the matching screen
 * once the code is confirmed. A stored mobile is shown masked, is first checked against the server
 * with request tag 1, and the SMS is sent only if the account exists. With no stored mobile, the
 * typed number is used directly. SMSSDK callbacks arrive through an EventHandler that forwards
 * them to smsResultHandler on the main thread. That handler is registered only between onResume
 * and onPause. A 60-second countdown blocks resending the code.
 */
package com.drarivia.user.second_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：安全验证界面
 */
public class SecurityVerificationActivity extends SecondActivity implements
        View.OnClickListener {
    private static final String title = "安全验证";
    private TextView getCode, submit;
    private EditText phone, code;
    /**
     * True leads to UpdatePassWordActivity after verification, false to UpdateMobileActivity; set
     * from the "data" extra.
     */
    private boolean isPass = true;

    /**
     * True when a mobile is stored; the code then uses the stored number, not the text typed in
     * the field.
     */
    boolean isUpdate = true;

    private SecurityVerificationActivity mContext = this;
    private CountDownTimer time;
    private EventHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_getmsg);
        init(true, title, false, null, 0);
        setOnLeftAndRightClickListener(listener);

        // If the "data" extra is missing, the screen defaults to the password-change flow.
        isPass = getIntent().getBooleanExtra("data", true);

        phone = (EditText) findViewById(R.id.forget_phone);
        mobile = MSharePrefsUtils.getStringPrefs("mobile", this,
                Constant.INFO);
        if (!TextUtils.isEmpty(mobile)) {
            isUpdate = true;
            // 显示时中间号码用*遮挡
            String outMobile = mobile.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*");
            phone.setText(outMobile);
        } else {
            isUpdate = false;
        }

        code = (EditText) findViewById(R.id.reg_code);
        getCode = (TextView) findViewById(R.id.get_msg);
        submit = (TextView) findViewById(R.id.finish_submit);
        submit.setOnClickListener(this);
        getCode.setOnClickListener(this);

        // afterEvent results are repackaged as event, result and data and sent through
        // smsResultHandler, so UI work happens on the main thread.
        handler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                smsResultHandler.sendMessage(msg);
            }
        };


        ActivityStackManage.getInstance().AddActivity(this);
    }

    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {
        }

        @Override
        public void onLeftButtonClick() {
            SecurityVerificationActivity.this.finish();
        }
    };

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                String is_register = msg.getData().getString("json");
                // Parses the is_register reply; only its code field is checked.
                UserInfo userInfo = new Gson().fromJson(
                        is_register, UserInfo.class);

                phone.getText().toString().trim();

                if (isUpdate) {
                    // A code of "2" ends the flow with an "account not found" toast, and no SMS is
                    // sent.
                    if (userInfo.getCode().equals("2")) {
                        toast.showToast(mContext, "账号不存在", 1000);
                        return;
                    } else {
                        sendMsg();
                    }
                } else {
                    sendMsg();
                }
                break;
            // Codes 2 and 3 are the failure and no-network signals posted by SecondActivity.
            case 2:
                String temp = msg.getData().getString("json");
                LogUtils.w("" + temp);
                toast.getInstance(getApplicationContext()).say("数据获取失败");

                break;
            case 3:
                toast.getInstance(getApplicationContext()).say("获取不到网络");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_submit:
                // The code is submitted only when both the typed code and mobile are non-empty;
                // the result comes back as event 3 in smsResultHandler.
                if (TextUtils.isEmpty(code.getText().toString().trim())) {
                    toast.getInstance(getApplicationContext()).say("请输入验证码");
                } else if (TextUtils.isEmpty(mobile)) {
                    toast.getInstance(getApplicationContext()).say("请输入手机号");
                } else if (!TextUtils.isEmpty(code.getText().toString().trim()) && !TextUtils.isEmpty(mobile)) {
                    SMSSDK.submitVerificationCode("+86", mobile, code.getText().toString().trim());
                }

                break;
            case R.id.get_msg:
                // With a stored number, this is the masked text, such as 138****5678, which still
                // has 11 characters and starts with "1", so it passes the checks below.
                String input = phone.getText().toString().trim();

                if (TextUtils.isEmpty(input)) {
                    AppConfig.Toast("请输入手机号码");
                    return;

                }
                if (!(input.length() == 11 && input.startsWith("1"))) {
                    AppConfig.Toast("请输入正确的联系方式");
                    return;
                }

                // A stored number is first checked on the server, and sendMsg runs from handleMsg
                // case 1.
                if (isUpdate) {

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("mobile", mobile);
                    String url = "https://203.0.113.10:443/index.php?s=/mobile/NewUser/is_register";

                    getData("POST", 1, url, map);
                } else {
                    // Without a stored number, the typed number becomes mobile and is used for
                    // both sending and submitting the code.
                    mobile = input;
                    sendMsg();
                }

                break;
        }

    }

    private void sendMsg() {
        if (!TextUtils.isEmpty(mobile)) {

            // Runs 60 s with 1 s ticks; integer division shows whole seconds, so 45500 ms left
            // displays "重发(45s)".
            time = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    getCode.setText("重发(" + millisUntilFinished / 1000 + "s)");
                }

                @Override
                public void onFinish() {
                    getCode.setClickable(true);
                    getCode.setText("获取送验证码");
                    getCode.setTextColor(getResources().getColor(R.color.white));
                    getCode.setBackground(getResources().getDrawable(R.drawable.scane_shape));
                }
            };
            // The button stays unclickable until onFinish, which blocks repeat requests within the
            // 60 s.
            getCode.setClickable(false);
            time.start();
            SMSSDK.getVerificationCode("+86", mobile);

            getCode.setTextColor(getResources().getColor(R.color.scane_shape_select));
            getCode.setBackground(getResources().getDrawable(R.drawable.scane_shape_select));

        } else {
            toast.getInstance(getApplicationContext()).say("请输入您的手机号");
        }

    }

    Handler smsResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            // A result of -1 is treated as success; any other value shows "验证失败" and data is
            // handled as a Throwable.
            if (result == -1) {

                // 3：提交验证码的事件
                if (event == 3) {
                    toast.getInstance(getApplicationContext()).say("验证成功");

                    if (isPass) {
                        UpdatePassWordActivity.go(SecurityVerificationActivity.this);
                    } else {
                        UpdateMobileActivity.go(SecurityVerificationActivity.this, true);
                    }
                }
            } else {
                toast.getInstance(getApplicationContext()).say("验证失败");

                try {
                    ((Throwable) data).printStackTrace();
                    Throwable throwable = (Throwable) data;
                    // The Throwable's message is parsed as JSON to log its "detail" field; a
                    // non-JSON message goes to the catch block instead.
                    JSONObject object = new JSONObject(throwable.getMessage());
                    String des = object.optString("detail");//错误描述
                    if (!TextUtils.isEmpty(des)) {
                        Log.w("mark", "des : " + des);
                        return;
                    }
                } catch (Exception e) {
                    Log.w("mark", "exception : " + e);
                    SMSLog.getInstance().w(e);
                }
            }
        }
    };

    /**
     * Empty until onCreate loads the stored number or the user types one when no number is stored.
     */
    String mobile = "";

    @Override
    protected void onResume() {
        // Registering before super.onResume and unregistering in onPause means SMS results reach
        // this screen only while it is resumed.
        SMSSDK.registerEventHandler(handler);
        super.onResume();
    }

    @Override
    protected void onPause() {
        SMSSDK.unregisterEventHandler(handler);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating getCode after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }


    /**
     * @param isPass   true - 是修改密码的验证界面；false - 修改手机号码的验证
     */
    public static void go(Activity activity, boolean isPass) {
        // The boolean goes in the "data" extra that onCreate reads into isPass.
        Intent intent = new Intent(activity, SecurityVerificationActivity.class);
        intent.putExtra("data", isPass);
        activity.startActivity(intent);
    }
}
