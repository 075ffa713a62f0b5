/*
 * Shows one phone-reminder appointment, received as a serialized item, and lets the user cancel
 * it. go() puts the item under the "data" extra, and onCreate reads it back before binding the
 * views and listeners. initView must run before initData, because initData writes the item's card
 * id, mobile, date, time and remark into the views that initView finds. The cancel button posts
 * the uid, card id and item id with request code 1. handleMsg then closes the screen on a reply
 * code of "1" and otherwise shows a failure toast.
 */
package com.drarivia.user.alarm.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 电话提醒预约详情
 */
public class RemindPhoneDetailsActivity extends SecondActivity{

	/**
	 * Replaced in onCreate by the item from the intent, so this default only exists until then.
	 */
	RemindPhoneItem item = new RemindPhoneItem();
	RemindPhoneDetailsActivity mContext  = this;
	TextView tv_select;
	TextView tv_mobile;
	TextView remind_day;
	TextView  tv_time;
	TextView ask_content;
	TextView sure_book;
	
	/**
	 * The right title button opens the dialer with the number filled in but does not place the
	 * call, and the left button closes the screen.
	 */
	OnLeftAndRightClickListener listener=new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_book_activity);
		init(true, "电话提醒预约", true,"联系客服",0);
		// The cast relies on go() having put a RemindPhoneItem under the same "data" key.
		item = (RemindPhoneItem)getIntent().getSerializableExtra("data");
		initView();
		initListener();
		initData();
	}
	
	private void initData() {
		tv_select.setText(item.getCardid());
		tv_mobile.setText(item.getMobile());
		remind_day.setText(item.getDate());
		tv_time.setText(item.getTime());
		ask_content.setText(item.getRemark());
	}

	private void initListener() {
		setOnLeftAndRightClickListener(listener);
		sure_book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The uid comes from the shared preferences file named by Constant.INFO.
				map.put("uid", MSharePrefsUtils.getStringPrefs("uid", mContext, Constant.INFO));
				map.put("cardid", item.getCardid());
				map.put("id", item.getId());
				// Request code 1 sends the reply to case 1 of handleMsg.
				getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_delete_phoneremind", map);
			}
		});
	}
	
	private void initView() {
		tv_select = (TextView)findViewById(R.id.tv_select);
		tv_mobile = (TextView)findViewById(R.id.tv_mobile);
		remind_day = (TextView)findViewById(R.id.remind_day);
		tv_time = (TextView)findViewById(R.id.tv_time);
		ask_content = (TextView)findViewById(R.id.ask_content);
		sure_book = (TextView)findViewById(R.id.sure_book);
	}

	public static void go(Context context,RemindPhoneItem remindItem) {
		Intent intent = new Intent(context,RemindPhoneDetailsActivity.class);
		intent.putExtra("data", remindItem);
		context.startActivity(intent);
	}
	
	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			Gson g = new Gson();
			// This local item shadows the field and is read only for its code.
			RemindPhoneItem item = g.fromJson(json, RemindPhoneItem.class);
			if(TextUtils.equals("1", item.getCode())){
				toast.getInstance(mContext).say("取消成功");
				finish();
			}else{
				toast.getInstance(mContext).say("取消失败");
			}
			break;
		// Code 2 only shows the no-data string and leaves the screen open.
		case 2:
			toast.getInstance(mContext).say(R.string.nodata_string);
			break;
		}
	}

}
