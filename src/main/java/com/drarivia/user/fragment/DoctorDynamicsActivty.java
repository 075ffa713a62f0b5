/*
 * Shows one doctor's post and its paged replies in a pull-to-refresh list, and lets the user like
 * an item, open the reply screen or page through images. onResume and both list gestures go
 * through initData, which requests the post detail and one page of replies. handleMsg takes the
 * answers under the same codes passed to getData and hands the adapter the reply list plus the
 * current detail bean. A successful like runs initData again, so both requests repeat.
 */
package com.drarivia.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.drarivia.user.adapter.DoctorsReplyListAdapter;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.MsgBean;
import com.drarivia.user.entity.ShareBean;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.sendab.activity.ImagePagerActivity;

public class DoctorDynamicsActivty extends SecondActivity implements DoctorsReplyListAdapter.OnDocReplyClickListener, XListView.IXListViewListener {
	XListView lv_list;
	DoctorsReplyListAdapter adapter;
	/**
	 * The 1-based page sent as "p"; onRefresh sets it back to 1 and onLoadMore raises it by one.
	 */
	int pageIndex = 1;
	/**
	 * loadedPage and pageStart record which page was last merged into alist and the index where it
	 * starts, so fetching that same page again (as onResume does) replaces its rows instead of
	 * appending duplicates.
	 */
	int loadedPage = 0;
	int pageStart = 0;
	boolean isRefresh = false;
	/**
	 * Post detail the adapter shows with the replies; replaced only when the code 1 detail request
	 * succeeds.
	 */
	ShareBean sb = new ShareBean();
	List<ShareBean> alist = new ArrayList<>();
	String id = "";
	MsgBean mb = new MsgBean();


	SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {

		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_dynamics);
		setOnLeftAndRightClickListener(listener);
		// The bean comes from the "data" extra that go() puts; without it mb is null and the next
		// line throws.
		mb = (MsgBean) getIntent().getSerializableExtra("data");
		init(true, mb.getRealname() + "的动态", false, "", 0);
		id = mb.getId();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, for example after replying, so the detail and the
		// current reply page are fetched again.
		initData();
	}

	private void initData() {
		Map<String, Object> discontMap = new HashMap<>();

		discontMap.put("id", id);
		discontMap.put("uid", AppConfig.getUserId());
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_dt_detail", discontMap);

		Map<String, Object> map = new HashMap<>();
		map.put("id", id);
		map.put("uid", AppConfig.getUserId());
		map.put("p", "" + pageIndex);

		getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_apply", map);
		// Load-more stays off while the page request is pending, so a second gesture can't raise
		// pageIndex twice; case 291 decides whether to turn it back on.
		lv_list.setPullLoadEnable(false);
	}


	private void initView() {
		lv_list = (XListView) findViewById(R.id.lv_list);
		adapter = new DoctorsReplyListAdapter(this, alist, sb);
		adapter.setReplyClick(this);
		lv_list.setAdapter(adapter);
		lv_list.setPullLoadEnable(true);
		lv_list.setPullRefreshEnable(true);
		lv_list.setXListViewListener(this);
	}

	@Override
	public void handleMsg(Message msg) {
		// Every answer, including failures, ends any running refresh or load-more animation.
		stopListViewLoad();
		String json = msg.getData().getString("json");
		switch (msg.what) {
			case 1:
				try {
					Gson mson = new Gson();
					CommonList<ShareBean> info = mson.fromJson(json, new TypeToken<CommonList<ShareBean>>() {
					}.getType());
					if (TextUtils.equals("1", info.getCode())) {
						// Only the first entry is used; an empty list throws here and the catch
						// keeps the previous detail.
						sb = info.getList().get(0);
						adapter.updateAdapter(alist, sb);
					}
				} catch (Exception e) {

				}
				break;
			case 2:
				toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
				break;
			case 3:
				toast.getInstance(this).say(R.string.nonet_string);
				break;
			case 291:
				try {
					Gson mson = new Gson();
					CommonList<ShareBean> info = mson.fromJson(json, new TypeToken<CommonList<ShareBean>>() {
					}.getType());
					if (TextUtils.equals("1", info.getCode())) {
						// Page 1 replaces the list, a reloaded page replaces its own entries, and
						// later pages append to it.
						if (pageIndex == 1) {
							alist.clear();
						} else if (pageIndex == loadedPage) {
							alist.subList(Math.min(pageStart, alist.size()), alist.size()).clear();
						}
						// Example: pages 1 and 2 of 10 replies give 20 rows with pageStart 10 and
						// loadedPage 2; onResume fetches page 2 again, rows 10 to 19 are cleared,
						// and the fresh page is added back at index 10.
						pageStart = alist.size();
						loadedPage = pageIndex;
						alist.addAll(info.getList());
						adapter.updateAdapter(alist, sb);
						// This compares the accumulated count, not the page size. With 7 replies
						// in total load-more turns off; with 10 or more it stays on until a page
						// comes back empty.
						if (alist.size() < 10 || info.getList().isEmpty()) {
							lv_list.setPullLoadEnable(false);
						} else {
							lv_list.setPullLoadEnable(true);
						}
					}
				} catch (Exception e) {
					// On a parse failure the adapter is refreshed with the unchanged list and a
					// retry message is shown.
					adapter.updateAdapter(alist, sb);
					toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
				}
				break;

			case 292:
				Gson mson = new Gson();
				// This local sb shadows the field, so a like answer never replaces the post
				// detail; initData reloads it instead.
				ShareBean sb = mson.fromJson(json, ShareBean.class);
				if (TextUtils.equals("1", sb.getCode())) {
					toast.getInstance(this).say("点赞成功");
					initData();
				}
				break;
		}
	}

	/**
	 * Entry point for other screens: passes the message bean as the serializable "data" extra that
	 * onCreate reads.
	 */
	public static void go(Activity activity, MsgBean mb) {
		Intent intent = new Intent(activity, DoctorDynamicsActivty.class);
		intent.putExtra("data", mb);
		activity.startActivity(intent);
	}

	@Override
	public void ClickALike(String id) {
		Map<String, Object> map = new HashMap<>();
		map.put("uid", AppConfig.getUserId());
		map.put("id", id);

		getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_like", map);
	}

	@Override
	public void ReplyAClick(String id) {
		ReplyDocDynamicActivity.go(this, id);
	}

	@Override
	public void OnImageItemClick(int position, ArrayList<String> imgUrls) {
		ImagePagerActivity.go(this, position, imgUrls);
	}


	@Override
	public void onRefresh() {
		// Page 1 makes case 291 clear alist before adding, so a refresh replaces every loaded
		// reply.
		pageIndex = 1;
		isRefresh = true;
		initData();
	}

	@Override
	public void onLoadMore() {
		// The new page is appended in case 291 because pageIndex now differs from loadedPage.
		pageIndex++;
		isRefresh = false;
		initData();
	}

	private void stopListViewLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
	}

}
