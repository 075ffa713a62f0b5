/*
 * Shows a fixed refund-applied screen whose title bar's left button closes it. The select_order
 * text has a click listener that does nothing, and handleMsg only turns reply codes 2 and 3 into
 * toasts; go starts the screen with no extras.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;

/**
 * 申请退款    成功
 */
public class RefundSuccessActivity extends SecondActivity {
	
	TextView select_order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_success);
		
		init(true, "申请退款", false, "", 0);
		setOnLeftAndRightClickListener(listener);
		
		select_order = (TextView) findViewById(R.id.select_order);

		select_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
	}
	
	OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {
		}
		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};
	
	/**
	 * Codes 2 and 3 each show a toast, 2 with a retry hint appended to the no-data text; any other
	 * what value is ignored.
	 */
	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case 2:
			toast.getInstance(RefundSuccessActivity.this).say(getString(R.string.nodata_string) + "请再次尝试");
			break;
		case 3:
			toast.getInstance(RefundSuccessActivity.this).say(R.string.nonet_string);
			break;
		}

	}
	
	public static void go(Activity context) {
		Intent intent = new Intent(context, RefundSuccessActivity.class);
		context.startActivity(intent);
	}
	
}
