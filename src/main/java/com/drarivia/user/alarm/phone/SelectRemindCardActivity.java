/*
 * Shows the static layout for buying a phone-reminder card; go() starts it from any Context, and
 * since it sends no requests, handleMsg has nothing to handle.
 */
package com.drarivia.user.alarm.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;

/**
 * 购买电话提醒产品
 */
public class SelectRemindCardActivity extends SecondActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_remind_card_activity);
	}

	@Override
	public void handleMsg(Message msg) {
	}

	public static void go(Context context){
		Intent intent = new Intent();
		intent.setClass(context, SelectRemindCardActivity.class);
		context.startActivity(intent);
	}
}
