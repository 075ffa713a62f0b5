/*
 * Shows one pending consultation passed in the intent and lets the user cancel it or reach
 * customer service. go packs a kind string under "data" and a serializable Consultation; onCreate
 * reads both, binds the views, fills them and hides the call row for "vido". Cancelling asks for
 * confirmation, shows a non-cancelable progress dialog and sends a POST whose reply comes back as
 * code 1. The right title button sends a POST answered as code 294. handleMsg closes the progress
 * dialog, finishes the screen when the cancel reply's code is "1", and for 294 offers to open the
 * dialer.
 */
package com.drarivia.user.make.an.appointment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.Consultation;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 正在预约
 */
public class ConsultationLoadingActivity extends SecondActivity {
	ConsultationLoadingActivity activity = this;
	/**
	 * Replaced in onCreate by the "consultation" extra, so it is null if go was not used to start
	 * this screen.
	 */
	Consultation consultation = new Consultation();
	TextView tv_content_num, tv_num, tv_start_time, tv_end_time, tv_mobile,tv_case_content, set_help_cancel;
	LinearLayout ll_mobile_call;
	/**
	 * Holds the progress dialog so handleMsg can close it; it stays null until the first cancel
	 * attempt.
	 */
	AlertDialog dialog;
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.is_book_activity);
		setOnLeftAndRightClickListener(listener);
		init(true, "正在预约", true, "联系客服", 0);
		type = getIntent().getStringExtra("data");
		consultation = (Consultation) getIntent().getSerializableExtra("consultation");
		// The views must be bound first, because initLintener, initData and the visibility check
		// below all use them.
		initView();
		initLintener();
		initData();
		if (TextUtils.equals("vido", type)) {
			ll_mobile_call.setVisibility(View.GONE);
		} else {
			ll_mobile_call.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		tv_num.setText(consultation.getNumber());
		// starttime and endtime must be numeric strings; Long.valueOf throws NumberFormatException
		// otherwise, and that happens inside onCreate.
		tv_start_time.setText(DataTimeUtils.shijianzTOString6(Long.valueOf(consultation.getStarttime())));
		tv_end_time.setText(DataTimeUtils.shijianzTOString6(Long.valueOf(consultation.getEndtime())));
		tv_mobile.setText(consultation.getMobile());
		tv_case_content.setText(consultation.getContent());
		// Counts the characters actually shown, so a 12-character note reads "12/50".
		tv_content_num.setText(tv_case_content.getText().length() + "/50");
	}

	private void initView() {
		tv_content_num = (TextView) findViewById(R.id.tv_content_num);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_case_content = (TextView) findViewById(R.id.tv_case_content);
		set_help_cancel = (TextView) findViewById(R.id.set_help_cancel);
		ll_mobile_call = (LinearLayout) findViewById(R.id.ll_mobile_call);
	}

	public static void go(Context context, String type, Consultation consultation) {
		Intent it = new Intent();
		it.setClass(context, ConsultationLoadingActivity.class);
		it.putExtra("data", type);
		it.putExtra("consultation", consultation);
		context.startActivity(it);
	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			// Only the positive button sends the request, using the uid from AppConfig with reply
			// code 294; the negative button just closes the dialog.
			new AlertDialog(activity)
					.builder()
					.setTitle("呼叫客服")
					.setMsg("客服工作时间为工作日9点-18点4001234567")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String ip = null;
							int what = 0;
							Map<String, Object> map = new HashMap<String, Object>();
							ip = "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_mobile";
							what = 294;
							map.put("uid", AppConfig.getUserId());
							getData("POST", what, ip, map);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	private void initLintener() {
		set_help_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The positive button keeps the booking and does nothing; the negative button
				// carries out the cancel.
				new AlertDialog(activity).builder()
						.setTitle("提示")
						.setMsg("取消预约将会扣除您10%手续费，余额将退至您的账户余额中。")
						.setPositiveButton(
								"暂不取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								})
						.setNegativeButton(
								"仍要取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Non-cancelable so the user waits for the reply; every
										// reply closes it at the top of handleMsg.
										dialog = new AlertDialog(activity)
												.builder().setTitle("")
												.setProgress("加载中....")
												.setCancelable(false).show();
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("uid", MSharePrefsUtils.getStringPrefs(
												"uid", activity, Constant.INFO));
										// The server identifies the booking by the preferences uid
										// plus the consultation id.
										map.put("id", consultation.getId());
										getData("POST",
												1,
												"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_del_my_service",
												map);
									}
								}).show();
			}
		});
	}

	@Override
	public void handleMsg(Message msg) {
		// Any exception while handling a reply, such as unparsable JSON, is caught; a failed cancel
		// reply shows a failure message and other messages are ignored.
		try {
			// Closes the progress dialog before any branch, so network and data failures also
			// clear it.
			if (dialog != null)
				dialog.dissmiss();
			String json = msg.getData().getString("json");
			switch (msg.what) {
			case 1:
				UserInfo user = new Gson().fromJson(json, UserInfo.class);
				// Only code "1" counts as cancelled and closes this screen; any other code keeps
				// the user here with a failure toast.
				if (TextUtils.equals("1", user.getCode())) {
					toast.getInstance(this).say("取消成功");
					finish();
				} else {
					toast.getInstance(this).say("取消失败");
				}
				break;
			case 2:
				toast.getInstance(this).say(
						getString(R.string.nodata_string) + "请再次尝试");
				break;
			case 3:
				toast.getInstance(this).say(R.string.nonet_string);
				break;
			case 294:
				try {
					// Only code "1" opens the dialer prompt; other codes do nothing. JSON errors
					// are caught here, so the outer handler's failure toast never fires for this
					// reply.
					JSONObject o = new JSONObject(json);
					String code = o.getString("code");
					if (TextUtils.equals("1", code)) {
						new AlertDialog(this)
								.builder()
								.setTitle("提示")
								.setMsg("账户未绑定手机号，使用当前手机号呼叫客服？")
								.setPositiveButton(
										"确定", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// ACTION_DIAL only opens the dialer with the number
												// filled in and does not place the call.
												Intent intent = new Intent(
														Intent.ACTION_DIAL, Uri
																.parse("tel:4001234567"));
												// Marks the dialer launch as starting a new task.
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(intent);
											}
										})
								.setNegativeButton(
										"取消", new View.OnClickListener() {
											@Override
											public void onClick(View v) {

											}
										}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Parse errors are reported only for the cancel reply; errors in other branches are
			// dropped silently.
			if (msg.what == 1) {
				toast.getInstance(this).say("取消失败");
			}
		}
	}
}
