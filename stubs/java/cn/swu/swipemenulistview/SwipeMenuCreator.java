/*
 * Stand-in for the cn.swu PullToRefreshSwipeMenuListView library (not served): fills each row's
 * menu.
 */
package cn.swu.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
