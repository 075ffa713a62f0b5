/*
 * Feedback screen. The submit button posts the typed text with the user's uid under request code
 * 1. handleMsg finishes the screen on code 1 and shows a retry toast on code 2, and the back
 * button closes the screen.
 */
package com.drarivia.user.third_activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 *
 */
public class AdviceActivity extends SecondActivity {
	/**
	 * Title-bar settings passed to init: back button on, right button off with no text.
	 */
	private static final boolean left = true;
	private static final boolean right = false;
	private static final String title = "意见反馈";
	private static final String right_text = null;
	private TextView mBtn_submit;
	private EditText mtext_advice;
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
		setContentView(R.layout.advice);
		init(left, title, right, right_text,0);
		setOnLeftAndRightClickListener(listener);
		mBtn_submit=(TextView)findViewById(R.id.advice_sbumit);
		mtext_advice=(EditText)findViewById(R.id.advice_detail);
		mBtn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a fully empty field is refused. The text is not trimmed, so input of just
				// spaces is still sent.
				if(!TextUtils.isEmpty(mtext_advice.getText().toString())){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getApplicationContext(), Constant.INFO));
					map.put("content", mtext_advice.getText().toString());
					getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/complain", map);
				}else{
					toast.getInstance(getApplicationContext()).say("意见不能为空");
				}
			}
		});
	}
	@Override
	public void handleMsg(Message msg) {
		msg.getData().getString("json");
		switch (msg.what) {
			// Code 1 answers the submit request. Code 2 shows the failure toast and keeps the
			// screen open for another try.
			case 1:
					toast.getInstance(getApplicationContext()).say("提交成功，感谢您对我们的支持");
				finish();
				break;
				case 2:
					toast.getInstance(getApplicationContext()).say("提交失败 请稍后再试");
					break;
			default:
				break;
		}

	}

}
