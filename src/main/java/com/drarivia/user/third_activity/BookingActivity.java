/*
 * Consultation booking screen whose title depends on the "type" extra that go sets. "phone" and
 * "vido" pick the phone or video consultation title; anything else, including no extra, gets a
 * generic one. initView binds the number, time, content and cancel views before initListener
 * attaches the handlers, because the listener setup uses cancel_book.
 */
package com.drarivia.user.third_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;

/**
 * 预约咨询
 *
 */
public class BookingActivity extends SecondActivity implements View.OnClickListener{

	private BookingActivity mContext=BookingActivity.this;
	private TextView no,start_time,end_time,content;
	private Button cancel_book;


	private OnLeftAndRightClickListener listener=new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {

		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_activity);
		// The type match is exact and case-sensitive, so "Phone" falls through to the generic
		// title.
		if (TextUtils.equals("phone",getIntent().getStringExtra("type"))){
			init(true, "XX大夫的电话咨询", true, "联系客服", 0);
		}else if (TextUtils.equals("vido",getIntent().getStringExtra("type"))){
			init(true, "XX大夫的视频咨询", true, "联系客服", 0);
		}else {
			init(true, "咨询", true, "联系客服", 0);
		}
			initView();
			initListener();
	}

	private void initListener() {
		setOnLeftAndRightClickListener(listener);
		cancel_book.setOnClickListener(this);
	}
	private void initView() {
		no= (TextView) findViewById(R.id.number);
		start_time= (TextView) findViewById(R.id.start_time);
		end_time= (TextView) findViewById(R.id.end_time);
		content= (TextView) findViewById(R.id.content);
		cancel_book=(Button) findViewById(R.id.cancel_book);
	}

	@Override
	public void handleMsg(Message msg) {

	}

	/**
	 * The type string passed here is the value onCreate compares with "phone" and "vido".
	 */
	public static void go(Context context,String type) {
		Intent intent = new Intent();
		intent.setClass(context, BookingActivity.class);
		intent.putExtra("type",type);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.cancel_book:
				break;
		}
	}
}
