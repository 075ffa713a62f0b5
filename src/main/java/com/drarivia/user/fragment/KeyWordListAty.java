/*
 * Shows a paged list of NewsBean items for the KeyWords entry passed in the intent, and opens
 * NewsInfoActivity for a tapped row. Each load posts the keyword's id and a page number with
 * request code 1, and handleMsg parses the reply into list, which TalkAdapter displays. pageIndex
 * holds the paging state: onResume and onRefresh reset it to "1" so the next reply replaces the
 * list, and each full page advances it so onLoadMore asks for the next one.
 */
package com.drarivia.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.drarivia.user.adapter.TalkAdapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.KeyWords;
import com.drarivia.user.entity.NewsBean;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeyWordListAty extends SecondActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView lv_keyword;
	private TalkAdapter tAdapter;
	private List<NewsBean> list;
	/**
	 * Sent as the "id" parameter of every request; set from the intent in initViews.
	 */
	private String id;
    /**
     * Page to request next; while it is "1", a reply clears list before adding to it.
     */
    String pageIndex = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_key_word);
		initViews();
		initEvent();
	}
	/**
	 * initViews reads the "bean" extra back and calls getId on it, so the activity must be started
	 * with that extra, as done here.
	 */
	public static void go(Context context, KeyWords bean){
		Intent intent=new Intent(context,KeyWordListAty.class);
		intent.putExtra("bean",bean);
		context.startActivity(intent);
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Reloading the first page must replace the list, not append to it
		pageIndex = "1";
		LoadData("1");
	}
	/**
	 * Uses request code 1, the case that handleMsg parses as a page of results.
	 */
	private void LoadData(String p){
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("p",p);
		paramsMap.put("id",id);
		getData("POST",1,"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_key_doculist",paramsMap);
	}
	private void initEvent() {
		lv_keyword.setOnItemClickListener(this);
		lv_keyword.setPullRefreshEnable(true);
        lv_keyword.setPullLoadEnable(true);
		lv_keyword.setXListViewListener(this);
	}

	private void initViews() {
		KeyWords bean = (KeyWords) getIntent().getSerializableExtra("bean");
		this.id = bean.getId();
		init(true,bean.getKeyword(),false,"",0);
		setOnLeftAndRightClickListener(listener);
		lv_keyword=(XListView) findViewById(R.id.lv_wait);
		list=new ArrayList<>();
		tAdapter=new TalkAdapter(this, list);
		lv_keyword.setAdapter(tAdapter);
	}
	OnLeftAndRightClickListener listener=new OnLeftAndRightClickListener() {
		
		@Override
		public void onRightButtonClick() {
		
		}
		
		@Override
		public void onLeftButtonClick() {
			finish();

		}
	};

	@Override
	public void handleMsg(Message msg) {
		// Stops both the refresh and the load-more indicators before anything else, so they end on
		// every outcome, including error and no-network messages.
		stopListViewLoad();
		switch (msg.what) {
			case 1:
				try {
					String jsonData = msg.getData().getString("json");
					if (jsonData != null && jsonData.length() > 0) {
						Gson gson = new Gson();
						Type type = new TypeToken<CommonList<NewsBean>>() {}.getType();
						CommonList<NewsBean> commonList = gson.fromJson(jsonData, type);
						// The list is cleared before the code check, so a first-page reply whose
						// code is not "1" also leaves the list empty.
						if (TextUtils.equals("1", pageIndex)) {
							list.clear();
						}
						if (commonList.getCode().equals("1")) {
							list.addAll(commonList.getList());
							tAdapter.notifyDataSetChanged();
							// A page shorter than ten is taken as the last one. A full page
							// advances pageIndex from the server's p: p "2" with ten items makes
							// pageIndex "3".
							if (commonList.getList().size() < 10) {
								lv_keyword.setPullLoadEnable(false);
							} else {
								lv_keyword.setPullLoadEnable(true);
								pageIndex = "" + (Integer.valueOf(commonList.getP()) + 1);
							}
						} else {
							tAdapter.notifyDataSetChanged();
							lv_keyword.setPullLoadEnable(false);
						}
					}
				} catch (Exception e) {
					// Reached on malformed JSON, a null code or list, or a non-numeric p. The list
					// keeps what it held and a retry toast is shown.
					tAdapter.notifyDataSetChanged();
					toast.getInstance(KeyWordListAty.this).say(getString(R.string.nodata_string) + "请再次尝试");
				}
				break;
			case 2:
				toast.getInstance(KeyWordListAty.this).say(getString(R.string.nodata_string) + "请再次尝试");
				break;
			case 3:
				toast.getInstance(KeyWordListAty.this).say(R.string.nonet_string);
				break;
			default:
				break;
		}
	}

	/* 停止xlistview加载 */
	private void stopListViewLoad() {
		lv_keyword.stopRefresh();
		lv_keyword.stopLoadMore();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one ahead of list indices: position 1 opens list.get(0).
		NewsBean bean = list.get(position - 1);
		NewsInfoActivity.go(this, bean);
	}

	@Override
	public void onRefresh() {
		pageIndex = "1";
		LoadData("1");
	}

    @Override
    public void onLoadMore() {
            LoadData(pageIndex);
    }
}
