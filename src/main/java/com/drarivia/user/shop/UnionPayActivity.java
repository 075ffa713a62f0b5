/*
 * A form screen with four text fields and a submit control. On submit, each field is trimmed and
 * checked in turn, and the check stops at the first empty one with a toast. `handleMsg` only
 * reports failure codes 2 and 3, and `go` starts the screen from any Activity.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;

public class UnionPayActivity extends SecondActivity {
	/**
	 * Names the activity inside anonymous listeners, where `this` would refer to the listener.
	 */
	UnionPayActivity host = this;
	EditText ed_mobile,ed_bank_num,ed_name,ed_car_num;
	TextView tv_submit;
	String mobile;
	String bank_num;
	String name;
	String car_num;

	@Override
	public void handleMsg(Message msg) {
		msg.getData().getString("json");
		switch (msg.what) {

		case 2:
			toast.getInstance(host).say(getString(R.string.nodata_string) + "请再次尝试");
			break;
		case 3:
			toast.getInstance(host).say(R.string.nonet_string);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before `setContentView`, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_union_pay);
		init(true, "银联支付", false, "", 0);
		this.setOnLeftAndRightClickListener(listener);
		initView();
		initListener();
	}

	private void initListener() {
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Fields are checked in a fixed order: mobile, bank number, name, ID card. Each
				// value is stored in its field before the next check, so if mobile and name are
				// both empty, only the mobile toast appears.
				mobile = ed_mobile.getText().toString().trim();
				if(TextUtils.isEmpty(mobile)){
					toast.getInstance(host).say("手机号码不能为空");
					return;
				}
				
				bank_num = ed_bank_num.getText().toString().trim();
				if(TextUtils.isEmpty(bank_num)){
					toast.getInstance(host).say("银行卡号不能为空");
					return;
				}
				
				name = ed_name.getText().toString().trim();
				if(TextUtils.isEmpty(name)){
					toast.getInstance(host).say("姓名不能为空");
					return;
				}
				
				car_num = ed_car_num.getText().toString().trim();
				if(TextUtils.isEmpty(car_num)){
					toast.getInstance(host).say("身份证不能为空");
					return;
				}
			}
		});
	}

	private void initView() {
		ed_mobile = (EditText) findViewById(R.id.ed_mobile);
		ed_bank_num = (EditText) findViewById(R.id.ed_bank_num);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_car_num = (EditText) findViewById(R.id.ed_car_num);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
	}

	/**
	 * The left header button closes the screen; the right one does nothing.
	 */
	SecondActivity.OnLeftAndRightClickListener	listener = new SecondActivity.OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {

		}

		@Override
		public void onLeftButtonClick() {
			host.finish();
		}
	};

	public static void go(Activity a) {
		// Carries no extras; the screen needs no input data.
		Intent i = new Intent(a, UnionPayActivity.class);
		a.startActivity(i);

	}

}
