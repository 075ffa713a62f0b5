/*
 * A settings row that inflates repeat_item and shows the repeat-day text, which starts as "每日".
 * setRepeat only stores the new text, and onBindView writes it into the TextView. To update a row
 * already on screen, call setRepeat and then change, which triggers a rebind.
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

/**
* 提醒周期　Preference
*/
public class RepeatPrefence extends Preference {
	private Context mContext;
	String str = "每日";
	private TextView repeat;

	/**
	 * Constructors chain down to the three-argument form with defStyle 0, so mContext is always
	 * set before onCreateView uses it.
	 */
	public RepeatPrefence(Context context) {
		this(context, null);
	}

	public RepeatPrefence(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public RepeatPrefence(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Preference对应的布局文件
	 */
	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.repeat_item, null);
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		repeat = (TextView) view.findViewById(R.id.repeat_day);
		// Every bind rewrites the label from str, so the last value given to setRepeat wins.
		repeat.setText(str);

	}
	public void setRepeat(String text) {
		// Does not touch the view; the new text appears only after the row is bound again, for
		// example via change.
		str = text;

	}
	public String getRepeat() {
		return str;

	}
	public void change() {
		// notifyChanged tells the hosting preference list to refresh, which rebinds this row and
		// shows the current str.
		notifyChanged();
	}
}
