/*
 * Stand-in for the cn.swu PullToRefreshSwipeMenuListView library (not served): a ListView with a
 * refresh header (so item positions start at 1, as in XListView), a "查看更多" footer, and a menu
 * of buttons from the SwipeMenuCreator beside each row.
 * - Pulling down from the top calls onRefresh, pulling up at the bottom or tapping the footer
 *   calls onLoadMore (each only while enabled and not already running, until stopRefresh /
 *   stopLoadMore).
 * - Swiping a row to the left opens its menu, to the right closes it. A button tap calls
 *   onMenuItemClick with the adapter position (from 0, no header), the menu and the button index,
 *   and closes the menu.
 * Only the members the app calls.
 */
package cn.swu.pulltorefreshswipemenulistviewsample;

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

import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuView;

public class PullToRefreshSwipeMenuListView extends ListView {
    private IXListViewListener mListViewListener;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private TextView mHeaderHint;
    private TextView mFooterHint;
    private String mRefreshTime;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;

    /**
     * Adapter position whose menu is open, -1 when none is.
     */
    private int mOpenPosition = -1;
    private float mDownX;
    private float mDownY;
    private boolean mAtTop;
    private boolean mAtBottom;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LinearLayout header = new LinearLayout(context);
        mHeaderHint = new TextView(context);
        mHeaderHint.setGravity(Gravity.CENTER);
        mHeaderHint.setVisibility(GONE);
        header.addView(mHeaderHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        mFooterHint.setPadding(0, pad, 0, pad);
        mFooterHint.setText("查看更多");
        mFooterHint.setVisibility(GONE);
        mFooterHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    // The footer shows only while loading more is enabled.
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterHint.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderHint.setVisibility(GONE);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterHint.setText("查看更多");
    }

    private void startRefresh() {
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderHint.setText(mRefreshTime == null ? "正在刷新..." : "正在刷新...\n最后更新：" + mRefreshTime);
        mHeaderHint.setVisibility(VISIBLE);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenPosition = -1;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Pulls and swipes are judged only when the finger lifts, from the whole travel since the down
     * event, so nothing moves during the drag. In the library, the header stretches with the pull
     * and the row slides with the finger.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mAtTop = getFirstVisiblePosition() == 0;
            mAtBottom = getLastVisiblePosition() == getCount() - 1;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            // 50 dp of travel makes a pull.
            float pull = 50 * getResources().getDisplayMetrics().density;
            if (Math.abs(dx) > Math.abs(dy)) {
                if (mMenuCreator != null && Math.abs(dx) > 2 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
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
            } else if (dy > pull && mAtTop) {
                startRefresh();
            } else if (dy < -pull && mAtBottom) {
                startLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * One row: the adapter's view, then the menu (built on first opening, hidden while closed).
     */
    private class MenuRow extends LinearLayout {
        View content;
        SwipeMenuView menuView;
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

        /**
         * The menu appears and disappears at once by visibility, with none of the sliding
         * animation the library gives its rows when they open and close.
         */
        void showMenu(boolean show) {
            if (show && menuView == null) {
                final SwipeMenu menu = new SwipeMenu();
                mMenuCreator.create(menu);
                menuView = new SwipeMenuView(getContext(), menu);
                for (int i = 0; i < menuView.getChildCount(); i++) {
                    final int index = i;
                    menuView.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnMenuItemClickListener != null) {
                                mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                            }
                            mOpenPosition = -1;
                            showMenu(false);
                        }
                    });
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
