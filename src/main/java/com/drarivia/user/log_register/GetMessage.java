/*
 * Lets a user who forgot the password prove ownership of a phone number. The number is first
 * checked with the server as tag 1 through getData. When handleMsg sees that the number is
 * registered, sendMsg locks the send button for 60 seconds and asks SMSSDK to text a code. SMSSDK
 * events reach handler1 only between onResume and onPause; handler1 wraps each event in a Message
 * for hd. A completed verification opens FindPasswordActivity with the saved number.
 */
package com.drarivia.user.log_register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.URLProtocal;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：手机号 + 短信验证码，验证通过后进入 FindPasswordActivity 设置新密码
 */
public class GetMessage extends SecondActivity implements View.OnClickListener {
	private static final String title = "找回密码";
	private EditText phone, code;
	private TextView getCode, submit;
	private CountDownTimer time;
	private EventHandler handler1;
	/**
	 * Stays empty until sendMsg runs, so submit is refused before a code was requested; submit
	 * uses this saved number, not whatever is in the field now.
	 */
	private String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_getmsg);
		init(true, title, false, null, 0);
		setOnLeftAndRightClickListener(listener);
		phone = (EditText) findViewById(R.id.forget_phone);
		code = (EditText) findViewById(R.id.reg_code);
		getCode = (TextView) findViewById(R.id.get_msg);
		submit = (TextView) findViewById(R.id.finish_submit);
		getCode.setOnClickListener(this);
		submit.setOnClickListener(this);
		// The callback only copies event, result and data into a Message and posts it to hd, so
		// all toasts and navigation happen in hd.handleMessage on the thread that created hd.
		handler1 = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				hd.sendMessage(msg);
			}
		};
	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_msg:
			String input = phone.getText().toString().trim();
			// Accepts exactly 11 characters beginning with "1": "13812345678" passes, while a
			// 10-digit number or one starting with "2" is rejected.
			if (!(input.length() == 11 && input.startsWith("1"))) {
				AppConfig.Toast("请输入正确的联系方式");
				return;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mobile", input);
			// The answer comes back to handleMsg as what 1; what 2 and 3 report a failed request
			// or no network.
			getData("POST", 1, URLProtocal.IS_REGISTER, map);
			break;
		case R.id.finish_submit:
			if (TextUtils.isEmpty(mobile)) {
				toast.getInstance(getApplicationContext()).say("请先获取验证码");
			} else if (TextUtils.isEmpty(code.getText().toString().trim())) {
				toast.getInstance(getApplicationContext()).say("请输入验证码");
			} else {
				SMSSDK.submitVerificationCode("+86", mobile, code.getText().toString().trim());
			}
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			UserInfo userInfo = new Gson().fromJson(msg.getData().getString("json"), UserInfo.class);
			// is_register 返回 2 表示该手机号未注册
			if (TextUtils.equals("2", userInfo.getCode())) {
				toast.showToast(this, "账号不存在", 1000);
			} else {
				// Reads the field again at answer time, so the number texted is whatever the field
				// holds when the server replies.
				sendMsg(phone.getText().toString().trim());
			}
			break;
		case 2:
			toast.getInstance(getApplicationContext()).say("数据获取失败");
			break;
		case 3:
			toast.getInstance(getApplicationContext()).say("获取不到网络");
			break;
		}
	}

	private void sendMsg(String input) {
		mobile = input;
		// Cancelling the old timer keeps two countdowns from writing to the same label.
		if (time != null) {
			time.cancel();
		}
		time = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction, e.g. 42500 ms left shows "重发(42s)".
				getCode.setText("重发(" + millisUntilFinished / 1000 + "s)");
			}

			@Override
			public void onFinish() {
				getCode.setClickable(true);
				getCode.setText("获取验证码");
			}
		};
		// The button stays unclickable until onFinish turns it back on after 60 seconds.
		getCode.setClickable(false);
		time.start();
		SMSSDK.getVerificationCode("+86", mobile);
	}

	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int event = msg.arg1;
			int result = msg.arg2;
			// Any result other than RESULT_COMPLETE, for either event, shows the same failure
			// text.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					toast.getInstance(getApplicationContext()).say("验证成功");
					Intent intent = new Intent(GetMessage.this, FindPasswordActivity.class);
					intent.putExtra("mobile", mobile);
					startActivity(intent);
					finish();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					toast.getInstance(getApplicationContext()).say("短信已发送");
				}
			} else {
				toast.getInstance(getApplicationContext()).say("验证失败");
			}
		}
	};

	@Override
	protected void onResume() {
		SMSSDK.registerEventHandler(handler1);
		super.onResume();
	}

	@Override
	protected void onPause() {
		SMSSDK.unregisterEventHandler(handler1);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick cannot touch views after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
}
