package com.drarivia.user.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarivia.user.patient.R;

/**
 * Shows a bottom-anchored popup menu of up to six text options and reports the tapped one to a
 * listener as a numeric flag. The constructors store the labels and build the window at once;
 * showWindow toggles it, and a tap on any option closes it after notifying the listener.
 */
public class AddPictureWindow implements View.OnClickListener {

	/**
	 * Labels default to empty, so the two-label constructor leaves the three extra rows untouched
	 * by initView.
	 */
	private String pop_one = "";
	private String pop_two = "";
	private String pop_three = "";
	private String pop_four = "";
	private String pop_five = "";
	private Context mContext;
	private PopupWindow mPop;

	private TextView tvPhoto, tvAlbum, tvCancel;

	private TextView tv_add_extend_one, tv_add_extend_two, tv_add_extend_three;
	/**
	 * Null until setOnPictureClickListener is called; until then, taps only close the window.
	 */
	OnPictureClickListener pictureClick;

	public AddPictureWindow(Context mContext, String choose_one,
			String choose_two) {
		super();
		this.mContext = mContext;
		this.pop_one = choose_one;
		this.pop_two = choose_two;
		this.initView();
	}
	
	public AddPictureWindow(Context mContext, String choose_one,
			String choose_two, String choose_three, String choose_four,
			String choose_five) {
		super();
		this.mContext = mContext;
		this.pop_one = choose_one;
		this.pop_two = choose_two;
		this.pop_three = choose_three;
		this.pop_four = choose_four;
		this.pop_five = choose_five;
		
		this.initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_add_popwindow, null);
		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		tvPhoto = (TextView) view.findViewById(R.id.tv_add_picture_photograph);
		tvAlbum = (TextView) view.findViewById(R.id.tv_add_picture_album);
		tvCancel = (TextView) view.findViewById(R.id.tv_add_picture_cancel);

		tv_add_extend_one = (TextView) view
				.findViewById(R.id.tv_add_extend_one);
		tv_add_extend_two = (TextView) view
				.findViewById(R.id.tv_add_extend_two);
		tv_add_extend_three = (TextView) view
				.findViewById(R.id.tv_add_extend_three);

		// Without a second label the photograph row is hidden; the first label goes on the album
		// row and the second on the photograph row.
		if (pop_two == null || "".equals(pop_two)) {
			tvPhoto.setVisibility(View.GONE);
		}
		// Each extra row is filled and made visible only when its label is non-empty; otherwise
		// its visibility stays as the layout sets it.
		if (pop_three != null && !"".equals(pop_three)) {
			tv_add_extend_one.setText(pop_three);
			tv_add_extend_one.setVisibility(View.VISIBLE);
		}
		if (pop_four != null && !"".equals(pop_four)) {
			tv_add_extend_two.setText(pop_four);
			tv_add_extend_two.setVisibility(View.VISIBLE);
		}
		if (pop_five != null && !"".equals(pop_five)) {
			tv_add_extend_three.setText(pop_five);
			tv_add_extend_three.setVisibility(View.VISIBLE);
		}

		tvPhoto.setText(pop_two);
		tvAlbum.setText(pop_one);

		// A transparent background plus outside touchability lets a tap outside the popup close
		// it.
		ColorDrawable colorDrawable = new ColorDrawable(0);
		mPop.setBackgroundDrawable(colorDrawable);
		mPop.setOutsideTouchable(true);
		mPop.setFocusable(true);
		mPop.setAnimationStyle(R.style.addPicturePopupWindowAnimation);

		tvPhoto.setOnClickListener(this);
		tvAlbum.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tv_add_extend_one.setOnClickListener(this);
		tv_add_extend_two.setOnClickListener(this);
		tv_add_extend_three.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Flags: album 1, photograph 2, cancel 0, and the extra rows 3 to 5 in order; the window
		// closes on each of these taps even when no listener is set.
		switch (v.getId()) {
		case R.id.tv_add_picture_photograph:
			if (pictureClick != null) {
				pictureClick.onPictureClick(v, 2);
			}
			dismissWindow();
			break;
		case R.id.tv_add_picture_album:
			if (pictureClick != null) {
				pictureClick.onPictureClick(v, 1);
			}
			dismissWindow();
			break;
		case R.id.tv_add_picture_cancel:
			if (pictureClick != null) {
				pictureClick.onPictureClick(v, 0);
			}
			dismissWindow();
			break;
		case R.id.tv_add_extend_one:
			if (pictureClick != null) {
				pictureClick.onPictureClick(v, 3);
			}
			dismissWindow();
			break;
		case R.id.tv_add_extend_two:
			if (pictureClick != null) {
				pictureClick.onPictureClick(v, 4);
			}
			dismissWindow();
			break;
		case R.id.tv_add_extend_three:
			if (pictureClick != null) {
				pictureClick.onPictureClick(v, 5);
			}
			dismissWindow();
			break;

		default:
			break;
		}
	}

	public void setOnPictureClickListener(OnPictureClickListener listener) {
		this.pictureClick = listener;
	}

	/**
	 * Receives the tapped view and its flag, using the values mapped in onClick.
	 */
	public interface OnPictureClickListener {
		public void onPictureClick(View v, int flag);
	};

	/**
	 * Toggles the window: a call while it is showing dismisses it instead of showing it again.
	 */
	public void showWindow(View parent) {
		if (mPop != null) {
			if (mPop.isShowing()) {
				mPop.dismiss();
			} else {
				// Placed at the bottom of the window that holds the given parent view.
				mPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	public void dismissWindow() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}
}
