/*
 * Shows one nested level of entries for the id in the intent and, on a tap, routes by the entry's
 * flag, much like SuspectedActivity. onCreate reads id, type and zj, then initData picks the
 * request: type "1" posts to the document endpoint with code 292, and any other type posts to the
 * category endpoint with code 1. Code 1 replies are parsed as Recursion and code 292 replies as a
 * CommonList of entries; both refresh the adapter through updateAdapter. A flag "1" tap starts
 * this same activity again through go1 with type "1", so levels can nest. An entry with no flag is
 * treated as a web page.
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
import com.drarivia.user.entity.Recursion;
import com.drarivia.user.fragment.NewsInfoActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.GetReportActivity;
import com.drarivia.user.second_activity.HIV_DNAActivity;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.shop.StoreActivity;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 怀疑患者清单
public class SuspectedActivity2 extends SecondActivity implements
		AdapterView.OnItemClickListener {

	private MyListAdapter myAdapter;
	private MyListView item;
	private SuspectedActivity2 mContext = this;
	private List<ExamineItem> data = new ArrayList<ExamineItem>();

	/**
	 * The id is sent as the "id" parameter of every list request made by initData.
	 */
	String id;
	/**
	 * Selects the request in initData, and is set to "" when missing, because a switch on a null
	 * String throws NullPointerException.
	 */
	String type;

	@Override
	public void handleMsg(Message msg) {
		Bundle data = msg.getData();
		String json;

		json = data.getString("json");

		switch (msg.what) {
		case 1:
			// Only a reply whose code is "1" changes the list. The field is then pointed at the
			// reply's list, and later taps read from that new list.
			Recursion rec = new Gson().fromJson(json, Recursion.class);
			if (TextUtils.equals("1", rec.getCode())) {
				this.data = rec.getList().getRes();
				myAdapter.updateAdapter(this.data);
			}

			break;
		case 2:
			toast.getInstance(this).say(getString(R.string.nodata_string));
			break;
		case 3:
			toast.getInstance(this).say(getString(R.string.nonet_string));
			break;
		case 291:// 根据id获取新闻信息

			// Unlike SuspectedActivity, a parse failure here is caught and dropped without a
			// toast.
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
				}
			}
			break;
		case 292:
			CommonList<ExamineItem> info = new Gson().fromJson(json, new TypeToken<CommonList<ExamineItem>>() {
			}.getType());
			// A reply with no list leaves the current entries shown.
			if (info == null || info.getList() == null) {
				break;
			}
			this.data.clear();
			for (ExamineItem item : info.getList()) {
				this.data.add(item);
			}
			myAdapter.updateAdapter(this.data);
			break;
		}
	}

	private List<ExamineItem> subItems = new ArrayList<ExamineItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suspected);

		Intent getIntent = getIntent();
		init(true, getIntent.getStringExtra("title"), false, "", 0);
		initView();
		initListener();

		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		// Defaults to false when absent; SuspectedActivity's flag "1" path passes true, and this
		// screen's own go1 call passes false.
		zj =  getIntent().getBooleanExtra("zj",false);
		if (TextUtils.isEmpty(type)) {
			type = "";
		}

		// initData runs after initView because the reply handlers call myAdapter.
		initData();

	}
	boolean zj;//是否是居民自己创建的检测计划
	private void initData() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", id);
		// Example: go1(ctx, "1", id, false, title) sets type "1", which gives request code 292. go
		// sets no type, so type becomes "" and falls to the default, request code 1.
		switch (type) {
		case "1":
			getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/new_get_document", map);
			break;
		default:// 检测计划
			getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_san_category", map);
			break;
		}
	}

	private void initListener() {

		setOnLeftAndRightClickListener(listener);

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
	
	public static void go(Context context,String id,String title) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.setClass(context, SuspectedActivity2.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String flag = null;
		String title = null;
		String url = null;
		String _id = null;
		String webUrl = null;
		try {
			flag = data.get(position).getFlag();
			title = data.get(position).getTitle();
			url = data.get(position).getUrl();
			_id = data.get(position).getId();
			webUrl = data.get(position).getWebview();
			subItems = data.get(position).getLi();
		} catch (Exception e) {
			toast.getInstance(mContext).say("路径未找到");
			e.printStackTrace();
			return;
		}
		// An entry without a flag falls back to a web page at its url. If the url is empty too,
		// the tap does nothing.
		if (TextUtils.isEmpty(flag)){
			flag = "7";
			webUrl =url;
			if (TextUtils.isEmpty(url)){//webview和url都没有就不能再点了
				return;
			}
		}
		switch (flag) {
		case "1":
			// Passing the flag "1" as the type makes the child screen load the document list with
			// code 292.
			go1(mContext, flag, _id,false,title);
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
			// webUrl comes from the entry's webview field, or from its url when the flag was
			// empty.
			if (TextUtils.isEmpty(webUrl)) {
				return;
			} else {
				WebActivity.go(mContext, webUrl, title);
			}
			break;
		case "8":
			// The index passed is the clicked row's index in data.
			DetailActivity.go(mContext, "san", position, title, _id);
			break;
		case "9":// 商城
			StoreActivity.go(mContext);
		case "0":
			break;
		}

	}
	
	/**
	 * Unlike go, this also sets type and zj, which control which request initData makes.
	 */
	public static void go1(Context context,String flag,String _id,boolean zj,String title) {
		Intent intent = new Intent(context, SuspectedActivity2.class);
		intent.putExtra("id", _id);
		intent.putExtra("type", flag);
		intent.putExtra("zj", zj);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/**
	 * Replies arrive in handleMsg's case 291, which opens the first news item when the reply code
	 * is "1".
	 */
	private void NewsInfo(String id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/nnews",
				map);
	}

}
