/*
 * Runs a consultation whose time has come, using the consultation and type passed in the intent.
 * The start button shows a progress dialog and posts URL_HFW_START_SERVICE as tag 291; when
 * handleMsg sees code "1", call opens the video or voice call screen. The end button asks for
 * confirmation, then posts URL_HFW_END_SERVICE as tag 292 and finishes on success. A timer counts
 * down to the end time, and getLeftSeconds serves both that timer and the call length.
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
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.voip.ECVoIPBaseActivity;
import com.drarivia.user.voip.VideoActivity;
import com.drarivia.user.voip.VoIPCallActivity;
import com.drarivia.user.voip.help.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开始咨询：预约时间已到，开始电话或视频咨询（通知服务器开始，再呼叫医生），或结束本次咨询
 */
public class StartConsultActivity extends SecondActivity implements View.OnClickListener {
	StartConsultActivity activity = this;
	Consultation consultation = new Consultation();
	TextView tv_content_num, tv_num, tv_start_time, tv_end_time, tv_mobile, tv_case_content, tv_time;
	AlertDialog dialog;
	CountDownTimer timer;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_consult);
		setOnLeftAndRightClickListener(listener);
		type = getIntent().getStringExtra("data");
		// Read without a null check; go always supplies it, and every view below depends on it.
		consultation = (Consultation) getIntent().getSerializableExtra("consultation");
		TextView start = (TextView) findViewById(R.id.tv_start_consult);
		// Video consultations hide the phone row and label the button for video; every other type
		// is handled as a phone call.
		if (TextUtils.equals("vido", type)) {
			init(true, consultation.getRealname() + "大夫的视频咨询", true, "联系客服", 0);
			findViewById(R.id.ll_mobile_call).setVisibility(View.GONE);
			start.setText("开始视频咨询");
		} else {
			init(true, consultation.getRealname() + "大夫的电话咨询", true, "联系客服", 0);
			start.setText("开始电话咨询");
		}
		start.setOnClickListener(this);
		findViewById(R.id.tv_end_consult).setOnClickListener(this);
		tv_content_num = (TextView) findViewById(R.id.tv_content_num);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_case_content = (TextView) findViewById(R.id.tv_case_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_num.setText(consultation.getNumber());
		tv_start_time.setText(DataTimeUtils.shijianzTOString6(Long.valueOf(consultation.getStarttime())));
		tv_end_time.setText(DataTimeUtils.shijianzTOString6(Long.valueOf(consultation.getEndtime())));
		tv_mobile.setText(consultation.getMobile());
		tv_case_content.setText(consultation.getContent());
		// Case text length out of 50, e.g. 30 characters gives "30/50".
		tv_content_num.setText(tv_case_content.getText().length() + "/50");
		// 本次咨询剩余时间（endtime 为秒）
		long left = getLeftSeconds() * 1000;
		if (left > 0) {
			timer = new CountDownTimer(left, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					long s = millisUntilFinished / 1000;
					// Hours are not wrapped into days: s = 3725 gives "01:02:05" and s = 90000
					// gives "25:00:00".
					tv_time.setText(String.format("本次咨询剩余 %02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60));
				}

				@Override
				public void onFinish() {
					tv_time.setText("本次咨询时间已结束");
				}
			}.start();
		} else {
			tv_time.setText("本次咨询时间已结束");
		}
	}

	private long getLeftSeconds() {
		// End time in seconds minus now in whole seconds, e.g. 600 when ten minutes remain; it is
		// negative after the end.
		return Long.valueOf(consultation.getEndtime()) - System.currentTimeMillis() / 1000;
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
	public void onClick(View v) {
		// Built on each click and final so the confirm listener below can reuse it; both requests
		// send the same user and consultation ids.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppConfig.getUserId());
		map.put("id", consultation.getId());
		switch (v.getId()) {
		case R.id.tv_start_consult:
			dialog = new AlertDialog(activity).builder().setTitle("")
					.setProgress("加载中....").setCancelable(false).show();
			// The answer arrives in handleMsg as what 291, which starts the call on success.
			getData("POST", 291, URLProtocal.URL_HFW_START_SERVICE, map);
			break;
		case R.id.tv_end_consult:
			// Nothing is sent until "确定" is pressed; "取消" only closes the dialog.
			new AlertDialog(activity).builder().setTitle("提示").setMsg("确定结束本次咨询？")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog = new AlertDialog(activity).builder().setTitle("")
									.setProgress("加载中....").setCancelable(false).show();
							// The answer arrives in handleMsg as what 292.
							getData("POST", 292, URLProtocal.URL_HFW_END_SERVICE, map);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			break;
		}
	}

	/**
	 * 呼叫医生：医生的云通讯账号为 doc_id，通话时长为本次咨询剩余分钟数（Anticlockwise 以分钟计）
	 */
	private void call() {
		// Initialised with the application context on every call, before the call screen starts.
		SDKCoreHelper.init(getApplicationContext());
		Intent intent = new Intent();
		// The same "vido" check as onCreate picks the video screen and call type; anything else
		// gets the voice screen.
		if (TextUtils.equals("vido", type)) {
			intent.setClass(this, VideoActivity.class);
			intent.putExtra("com.ccp.phone.call_type", ECVoIPCallManager.CallType.VIDEO);
		} else {
			intent.setClass(this, VoIPCallActivity.class);
			intent.putExtra("com.ccp.phone.call_type", ECVoIPCallManager.CallType.VOICE);
		}
		intent.putExtra(ECVoIPBaseActivity.EXTRA_OUTGOING_CALL, true);
		intent.putExtra(ECVoIPBaseActivity.EXTRA_CALL_NUMBER, consultation.getDoc_id());
		intent.putExtra(ECVoIPBaseActivity.EXTRA_CALL_NAME, consultation.getRealname());
		intent.putExtra(ECVoIPBaseActivity.EXTRA_CALL_HEADIMG, "https://203.0.113.10:443" + consultation.getPortrait());
		intent.putExtra("id", consultation.getId());
		// Integer division drops partial minutes: 1799 seconds left gives 29.
		intent.putExtra(ECVoIPBaseActivity.ACTION_TIME_LONG, getLeftSeconds() / 60);
		startActivity(intent);
	}

	@Override
	public void handleMsg(Message msg) {
		// Closed first so both success and error paths clear the spinner.
		if (dialog != null) {
			dialog.dissmiss();
		}
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 291:
			try {
				// getString throws when "code" is missing or the body is not JSON, and that case
				// falls to the data-error toast.
				if (TextUtils.equals("1", new JSONObject(json).getString("code"))) {
					call();
				} else {
					toast.getInstance(this).say("暂时无法开始咨询，请稍后再试");
				}
			} catch (Exception e) {
				toast.getInstance(this).say(R.string.data_error);
			}
			break;
		case 292:
			try {
				// Only code "1" ends the session and closes the page; anything else leaves it
				// open.
				if (TextUtils.equals("1", new JSONObject(json).getString("code"))) {
					toast.getInstance(this).say("本次咨询已结束");
					finish();
				} else {
					toast.getInstance(this).say("操作失败");
				}
			} catch (Exception e) {
				toast.getInstance(this).say(R.string.data_error);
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
		// Stops the countdown so it cannot write to views after destroy.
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
		intent.setClass(context, StartConsultActivity.class);
		intent.putExtra("data", type);
		intent.putExtra("consultation", consultation);
		context.startActivity(intent);
	}
}
