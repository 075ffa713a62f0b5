/*
 * Lets the user set a new password for the mobile number passed in the intent. Each of the two
 * fields shows a toast once its text reaches 16 characters. sure checks that neither field is
 * empty and that both are equal, then posts the mobile number and password as request type 1.
 * handleMsg handles only that reply, showing a success toast and opening LoginActivity, and
 * ignores every other message type.
 */
package com.drarivia.user.log_register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends SecondActivity {

	private EditText first;
	private EditText second;
	private static final String title = "修改密码";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		first = (EditText) findViewById(R.id.forgect_pwd);
		first.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The check is >= 16, so the toast appears on the 16th character and again on
				// every later edit while the length stays at 16 or more.
				if (s.toString().length() >= 16) {
					AppConfig.Toast("密码最大16位");
				}
			}
		});
		second = (EditText) findViewById(R.id.forget_pwd_repeat);
		second.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() >= 16) {
					AppConfig.Toast("密码最大16位");
				}
			}
		});

		setOnLeftAndRightClickListener(listener);
		init(true, title, false, null, 0);
	}

	public void sure(View v) {
		String firsts = first.getText().toString();
		String seconds = second.getText().toString();
		// Each field is checked separately; an empty field stops the method before the two values
		// are compared.
		if (TextUtils.equals("", firsts)) {
			toast.getInstance(this).say("不能为空");
			return;
		}
		if (TextUtils.equals("", seconds)) {
			toast.getInstance(this).say("不能为空");
			return;
		}

		// The password is sent only when both entries match exactly, including case and spaces.
		if (firsts.equals(seconds)) {
			// 修改密码
			Map<String, Object> map = new HashMap<String, Object>();
			// The mobile number comes from the intent extra "mobile" that opened this screen.
			map.put("mobile", this.getIntent().getStringExtra("mobile"));
			map.put("password", first.getText().toString());
			getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/edit_password", map);

		} else {
			toast.getInstance(this).say("两次密码不一致");

		}
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			// A type 1 reply is taken as success without reading its content.
			toast.getInstance(getApplicationContext()).say("修改成功");
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		}
	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		// The right button has no action because init is called with the right button turned off.
		@Override
		public void onRightButtonClick() {

		}

		@Override
		public void onLeftButtonClick() {
			FindPasswordActivity.this.finish();
		}
	};

}
