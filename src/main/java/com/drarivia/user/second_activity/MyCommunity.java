/*
 * Lists the current user's own community topics, with pull-to-refresh, paging and delete. askdata
 * posts the stored uid and page number under request code 1, and handleMsg replaces or extends
 * cList and the parallel topic list, then refreshes the adapter. A long press or the swipe delete
 * item stores the row index in pos; after confirmation, that row's id is posted under code 15, and
 * a successful reply removes pos from both lists. Paging rests on isRefresh: reaching the last row
 * while idle, or a pull refresh, sets it; onLoadMore advances pageIndex only while it is set; and
 * every reply clears it.
 */
package com.drarivia.user.second_activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.swu.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.drarivia.user.activity.R;
import com.drarivia.user.adapter.MyCommunityAdapter;
import com.drarivia.user.entity.Community;
import com.drarivia.user.entity.CommunityDetail;
import com.drarivia.user.entity.Topic;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.third_activity.TopicDetailActivity;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.SecondActivity;
import com.drarivia.user.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCommunity extends SecondActivity implements PullToRefreshSwipeMenuListView.IXListViewListener, XListView.IXListViewListener {
	private PullToRefreshSwipeMenuListView mListView;
	private MyCommunityAdapter adapter;
	/**
	 * Rows shown by the adapter; deletes index this list and topic with the same pos, so the two
	 * must stay the same length and order.
	 */
	private List<Community> cList = new ArrayList<Community>();
	private MyCommunity context = this;
	private List<Topic> topic = new ArrayList<Topic>();
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {

		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_community_activity);
		initView();
		initLisenter();

	}

	public void initLisenter() {
		setOnLeftAndRightClickListener(listener);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions here count the header row, so one is subtracted to get the cList
				// index, as the item click does.
				pos = position - 1;
				// The "yes" label sits on the negative button, and that button sends the delete;
				// the "no" button does nothing.
				new AlertDialog(context).builder().setMsg("是否删除?").setCancelable(false).setNegativeButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> map = new HashMap<String, Object>();
						// pos is read when the user confirms, from the field shared by both delete
						// paths.
						map.put("id", cList.get(pos).getId());
						getData("POST", 15, "http://203.0.113.10:81/index.php?s=/mobile/NewUser/del_my_topic", map);
					}
				}).setPositiveButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
				return true;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The catch absorbs out-of-range indexes; for example, a click on the header at
				// position 0 gives index -1.
				try {
					TopicDetailActivity.go(context, topic.get(position - 1));
				} catch (Exception e) {
				}
			}

		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// The last row being visible while scrolling is idle is what allows the
						// next onLoadMore to fetch a page.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							isRefresh = true;
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		//点击事件
		mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The swipe menu's position is used as it is, with no header offset, unlike the
				// long-press path.
				pos = position;
				new AlertDialog(context).builder().setMsg("是否删除?").setCancelable(false).setNegativeButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", cList.get(pos).getId());
						getData("POST", 15, "http://203.0.113.10:81/index.php?s=/mobile/NewUser/del_my_topic", map);
					}
				}).setPositiveButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});
	}

	public void initView() {
		init(true, "我的社区", false, null, 0);
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.my_community_list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		adapter = new MyCommunityAdapter(context, cList);
		mListView.setAdapter(adapter);
		initListView();//滑动
		// Requests the first page as soon as the adapter is attached.
		askdata(pageIndex);
	}

	public void initListView() {
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// Light tinted background for the single delete item, 90dp wide.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFC, 0xEC, 0xEC)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.iv_del);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
	}

	public void askdata(int pageIndex) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, "MyInfo"));
		map.put("p", pageIndex + "");
		getData("POST", 1, "http://203.0.113.10:81/index.php?s=/mobile/NewUser/my_topic", map);
	}

	@Override
	protected void onResume() {
		// Every return to the screen resets paging and reloads page 1, replacing the list.
		pageIndex = 1;
		askdata(pageIndex);
		super.onResume();
	}

	@Override
	public void handleMsg(Message msg) {
		// Any reply, including errors, stops both the refresh and the load-more indicators.
		stopListViewLoad();
		String json = msg.getData().getString("json");
		// Cleared so that another load-more needs a fresh scroll to the end or a pull refresh.
		isRefresh = false;
		switch (msg.what) {
			case 1:
				try {
					CommonList<Community> info = new Gson().fromJson(json, new TypeToken<CommonList<Community>>() {
					}.getType());
					if (TextUtils.equals("1", info.getCode())) {
						// Page 1 clears the list so a refresh replaces it; later pages append.
						if (pageIndex == 1) {
							cList.clear();
						}
						cList.addAll(info.getList());
						CommunityDetail comm = new CommunityDetail();
						comm.setTop(cList);
						topic.clear();
						// topic is cleared and refilled from the whole cList through
						// CommunityDetail, and item clicks read it with the same index as cList.
						topic.addAll(comm.getTop());
					}
					// The adapter is reset and notified even when the code is not "1", so a failed
					// page redraws the existing rows.
					adapter.setList(cList);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					LogUtils.e("parase ask history json error :" + e.getMessage());
				}
				break;
			case 2:
				toast.getInstance(context).say(R.string.nodata_string);
				break;
			case 3:
				toast.getInstance(context).say(R.string.nonet_string);
				break;
			case 15:
				Type type = new TypeToken<CommonList<Community>>() {
				}.getType();
				CommonList<Community> info = new Gson().fromJson(json, type);
				String code = info.getCode();
				if (TextUtils.equals("1", code)) {
					toast.getInstance(context).say(R.string.delete_succeed);
					// For example, deleting pos 2 removes index 2 from both lists, keeping the
					// indexes used by clicks in step.
					cList.remove(pos);
					topic.remove(pos);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Page counter sent as "p"; starts at 1, is reset by refresh and onResume, and is advanced
	 * only in onLoadMore.
	 */
	int pageIndex = 1;
	boolean isRefresh = false;
	/**
	 * Row index of the pending delete, set by the long press or the swipe menu and used when the
	 * code 15 reply arrives.
	 */
	int pos;

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isRefresh = true;
		askdata(pageIndex);
	}

	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * Converts dp to pixels with the screen density; for example, 90dp at density 2.0 gives 180px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
						getResources().getDisplayMetrics());
	}

	@Override
	public void onLoadMore() {
		if (isRefresh) {
			// For example, pageIndex 1 becomes 2 and the second page is requested; the reply
			// clears isRefresh so the next call waits for another scroll.
			pageIndex++;
			askdata(pageIndex);
		}
	}
}
