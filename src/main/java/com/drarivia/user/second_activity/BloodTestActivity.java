/*
 * Lists the user's blood test records page by page and lets the user add, edit or delete them.
 * requestData posts the stored uid and page with request code 1. handleMsg merges the reply into
 * bloodlist, which backs the adapter, and then ends the list's loading state. Pull-down and
 * load-more wait three seconds before asking for page 1 or the next page, and onResume restarts at
 * page 1. A confirmed delete posts with code 15, and its reply reloads page 1.
 */
package com.drarivia.user.second_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.drarivia.user.adapter.BloodItemAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.BloodTestModel;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.AddBloodTestActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.MyListViewUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BloodTestActivity extends SecondActivity implements
		View.OnClickListener, BloodItemAdapter.OnViewClickListener, MyListViewUtils.LoadListener {
	private BloodTestActivity context = BloodTestActivity.this;
	private BloodItemAdapter mAdapter;
	private MyListViewUtils mList;
	private List<BloodTestModel> bloodlist  = new ArrayList<BloodTestModel>();
	private AlertDialog dialog;
	private List<BloodTestModel> list;
	/**
	 * One-based page number. Whether it is 1 decides if a reply replaces or extends bloodlist.
	 */
	private int page;

	public static void go(Context context){
		Intent intent = new Intent();
		intent.setClass(context, BloodTestActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blood_test);
		super.init(true, getString(R.string.main_center_blood_history), true, getString(R.string.add_blood),R.drawable.post_msg_press);
		super.setOnLeftAndRightClickListener(listener);
		initView();
	}

	private void initView(){

		mList = (MyListViewUtils) findViewById(R.id.blood_list);
		mAdapter = new BloodItemAdapter(this, bloodlist);
		mAdapter.setViewClickListener(this);
		mList.setAdapter(mAdapter);
		mList.setInteface(this);
		page = 1;
	}
	
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		
		@Override
		public void onRightButtonClick() {
			// Called here with true and no record. OnUpdateClick calls it with false and the
			// chosen record.
			AddBloodTestActivity.go(context, true , null);
		}
		
		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};
	
	private void requestData(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		// uid is read from shared preferences under Constant.INFO.
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
		map.put("p",page+" ");
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_blood", map);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void handleMsg(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
			case 1:
				String jsons = data.getString("json");
				CommonList<BloodTestModel> info = new Gson().fromJson(jsons,
						new TypeToken<CommonList<BloodTestModel>>() {
						}.getType());
				// list keeps the last response. The delete and update callbacks index the shown rows
				// by position.
				list = info.getList();
				// Page 1 replaces the shown rows, later pages are appended to them.
				if (page == 1) {
					bloodlist.clear();
				}
				bloodlist.addAll(list);
				mAdapter.notifyDataSetChanged();
				// Cases 1 to 3 each call loadComplete, so the list leaves its loading state on
				// success and on failure alike.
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
				// After a delete, page 1 is requested again to drop the removed row.
				page = 1;
				requestData();
				break;
		}
	}

	@Override
	protected void onResume() {
		// Each return to the screen reloads from page 1, which also picks up records added or
		// edited in AddBloodTestActivity.
		page = 1;
		requestData();
		super.onResume();
	}
	/**
	 * Holds the id of the row chosen for deletion, so the confirm button's callback can send it.
	 */
	String msgId;

	@Override
	public void OnDeleteClick(int pos) {
		// Records with is_import "1" cannot be deleted, and the user gets the prompt instead.
		if(TextUtils.equals(bloodlist.get(pos).getIs_import(), "1")){
			promptDialog();
			return;
		}
		msgId = bloodlist.get(pos).getId();
		// The delete request goes out only when the positive button is pressed. Its code 15 sends
		// the reply to the reload branch of handleMsg.
		dialog = new AlertDialog(context).builder();
		dialog.setMsg("是否删除该记录").setNegativeButton("否",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setPositiveButton("是", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", msgId);
				map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
				getData("POST", 15, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_del_blood", map);
			}
		}).show();
	}
	
	/**
	 * Tells the user that imported records cannot be changed. Its OK button only closes the
	 * dialog.
	 */
	public void promptDialog(){
		AlertDialog ad = new AlertDialog(this);
		ad.builder().setTitle("提示").setMsg("病历已经专业医生编辑，修改无效。如欲修改请与青岚助手联系。添加新数据，请确保数据准确！").setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		}).setCancelable(true).show();
	}


	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	@Override
	public void OnUpdateClick(int pos) {
		// Imported records cannot be edited either, so the add screen is not opened for them.
		if(TextUtils.equals(bloodlist.get(pos).getIs_import(), "1")){
			promptDialog();
			return;
		}
		AddBloodTestActivity.go(context, false, bloodlist.get(pos));
	}

	@Override
	public void onLoad() {
		// Waits three seconds, then asks for the next page. handleMsg appends it because page is
		// then above 1.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				page = page + 1;
				requestData();
			}
		}, 3000);
	}

	@Override
	public void PullLoad() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The rows are cleared and shown empty before page 1 is requested, so the list
				// stays blank until the reply arrives.
				page = 1;
				bloodlist.clear();
				mAdapter.notifyDataSetChanged();
				requestData();
			}
		}, 3000);
		
	}
}
