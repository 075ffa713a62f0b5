/*
 * A settings row that inflates remind_item and shows a time string in its TextView. Text can be
 * set before the row view exists: settext stores it in mText, and onBindView applies it each time
 * the row is bound. After the first bind, settext also writes straight into the live TextView.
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

public class RemindPreference extends Preference {
	private Context mContext;
	/**
	 * 显示时间的TextView
	 */
	private TextView time;
	/**
	 * 当前要显示的时间文本
	 */
	private String mText;

	/**
	 * The constructors chain one-argument to two-argument to three-argument with defStyle 0, so
	 * mContext is set whichever one is used.
	 */
	public RemindPreference(Context context) {
		this(context, null);
	}

	public RemindPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public RemindPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Preference对应的布局文件
	 */
	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent means the layout root's XML layout parameters are not
		// applied by this call.
		View layout = inflater.inflate(R.layout.remind_item, null);
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		time = (TextView) view.findViewById(R.id.add_alert_remind_time);
		// A null mText leaves whatever text the layout defines in place.
		if (mText != null) {
			time.setText(mText);
		}

	}

	/**
	 * The text is kept and applied whenever the row view is bound.
	 */
	public void settext(String text) {
		mText = text;
		// time stays null until the first onBindView, and until then the stored mText is enough.
		if (time != null) {
			time.setText(text);
		}

	}
	
	
}
