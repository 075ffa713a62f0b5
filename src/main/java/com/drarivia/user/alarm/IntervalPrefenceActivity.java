/*
 * Shows a reminder interval in hours as a preference row from remind_interval_item. The value is
 * kept as a string in cha, defaulting to "4", and is displayed with an "H" suffix, so the default
 * reads 4H. setInter stores a new value and change calls notifyChanged so the row is bound again
 * and shows it; getCha returns the raw string.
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

public class IntervalPrefenceActivity extends Preference {

	private Context mContext;
	private TextView interval;
	String cha = "4";

	public IntervalPrefenceActivity(Context context) {
		this(context, null);
	}

	public IntervalPrefenceActivity(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	public IntervalPrefenceActivity(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View layout;
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = li.inflate(R.layout.remind_interval_item, null);
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		interval = (TextView) view.findViewById(R.id.interval_text);
		// No parsing happens here, so setInter("6") is shown as 6H exactly as stored.
		interval.setText(cha + "H");
	}

	public void setInter(String time_cha) {
		cha = time_cha;
	}

	public String getCha() {
		return cha;
	}

	public void change() {
		notifyChanged();
	}
}
