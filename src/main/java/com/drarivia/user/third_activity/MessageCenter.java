/*
 * Hosts a HmenuRightFragment in the R.id.root container of the message center layout. initView,
 * when called, sets the title text, shows the left title button and hides the right one.
 */
package com.drarivia.user.third_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.drarivia.user.fragment.HmenuRightFragment;
import com.drarivia.user.patient.R;
import com.drarivia.user.view.BaseFragment;

public class MessageCenter extends FragmentActivity {

	private TextView mHead;
	protected LinearLayout mButton_rigth;
	private LinearLayout mButton_left;
	private BaseFragment.OnLeftAndRightClickListener listener;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.message_center);
		// add() only on first creation; a recreated activity keeps its restored fragment instance.
		if (arg0 == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.root, new HmenuRightFragment()).commit();
		}
	}
	
	public void initView() {
		mHead = (TextView) findViewById(R.id.second_title_text);
		mHead.setText("消息中心");
		
		mButton_left = (LinearLayout) findViewById(R.id.ll_title_second_left);
		mButton_rigth = (LinearLayout) findViewById(R.id.ll_title_second_right);
		
		mButton_left.setVisibility(View.VISIBLE);
		mButton_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While no listener is assigned, the left button does nothing.
				if (listener != null) {
					listener.onLeftButtonClick();
				}
			}
		});
		
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		mButton_rigth.setVisibility(View.INVISIBLE);
	}

}
