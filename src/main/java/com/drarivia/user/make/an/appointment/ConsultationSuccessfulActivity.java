/*
 * Shows a booked consultation passed in the intent: its number, times, phone, case text and a
 * countdown to the start. The title and phone row depend on whether the type extra is "vido".
 * Cancelling asks for confirmation, shows a progress dialog and posts CENCAL_BOOK as tag 1;
 * handleMsg closes the dialog and finishes on success. The right button opens the dialer for
 * customer service.
 */
package com.drarivia.user.make.an.appointment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.URLProtocal;
import com.drarivia.user.entity.Consultation;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约成功：预约详情、距开始的倒计时、联系客服、取消预约
 */
public class ConsultationSuccessfulActivity extends SecondActivity {
	ConsultationSuccessfulActivity activity = this;
	Consultation consultation = new Consultation();
	TextView tv_content_num, tv_num, tv_start_time, tv_end_time, tv_mobile, tv_case_content, tv_time, set_help_cancel;
	AlertDialog dialog;
	CountDownTimer timer;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_success);
		setOnLeftAndRightClickListener(listener);
		// "vido" selects the video wording and hides the phone row; any other value, including
		// null, is treated as a phone booking.
		type = getIntent().getStringExtra("data");
		// The consultation extra is read without a null check, so every caller must supply it, as
		// go does.
		consultation = (Consultation) getIntent().getSerializableExtra("consultation");
		if (TextUtils.equals("vido", type)) {
			init(true, consultation.getRealname() + "大夫的视频咨询预约", true, "联系客服", 0);
		} else {
			init(true, consultation.getRealname() + "大夫的预约电话", true, "联系客服", 0);
		}
		tv_content_num = (TextView) findViewById(R.id.tv_content_num);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_case_content = (TextView) findViewById(R.id.tv_case_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		set_help_cancel = (TextView) findViewById(R.id.set_help_cancel);
		if (TextUtils.equals("vido", type)) {
			findViewById(R.id.ll_mobile_call).setVisibility(View.GONE);
		}
		tv_num.setText(consultation.getNumber());
		// Start and end times are strings of seconds; Long.valueOf throws on a value that is not a
		// number.
		tv_start_time.setText(DataTimeUtils.shijianzTOString6(Long.valueOf(consultation.getStarttime())));
		tv_end_time.setText(DataTimeUtils.shijianzTOString6(Long.valueOf(consultation.getEndtime())));
		tv_mobile.setText(consultation.getMobile());
		tv_case_content.setText(consultation.getContent());
		// Shows the case text length out of 50, e.g. 12 characters gives "12/50".
		tv_content_num.setText(tv_case_content.getText().length() + "/50");
		// 距预约开始的倒计时（starttime 为秒）
		long left = Long.valueOf(consultation.getStarttime()) * 1000 - System.currentTimeMillis();
		if (left > 0) {
			timer = new CountDownTimer(left, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					long s = millisUntilFinished / 1000;
					// Splits seconds into days, hours, minutes and seconds: s = 90061 gives
					// "1天01:01:01".
					tv_time.setText(String.format("距预约开始还有 %d天%02d:%02d:%02d", s / 86400, s % 86400 / 3600, s % 3600 / 60, s % 60));
				}

				@Override
				public void onFinish() {
					tv_time.setText("预约时间已到，请等待医生开始咨询");
				}
			}.start();
		} else {
			// A start time already reached or passed skips the timer and shows the final text at
			// once.
			tv_time.setText("预约时间已到，请等待医生开始咨询");
		}
		set_help_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "暂不取消" button does nothing; only "仍要取消" sends the request.
				new AlertDialog(activity).builder()
						.setTitle("提示")
						.setMsg("取消预约将会扣除您10%手续费，余额将退至您的账户余额中。")
						.setPositiveButton("暂不取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						})
						.setNegativeButton("仍要取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Kept in the field so handleMsg can close it whatever the answer.
								dialog = new AlertDialog(activity).builder().setTitle("")
										.setProgress("加载中....").setCancelable(false).show();
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("uid", AppConfig.getUserId());
								map.put("id", consultation.getId());
								getData("POST", 1, URLProtocal.CENCAL_BOOK, map);
							}
						}).show();
			}
		});
	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4001234567"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	public void handleMsg(Message msg) {
		// Closed first for every message, so a failed or offline request never leaves the spinner
		// up.
		if (dialog != null) {
			dialog.dissmiss();
		}
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			UserInfo user = new Gson().fromJson(json, UserInfo.class);
			// Only code "1" counts as cancelled and closes the page; anything else keeps it open
			// for another try.
			if (TextUtils.equals("1", user.getCode())) {
				toast.getInstance(this).say("取消成功");
				finish();
			} else {
				toast.getInstance(this).say("取消失败");
			}
			break;
		case 2:
			toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
			break;
		case 3:
			toast.getInstance(this).say(R.string.nonet_string);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it does not update views after destroy.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The extra keys "data" and "consultation" must match what onCreate reads.
	 */
	public static void go(Context context, String type, Consultation consultation) {
		Intent intent = new Intent();
		intent.setClass(context, ConsultationSuccessfulActivity.class);
		intent.putExtra("data", type);
		intent.putExtra("consultation", consultation);
		context.startActivity(intent);
	}
}
