/*
 * Displays one drug name inside a preference row built from the drug_item layout. setDrug only
 * stores the text; change then calls notifyChanged so the row is bound again and onBindView writes
 * the stored text into the TextView. Until setDrug is called, the row shows the placeholder.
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

public class DrugPreference extends Preference {

	private Context mContext;
	private TextView drug;
	String drugText;

	public DrugPreference(Context context) {
		this(context,null);
		
	}

	public DrugPreference(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        mContext=context;
        // Placeholder text shown before any drug has been set.
        drugText="无";
	}

	

	public DrugPreference(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		View layout;
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = li.inflate(R.layout.drug_item, null);
		return layout;
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		drug=(TextView) view.findViewById(R.id.drug_item_name_text);
		drug.setText(drugText);
	}
	public void setDrug(String text){
		this.drugText=text;
	}
	public void change(){
		notifyChanged();
	}



}
