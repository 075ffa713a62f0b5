/*
 * Makes the swipe menu list measure tall enough for all of its rows, by replacing the given height
 * limit with a very large AT_MOST limit before the normal measuring.
 */
package com.drarivia.user.shop;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 放在 ScrollView 中的侧滑菜单列表：按全部内容的高度展开，不自己滚动
 */
public class MeasureSwipeMenuListView extends SwipeMenuListView {

    public MeasureSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted right by two because a MeasureSpec keeps its mode in the top two bits, so the
        // size has to fit in the remaining 30.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
