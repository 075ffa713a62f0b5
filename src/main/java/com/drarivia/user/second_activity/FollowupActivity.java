/*
 * Lists the user's follow-up records page by page, lets a row be edited or deleted, and opens the
 * add screen from the title bar's right button. Every load goes through requestData, which posts
 * the uid and the current page under request code 1. handleMsg parses the reply and appends its
 * rows to followupList, the same list the adapter was built on, so notifying the adapter redraws
 * it. Resume, pull-to-refresh and a successful delete (code 15) set page to 1 and clear the list
 * before fetching. Load-more raises page after a three-second delay, so each later page's rows are
 * added under those already shown.
 */
package com.drarivia.user.second_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.drarivia.user.adapter.FollowupAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.FollowupModel;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.AddFollowUpActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.MyListViewUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 随访记录
 */
public class FollowupActivity extends SecondActivity implements View.OnClickListener, FollowupAdapter.OnViewClickListener, MyListViewUtils.LoadListener {
	private AlertDialog dialog;
	/**
	 * Shared with mAdapter by reference and never reassigned; rows are only added to it or cleared
	 * from it, so notifyDataSetChanged is enough for the adapter to see each change.
	 */
	private List<FollowupModel> followupList = new ArrayList<FollowupModel>();
	private List<FollowupModel> list;
	private FollowupActivity context = this;
	String msgId;
	private FollowupAdapter mAdapter;
	private MyListViewUtils mList;
	/**
	 * Server page number, starting at 1: set to 1 before every fresh load and raised by one in
	 * onLoad.
	 */
	private int page;
	private static boolean hasMore = false;
	private boolean isLoadingMore = false;
	private static int lastVisibleItem = 0;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			String josn = msg.getData().getString("json");
			Gson gson = new Gson();
			// 定义一种类,将该类型用gson转换成想要的类型
			Type listType = new TypeToken<CommonList<FollowupModel>>() {
			}.getType();
			CommonList<FollowupModel> info = gson.fromJson(josn, listType);
			list = info.getList();
			// An empty page appends nothing, but loadComplete below still runs, so the list's
			// loading state ends either way.
			if (list.size() > 0) {
				followupList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
			mList.loadComplete();
			break;
		case 2:
			toast.getInstance(this).say(R.string.nodata_string);
			mList.loadComplete();
			break;
		case 3:
			toast.getInstance(this).say(R.string.nonet_string);
			mList.loadComplete();
			break;
		case 15:
			toast.getInstance(this).say(R.string.delete_succeed);
			// Code 15 is the delete request sent from OnDeleteClick; reloading from page 1 drops
			// the removed row rather than leaving the old rows in place.
			page = 1;
			followupList.clear();
			mAdapter.notifyDataSetChanged();
			requestData();
			break;

		default:
			break;
		}
	}
	public static void go(Context tcontext) {
		Intent intents = new Intent();
		intents.setClass(tcontext, FollowupActivity.class);
		tcontext.startActivity(intents);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followup);

		init(true, getString(R.string.main_center_use_followup_record), true, getString(R.string.add_followup), R.drawable.post_msg_press);
		setOnLeftAndRightClickListener(listener);
		initView();
	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onLeftButtonClick() {
			finish();
		}

		@Override
		public void onRightButtonClick() {
			AddFollowUpActivity.go(context, true, null);
		}
	};

	private void initView() {
		mList = (MyListViewUtils) findViewById(R.id.followup_list);
		mAdapter = new FollowupAdapter(this, followupList);
		mAdapter.setViewClickListener(this);
		mList.setAdapter(mAdapter);
		mList.setInteface(this);
		page = 1;
	}

	private void requestData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
		map.put("p", "" + page);
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_follow_up", map);
	}

	@Override
	protected void onResume() {
		// Runs after onCreate, so this is also the first load, and mAdapter must already exist
		// from initView. Returning from AddFollowUpActivity also passes through here, so added or
		// edited records appear after the reload.
		page = 1;
		followupList.clear();
		mAdapter.notifyDataSetChanged();
		requestData();
		super.onResume();
	}

	/**
	 * 点击删除按钮
	 */
	@Override
	public void OnDeleteClick(int pos) {
		// Rows whose is_import is "1" are blocked: only the prompt dialog shows and no request is
		// sent.
		if (TextUtils.equals(followupList.get(pos).getIs_import(), "1")) {
			promptDialog();
		} else {
			// The id is kept in a field because the positive button's listener runs later and must
			// post the row chosen here.
			msgId = followupList.get(pos).getId();
			dialog = new AlertDialog(context).builder().setMsg("是否删除该记录").setNegativeButton("否", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			}).setPositiveButton("是", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", msgId);
					map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
					getData("POST", 15, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_del_follow_up", map);
				}
			});
			dialog.show();
		}
	}

	public void promptDialog() {
		AlertDialog dialog = new AlertDialog(this);
		dialog.builder().setTitle("提示").setMsg("病历已经专业医生编辑，修改无效。如欲修改请与客服助手联系。添加新数据，请确保数据准确！").setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).setCancelable(true).show();
	}

	/**
	 * 点击更新按钮 判断是否为专业人员编辑过
	 */
	@Override
	public void OnUpdateClick(int pos) {
		if (TextUtils.equals(followupList.get(pos).getIs_import(), "1")) {
			promptDialog();
		} else {
			// The title bar's add button passes true with no model; this path passes false
			// together with the tapped row.
			AddFollowUpActivity.go(context, false, followupList.get(pos));
		}
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoad() {
		// After three seconds the next page is requested, and its rows are appended below the
		// current ones; for example, page 2 becomes page 3.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page = page + 1;
				requestData();
			}
		}, 3000);

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void PullLoad() {
		// The rows are cleared and the adapter notified; the view fills again when the new page
		// arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				followupList.clear();
				mAdapter.notifyDataSetChanged();
				requestData();
			}
		}, 3000);
	}

}
