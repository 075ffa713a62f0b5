/*
 * Shows the user's saved drugs in a pull-to-refresh list with a swipe-to-delete menu, and returns
 * a tapped drug to the caller. initData posts the user id with request code 1, and handleMsg uses
 * that code to fill mylist and choose between the list and the empty background. A swipe delete
 * posts the drug id with code 15; a reply code of "1" then triggers initData again. handleMsg
 * relies on mListView, back and adapter, which initView sets up. The list is reloaded on create,
 * on every resume and on pull-to-refresh.
 */
package com.drarivia.user.alarm;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.swu.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.drarivia.user.adapter.AlertDrugAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.MyDrug;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.TimeUtil;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *         药物列表页面
 */
public class DrugListAcitvity extends SecondActivity implements AdapterView.OnItemClickListener,PullToRefreshSwipeMenuListView.IXListViewListener {

	/**本地缓存的药物数据*/
	private List<MyDrug> mylist = new ArrayList<>();
	private AlertDrugAdapter adapter;
	private RelativeLayout back;
	/**
	 * Outer-instance reference, used where anonymous classes need the activity as a Context.
	 */
	private DrugListAcitvity context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_list_activity);
		init(true, "药物列表", true, "", R.drawable.post_msg_press);
		initData();
		initView();
		initListView();
		initListener();
	}

	private PullToRefreshSwipeMenuListView mListView;

	public void initView() {

		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.drug_list);
		back = (RelativeLayout) findViewById(R.id.drug_list_background);
		mListView.setPullRefreshEnable(true);// 允许刷新
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The adapter wraps mylist itself, so handleMsg updates rows by changing that list and
		// calling notifyDataSetChanged rather than building a new adapter.
		adapter = new AlertDrugAdapter(context, mylist);
		mListView.setAdapter(adapter);
	}

	public void initListView() {
		// Every row gets the same single delete item, 70dp wide, so the menu click handler can
		// ignore the item index.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create an item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(252, 236,
						236)));
				// set width
				deleteItem.setWidth(dp2px(70));
				// set a icon for swipe
				deleteItem.setIcon(R.drawable.iv_del);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
	}

	/**
	 * 申请删除药物
	 * 
	 * @param position
	 */
	public void askData(int position) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Here position is used directly as the mylist index, as handed over by the menu click
		// listener.
		map.put("id", mylist.get(position).getId());
		getData("POST", 15, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/del_user_pharmacy", map);
	}

	
	public void initData(){
		Map<String, Object> map = new HashMap<String, Object>();
		// The user id is read from shared preferences under key uid; request code 1 tells
		// handleMsg the reply is a list load.
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
		getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_user_alarm_pharmacy", map);
	}

	public void initListener() {

		setOnLeftAndRightClickListener(listener);
		mListView.setOnItemClickListener(this);
		mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position,
					SwipeMenu menu, int index) {
				askData(position);
			}
		});
	}

	/**
	 * 用于处理 返回的消息
	 */
	@Override
	public void handleMsg(Message msg) {
		// Runs before the switch so the refresh and load-more indicators stop for every reply
		// code, failures included.
		stopListViewLoad();
		String json;

		switch (msg.what) {
		case 1:// 默认的请求码
			json = msg.getData().getString("json");
			CommonList<MyDrug> contactListInfo = new Gson().fromJson(json,
					new TypeToken<CommonList<MyDrug>>() {
					}.getType());
			// A non-empty reply replaces mylist wholesale; an empty one only swaps visibility so
			// the background view shows instead of the list.
			if (!contactListInfo.getList().isEmpty()) {
				mylist.clear();
				mylist.addAll(contactListInfo.getList());
				back.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}else{
				back.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			break;
		case 2:
			toast.getInstance(getApplicationContext()).say("请求失败");
			return;
		case 15:// 删除药物
			json = msg.getData().getString("json");
			CommonList<MyDrug> drugs = new Gson().fromJson(json,
					new TypeToken<CommonList<MyDrug>>() {
					}.getType());
			// A code of "1" counts as a successful delete, and the list is fetched again from the
			// server instead of removing the row locally.
			if(TextUtils.equals("1", drugs.getCode())){
				initData();
			}
		default:
			break;
		}
	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			Intent drug = new Intent();
			// When the user comes back from DrugAcitvity, onResume reloads the list so any change
			// shows up.
			drug.setClass(context, DrugAcitvity.class);
			startActivity(drug);
		}

		@Override
		public void onLeftButtonClick() {
			DrugListAcitvity.this.finish();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		Bundle b=new Bundle();
        // One is subtracted from the row position to get the mylist index, so row 1 maps to
        // mylist.get(0); the drug goes back to the caller inside a Bundle stored under "drug".
        b.putSerializable("drug", mylist.get(position-1));
		intent.putExtra("drug", b);
		setResult(RESULT_OK, intent);
		finish();
		
	}
	
	/**
	 * Converts dp to pixels for the current screen density and truncates the float; at density
	 * 2.0, dp2px(70) returns 140.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-fetches each time the activity comes to the foreground, including the first start
		// right after onCreate's own initData call.
		initData();
	}

	@Override
	public void onRefresh() {
		// Stamps the refresh time on the list in the given pattern before requesting fresh data.
		mListView.setRefreshTime(TimeUtil
				.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
		initData();	
	}

	@Override
	public void onLoadMore() {
		
	}

	private void stopListViewLoad() {
		// Both are stopped because a reply may end either a pull-down refresh or a pull-up load.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
