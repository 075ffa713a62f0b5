/*
 * Shows a popup anchored at the bottom of the screen, with a text field and confirm and cancel
 * buttons, all built once in the constructor. A click on either button goes through onClick, which
 * reports a code and the text to the registered OnEditTextClickListener, clears the field and
 * closes the popup. showWindow toggles the popup and focuses the field.
 */
package com.drarivia.user.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.drarivia.user.patient.R;

/**
 * 重命名输入弹窗
 */
public class EditNameWindow implements View.OnClickListener {
	private PopupWindow mPop;
	private Context mContext;
	private EditText et_name_text;
	private Button btn_sure_name;
	private Button btn_cancle_name;
	// 1.表示确定,0.表示取消
	OnEditTextClickListener editClick;
	/**
	 * Trimmed text taken on confirm. It is assigned only on confirm, so cancel reports the
	 * previous confirmed text, or null before any confirm.
	 */
	private String EditName;

	public EditText getEt_name_text() {
		return et_name_text;
	}

	public void setEt_name_text(EditText et_name_text) {
		this.et_name_text = et_name_text;
	}

	public EditNameWindow(Context mContext) {
		this.mContext = mContext;

		initView();

	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.edit_name_text, null);
		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		et_name_text = (EditText) view.findViewById(R.id.et_name_text);

		btn_sure_name = (Button) view.findViewById(R.id.btn_sure_name);
		btn_cancle_name = (Button) view.findViewById(R.id.btn_cancle_name);

		// Colour 0 is fully transparent, so only the inflated layout's own background shows.
		ColorDrawable dw = new ColorDrawable(0);
		// 设置透明度
		mPop.setBackgroundDrawable(dw);
		// 设置能否被碰触
		mPop.setOutsideTouchable(true);
		// 设置能否获取焦点
		mPop.setFocusable(true);

		mPop.setAnimationStyle(R.style.addPicturePopupWindowAnimation);

		 // Resize mode makes the window shrink to fit above the soft keyboard.
		 mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		 mPop.setFocusable(true);
		btn_sure_name.setOnClickListener(this);
		btn_cancle_name.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Cancel reports 0 and confirm reports 1. The field is cleared only when a listener is
		// set, but the popup is dismissed in every case.
		switch (v.getId()) {
		case R.id.btn_cancle_name:
			if (editClick != null) {
				editClick.onEditClick(v, 0, EditName);
				et_name_text.setText("");
			}
			 dismissWindow();
			break;
		case R.id.btn_sure_name:
			if (editClick != null) {
				EditName = et_name_text.getText().toString().trim();
				editClick.onEditClick(v, 1, EditName);
				et_name_text.setText("");
			}
			 dismissWindow();
			break;

		default:
			break;
		}

	}

	public interface OnEditTextClickListener {
		void onEditClick(View v, int id, String editName);
	}

	public void setOnEditTextClickListener(OnEditTextClickListener listener) {
		editClick = listener;
	}

	public void setDismisLisner(PopupWindow.OnDismissListener listener) {
		if (mPop != null) {
			mPop.setOnDismissListener(listener);
		}
	}

	public void showWindow(View v) {
		if (mPop != null) {
			// Acts as a toggle: a call while the popup is showing closes it instead of reopening
			// it.
			if (mPop.isShowing()) {
				mPop.dismiss();
			} else {
				mPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);// 从底部显示popupwindow
				et_name_text.setFocusable(true);
				et_name_text.requestFocus();
				et_name_text.setFocusableInTouchMode(true);
				et_name_text.setLongClickable(true);
			}
		}
	}

	public void dismissWindow() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	public String getEditText() {
		return et_name_text.getText().toString().trim();
	}

	public void setEdeitText(String text) {
		// Null or empty text leaves the field's current contents unchanged.
		if (!TextUtils.isEmpty(text)) {
			et_name_text.setText(text);
		}
	}
}
