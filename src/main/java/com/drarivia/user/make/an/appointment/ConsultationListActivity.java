/*
 * Lists the user's consultations of one kind, chosen by the "type" extra ("dianhua", "shipin" or
 * "tuwen"), by sending POST requests through getData and handling each reply in handleMsg by its
 * what code. The first two kinds share a paged Consultation list shown by ConsultationListAdapter,
 * and their replies arrive under code 291. "tuwen" makes one unpaged history request, answered
 * under code 1 and shown by TuWenAdapter. Pull-to-refresh resets pageIndex to 1 and load-more
 * raises it, while codes 2 and 3 undo a failed load-more. Tapping a row opens a detail screen
 * picked by the row's status, or ConsultActivity for "tuwen".
 */
package com.drarivia.user.make.an.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.drarivia.user.adapter.ConsultationListAdapter;
import com.drarivia.user.adapter.TuWenAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.AskHistory;
import com.drarivia.user.entity.AskHistoryItem;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Consultation;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.third_activity.ConsultActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultationListActivity extends SecondActivity implements
		XListView.IXListViewListener {
	/**
	 * Lets the anonymous listeners below pass this activity to the go helpers and dialogs.
	 */
	ConsultationListActivity activity=this;
	XListView lv_list;
	String text = "";
	/**
	 * One-based page number sent as "p"; raised before a load-more request and lowered again if
	 * that request fails.
	 */
	int pageIndex=1;
	ConsultationListAdapter adapter;
	TuWenAdapter tuwenadapter;
	/**
	 * True after a pull-to-refresh and false after a load-more, so a failure reply rolls back
	 * pageIndex only for load-more.
	 */
	boolean isRefresh=false;
	String time="";
	String type;
	/**
	 * The same list objects are handed to the adapters in initView and are cleared and refilled in
	 * place.
	 */
	List<Consultation> list=new ArrayList<Consultation>();
	List<AskHistoryItem> history=new ArrayList<AskHistoryItem>();
	@Override
	public void handleMsg(Message msg) {
		// Runs before the switch so both refresh and load-more indicators stop on every reply,
		// errors included.
		stopListViewLoad();
		String json=msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			// The history reply is the whole set, so it always replaces the rows; null items from
			// the server are skipped.
			history.clear();
			AskHistory info=new Gson().fromJson(json, AskHistory.class);
			if(TextUtils.equals("1", info.getCode())){
				List<AskHistoryItem> list1=info.getList();
				for (AskHistoryItem item : list1) {
					if(item!=null){
						history.add(item);
					}
				}
			}else {
				history.clear();
			}
			tuwenadapter.updateAdapter(history);
			// Load-more is offered only above five rows: six rows enable it and five disable it.
			if(history.size() > 5){
				lv_list.setPullLoadEnable(true);
			}else {
				lv_list.setPullLoadEnable(false);
			}
			break;
		case 2:
			// Example: load-more moves pageIndex from 1 to 2 and fails, so it drops back to 1 and
			// the next load-more asks for page 2 again.
			if(!isRefresh && pageIndex > 1){
				pageIndex--;
			}
			toast.getInstance(this).say(getString(R.string.nodata_string)+"请再次尝试");
			break;
		case 3:
			if(!isRefresh && pageIndex > 1){
				pageIndex--;
			}
			toast.getInstance(this).say(R.string.nonet_string);
			break;
		case 291:
			CommonList<Consultation> pic = new Gson().fromJson(json,
					new TypeToken<CommonList<Consultation>>() {}.getType());
			if (TextUtils.equals("1", pic.getCode())) {
				// Page 1 replaces the rows and later pages append, so two pages of 10 show 20. A
				// non-"1" code empties the list only on page 1.
				if(pageIndex == 1){
					list.clear();
				}
				list.addAll(pic.getList());
				adapter.updateAdapter(list);
			}else {
				if(pageIndex == 1){
					list.clear();
				}
				adapter.updateAdapter(list);
			}
			// Uses the same more-than-five threshold as the history branch, counted over all
			// loaded pages.
			if(list.size() > 5){
				lv_list.setPullLoadEnable(true);
			}else {
				lv_list.setPullLoadEnable(false);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_consultation);
		// type must not be null, because a switch on a null String throws NullPointerException; an
		// unknown value skips init.
		type=getIntent().getStringExtra("type");
		switch (type) {
		case "dianhua":
			init(true, "电话咨询", false, "", 0);
			break;
		case "shipin":
			init(true, "视频咨询", false, "", 0);
			break;
		case "tuwen":
			init(true, "图文咨询", false, "", 0);
			break;
		}
		setOnLeftAndRightClickListener(listener);
		// initView must run before initData, because the reply handler uses lv_list and the
		// adapter it creates.
		initView();
		initData();
	}

	/**
	 * Builds the request from the uid in preferences; phone and video send type "mo" or "vo" plus
	 * the page and get reply code 291, and the history request gets code 1.
	 */
	private void initData() {
		Map<String, Object> map = new HashMap<String, Object>();
		String ip=null ;
		int what=0;
		switch (type) {
		case "dianhua":
			ip="https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_my_service";
			what=291;
			map.put("uid",
					MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
			map.put("type", "mo");
			map.put("p", "" + pageIndex);
			break;
		case "shipin":
			ip="https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_my_service";
			what=291;
			map.put("uid",
					MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
			map.put("type", "vo");
			map.put("p", "" + pageIndex);
			break;
		case "tuwen":
			ip="https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_his_question";
			what=1;
			map.put("uid",
					MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
			break;
		}
		getData("POST", what, ip, map);
	}

	private void initView() {
		lv_list = (XListView) findViewById(R.id.lv_list);
		lv_list.setPullRefreshEnable(true);
		// Load-more stays off until a reply shows more than five rows.
		lv_list.setPullLoadEnable(false);
		lv_list.setXListViewListener(this);
		switch (type) {
		case "dianhua":
			adapter = new ConsultationListAdapter(this, list);
			lv_list.setAdapter(adapter);
			break;
		case "shipin":
			adapter = new ConsultationListAdapter(this, list);
			lv_list.setAdapter(adapter);
			break;
		case "tuwen":
			tuwenadapter = new TuWenAdapter(this, history);
			lv_list.setAdapter(tuwenadapter);
			break;
		}

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				switch (type) {
				case "dianhua":
					// the list header takes position 0
					Consultation cc=list.get(position-1);
					// Status "1" opens the pending screen, "2" the successful one, "7" the start
					// screen, and "3" to "6" and "8" the finished screen; any other status does
					// nothing.
					switch (cc.getStatus()) {
					case "1":
						ConsultationLoadingActivity.go(activity,"phone",cc);
						break;
					case "2":
						ConsultationSuccessfulActivity.go(activity,"phone",cc);
						break;
					case "3":
						ConsultationOverActivity.go(activity,"phone",cc);
						break;
					case "4":
						ConsultationOverActivity.go(activity,"phone",cc);
						break;
					case "5":
						ConsultationOverActivity.go(activity,"phone",cc);
						break;
					case "6":
						ConsultationOverActivity.go(activity,"phone",cc);
						break;
					case "7":
						StartConsultActivity.go(activity,"phone",cc);
						break;
					case "8":
						ConsultationOverActivity.go(activity,"phone",cc);
						break;
					default:
						break;
					}
					break;
				case "shipin":
					// Same status mapping as the phone branch, but passes "vido", which
					// ConsultationLoadingActivity checks to hide its call row.
					Consultation c=list.get(position-1);
					switch (c.getStatus()) {
						case "1":
							ConsultationLoadingActivity.go(activity,"vido",c);
							break;
						case "2":
							ConsultationSuccessfulActivity.go(activity, "vido", c);
							break;
						case "3":
							ConsultationOverActivity.go(activity, "vido",c);
							break;
						case "4":
							ConsultationOverActivity.go(activity, "vido", c);
							break;
						case "5":
							ConsultationOverActivity.go(activity, "vido",c);
							break;
						case "6":
							ConsultationOverActivity.go(activity, "vido", c);
							break;
						case "7":
							StartConsultActivity.go(activity, "vido", c);
							break;
						case "8":
							ConsultationOverActivity.go(activity, "vido", c);
							break;
						default:
							break;
					}
					break;
				case "tuwen":
					init(true, "图文咨询", false, "", 0);
					// position - 1 skips the header row; a row whose doc_id is "0" shows a tip
					// dialog instead of opening ConsultActivity.
					if(!TextUtils.equals("0", history.get(position - 1).getDoc_id())){
						String uid = MSharePrefsUtils.getStringPrefs(
								"uid", activity, Constant.INFO);
						Intent intent = new Intent();
						intent.putExtra("uid", uid);
						String doc_id = history.get(position - 1).getDoc_id();
						intent.putExtra("doc_id", doc_id);
						String talkCode = history.get(position - 1).getQues_id();
						intent.putExtra("ques_id", talkCode);
						String replay = history.get(position - 1).getReplay();
						intent.putExtra("replay", replay);
						intent.setClass(activity, ConsultActivity.class);
						startActivity(intent);
					}else {
						new AlertDialog(activity).builder().setTitle("")
								.setMsg(getString(R.string.ask_history_tip)).show();
					}
					break;
				}
			}
		});
	}
	
	
	/**
	 * type must be one of the three strings handled in onCreate, initView and initData.
	 */
	public static void go(Context context,String type) {
		Intent intent=new Intent(context,ConsultationListActivity.class);
		intent.putExtra("type",type);
		context.startActivity(intent);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isRefresh = true;
		initData();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; handleMsg codes 2 and 3 undo it if the request
		// fails.
		pageIndex = pageIndex + 1;
		isRefresh = false;
		initData();
	}

	private void stopListViewLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
	}
	
	/**
	 * The left title button closes the screen, and the right one does nothing here.
	 */
	private OnLeftAndRightClickListener listener=new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {

		}
		
		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

}
