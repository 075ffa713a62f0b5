package com.drarivia.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarivia.user.patient.R;

public class Wanbao_Dialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView tv_yes;
	private int layoutId;
	private String text;

	public Wanbao_Dialog(Context context) {
		super(context);
		this.mContext = context;
		this.layoutId = R.layout.dialog_edit;
	}

	public Wanbao_Dialog(Context context, int layout_id, int style, String text) {
		super(context, style);
		this.mContext = context;
		this.layoutId = layout_id;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The one-argument constructor uses dialog_edit, as the callers of the four-argument one do.
		// The layout must contain a view with id tv_yes.
		setContentView(layoutId);
		tv_yes = (TextView) findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yes:
			dismiss();
			break;

		default:
			break;
		}

	}
}
