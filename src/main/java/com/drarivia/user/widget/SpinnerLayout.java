/*
 * A tappable row showing the current choice. A tap opens a PopupWindow dropdown listing the
 * strings given to setData. The ListView and its adapter are created once in initView and both
 * read the shared listData. Each tap builds a new PopupWindow around that same list, as wide as
 * this view. Choosing a row writes its text to the label, forwards the click to itemListener and
 * closes the window. An optional Handler is messaged each time the dropdown opens.
 */
package com.drarivia.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.patient.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerLayout extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context context;

	/**
	 * Changed only in place by setData and clean, so the adapter keeps reading this same list
	 * object.
	 */
	private List<String> listData = new ArrayList<String>();

	private TextView showMsg;

	private ListView list;

	private PopupWindow dropDownWindow;

	private DataAdapter mAdapter;

	private int mColor;
	private RelativeLayout parent;

	private AdapterView.OnItemClickListener itemListener;

	private PopupWindow.OnDismissListener dismissListener;
	Handler handler;

	public SpinnerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SpinnerLayout(Context context) {
		super(context);
		initView(context);

	}

	public void setItemListener(AdapterView.OnItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	public void setdismissListener(PopupWindow.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	private void initView(Context ctx) {

		this.context = ctx;

		View parentView = LayoutInflater.from(ctx).inflate(
				R.layout.spinner_layout, null);
		showMsg = (TextView) parentView.findViewById(R.id.ill_content);

		addView(parentView);

		setOnClickListener(this);

		list = new ListView(ctx);

		list.setOnItemClickListener(this);

		Drawable selector = getResources().getDrawable(
				R.drawable.list_background);
		list.setSelector(selector);

		// Translucent dark grey: alpha 224 of 255, with RGB 58, 59, 60.
		list.setBackgroundColor(Color.argb(224, 58, 59, 60));

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		list.setLayoutParams(lp);

		mAdapter = new DataAdapter();
		list.setAdapter(mAdapter);

	}

	public void setData(List<String> data) {
		// Copies the entries and shows the first one as the current choice. An empty list clears
		// the entries but keeps the old label.
		listData.clear();
		for (String str : data) {
			listData.add(str);
		}
		if (data != null && data.size() > 0) {
			showMsg.setText(data.get(0));
		}

	}

	public void setMsg(String m) {
		showMsg.setText(m);
	}

	public void setMsgColor(int i) {
		showMsg.setTextColor(i);
	}

	@Override
	public void onClick(View v) {
		// Nothing opens when there are no entries, or while a dropdown is already showing.
		if (listData.size() <= 0) {
			return;
		}
		if (dropDownWindow != null && dropDownWindow.isShowing()) {
			return;
		}
		// Refreshes the rows so that entries set since the last opening appear.
		mAdapter.notifyDataSetChanged();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A new window is made on each opening. It matches this view's width, and its height wraps
		// the list.
		dropDownWindow = new PopupWindow(list, getWidth(),
				LayoutParams.WRAP_CONTENT);

		dropDownWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.item_boder_bg));
		dropDownWindow.setOutsideTouchable(true);
		dropDownWindow.setFocusable(true);
		dropDownWindow.showAsDropDown(this);
		// Attached after the window is shown, and only when a listener was set before this tap.
		if (dismissListener != null) {
			dropDownWindow.setOnDismissListener(dismissListener);
		}
		if (handler != null) {
			// Sends what = 1 to the handler after the dropdown is shown.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The label is set before the outside listener runs, so that listener can read the new
		// choice through getContent.
		showMsg.setText(listData.get(position));
		if (itemListener != null) {

			itemListener.onItemClick(parent, view, position, id);

		}

		dropDownWindow.dismiss();
	}

	class DataAdapter extends BaseAdapter {

		private int selectedPosition = -1;

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {

			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses recycled rows and inflates the platform's single-text item only when no row
			// is given.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						android.R.layout.simple_list_item_1, null);
			}

			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setTextColor(Color.WHITE);
			tv.setText(listData.get(position));
			return convertView;
		}

	}

	public String getContent() {
		return showMsg.getText().toString();
	}

	public void setText(String str) {
		showMsg.setText(str);
	}

	/**
	 * Clears the label and the entries, so a later tap opens nothing until setData is called.
	 */
	public void clean() {
		showMsg.setText("");
		listData.clear();

	}

	public void setTextColor(int color) {

		showMsg.setTextColor(color);
	}

	public void setTextSize(int size) {

		// The size is treated as dp and converted to px. For example, 14 at density 2.0 becomes 28
		// px.
		showMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(size));

	}

	// 设置textView对齐的位置
	public void setTextViewGravity(int gravity) {

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The argument is used as a RelativeLayout rule, not as a Gravity value. -1 is
		// RelativeLayout.TRUE, which switches that rule on for the label.
		lp.addRule(gravity, -1);
		lp.setMargins(dp2px(4), 0, 0, 0);
		showMsg.setLayoutParams(lp);

		showMsg.setGravity(Gravity.CENTER_VERTICAL);

	}


	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 根据手机的分辨率从dp 的单位 转成为 px(像素)
	 */
	public int dp2px(int dpValue) {
		// applyDimension multiplies by the display density, and the cast then truncates. For
		// example, 4 dp at density 1.5 gives 6 px.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, dm);
	}
}
