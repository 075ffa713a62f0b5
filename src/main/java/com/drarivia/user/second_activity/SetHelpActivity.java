/*
 * Lets the user set, change or clear a privacy password and toggle a message reminder switch, with
 * both kept through MSharePrefsUtils. The password lives under privacy_pwd in the HFW store, and
 * showPwdState reads it to decide whether the old password field and the clear button appear. Both
 * buttons go through onClick, which compares the typed old password with the stored one before
 * writing or removing it, then refreshes the view. The switch writes its state under ischeck in
 * the Constant.INFO store on every change.
 */
package com.drarivia.user.second_activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;

/**
 * 设置与帮助：隐私密码（设置、修改、清除）、消息提醒开关
 */
public class SetHelpActivity extends SecondActivity implements View.OnClickListener {
	private SetHelpActivity context = this;
	private TextView mText_state;
	private EditText mEdit_old, mEdit_new, mEdit_again;
	private View mBtn_clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_help);
		init(true, "设置与帮助", false, null, 0);
		setOnLeftAndRightClickListener(listener);
		mText_state = (TextView) findViewById(R.id.set_help_pwd_state);
		mEdit_old = (EditText) findViewById(R.id.set_help_old_pwd);
		mEdit_new = (EditText) findViewById(R.id.set_help_new_pwd);
		mEdit_again = (EditText) findViewById(R.id.set_help_new_pwd2);
		mBtn_clear = findViewById(R.id.set_help_pwd_clear);
		mBtn_clear.setOnClickListener(this);
		findViewById(R.id.set_help_pwd_save).setOnClickListener(this);
		Switch ischeck = (Switch) findViewById(R.id.set_help_ischeck);
		// The stored state is applied before the listener is attached, so loading it does not
		// write it back.
		ischeck.setChecked(MSharePrefsUtils.getBooleanPrefsOfFirstUsedApp("ischeck", context, Constant.INFO));
		ischeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MSharePrefsUtils.storePrefs("ischeck", isChecked, context, Constant.INFO);
			}
		});
		showPwdState();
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

	/**
	 * Read fresh on each call, so every check sees the latest stored value. TextUtils.isEmpty
	 * treats both null and an empty string as no password set.
	 */
	private String getPwd() {
		return MSharePrefsUtils.getStringPrefs("privacy_pwd", getApplicationContext(), "HFW");
	}

	/**
	 * Runs on creation and after each successful save or clear. It also empties all three fields,
	 * so no typed password stays on screen.
	 */
	private void showPwdState() {
		boolean isSet = !TextUtils.isEmpty(getPwd());
		mText_state.setText(isSet ? "已设置" : "未设置");
		mEdit_old.setVisibility(isSet ? View.VISIBLE : View.GONE);
		mBtn_clear.setVisibility(isSet ? View.VISIBLE : View.GONE);
		mEdit_old.setText("");
		mEdit_new.setText("");
		mEdit_again.setText("");
	}

	@Override
	public void onClick(View v) {
		// Read once for both buttons. When no password is set the field is hidden, and
		// showPwdState has left it empty.
		String old = mEdit_old.getText().toString().trim();
		switch (v.getId()) {
		case R.id.set_help_pwd_save:
			String pwd = mEdit_new.getText().toString().trim();
			// The old password is required only when one is stored, so setting a first password
			// skips this check. For example, a stored 1234 with 1243 typed gives the error, and
			// nothing is saved.
			if (!TextUtils.isEmpty(getPwd()) && !TextUtils.equals(getPwd(), old)) {
				toast.getInstance(context).say("原密码错误");
			} else if (pwd.length() < 4) {
				toast.getInstance(context).say("请输入4-6位数字密码");
			} else if (!TextUtils.equals(pwd, mEdit_again.getText().toString().trim())) {
				toast.getInstance(context).say("两次密码不一致");
			} else {
				MSharePrefsUtils.storePrefs("privacy_pwd", pwd, getApplicationContext(), "HFW");
				toast.getInstance(context).say("隐私密码已设置");
				showPwdState();
			}
			break;
		case R.id.set_help_pwd_clear:
			// Clearing needs the typed old password to equal the stored one. The clear button is
			// visible only while a password is set.
			if (TextUtils.equals(getPwd(), old)) {
				MSharePrefsUtils.remove(getApplicationContext(), "privacy_pwd", "HFW");
				toast.getInstance(context).say("隐私密码已清除");
				showPwdState();
			} else {
				toast.getInstance(context).say("原密码错误");
			}
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
	}
}
