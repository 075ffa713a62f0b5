/*
 * Shows the community tab: a header with two menu buttons, four hot-community shortcuts and a list
 * of hot topics. Loading runs in two steps through getData and handleMsg: onActivityCreated asks
 * for the community list as code 18, and that reply fills the shortcuts from entries marked hot,
 * attaches the click listeners and then asks for a topic page as code 1, whose reply replaces the
 * topic list. One progress dialog, shown in initView, covers these steps and every handled reply
 * dismisses it.
 */
package com.drarivia.user.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.adapter.TopicAdatper;
import com.drarivia.user.entity.BbsTitle;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Topic;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.BbsActivity;
import com.drarivia.user.second_activity.MoreCommunity;
import com.drarivia.user.third_activity.TopicDetailActivity;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.drarivia.user.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbsFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private LinearLayout more;
	private TextView more_text;
	private static final String title = "社区";
	private static final String left_text = "设置";
	private static final String right_text = "消息中心";
	private TopicAdatper adapter;
	private TextView nodata;
	private MainActivity main;
	private MyListView topic;
	private List<Topic> list;
	/**
	 * Holds only the entries flagged hot from the code 18 reply, in reply order; items 0 to 3
	 * drive the four shortcuts and the targets in onClick.
	 */
	private List<BbsTitle> bbslist = new ArrayList<BbsTitle>();
	/**
	 * These three arrays run in parallel: slot j of each belongs to the j-th hot entry in bbslist.
	 */
	private LinearLayout[] hotcommunity_layout = new LinearLayout[4];
	private TextView[] community_text = new TextView[4];
	private ImageView[] community_pic = new ImageView[4];
	int pageIndex = 1;
	boolean isRefresh = false;
	private AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the host to MainActivity, so hosting this fragment elsewhere throws
		// ClassCastException; initView needs this reference later to build the adapter.
		main = (MainActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.bbs_activity, null);
		initView(view);
		return view;
	}

	/**
	 * In this class it is called only from the code 18 branch of handleMsg, after bbslist holds
	 * the hot entries, so no shortcut or topic tap is handled before that data exists.
	 */
	public void initListener() {
		hotcommunity_layout[0].setOnClickListener(this);
		hotcommunity_layout[1].setOnClickListener(this);
		hotcommunity_layout[2].setOnClickListener(this);
		hotcommunity_layout[3].setOnClickListener(this);
		more.setOnClickListener(this);
		more_text.setOnClickListener(this);
		topic.setOnItemClickListener(this);
	}
	
	public void initView(View view) {
		// Shown at once so the screen stays covered until the first reply arrives.
		dialog = new AlertDialog(getActivity()).builder().setTitle("")
				.setProgress(getString(R.string.tip_is_refresh));
		dialog.show();
		topic = (MyListView) view.findViewById(R.id.lv_list_topic);
		topic.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		hotcommunity_layout[0] = (LinearLayout) view
				.findViewById(R.id.bbs_activity_sos);
		hotcommunity_layout[1] = (LinearLayout) view
				.findViewById(R.id.bbs_activity_skin);
		hotcommunity_layout[2] = (LinearLayout) view
				.findViewById(R.id.bbs_activity_baby);
		hotcommunity_layout[3] = (LinearLayout) view
				.findViewById(R.id.bbs_activity_homosexual);
		community_text[0] = (TextView) view
				.findViewById(R.id.bbs_activity_first);
		community_text[1] = (TextView) view
				.findViewById(R.id.bbs_activity_second);
		community_text[2] = (TextView) view
				.findViewById(R.id.bbs_activity_third);
		community_text[3] = (TextView) view
				.findViewById(R.id.bbs_activity_forth);
		community_pic[0] = (ImageView) view
				.findViewById(R.id.bbs_activity_first_pic);
		community_pic[1] = (ImageView) view
				.findViewById(R.id.bbs_activity_second_pic);
		community_pic[2] = (ImageView) view
				.findViewById(R.id.bbs_activity_third_pic);
		community_pic[3] = (ImageView) view
				.findViewById(R.id.bbs_activity_forth_pic);
		nodata = (TextView) view.findViewById(R.id.bbs_activity_nodata);
		more = (LinearLayout) view.findViewById(R.id.bbs_activity_more);
		more_text = (TextView) view.findViewById(R.id.bbs_activity_more_text);
		// The adapter starts on this empty list; handleMsg later points list at each new page and
		// hands it to the adapter through TalkAdd.
		list = new ArrayList<Topic>();
		adapter = new TopicAdatper(main, list);
		topic.setAdapter(adapter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init(true, title, false, left_text, right_text);
		setOnLeftAndRightClickListener(listener);
		// The 18 here matches the case 18 branch of handleMsg, which sends the topic request only
		// after this reply is handled.
		getData("POST", 18,
				"https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_bbbs", null);
	}
	
	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		CommonList<Topic> info = null;
		switch (msg.what) {
		case 1:
			info = (CommonList<Topic>) new Gson().fromJson(json,
					new TypeToken<CommonList<Topic>>() {
					}.getType());
			// The old list object is cleared before list is pointed at the new page, so
			// onItemClick maps positions to this page's items.
			list.clear();
			list = info.getList();
			if (info.getList().isEmpty()) {
				nodata.setVisibility(View.VISIBLE);
				topic.setVisibility(View.GONE);
			} else {
				nodata.setVisibility(View.GONE);
				topic.setVisibility(View.VISIBLE);
				adapter.TalkAdd(list);
				adapter.notifyDataSetChanged();
			}
			dialog.dissmiss();
			break;
		case 18:
			CommonList<BbsTitle> i = (CommonList<BbsTitle>) new Gson().fromJson(
					json, new TypeToken<CommonList<BbsTitle>>() {
					}.getType());
			// TextUtils.equals accepts a null getIshot, so entries without the flag are simply
			// skipped; only those equal to "1" are kept.
			for (int j = 0; j < i.getList().size(); j++) {
				if (TextUtils.equals("1", i.getList().get(j).getIshot())) {
					bbslist.add(i.getList().get(j));
				}
			}
			// Both loops read bbslist items 0 to 3, so the reply must hold at least four hot
			// entries or get throws IndexOutOfBoundsException; for example, six entries of which
			// four are hot fill the shortcuts in reply order.
			for (int j = 0; j < 4; j++) {
				community_text[j].setText(bbslist.get(j).getName());
			}
			for (int j = 0; j < 4; j++) {
				DisplayImage.LoadBbsPic("https://203.0.113.10:443" + bbslist.get(j).getPic(),
						community_pic[j], false);
			}
			initListener();
			// The topic request is chained here so it follows the community data; onResume may
			// already have sent one as well.
			askdata(pageIndex);
			dialog.dissmiss();
			break;
		case 2:
			// Codes 2 and 3 only show a toast from the nodata_string or nonet_string resource; the
			// lists stay as they were.
			toast.getInstance(main).say(R.string.nodata_string);
			dialog.dissmiss();
			break;
		case 3:
			toast.getInstance(main).say(R.string.nonet_string);
			dialog.dissmiss();
			break;
		case 7:
			dialog.dissmiss();
			break;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private BaseFragment.OnLeftAndRightClickListener listener = new BaseFragment.OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {
			main.showRightMenu(null);
		}

		@Override
		public void onLeftButtonClick() {
			main.showLeftMenu(null);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each shortcut opens BbsActivity for its matching bbslist entry with that entry's id and
		// notice; the first uses the help label and sos_press icon, the other three the post-topic
		// label and post_msg_press.
		case R.id.bbs_activity_sos:
			BbsActivity.go(getActivity(), bbslist.get(0), "求助",
					R.drawable.sos_press, bbslist.get(0).getId(), bbslist
							.get(0).getNotice());
			break;
		case R.id.bbs_activity_skin:
			BbsActivity.go(getActivity(), bbslist.get(1), "发表话题",
					R.drawable.post_msg_press, bbslist.get(1).getId(), bbslist
							.get(1).getNotice());
			break;
		case R.id.bbs_activity_baby:
			BbsActivity.go(getActivity(), bbslist.get(2), "发表话题",
					R.drawable.post_msg_press, bbslist.get(2).getId(), bbslist
							.get(2).getNotice());
			break;
		case R.id.bbs_activity_homosexual:
			BbsActivity.go(getActivity(), bbslist.get(3), "发表话题",
					R.drawable.post_msg_press, bbslist.get(3).getId(), bbslist
							.get(3).getNotice());
			break;
		case R.id.bbs_activity_more:
			MoreCommunity.go(main);
			break;
		case R.id.bbs_activity_more_text:
			MoreCommunity.go(main);
			break;
		}
	}

	/**
	 * Sends the page number as the string parameter "p", so page 1 gives p = "1"; the reply comes
	 * back to handleMsg as code 1.
	 */
	public void askdata(int pageIndex) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("p", "" + pageIndex);
		getData("POST", 1,
				"https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_hot", map);
	}

	/**
	 * 动态设置listview的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built fresh with no recycled view and measured with MeasureSpec 0, which is
		// UNSPECIFIED, so it reports its natural height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count minus one: three rows of 100 px with a 2 px
		// divider give 300 + 2 × 2 = 304 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the list set by the last code 1 reply, the same list handed to TalkAdd.
		TopicDetailActivity.go(main, list.get(position));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to this fragment requests page pageIndex again, so the topic list is
		// reloaded from the server whenever it resumes.
		askdata(pageIndex);
	}

}
