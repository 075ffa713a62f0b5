/*
 * Shows the signed-in user's doctors in a list and opens a doctor's detail screen on tap. askdata
 * posts the user id with request code my_doc, and handleMsg gets the reply, parses it into Doctor
 * entries, builds a fresh adapter and item click handler, and decides whether pull-to-load-more is
 * on. onRefresh and onLoadMore both end in askdata, and onResume calls onRefresh, so the list is
 * fetched again each time the screen comes back to the front.
 */
package com.drarivia.user.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.drarivia.user.adapter.MyServerDocListAdapter;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Doctor;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.DocDetailsActivity;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDocActivity extends SecondActivity implements XListView.IXListViewListener{

	private XListView lv_service;
	private MyServerDocListAdapter adapter;
	private List<Doctor> list;
	int pageIndex = 1;
	boolean isRefresh = false;
	private String id;
	// 我的医生
	private static final int my_doc = 292;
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_doc);
		init(true, "我的医生", false, "", 0);
		initView();
		setOnLeftAndRightClickListener(listener);
	}
	String emptyText = "";
	private void askdata(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppConfig.getUserId());
		getData("POST", my_doc, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_mydoctor", map);
	}
	private void initView(){
		lv_service = (XListView) findViewById(R.id.service_list);
		lv_service.setPullRefreshEnable(false);
		lv_service.setPullLoadEnable(false);
		lv_service.setDividerHeight(1);
		lv_service.setXListViewListener(this);
		askdata();
	}

	@Override
	public void handleMsg(Message msg) {
		// Both list indicators are stopped first, for every reply code including failures, so
		// neither keeps spinning after an error.
		stopListViewLoad();
		Bundle bundle = msg.getData();
		String json = bundle.getString("json");
		switch (msg.what) {
		// Codes 2 and 3 are the shared failure replies: 2 asks the user to retry because no data
		// came back, and 3 reports no network.
		case 2:
			toast.getInstance(this)
					.say(getString(R.string.nodata_string) + "请再次尝试");
			break;
		case 3:
			toast.getInstance(this).say(R.string.nonet_string);
			break;
		case my_doc:
			try {
				CommonList<Doctor> info = new Gson().fromJson(json,
						new TypeToken<CommonList<Doctor>>() {
						}.getType());
				list = info.getList();
				adapter = new MyServerDocListAdapter(list, this);
				lv_service.setAdapter(adapter);
				lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// One is subtracted because the code treats position 1 as the first
						// doctor, so tapping position 1 reads list index 0; the list read here is
						// the one from the latest reply.
						String docid = list.get(position - 1).getUid();
						Intent intent_to_details = new Intent();
						intent_to_details.setClass(MyDocActivity.this,
								DocDetailsActivity.class);
						intent_to_details.putExtra("uid",
								docid);
						startActivity(intent_to_details);
					}
				});
				// Load-more is on only for more than ten entries: 11 doctors enable it, exactly 10
				// leave it off.
				if (list.size() > 10)
					lv_service.setPullLoadEnable(true);
				else
					lv_service.setPullLoadEnable(false);
			} catch (Exception e) {
				// Any failure while parsing lands here, including a null result from an empty JSON
				// string, where info.getList() throws; load-more is turned off and the user is
				// asked to retry.
				lv_service.setPullLoadEnable(false);
				toast.getInstance(this)
						.say(getString(R.string.nodata_string) + "请再次尝试");
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isRefresh = true;
		askdata();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.onRefresh();
	}
	
	@Override
	public void onLoadMore() {
		pageIndex += 1;
		isRefresh = false;
		askdata();
	}

	/**
	 * Ends both the pull-down refresh and the load-more indicators on the XListView.
	 */
	private void stopListViewLoad() {
		lv_service.stopRefresh();
		lv_service.stopLoadMore();
	}
}
