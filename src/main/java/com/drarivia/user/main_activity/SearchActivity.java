/*
 * Runs a general search: the text submitted from the keyboard's search action is posted to the
 * public search endpoint under request code 1, and handleMsg loads the results into a
 * SearchListAdapter. A progress dialog is opened just before each request and closed at the top of
 * handleMsg. Three category tiles hand off to SearchForConditionActivity with a type name for a
 * narrower search. The field's text watcher hides the ll_bac panel while text is present, and
 * clears the results and shows the panel again once the text is emptied.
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

public class SearchActivity extends SecondActivity implements View.OnClickListener {

	private AlertDialog dialog;

	LinearLayout shangcheng;
	LinearLayout ll_bac;
	LinearLayout shequ;
	LinearLayout wenzhang;
	TextView ed_canle;
	ListView lv_list;
	SearchEditText ed_text;
	/**
	 * Starts as an empty list so the adapter built in initView has data before any search; each
	 * successful reply replaces this reference with the parsed list.
	 */
	List<SearchResult> alist = new ArrayList<>();
	SearchListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		initView();
		// Registers this screen with ActivityStackManage; the cancel button in
		// SearchForConditionActivity calls exit() on the same manager.
		ActivityStackManage.getInstance().AddActivity(this);
	}

	@Override
	public void handleMsg(Message msg) {
		// The dialog exists only because one is created right before each getData call; it is
		// dismissed whatever the reply code is.
		dialog.dissmiss();
		Bundle bundle = msg.getData();
		String json = bundle.getString("json");
		switch (msg.what) {
		case 1:
			try {
				CommonList<SearchResult> info = new Gson().fromJson(json,
						new TypeToken<CommonList<SearchResult>>() {
						}.getType());
				// Code "1" means results came back. Any other code keeps the previous results and
				// shows a toast. Parse errors clear the list and show a toast.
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
		ll_bac = (LinearLayout) findViewById(R.id.ll_bac);

		wenzhang = (LinearLayout) findViewById(R.id.wenzhang);
		wenzhang.setOnClickListener(this);
		shangcheng = (LinearLayout) findViewById(R.id.shangcheng);
		shangcheng.setOnClickListener(this);
		shequ = (LinearLayout) findViewById(R.id.shequ);
		shequ.setOnClickListener(this);

		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new SearchListAdapter(this, alist);
		lv_list.setAdapter(adapter);
		ed_canle = (TextView) findViewById(R.id.ed_canle);
		ed_canle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ed_text = (SearchEditText) findViewById(R.id.ed_text);
		ed_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action is handled, and it returns true even when the trimmed
				// text is empty, so the keyboard action is consumed without sending a request.
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					String seach = ed_text.getText().toString().trim();
					if (!TextUtils.isEmpty(seach)) {
						// Built non-cancelable, so it stays up until handleMsg dismisses it when
						// the reply arrives.
						dialog = new AlertDialog(SearchActivity.this).builder()
								.setProgress("正在加载中...").setCancelable(false)
								.show();
						// The adapter gets the new keyword before the request goes out, ahead of
						// the results that updateAdapter will load.
						adapter.setKeyword(seach);

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("keyword", seach);
						getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_public_search", map);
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
				// Any typed character hides ll_bac; clearing the field to zero characters also
				// wipes the current results and shows ll_bac again.
				if (s.length() > 0) {
					ll_bac.setVisibility(View.GONE);
				} else {
					adapter.closeAdapter();
					ll_bac.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Static launcher so callers can open this screen without building the Intent themselves.
	 */
	public static void go(Activity activity) {
		Intent intent = new Intent(activity, SearchActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Each tile passes a category name, which SearchForConditionActivity maps to a search hint
		// and a server type code.
		switch (v.getId()) {
		case R.id.wenzhang:
			SearchForConditionActivity.go(this,"wenzhang");
			break;
		case R.id.shangcheng:
			SearchForConditionActivity.go(this,"shangcheng");
			break;
		case R.id.shequ:
			SearchForConditionActivity.go(this,"shequ");
			break;
		}
	}
}
