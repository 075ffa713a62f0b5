/*
 * Shows a bottom-aligned dialog with a text field and confirm and cancel buttons, and reports the
 * result to a listener. The activity constructor inflates the layout and builds the Dialog up
 * front, and onCreateDialog returns that same Dialog to the fragment framework. show focuses the
 * field and opens the soft keyboard shortly afterwards.
 */
package com.drarivia.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.drarivia.user.patient.R;

import java.util.Timer;
import java.util.TimerTask;

public class EditNameDialogFragment extends DialogFragment implements View.OnClickListener {
	Dialog dialog;
	public EditNameDialogFragment(Activity activity) {
		LayoutInflater lif = activity.getLayoutInflater();
		View view = lif.inflate(R.layout.edit_name_text, null);
		this.dialog = new Dialog(activity, R.style.CustomDatePickerDialog);
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.setContentView(view);
		this.dialog.setCanceledOnTouchOutside(true);
		this.initView(view);
	}

	/**
	 * The system re-creates a shown dialog fragment through this after a rotation or a restore.
	 * Such a copy has no dialog and no listener, so onCreate closes it.
	 */
	public EditNameDialogFragment() {
	}

	private EditText et_name_text;
	private Button btn_sure_name;
	private Button btn_cancle_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (dialog == null) {
			// Turning dialog mode off keeps onCreateDialog, which needs the missing dialog, from
			// being called before this copy dismisses itself.
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Window win = this.dialog.getWindow();
		WindowManager.LayoutParams winLp = win.getAttributes();
		// Anchors the dialog to the bottom of the screen at full width.
		winLp.gravity = Gravity.BOTTOM;
		winLp.width = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(winLp);

		return this.dialog;
	}

	private void initView(View view) {
		et_name_text = (EditText) view.findViewById(R.id.et_name_text);
		btn_sure_name = (Button) view.findViewById(R.id.btn_sure_name);
		btn_cancle_name = (Button) view.findViewById(R.id.btn_cancle_name);

		btn_sure_name.setOnClickListener(this);
		btn_cancle_name.setOnClickListener(this);
	}
	
	/**
	 * Holds the trimmed text from the last confirm; clearing the field does not reset it.
	 */
	private String EditName;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure_name:
			// Both buttons act only when a listener is set; without one, a tap neither clears the
			// field nor closes the dialog.
			if (null != editClick) {
				EditName = et_name_text.getText().toString().trim();
				editClick.onEditClick(v, 1, EditName);
				et_name_text.setText("");
				dismiss();
			}
			break;
		case R.id.btn_cancle_name:
			if (null != editClick) {
				// Cancel passes flag 0 with the text saved at the last confirm, or null if there
				// was none, not the field's current text.
				editClick.onEditClick(v, 0, EditName);
				et_name_text.setText("");
				dismiss();
			}
			break;
		}
	}

	public EditText getEt_name_text() {
		return et_name_text;
	}

	public void setEt_name_text(EditText et_name_text) {
		this.et_name_text = et_name_text;
	}

	OnEditTextClickListener editClick;

	public void setOnEditTextClickListener(OnEditTextClickListener listener) {
		this.editClick = listener;
	}

	public interface OnEditTextClickListener {
		public void onEditClick(View v, int flag, String content);
	};
	
	public String getEditText(){
		return et_name_text.getText().toString().trim();
	}
	
	public void setEdeitText(String str){
		// Null or empty input is ignored, so this cannot clear the field.
		if(!TextUtils.isEmpty(str)){
			et_name_text.setText(str);
		}
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
		et_name_text.setFocusable(true);
		et_name_text.setFocusableInTouchMode(true);
		et_name_text.requestFocus();
		// The keyboard request waits 100 ms on a Timer thread so the dialog has time to appear;
		// the timer is cancelled after its single run.
		final Timer timer = new Timer(); 
		timer.schedule(new TimerTask() { 
		    public void run() { 
		        InputMethodManager inputManager = 
		        	(InputMethodManager)et_name_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		         inputManager.showSoftInput(et_name_text, 0); 
		         timer.cancel();
		    }}, 100); 
    }
	
	public void setFilters(int max){
		// Replaces any existing filters on the field with a single limit of max characters.
		InputFilter[] filters = {new InputFilter.LengthFilter(max)};
		 et_name_text.setFilters(filters);
	}
}
