/*
 * Provides a preference row with a non-negative counter and increment and decrement buttons,
 * inflated from early_remind_item. Each click changes num_med and calls notifyChanged, which
 * rebinds the row so onBindView shows the new number. getNum reads the value back, and setEarly
 * loads it from a string.
 */
package com.drarivia.user.alarm;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.patient.R;

public class EarlyPreferenceActivity extends Preference implements
		View.OnClickListener {

	private Context mContext;
	private ImageView add;
	private ImageView del;
	private TextView med_num;
	private int num_med = 0;

	public EarlyPreferenceActivity(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	public EarlyPreferenceActivity(Context context) {
		this(context, null);
	}

	public EarlyPreferenceActivity(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View layout;
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = li.inflate(R.layout.early_remind_item, null);
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		add = (ImageView) view.findViewById(R.id.early_time_add);
		med_num = (TextView) view.findViewById(R.id.early_time_num);
		del = (ImageView) view.findViewById(R.id.early_time_delete);
		// Listeners and the text are set again on every bind, so whichever view is currently shown
		// reflects num_med.
		add.setOnClickListener(this);
		del.setOnClickListener(this);
		med_num.setText(num_med + "");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.early_time_add:
			num_med++;
			notifyChanged();
			break;
		case R.id.early_time_delete:
			// Keeps the count from going below zero; pressing delete at 0 leaves it at 0 but still
			// rebinds.
			if (num_med > 0)
				num_med--;
			notifyChanged();
			break;
		}
	}

	public int getNum() {
		return num_med;
	}

	public void setEarly(String time_cha) {
		// Throws NumberFormatException on non-numeric text such as "2h". It does not call
		// notifyChanged, so a row already on screen keeps its old number until the next bind.
		num_med = Integer.parseInt(time_cha);
	}

	

}
