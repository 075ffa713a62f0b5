/*
 * A preference row that shows a dosage count with plus and minus buttons, which keep the value
 * between 1 and 30. onCreateView inflates the layout and onBindView looks up the buttons and
 * writes the count. Each click calls notifyChanged so the row is bound again and shows the new
 * value.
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

public class MyPreference extends Preference implements View.OnClickListener{

	ImageView del;
	ImageView add;
	private TextView med_num;
	
	private Context mContext;
	/**
	 * Starts at 1. Only the buttons enforce the 1 to 30 range; setNum stores whatever it parses.
	 */
	private int num_med=1;
	
	 public MyPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		this.mContext=context;
	}

	public MyPreference(Context context) {
		this(context, null);
	}

	public MyPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.dosage_item, null);
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		add=(ImageView) view.findViewById(R.id.dosage_add);
		med_num=(TextView) view.findViewById(R.id.dosage_num);
		del=(ImageView) view.findViewById(R.id.dosage_delete);
		
		// Listeners and text are set on every bind because the row view may be rebuilt, so num_med
		// is the only lasting copy of the value.
		add.setOnClickListener(this);
		del.setOnClickListener(this);
		
		med_num.setText(""+num_med);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dosage_add:
			if(num_med<30){
				num_med++;
			}
			notifyChanged();
			break;
		case R.id.dosage_delete:
			if(num_med>1){
				num_med--;
			}
			notifyChanged();
			break;
		default:
			break;
		}
	}

	public int getNum() {
		return num_med;
	}

	public void setNum(String num) {
		// The string must be an integer. The new value appears on the next bind, since
		// notifyChanged is not called here.
		this.num_med = Integer.parseInt(num);
	}


}
