/*
 * Shows a paged list of syphilis test records for the stored user and keeps it in step with the
 * server. requestData posts the user id and page with request code 1, and handleMsg fills
 * syphilisList, which the adapter displays. onResume and pull-to-refresh go back to page 1, and
 * scrolling to the end loads the next page and appends it. Edit and delete arrive from the adapter
 * by position. Records with is_import "1" only show a notice dialog, while others open the edit
 * screen or confirm a delete request with code 15, whose success reloads page 1.
 */
package com.drarivia.user.second_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.drarivia.user.adapter.SyphilisAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.SyphilisModel;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.AddSyphilisActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.MyListViewUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 梅毒检测记录
 */
public class SyphilisTestActivity extends SecondActivity implements View.OnClickListener,SyphilisAdapter.OnViewClickListener,MyListViewUtils.LoadListener{
	private SyphilisAdapter mAdapter;
	private SyphilisTestActivity context = this;
	/**
	 * Rows of the most recent reply only; the rows shown on screen are kept in syphilisList.
	 */
	private List<SyphilisModel> list;
	/**
	 * The same instance is handed to the adapter in initView, so it is only changed in place with
	 * clear and addAll, never reassigned.
	 */
	private List<SyphilisModel> syphilisList = new ArrayList<SyphilisModel>();
	private MyListViewUtils mList;
	/**
	 * One-based page number sent as "p"; handleMsg replaces the rows when it is 1 and appends them
	 * otherwise.
	 */
	private int page;
	private AlertDialog dialog;
	/**
	 * Holds the id of the record picked for deletion until the dialog's positive button runs,
	 * which happens after OnDeleteClick has returned.
	 */
	String msgId;
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		
		@Override
		public void onRightButtonClick() {
			// The flag is true and no record is passed when adding, whereas OnUpdateClick passes
			// false and the chosen record.
			AddSyphilisActivity.go(context,true,null);
		}
		
		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void handleMsg(Message msg) {
		// msg.what is the request code given to getData, so 1 is the list reply and 15 the delete
		// reply.
		switch (msg.what) {
		case 1:
			String json = msg.getData().getString("json");
			CommonList<SyphilisModel> info = new Gson().fromJson(json, new TypeToken<CommonList<SyphilisModel>>(){}.getType());
			list = info.getList();
			// Page 1 replaces the rows and later pages append: two pages of 10 rows give 20 rows,
			// and a refresh then shows only page 1's 10.
			if (page == 1) {
				syphilisList.clear();
			}
			// An empty page leaves the rows as they were, but loadComplete below still ends the
			// loading state.
			if (list.size() > 0) {
				syphilisList.addAll(list);
			} 
			mAdapter.notifyDataSetChanged();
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
			// Positions shift after a delete, so the list is rebuilt from the first page rather
			// than patched.
			page = 1;
			requestData();
			break;

		default:
			break;
		}
	}

	public static void go(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SyphilisTestActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syphilis_test);
		init(true, getString(R.string.main_center_syphilis_history), true, getString(R.string.add_syphilis), R.drawable.post_msg_press);
		setOnLeftAndRightClickListener(listener);
		initView();
	}
	
	private void initView() {
		mList = (MyListViewUtils) findViewById(R.id.syphilis_list);
		mAdapter = new SyphilisAdapter(this, syphilisList);
		mAdapter.setViewClickListener(this);
		mList.setAdapter(mAdapter);
		mList.setInteface(this);
		// Only sets the starting page; the first request is made by onResume, which also runs on
		// return from the add or edit screen.
		page = 1;
	}
	
	private void requestData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
		map.put("p", "" + page);
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_syphilis", map);
	}
	
	@Override
	protected void onResume() {
		// Resetting here means coming back from AddSyphilisActivity always shows the first page
		// with fresh data.
		page = 1;
		requestData();
		super.onResume();
	}

	public void promptDialog(){
		AlertDialog dialog = new AlertDialog(this);
		dialog.builder().setTitle("提示").setMsg("病历已经专业医生编辑，修改无效。如欲修改请与青禾助手联系。添加新数据，请确保数据准确！").
		setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		}).setCancelable(true).show();
	}

	@Override
	public void OnDeleteClick(int pos) {
		// An imported record cannot be deleted; OnUpdateClick applies the same check before
		// editing.
		if (TextUtils.equals(syphilisList.get(pos).getIs_import(), "1")){
			promptDialog();
			return;
		}
		msgId = syphilisList.get(pos).getId();
		dialog = new AlertDialog(context).builder();
		dialog.setMsg("是否删除该记录").setNegativeButton("否", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).setPositiveButton("是", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id",msgId );
				map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
				getData("POST", 15, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_del_syphilis", map);
			}
		}).show();
	}

	@Override
	public void OnUpdateClick(int pos) {
		if (TextUtils.equals(syphilisList.get(pos).getIs_import(), "1")){
			promptDialog();
			return;
		}
		AddSyphilisActivity.go(context,false,syphilisList.get(pos));
	}

	@Override
	public void onLoad() {
		// Waits 3000 ms before moving to the next page; the Handler is created on the main thread,
		// so the request also starts there.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				requestData();
			}
		}, 3000);
	}

	@Override
	public void PullLoad() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				// Empties the view at once, before the reply to the page-1 request arrives.
				syphilisList.clear();
				mAdapter.notifyDataSetChanged();
				requestData();
			}
		}, 3000);
	}
}
