/*
 * Stand-in for the cn.swu PullToRefreshSwipeMenuListView library (not served): one button of a
 * row's menu. Only the setters the app calls.
 */
package cn.swu.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    int icon;
    Drawable background;
    int width;

    public SwipeMenuItem(Context context) {
    }

    public void setIcon(int resId) {
        this.icon = resId;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    // In px.
    public void setWidth(int width) {
        this.width = width;
    }
}
