package com.drarivia.user.third_activity;

/**
 * 标题栏左右按钮点击事件（view.TitleActivity 的子类使用，如 MyBbs）
 */
public interface OnLeftAndRightClickListener {
	void onLeftButtonClick();

	void onRightButtonClick();
}
