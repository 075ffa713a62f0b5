/*
 * Stand-in for the cn.swu PullToRefreshSwipeMenuListView library (not served): the row of buttons
 * of one menu, child i being item i. PullToRefreshSwipeMenuListView shows it beside a row.
 */
package cn.swu.swipemenulistview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SwipeMenuView extends LinearLayout {

    public SwipeMenuView(Context context, SwipeMenu menu) {
        super(context);
        for (SwipeMenuItem item : menu.items) {
            ImageView button = new ImageView(context);
            button.setScaleType(ImageView.ScaleType.CENTER);
            if (item.icon != 0) {
                button.setImageResource(item.icon);
            }
            button.setBackground(item.background);
            addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
        }
    }
}
