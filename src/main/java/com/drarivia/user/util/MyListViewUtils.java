/*
 * Routes the base list's refresh and load-more callbacks to a single LoadListener kept in a field;
 * gestures made before setInteface are ignored.
 */
package com.drarivia.user.util;

import android.content.Context;
import android.util.AttributeSet;

import com.drarivia.user.view.xlistview.XListView;

/**
 * 可下拉刷新（PullLoad）、滑到底部加载下一页（onLoad）的列表，数据回来后调用 loadComplete
 */
public class MyListViewUtils extends XListView {
    private LoadListener loadListener;

    public interface LoadListener {
        void onLoad();

        void PullLoad();
    }

    public MyListViewUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullLoadEnable(true);
        setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                if (loadListener != null) {
                    loadListener.PullLoad();
                }
            }

            @Override
            public void onLoadMore() {
                if (loadListener != null) {
                    loadListener.onLoad();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null silences both callbacks.
     */
    public void setInteface(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 刷新或加载结束
     */
    public void loadComplete() {
        // Both are stopped because the caller does not say which of the two loads has finished.
        stopRefresh();
        stopLoadMore();
    }
}
