/*
 * Gates the app behind a privacy password: the trimmed input is compared with the value stored
 * under "privacy_pwd", and a match is the only path here that finishes the screen. When launched
 * through go(), the "main" extra makes a match open MainActivity first; without it, finishing
 * uncovers whatever screen lay beneath.
 */
package com.drarivia.user.third_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;

/**
 * 隐私密码验证：登录后（go）验证通过进入主界面；从后台返回时验证通过回到原界面
 */
public class SetPwdActivity extends SecondActivity {
	private EditText mEdit_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd);
		init(false, "隐私密码", false, null, 0);
		// 本界面自身不再因切到后台而重复弹出
		isOk = false;
		mEdit_pwd = (EditText) findViewById(R.id.set_pwd_edit);
		findViewById(R.id.set_pwd_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = MSharePrefsUtils.getStringPrefs("privacy_pwd", getApplicationContext(), "HFW");
				// TextUtils.equals accepts null on either side. The input is trimmed but the
				// stored value is not.
				if (TextUtils.equals(pwd, mEdit_pwd.getText().toString().trim())) {
					if (getIntent().getBooleanExtra("main", false)) {
						startActivity(new Intent(SetPwdActivity.this, MainActivity.class));
					}
					finish();
				} else {
					// A wrong entry clears the field so the next try starts empty, and the screen
					// stays open.
					mEdit_pwd.setText("");
					toast.getInstance(SetPwdActivity.this).say("密码错误，请重新输入");
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 未验证不能回到应用内的界面
		moveTaskToBack(true);
	}

	@Override
	public void handleMsg(Message msg) {
	}

	public static void go(Context context) {
		Intent intent = new Intent(context, SetPwdActivity.class);
		intent.putExtra("main", true);
		context.startActivity(intent);
	}
}
