/*
 * Registration step that looks up a referrer by invite code, either typed or scanned, and opens
 * ReferrerInformationActivity with that referrer's details. The next button shows a loading dialog
 * and posts request 1 with doc_id. handleMsg closes the dialog and, when the parsed DocDetail has
 * both uid and mobile, forwards the raw JSON and the mobile as "shareid". Scans and the referrer
 * screen both report back under request code 1, and the skip button opens FinishiActivity under
 * code 2; onActivityResult finishes this screen when the result's "finish" flag is set or absent.
 */
package com.drarivia.user.log_register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.DocDetail;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.CaptureActivity;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;

public class RegisterSecondActivity extends SecondActivity implements
		View.OnClickListener {

	private RegisterSecondActivity context = this;
	private Button mBtn_next;
	private RelativeLayout scane;
	private static final int SCANNIN_GREQUEST_CODE = 1;
	String doc_id;
	EditText editText1;
	/**
	 * The right title button skips the referrer lookup and opens FinishiActivity under request
	 * code 2.
	 */
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			Intent intent = new Intent();
			intent.setClass(context, FinishiActivity.class);
			startActivityForResult(intent, 2);
		}

		@Override
		public void onLeftButtonClick() {
			finish();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.regest_second);
		init(true, "注册", true, "跳过", 0);
		initView();
		initListener();
		ActivityStackManage.getInstance().AddActivity(this);
	}

	private void initListener() {
		mBtn_next.setOnClickListener(this);
		scane.setOnClickListener(this);
		setOnLeftAndRightClickListener(listener);
	}

	private void initView() {
		mBtn_next = (Button) findViewById(R.id.reg_btn_next);
		scane = (RelativeLayout) findViewById(R.id.regist_finger_layout);
		editText1 = (EditText) findViewById(R.id.editText1);
	}

	@Override
	public void handleMsg(Message msg) {
		// Only the next button creates the loading dialog, so it may be null when a message
		// arrives.
		if (dialog != null) {
			dialog.dissmiss();
		}
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			DocDetail info = new Gson().fromJson(json, DocDetail.class);
			// An empty uid or mobile shows nothing, leaving the user on this screen.
			if (!TextUtils.isEmpty(info.getUid())
					&& !TextUtils.isEmpty(info.getMobile())) {
				Intent intent = new Intent();
				intent.putExtra("json", json);
				intent.putExtra("shareid", info.getMobile());
				intent.setClass(getApplicationContext(),
						ReferrerInformationActivity.class);
				// Request code 1 sends the referrer screen's result through the same branch as a
				// scan result.
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}

			break;
		case 2:// 网络发送成功但没有数据
			toast.getInstance(this).say(R.string.nodata_string);
			break;
		case 3:// 网络发送异常（主要有可能是网络连接异常）
			toast.getInstance(this).say(R.string.nonet_string);
			break;

		}
	}

	private AlertDialog dialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_btn_next:
			doc_id = editText1.getText().toString().trim();
			if (TextUtils.isEmpty(doc_id)) {
				AppConfig.Toast("请输入邀请码");

			} else {
				dialog = new AlertDialog(this).builder().setTitle("")
						.setProgress("加载中...").setCancelable(false).show();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("doc_id", doc_id);

				getData("POST", 1,
						"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_famous_detail",
						map);
			}

			break;
		case R.id.regist_finger_layout:
			startActivityForResult(
					new Intent(RegisterSecondActivity.this,
							CaptureActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
					SCANNIN_GREQUEST_CODE);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// Both flags default to true, so a RESULT_OK without extras opens the referrer
				// screen and also finishes this one.
				if (data.getBooleanExtra("success", true)) {
					Intent intent = new Intent();
					intent.putExtra("json", data.getStringExtra("json"));
					intent.putExtra("shareid", data.getStringExtra("shareid"));
					intent.setClass(getApplicationContext(),
							ReferrerInformationActivity.class);
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				}
				if (data.getBooleanExtra("finish", true)) {
					finish();
				}
			}
			break;
		// Result of FinishiActivity opened from the skip button.
		case 2:
			if (resultCode == RESULT_OK) {
				if (data.getBooleanExtra("finish", true)) {
					finish();
				}
			}
			break;

		}
	}

}
