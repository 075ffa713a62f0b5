/*
 * Shows fixed refund, exchange and repair rules from its layout, with a back button that closes
 * the screen.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;

/**
 * 退款说明：退款、换货、维修的规则
 */
public class RefundExplainActivity extends SecondActivity {

	OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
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
		setContentView(R.layout.activity_refund_explain);
		init(true, "退款说明", false, "", 0);
		setOnLeftAndRightClickListener(listener);
	}

	/**
	 * Opens the screen with no extras. It makes no requests, which is why handleMsg is empty.
	 */
	public static void go(Activity activity) {
		Intent intent = new Intent(activity, RefundExplainActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void handleMsg(Message msg) {
	}
}
