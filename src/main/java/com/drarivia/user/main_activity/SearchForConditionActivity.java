/*
 * Searches within one category, chosen by the "type" extra it is started with. initView maps that
 * name to a search hint and a numeric type code, and each search posts the keyword together with
 * that code to the part-search endpoint under request code 1. Replies go through handleMsg as in
 * the general search: the progress dialog is closed, and results replace the adapter contents when
 * the reply code is "1". The cancel text calls exit() on ActivityStackManage and then finishes,
 * while the back arrow only finishes this screen.
 */
package com.drarivia.user.main_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.adapter.SearchListAdapter;
import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.SearchResult;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.SearchEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchForConditionActivity extends SecondActivity {

	private AlertDialog dialog;
	LinearLayout ll_bac;
	TextView ed_canle;
	ListView lv_list;
	SearchEditText ed_text;
	List<SearchResult> alist = new ArrayList<>();
	SearchListAdapter adapter;
	/**
	 * Category name taken from the "type" extra; initView switches on it, so it has to be read
	 * first.
	 */
	String searchType;
	/**
	 * Server type code picked from searchType in initView and sent with every search.
	 */
	String type;
	ImageView search_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_for_condition);
		// Read before initView because the switch there depends on this value.
		searchType = getIntent().getStringExtra("type");
		initView();
	}

	@Override
	public void handleMsg(Message msg) {
		// Dismissed for every reply code; the dialog is only created right before a request is
		// sent.
		dialog.dissmiss();
		Bundle bundle = msg.getData();
		String json = bundle.getString("json");
		switch (msg.what) {
		case 1:
			try {
				CommonList<SearchResult> info = new Gson().fromJson(json,
						new TypeToken<CommonList<SearchResult>>() {
						}.getType());
				// Code "1" means results came back. Otherwise the old results stay and a toast is
				// shown. Parse errors show a retry toast.
				if (TextUtils.equals("1", info.getCode())) {
					alist = info.getList();
					adapter.updateAdapter(alist);
				} else {
					toast.getInstance(this).say("没有搜索到您需要的");
				}
			} catch (Exception e) {
				adapter.closeAdapter();
				toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
			}
			break;
		case 2:
			toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
			break;
		case 3:
			toast.getInstance(this).say(R.string.nonet_string);
			break;
		}
	}

	private void initView() {
		search_back = (ImageView)findViewById(R.id.search_back);
		search_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_bac = (LinearLayout) findViewById(R.id.ll_bac);

		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new SearchListAdapter(this, alist);
		lv_list.setAdapter(adapter);
		ed_canle = (TextView) findViewById(R.id.ed_canle);
		ed_canle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// exit() on the activity stack manager comes before finish(); SearchActivity
				// registered itself with this manager when it was created.
				ActivityStackManage.getInstance().exit();
				finish();
			}
		});
		ed_text = (SearchEditText) findViewById(R.id.ed_text);
		// Maps the category name to a hint and a code: "wenzhang" gives "1", "shangcheng" gives
		// "3" and "shequ" gives "2". Any other name keeps the layout's hint and leaves type null.
		switch (searchType) {
		case "wenzhang":
			ed_text.setHint("搜索文章");
			type="1";
			break;
		case "shangcheng":
			ed_text.setHint("搜索商品");
			type="3";
			break;
		case "shequ":
			ed_text.setHint("搜索社区");
			type="2";
			break;
		}
		ed_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Handles only the IME search action and consumes it even when the trimmed text is
				// empty, in which case nothing is sent.
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					String seach = ed_text.getText().toString().trim();
					if (!TextUtils.isEmpty(seach)) {
						dialog = new AlertDialog(SearchForConditionActivity.this)
								.builder().setProgress("正在加载中...")
								.setCancelable(false).show();
						adapter.setKeyword(seach);

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("keyword", seach);
						// Sends the code chosen in the switch above, for example "3" when the
						// screen was opened from the shangcheng tile.
						map.put("type", type);
						getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_part_search", map);
					}

					return true;
				}
				return false;
			}
		});
		ed_text.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void onSearchClick(View view) {

			}

			@Override
			public void onFocusChange(View arg0, boolean arg1) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field clears the results but, unlike in SearchActivity, does not
				// show ll_bac again, so once hidden it stays hidden.
				if (s.length() > 0) {
					ll_bac.setVisibility(View.GONE);
				} else {
					adapter.closeAdapter();
				}
			}
		});
	}

	/**
	 * Puts the category name in the "type" extra, which onCreate reads back into searchType.
	 */
	public static void go(Activity activity,String type) {
		Intent intent = new Intent(activity, SearchForConditionActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}
}
