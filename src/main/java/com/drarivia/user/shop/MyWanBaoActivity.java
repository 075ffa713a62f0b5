/*
 * Shows the user's points balance, the sign-in state, a paged history of point records and a
 * banner image, and routes to the earning and exchange screens. Each refresh resets paging and
 * posts four requests under codes 1, 292, 293 and 294. handleMsg dispatches the replies by code
 * into the shared wanbao, sign, wlist and gGpicture fields and pushes them to the adapter. Adapter
 * button callbacks either trigger a sign-in (code 291), which refreshes again, or navigate away.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.drarivia.user.adapter.WanBaoRecordListAdapter;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.Classify;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.GGpicture;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.entity.WanBaoRecord;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.xlistview.XListView;
import com.drarivia.user.widget.Wanbao_Dialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人积分
 */
public class MyWanBaoActivity extends SecondActivity implements XListView.IXListViewListener,
		WanBaoRecordListAdapter.OnButtonClickListener {
	ImageView iv_gg;
	private AlertDialog dialog;
	XListView list_doc;
	WanBaoRecordListAdapter adapter;
	/**
	 * Page number sent as "p"; between requests it holds the last page loaded into wlist.
	 */
	int pageIndex = 1;
	/**
	 * True for a pull or resume refresh, which tells the code 293 reply to replace wlist instead
	 * of appending to it.
	 */
	boolean isRefresh = false;
	MyWanBaoActivity self = this;
	List<WanBaoRecord> wlist = new ArrayList<WanBaoRecord>();
	/**
	 * Balance taken from the code 1 reply, passed to the adapter together with the sign label.
	 */
	String wanbao = "";
	/**
	 * Sign-in label set from server replies; sign() posts a sign-in only while it equals "签到".
	 */
	String sign = "";
	GGpicture gGpicture = new GGpicture();

	@Override
	public void handleMsg(Message message) {
		// Runs for each reply code, so the first reply of a batch closes the loading dialog and
		// stops the pull spinners.
		dialog.dissmiss();
		stopListViewLoad();
		String json = message.getData().getString("json");
		switch (message.what) {
		case 1:
			UserInfo info = new Gson().fromJson(json, UserInfo.class);
			if (TextUtils.equals("1", info.getCode())) {
				wanbao = info.getZwanbao();
				adapter.updateAdapter(wlist, sign, wanbao);
			}
			break;
		case 2:
			//暂无数据
			toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
			break;
		case 3:
			//网络异常
			toast.getInstance(this).say(R.string.nonet_string);
			break;
		case 291:
			UserInfo info2 = new Gson().fromJson(json, UserInfo.class);
			if (TextUtils.equals("1", info2.getCode())){
				sign = "已签到";
				adapter.updateAdapter(wlist, "已签到", wanbao);
			}else{
				toast.getInstance(this).say("签到失败");
			}
			// Reloads everything after a sign-in attempt, whether or not it succeeded.
			onRefresh();
			break;
		case 292:
			UserInfo info3 = new Gson().fromJson(json, UserInfo.class);
			// In the status reply, code "2" is shown as signed and "1" as not yet signed; any
			// other code leaves sign unchanged.
			if (TextUtils.equals("2", info3.getCode())){
				sign = "已签到";
				adapter.updateAdapter(wlist, "已签到", wanbao);
			}else if (TextUtils.equals("1", info3.getCode())){
				sign = "签到";
				adapter.updateAdapter(wlist, "签到", wanbao);
			}
			break;
		case 293:
			CommonList<WanBaoRecord> aList = new Gson().fromJson(json, new TypeToken<CommonList<WanBaoRecord>>() {
			}.getType());
			if (TextUtils.equals("1", aList.getCode())) {
				// 若为第一个界面，则刷新，则清空list当中的数据
				if (isRefresh) {
					wlist.clear();
					wlist.addAll(aList.getList());
				} else {
					// 若为加载更多，则直接在数据中进行添加
					pageIndex++;
					wlist.addAll(aList.getList());
				}
				adapter.updateAdapter(wlist, sign, wanbao);
				// Load-more is offered only once at least one record is listed.
				if(wlist.size()>0){
					list_doc.setPullLoadEnable(true);
				}else{
					list_doc.setPullLoadEnable(false);
				}
			}
			break;
		case 294:
			CommonList<GGpicture> info4 = new Gson().fromJson(json, new TypeToken<CommonList<GGpicture>>() {
			}.getType());
			if (TextUtils.equals("1", info4.getCode())){
				// Only the first entry of the banner list is used, and its path is appended to the
				// fixed server address.
				gGpicture = info4.getList().get(0);
				DisplayImage.DisplayPic3("https://203.0.113.10:443" + gGpicture.getPath(), iv_gg, false);
			}else{
				iv_gg.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {
			// The right title button opens Wanbao_Dialog with the edit-dialog layout and style.
			Wanbao_Dialog d = new Wanbao_Dialog(self, R.layout.dialog_edit, R.style.EditDialog, "");
			d.show();
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wan_bao);
		init(true, getString(R.string.left_menu_wanbao), true, getString(R.string.jifen_information), 0);
		setOnLeftAndRightClickListener(listener);
		initView();
	}

	private void initData() {
		// Builds a new non-cancelable loading dialog on every refresh or load-more, replacing the
		// one held in the field.
		dialog = new AlertDialog(this).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppConfig.getUserId());
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_mywanbao", map);
		// Reuses the balance request's map, since both requests send only uid.
		getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_sign_whe", map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("uid", AppConfig.getUserId());
		map1.put("p", pageIndex + "");
		// The history and banner requests share map1, which carries the current page.
		getData("POST", 293, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_my_wanbao", map1);
		getData("POST", 294, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_wanbao_pic", map1);
	}

	private void initView() {
		iv_gg = (ImageView) findViewById(R.id.iv_gg);
		list_doc = (XListView) findViewById(R.id.list_doc);
		// Load-more stays off until the first history reply shows records.
		list_doc.setPullLoadEnable(false);
		list_doc.setPullRefreshEnable(true);
		list_doc.setXListViewListener(this);
		adapter = new WanBaoRecordListAdapter(this, wlist);
		// 设置接口监听
		adapter.setOnButtonClickListener(this);
		list_doc.setAdapter(adapter);
		iv_gg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses whatever gGpicture holds, which is the empty default until a banner reply
				// succeeds.
				WebActivity.go(MyWanBaoActivity.this,gGpicture.getUrl(),gGpicture.getTitle());
			}
		});
	}

	public static void go(Activity activity) {
		Intent intent = new Intent(activity, MyWanBaoActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads page 1, including a return from EarnWanBaoActivity.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isRefresh = true;
		initData();
	}

	@Override
	public void onLoadMore() {
		// Raises pageIndex only for the request and then restores it, so a load-more that gets no
		// successful reply leaves the page count unchanged.
		pageIndex++;
		isRefresh = false;
		initData();
		pageIndex--;
	}

	private void stopListViewLoad() {
		list_doc.stopRefresh();
		list_doc.stopLoadMore();
	}

	@Override
	public void recordWanBao() {
		EarnWanBaoActivity.go(this);
	}

	@Override
	public void exchangeWanBao() {
		// Reads the category list cached under "classify" and picks the first entry named "兑换"; if
		// none matches, a blank Classify is passed on.
		String json = MSharePrefsUtils.getStringPrefs("classify", this, Constant.INFO);
		CommonList<Classify> cla = new Gson().fromJson(json, new TypeToken<CommonList<Classify>>() {
		}.getType());
		Classify info = new Classify();
		for (int i = 0; i < cla.getList().size(); i++) {
			if (TextUtils.equals("兑换", cla.getList().get(i).getCat_name())) {
				info = cla.getList().get(i);
				break;
			}
		}
		// Launches StoreActivity with ClassifyActivity on top, so Back from the category returns
		// to the store, and then closes this screen.
		startActivities(makeIntentStack(info));
		finish();
	}

	Intent[] makeIntentStack(Classify info) {
		Intent[] intents = new Intent[2];
		// makeMainActivity builds the bottom intent as a main launcher-style entry for
		// StoreActivity.
		intents[0] = Intent.makeMainActivity(new ComponentName(this, StoreActivity.class));
		intents[1] = new Intent(this, ClassifyActivity.class);
		intents[1].putExtra("info", info);
		return intents;
	}

	@Override
	public void sign() {
		if (TextUtils.equals("签到", sign)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", AppConfig.getUserId());
			getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_sign", map);
		}
	}
}
