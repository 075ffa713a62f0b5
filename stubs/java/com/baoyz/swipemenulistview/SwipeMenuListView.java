/*
 * Stand-in for the baoyz SwipeMenuListView library (not served): a ListView whose rows carry, on
 * their right, the buttons that the SwipeMenuCreator puts in the row's menu. Swiping a row to the
 * left opens its menu and swiping to the right closes it. A button tap calls onMenuItemClick with
 * the adapter position, the menu and the button index (from 0), then closes the menu unless the
 * listener returns true. Only the members the app calls.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * Decides only when the finger lifts whether a row was swiped. A mostly horizontal move of more
 * than twice the touch slop opens the touched row's menu if it went left, and otherwise closes
 * every menu. The menu then appears or disappears at once by toggling its visibility. The baoyz
 * library instead slides the row with the finger and animates the menu open and shut. MenuAdapter
 * wraps each adapter view in a MenuRow, and the single open position is kept when rows are
 * rebound.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Adapter position whose menu is open, -1 when none is.
     */
    private int mOpenPosition = -1;
    private float mDownX;
    private float mDownY;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenPosition = -1;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mMenuCreator != null) {
            float dx = ev.getX() - mDownX;
            if (Math.abs(dx) > 2 * ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mOpenPosition = dx < 0 && row instanceof MenuRow ? ((MenuRow) row).position : -1;
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof MenuRow) {
                        MenuRow child = (MenuRow) getChildAt(i);
                        child.showMenu(child.position == mOpenPosition);
                    }
                }
                // A swipe ends without a click on the row.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * One row: the adapter's view, then the menu buttons (built on first opening, hidden while
     * the menu is closed).
     */
    private class MenuRow extends LinearLayout {
        View content;
        LinearLayout menuView;
        int position;

        MenuRow(Context context) {
            super(context);
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            addView(view, 0, new LinearLayout.LayoutParams(0, lp != null ? lp.height : LayoutParams.WRAP_CONTENT, 1));
            content = view;
        }

        void showMenu(boolean show) {
            if (show && menuView == null) {
                final SwipeMenu menu = new SwipeMenu();
                mMenuCreator.create(menu);
                menuView = new LinearLayout(getContext());
                for (int i = 0; i < menu.items.size(); i++) {
                    SwipeMenuItem item = menu.items.get(i);
                    TextView button = new TextView(getContext());
                    button.setGravity(Gravity.CENTER);
                    button.setText(item.title);
                    if (item.titleSize > 0) {
                        button.setTextSize(item.titleSize);
                    }
                    button.setTextColor(item.titleColor);
                    if (item.icon != 0) {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
                    }
                    button.setBackground(item.background);
                    final int index = i;
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnMenuItemClickListener == null
                                    || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                                mOpenPosition = -1;
                                showMenu(false);
                            }
                        }
                    });
                    menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                }
                addView(menuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            if (menuView != null) {
                menuView.setVisibility(show ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Wraps the app's adapter so that each of its views sits in a MenuRow.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            row.setContent(adapter.getView(position, row.content, parent));
            row.position = position;
            row.showMenu(position == mOpenPosition);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
