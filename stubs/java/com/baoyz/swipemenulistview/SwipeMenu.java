/*
 * Stand-in for the baoyz SwipeMenuListView library (not served): the buttons that
 * SwipeMenuCreator.create puts into one row's menu, in order (index 0 first).
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
