/*
 * Shows a static help layout under a titled bar whose left button closes the screen; the right
 * button handler and handleMsg are empty, so the screen sends no requests and reacts to no
 * replies.
 */
package com.drarivia.user.third_activity;

import android.os.Bundle;
import android.os.Message;

import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;

public class HelpActivity extends SecondActivity {

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		public void onRightButtonClick() {
		}

		public void onLeftButtonClick() {
			finish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		init(true, "帮助", false, null, 0);
		setOnLeftAndRightClickListener(listener);
	}

	@Override
	public void handleMsg(Message msg) {
	}

}
