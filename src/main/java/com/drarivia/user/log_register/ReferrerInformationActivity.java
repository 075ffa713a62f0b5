/*
 * Shows the referring doctor, passed in as JSON, and lets the user go on to the next registration
 * step or skip it. The name falls back from nickname to real name, and the hospital block appears
 * only when a hospital name is present. Only the next button forwards shareid. The right title
 * button opens the same screen without it and closes this one. When the next screen returns
 * RESULT_OK with finish set, this screen sends a finishing result back and closes too.
 */
package com.drarivia.user.log_register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.entity.DocDetail;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.google.gson.Gson;

/**
 * 注册时的推荐人信息界面
 */
public class ReferrerInformationActivity extends SecondActivity implements View.OnClickListener {
	private Button mBtn_next;
	private TextView mTxt_name, mTxt_hospital, mTxt_position;
	private ImageView mImg_head;
	private ReferrerInformationActivity context = ReferrerInformationActivity.this;
	private LinearLayout doc_detail;
	/**
	 * Read only when the json extra is non-empty. Otherwise it stays null and is forwarded as
	 * null.
	 */
	private String shareid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.referrer);
		init(true, "注册", true, "跳过", 0);
		initVIew();
		initListener();
	}

	private void initListener() {
		mBtn_next.setOnClickListener(this);
		setOnLeftAndRightClickListener(listener);
	}

	private void initVIew() {
		mBtn_next = (Button) findViewById(R.id.refer_btn_next);
		mTxt_name = (TextView) findViewById(R.id.referrer_name);
		mTxt_hospital = (TextView) findViewById(R.id.referrer_hospital);
		mTxt_position = (TextView) findViewById(R.id.referrer_position);
		mImg_head = (ImageView) findViewById(R.id.referrer_head);
		doc_detail = (LinearLayout) findViewById(R.id.referr_doc);
		Intent intent = getIntent();
		if (intent != null) {
			String json = intent.getStringExtra("json");
			if (!TextUtils.isEmpty(json)) {
				DocDetail info = new Gson().fromJson(json, DocDetail.class);
				Log.e("=============>", intent.getStringExtra("json"));
				if (TextUtils.isEmpty(info.getNickname())) {
					mTxt_name.setText(info.getRealname());
				} else {
					mTxt_name.setText(info.getNickname());
				}
				shareid = intent.getStringExtra("shareid");
				String path = info.getPortrait();
				// The portrait is loaded from the server origin joined with the path given in the
				// JSON.
				DisplayImage.LoadDocPic("https://203.0.113.10:443" + path, mImg_head, false);
				if (!TextUtils.isEmpty(info.getHospital_name())) {
					mTxt_hospital.setText(info.getHospital_name());
					mTxt_position.setText(info.getDetail());
					doc_detail.setVisibility(View.VISIBLE);
				} else {
					doc_detail.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * This screen sends no requests, so the handler has nothing to do.
	 */
	@Override
	public void handleMsg(Message msg) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.refer_btn_next:
			Intent intent = new Intent();
			intent.putExtra("shareid", shareid);
			intent.setClass(context, FinishiActivity.class);
			// Request code 1 lets onActivityResult close this screen once the next one finishes.
			startActivityForResult(intent, 1);
			break;
		}
	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			Intent intent = new Intent();
			intent.setClass(context, FinishiActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void onLeftButtonClick() {
			ReferrerInformationActivity.this.finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (RESULT_OK == resultCode) {
				// A missing finish extra counts as true, so a RESULT_OK without it also closes
				// this screen and passes the finish result up.
				if (data.getBooleanExtra("finish", true)) {
					Intent intent = new Intent();
					intent.putExtra("finish", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		}
	}

}
