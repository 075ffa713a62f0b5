/*
 * Shown once after the first login: the start button sets the "First" flag to false in the app's
 * shared preferences, opens MainActivity and closes this page.
 */
package com.drarivia.user.log_register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.drarivia.user.config.SharedConfig;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;

/**
 * 首次登录后的欢迎页，点击进入主界面，之后不再显示
 */
public class WelcomeActivity extends SecondActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		findViewById(R.id.welcome_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences shared = new SharedConfig(getApplicationContext()).GetConfig();
				// commit writes the flag synchronously, so it is stored before this page finishes.
				shared.edit().putBoolean("First", false).commit();
				Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * This page sends no requests, so there is nothing to handle.
	 */
	@Override
	public void handleMsg(Message msg) {
	}
}
