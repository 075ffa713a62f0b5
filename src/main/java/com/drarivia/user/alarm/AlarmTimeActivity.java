/*
 * Preference row that shows a reminder time in a custom layout. setRemind stores the text,
 * change() calls notifyChanged so the row is rebound, and onBindView copies the stored text into
 * the TextView. getNum reads the displayed text back, so it only works after the row has been
 * bound at least once, because time is assigned only in onBindView.
 */
package com.drarivia.user.alarm;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarivia.user.patient.R;

public class AlarmTimeActivity extends Preference {
	private Context mContext;
	private TextView time;
	/**
	 * Shown until setRemind supplies another value, both on first bind and after change().
	 */
	private String remind="00:00";

	public AlarmTimeActivity(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

	}

	public AlarmTimeActivity(Context context) {
		this(context, null);
	}

	public AlarmTimeActivity(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.remind_item, null);
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		time = (TextView) view.findViewById(R.id.add_alert_remind_time);

		time.setText(remind);
	}

	public String getNum(){
		return time.getText().toString().trim();
	}
	public void setRemind(String text) {
		remind=text;
	}
	public void change(){
		notifyChanged();
	}
}
