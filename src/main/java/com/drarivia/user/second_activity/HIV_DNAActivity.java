/*
 * Shows a titled page with a list of images above a list of news items, all driven by what the
 * caller passes to go. go sends the title, a request URL, an id called flag, and a serializable
 * list of ExamineItem. onCreate reads that list before initView, which builds the image adapter
 * from each item's picture and web URL. initData posts flag as id to the given URL under request
 * code 1, and handleMsg adds the parsed items to the talk adapter. Tapping a news row opens its
 * link in WebActivity.
 */
package com.drarivia.user.second_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.drarivia.user.adapter.DanGeGuangGaoYeAdapter;
import com.drarivia.user.adapter.TalkAdapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.ExamineItem;
import com.drarivia.user.entity.NewsBean;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HIV_DNAActivity extends SecondActivity implements AdapterView.OnItemClickListener {
	private HIV_DNAActivity mContext = this;
	private MyListView img;
	List<String> imageList = new ArrayList<String>();
	private MyListView listview;
	private List<NewsBean> list = new ArrayList<NewsBean>();
	private TalkAdapter tAdapter;
	DanGeGuangGaoYeAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiv_dnaactivity);
		// Must run before initView, which loops over examineItems; the field's initial empty list
		// is replaced here by the list from the intent.
		examineItems = (List<ExamineItem>) getIntent().getSerializableExtra("a");
		initView();
		initData();
		initListener();
	}
	private void initListener() {
		setOnLeftAndRightClickListener(listener);
		listview.setOnItemClickListener(this);

	}

	private void initData() {
		Map<String, Object> map = new HashMap<String, Object>();
		String flag = "";
		try {
			// getStringExtra returns null when the extra is absent, and that null is still put
			// under "id".
			flag = getIntent().getStringExtra("flag");
			map.put("id", flag);
		} catch (Exception e) {

		}
		getData("POST", 1, getIntent().getStringExtra("url"), map);

	}

	private void initView() {
		init(true, getIntent().getStringExtra("title"), false, "", 0);
		img = (MyListView) findViewById(R.id.hiv_dna_img);
		List<String> wUrl = new ArrayList<String>();
		// Builds two parallel lists, pairing image i with web URL i, for the image adapter.
		for (int i = 0; i < examineItems.size(); i++) {
			imageList.add(examineItems.get(i).getPicture());
			wUrl.add(examineItems.get(i).getWeburl());
		}
		adapter = new DanGeGuangGaoYeAdapter(mContext, imageList,wUrl);
		img.setAdapter(adapter);

		listview = (MyListView) findViewById(R.id.hiv_dna_listview);
		tAdapter = new TalkAdapter(mContext, list);
		listview.setAdapter(tAdapter);

	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onLeftButtonClick() {
			finish();
		}

		@Override
		public void onRightButtonClick() {
		}
	};
	List<ExamineItem> examineItems = new ArrayList<ExamineItem>();

	public static void go(Context context, String filename, String title, String flag, List<ExamineItem> examineItems) {
		Intent intent = new Intent();
		intent.setClass(context, HIV_DNAActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", filename);
		intent.putExtra("flag", flag);
		// Cast to Serializable so putExtra can carry the list; onCreate casts it back.
		intent.putExtra("a", (Serializable)examineItems);
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMsg(Message msg) {
		String data = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			// Null or empty payloads are dropped, parse errors are swallowed, and reply codes
			// other than "1" leave the list as it was.
			if (data != null && data.length() > 0) {
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<CommonList<NewsBean>>() {}.getType();
					CommonList<NewsBean> info = gson.fromJson(data, type);
					if ("1".equals(info.getCode())) {
						// list is replaced by the reply's rows; onItemClick reads rows from this
						// field by position.
						list = info.getList();
						tAdapter.TalkAdd(list);
						tAdapter.notifyDataSetChanged();
					} else if ("2".equals(info.getCode())) {
					} else {
					}
				} catch (Exception e) {
				}
			}
			break;
		case 2:
			toast.getInstance(mContext).say("获取数据失败");
			break;
		case 3:
			toast.getInstance(mContext).say("请检查你的网络");
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows with an empty new_url show a toast and open nothing.
		NewsBean nBean = list.get(position);
		if (TextUtils.isEmpty(nBean.getNew_url())) {
			toast.getInstance(mContext).say("地址为空");
			return;
		}
		// The relative new_url is appended to a fixed server prefix and opened with the news title
		// as the page title.
		WebActivity.go(mContext, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/" + nBean.getNew_url(), nBean.getNews_title());

	}
}
