/*
 * Shows a pull-to-refresh list of MyDrug entries through AlertDrugAdapter, gives each row a
 * swipe-out delete button, and returns the tapped entry to the caller as the activity result
 * before closing. onCreate sets the layout and then runs initView, initListView and initListener
 * in that order. The adapter and onItemClick share the same mylist instance, so list positions map
 * onto it directly.
 */
package com.drarivia.user.alarm;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import cn.swu.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.drarivia.user.adapter.AlertDrugAdapter;
import com.drarivia.user.entity.MyDrug;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class NewDrugListAcitvity extends PreferenceActivity implements
		AdapterView.OnItemClickListener, PullToRefreshSwipeMenuListView.IXListViewListener {
	private PullToRefreshSwipeMenuListView mListView;
	private NewDrugListAcitvity context=this;
	/**
	 * This same list object is handed to the adapter in initView, so entries placed here are what
	 * the rows display and what onItemClick reads back by position.
	 */
	private List<MyDrug> mylist = new ArrayList<MyDrug>();
	private AlertDrugAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_list_activity);
		// initView must run first because it assigns mListView, which initListView and
		// initListener both dereference.
		initView();
		initListView();
		initListener();
	}


	public void initView() {
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.drug_list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		adapter=new AlertDrugAdapter(context, mylist);
		mListView.setAdapter(adapter);
		
	}
	
	public void initListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xfC, 0xEC,
						0xEC)));
				// set item width
				deleteItem.setWidth(dp2px(70));
				// set a icon
				deleteItem.setIcon(R.drawable.iv_del);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		// set creator
		mListView.setMenuCreator(creator);
	}
	
	public void initListener(){
		mListView.setOnItemClickListener(this);
		mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				
			}
		});
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The tapped position is reduced by one to turn it into a mylist index, so position 1
		// returns mylist.get(0); this treats the list's first row as a leading header.
		bundle.putSerializable("drug", mylist.get(position-1));
		// The drug is wrapped twice under the key "drug", so the receiver must read the bundle
		// extra "drug" and then the serializable "drug" inside it.
		intent.putExtra("drug", bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Scales a dp value by the screen density and truncates to int; for example 70 dp on a density
	 * of 2.0 gives 140 px, which sets the delete button width.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// Refreshing only stamps the list header with the current time in the given pattern;
		// mylist is not changed here.
		mListView.setRefreshTime(TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 停止下拉刷新，加载更多的动画
	 */
	private void stopListViewLoad() {
		// 停止刷新
		mListView.stopRefresh();
		// 停止加载更多
		mListView.stopLoadMore();
	}

}
