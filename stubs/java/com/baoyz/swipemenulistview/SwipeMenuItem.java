/*
 * Stand-in for the baoyz SwipeMenuListView library (not served): one button of a row's menu.
 * Only the setters the app calls.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    String title;
    int icon;
    Drawable background;
    int titleColor;
    int titleSize;
    int width;

    public SwipeMenuItem(Context context) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(int resId) {
        this.icon = resId;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    // In sp.
    public void setTitleSize(int size) {
        this.titleSize = size;
    }

    // In px.
    public void setWidth(int width) {
        this.width = width;
    }
}
