/*
 * Shows a list of entries loaded from a URL passed in the launching intent, and routes a tap on an
 * entry to another screen according to the entry's flag. go packs the url and title into the
 * intent, onCreate sets up the title bar and list, and initListener posts the list request with
 * code 1. handleMsg switches on msg.what, matching the codes given to getData: 1 refills the list,
 * 291 opens a news item, and 2 and 3 show toasts. A tap with flag "6" posts a second request with
 * code 291, whose reply opens the news screen.
 */
package com.drarivia.user.main_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.drarivia.user.adapter.MyListAdapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.ExamineItem;
import com.drarivia.user.entity.NewsBean;
import com.drarivia.user.fragment.NewsInfoActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.GetReportActivity;
import com.drarivia.user.second_activity.HIV_DNAActivity;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.shop.StoreActivity;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 怀疑患者清单
public class SuspectedActivity extends SecondActivity implements
		AdapterView.OnItemClickListener {

	private MyListAdapter myAdapter;
	private MyListView item;
	private SuspectedActivity mContext = this;
	/**
	 * The adapter is built around this same list object, so replies must change it in place and
	 * then notify the adapter rather than assign a new list.
	 */
	private List<ExamineItem> data = new ArrayList<ExamineItem>();

	/**
	 * Holds the url extra that loaded this list; onItemClick compares it with two fixed endpoints
	 * to decide how a flag "1" entry opens the next level.
	 */
	String URL = "";

	@Override
	public void handleMsg(Message msg) {
		Bundle data = msg.getData();
		String json;

		json = data.getString("json");

		switch (msg.what) {
		case 1:
			LogUtils.w(json);
			Gson gson = new Gson();
			java.lang.reflect.Type jsonType = new TypeToken<CommonList<ExamineItem>>() {
			}.getType();
			CommonList<ExamineItem> info = gson.fromJson(json, jsonType);
			// Clearing before adding means each reply replaces the list rather than appending to
			// it. Null entries in the reply are skipped so the adapter and click handling never
			// see them.
			this.data.clear();
			for (ExamineItem item : info.getList()) {
				if (item != null) {
					this.data.add(item);
				}
			}
			myAdapter.notifyDataSetChanged();
			break;

		case 2:
			toast.getInstance(this).say(getString(R.string.nodata_string));
			break;

		case 3:
			toast.getInstance(this).say(getString(R.string.nonet_string));
			break;
		case 291:// 根据id获取新闻信息

			// An empty reply is ignored, and any parse failure or empty list ends in a toast from
			// the catch. Only code "1" opens the news screen, using the first entry.
			if (json != null && json.length() > 0) {
				try {
					Gson gson1 = new Gson();
					java.lang.reflect.Type jsonType1 = new TypeToken<CommonList<NewsBean>>() {
					}.getType();
					CommonList<NewsBean> News = gson1.fromJson(json, jsonType1);
					if ("1".equals(News.getCode())) {
						Intent intent = new Intent(this, NewsInfoActivity.class);
						intent.putExtra("bean",
								(Serializable) News.getList().get(0));
						startActivity(intent);
					}

				} catch (Exception e) {
					toast.getInstance(this).say(getString(R.string.nodata_string));
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Child entries of the last tapped row, forwarded to HIV_DNAActivity for flags "4" and "5".
	 */
	private List<ExamineItem> subItems = new ArrayList<ExamineItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suspected);

		Intent getIntent = getIntent();
		init(true, getIntent.getStringExtra("title"), false, "", 0);
		// initView must run before initListener, because initListener attaches the click listener
		// to the list view and starts the request whose reply uses myAdapter.
		initView();
		initListener();
	}

	private void initListener() {
		setOnLeftAndRightClickListener(listener);

		// With no url extra no request is made, and the list stays empty.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
			try {
				URL = getIntent().getStringExtra("url");
			} catch (Exception e) {
				toast.getInstance(mContext).say("路径未找到");
			}
			getData("POST", 1, URL, new HashMap<String, Object>());
		}
		item.setOnItemClickListener(this);
	}

	private void initView() {
		item = (MyListView) findViewById(R.id.suspected_list);
		myAdapter = new MyListAdapter(mContext, data);
		item.setAdapter(myAdapter);
	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	public static void go(Context context, String url, String title) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.setClass(context, SuspectedActivity.class);
		context.startActivity(intent);
	}
	/**
	 * Same as the three-argument go, but also puts the id extra into the intent.
	 */
	public static void go(Context context, String url, String title,String _id) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("id", _id);
		intent.setClass(context, SuspectedActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String flag = null;
		String title = null;
		String url = null;
		String _id = null;
		// Any exception while reading the tapped entry, such as a position outside data, shows a
		// toast and ends the click.
		try {
			flag = data.get(position).getFlag();
			title = data.get(position).getTitle();
			url = data.get(position).getUrl();
			_id = data.get(position).getId();
			subItems = data.get(position).getLi();
		} catch (Exception e) {
			toast.getInstance(mContext).say("路径未找到");
			e.printStackTrace();
			return;
		}
		if (TextUtils.isEmpty(flag)) {
			toast.getInstance(mContext).say("路径未找到");
			return;
		}
		switch (flag) {
		// Flag "1" opens SuspectedActivity2 in one of two modes: for the first endpoint go starts
		// it without a type, so it loads categories; for the second, go1 passes type "1" and zj
		// true, so it loads documents. Any other URL leaves the tap with no effect.
		case "1":
			if (TextUtils
					.equals(URL, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_getsuspected")) {
				SuspectedActivity2.go(mContext, _id, title);
			}else if(TextUtils
					.equals(URL, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_getdetection")){
				SuspectedActivity2.go1(mContext, flag,_id,true,title);
			}
			break;
		case "2":// 获取报告详情
			GetReportActivity.go(mContext);
			break;
		case "3":// 咨询检测
			CheckActivity.go(mContext);
			break;
		case "4":
			HIV_DNAActivity.go(mContext, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/new_get_document",
					title, _id, subItems);
			break;
		case "5":
			HIV_DNAActivity.go(mContext, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/new_get_document",
					title, _id, subItems);
			break;
		case "6":// 新闻单独类
			NewsInfo(_id);
			break;
		case "7":// 网页
			// A web entry with an empty url is ignored.
			if (TextUtils.isEmpty(data.get(position).getUrl())) {
				return;
			} else {
				WebActivity.go(mContext, url, title);
			}
			break;
		case "8":
			DetailActivity.go(mContext, "san", position - 1, title, _id);
			break;
		case "9":// 商城
			StoreActivity.go(mContext);
		case "0":
			break;
		}

	}

	/**
	 * Posts the entry id with code 291; handleMsg's case 291 turns the reply into the news screen.
	 */
	private void NewsInfo(String id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/nnews",
				map);
	}
}
