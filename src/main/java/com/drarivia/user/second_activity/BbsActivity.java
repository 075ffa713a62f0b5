/*
 * Shows one forum board: a header with its icon, notice and topic counts, and a pull-to-refresh
 * list of its topics loaded from the server page by page. The board arrives as a serialized
 * BbsTitle plus a bbs_id. The id "1" changes the request endpoint, the header labels, the
 * right-button target and the detail screen, so the board shows help requests instead of topics.
 * askdata posts bbs_id and pageIndex with request code 1, and handleMsg takes the reply, merges it
 * into list and the adapter, and sets the loading and empty states.
 */
package com.drarivia.user.second_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.adapter.BbsListAdatper;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.BbsTitle;
import com.drarivia.user.entity.Community;
import com.drarivia.user.entity.CommunityDetail;
import com.drarivia.user.entity.Topic;
import com.drarivia.user.main_activity.SosActivity;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.SosDetailActivity;
import com.drarivia.user.third_activity.SubmitTopic;
import com.drarivia.user.third_activity.TopicDetailActivity;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.xlistview.XListView;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbsActivity extends SecondActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	private BbsActivity context = BbsActivity.this;
	private TextView title;
	int drawable;
	private ImageView icon;
	private TextView num;
	private TextView day_num;
	private BbsTitle bbs;
	private List<Community> list = new ArrayList<Community>();
	private BbsListAdatper adapter;
	private XListView bbslist;
	private List<Topic> topic = new ArrayList<Topic>();
	private AlertDialog dialog;
	/**
	 * One-based page sent as p. When it is 1, the next reply replaces list instead of appending to
	 * it.
	 */
	int pageIndex = 1;
	boolean isRefresh = false;
	private TextView top_title;
	private String count;
	private String day_count;
	String bbs_id = "";
	private TextView nodata;
	private TitleListAdapter titleAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs);
		// The title extra must be present, because bbs.getName() is read right away here and again
		// in initView.
		bbs= (BbsTitle) getIntent().getSerializableExtra("title");
		bbs_id = getIntent().getStringExtra("bbs_id");
		String title = bbs.getName();
		// The right-button label and the drawable id pass straight from the launching intent to
		// the base class header.
		init(true,title, true,getIntent().getStringExtra("right"),getIntent().getIntExtra("drawable", 0));
		initView();
		initListener();
		askdata();
	}
	
	/**
	 * Posts with request code 1, so case 1 of handleMsg handles the reply. Only bbs_id "1" uses
	 * the help-request endpoint.
	 */
	public void askdata(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bbs_id", bbs_id);
		map.put("p", ""+pageIndex);
		if(TextUtils.equals("1", bbs_id)){
			getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_sos_details", map);
		}else{
			getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_bbs_details", map);
		}
	}
	
	public void  initListener(){
		super.setOnLeftAndRightClickListener(listener);
		bbslist.setOnItemClickListener(this);
	}
	
	private OnLeftAndRightClickListener listener= new OnLeftAndRightClickListener() {
		
		@Override
		public void onRightButtonClick() {
			// Board "1" opens the help request screen. Any other board opens topic submission for
			// this bbs_id.
			if(TextUtils.equals("1", bbs_id)){
				Intent intent =new Intent();
				intent.setClass(context, SosActivity.class);
				startActivity(intent);
			}else{
				SubmitTopic.go(context,bbs_id);
			}
		}
		
		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};
	
	public void initView(){
		// The progress dialog cannot be cancelled and stays up until handleMsg dismisses it when
		// the first reply arrives.
		dialog =new AlertDialog(context).builder().setCancelable(false).setProgress("加载中").show();
		icon = (ImageView) findViewById(R.id.activity_bbs_icon);
		title = (TextView) findViewById(R.id.activity_bbs_title);
		top_title = (TextView) findViewById(R.id.top_text);
		num = (TextView) findViewById(R.id.activity_bbs_num);
		day_num = (TextView) findViewById(R.id.activity_bbs_day_num);
		nodata = (TextView) findViewById(R.id.activity_bbs_nodata);
		bbslist = (XListView) findViewById(R.id.activity_bbs_list);
		
		bbslist.setPullRefreshEnable(true);// 设置XListView允许下拉
		// Load-more stays off until a reply brings more than four rows.
		bbslist.setPullLoadEnable(false);// 设置XListView禁止上拉
		bbslist.setXListViewListener(this);// 设置监听器

		adapter = new BbsListAdatper(context, list);
		bbslist.setAdapter(adapter);
		title.setText(bbs.getName());
	}
	
	@Override
	public void handleMsg(Message msg) {
		// Every reply, including failure codes 2 and 3, ends the pull animations and closes the
		// progress dialog.
		stopListViewLoad();
		dialog.dissmiss();
		Bundle data = msg.getData();
		String json = data.getString("json");
		
		switch (msg.what) {
		case 1:
			CommunityDetail info = new Gson().fromJson(json, CommunityDetail.class);
			// A code of "1" marks success. Any other code only shows a failure toast.
			if(TextUtils.equals("1", info.getCode())){
				DisplayImage.LoadBbsPic("https://203.0.113.10:443"+info.getPic(),icon,false);
				if(!TextUtils.isEmpty(info.getNotice())){
					top_title.setText(info.getNotice());
				}else{
					top_title.setText("暂无公告");
				}
				// Blank counts show as 0. For example, a blank dayword on a topic board gives
				// "今日话题: 0".
				count = (TextUtils.isEmpty(info.getCountword()))?"0":info.getCountword();
				day_count = (TextUtils.isEmpty(info.getDayword()))?"0":info.getDayword();
				num.setText((TextUtils.equals("1", bbs_id)?"求助: ":"话题: ")+count);
				day_num.setText((TextUtils.equals("1", bbs_id)?"今日求助: ":"今日话题: ")+day_count);
				// Page 1 replaces the shown rows. Later pages are appended to them.
				if(pageIndex ==1){
					list.clear();
				}
				list.addAll(info.getList());
				adapter.TalkAdd(list);
				// topic is refilled from getTop() after setTop(list), and onItemClick looks up the
				// tapped row in it.
				info.setTop(list);
				topic.clear();
				topic.addAll(info.getTop());
			}else{
				AppConfig.Toast("请求失败");
			}
			// A page with more than four rows turns load-more on, so 5 rows enable it and 4
			// disable it. This check reads info.getList() even when the code is not "1".
			if(info.getList() != null && info.getList().size() > 4){
				bbslist.setPullLoadEnable(true);
			}else{
				bbslist.setPullLoadEnable(false);
			}
			// An empty list hides the list view and shows the no-data text in its place.
			if(list == null || list.isEmpty()){
				nodata.setVisibility(View.VISIBLE);
				bbslist.setVisibility(View.GONE);
			}else{
				nodata.setVisibility(View.GONE);
				bbslist.setVisibility(View.VISIBLE);
			}
			break;
		// Codes 2 and 3 only show a toast, and list and the views keep their current state.
		case 2:
			toast.getInstance(context).say(R.string.nodata_string);
			break;
		case 3:
			toast.getInstance(context).say(R.string.nonet_string);
			break;
		}
	}
	
	public static void go(Context context, BbsTitle title,String right,int drawable,String bbs_id ,String notice) {
		Intent intent = new Intent(context, BbsActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("right", right);
		intent.putExtra("drawable", drawable);
		intent.putExtra("bbs_id", bbs_id);
		intent.putExtra("notice", notice);
		context.startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resume goes back to page 1 and reloads. On first start this runs after the askdata call
		// in onCreate, so two requests go out.
		pageIndex = 1;
		askdata();
	}

  @Override
  public void onRefresh() {
  	pageIndex = 1;
  	isRefresh = true;
  	askdata();
  }

	private void stopListViewLoad() {
		bbslist.stopRefresh();
		bbslist.stopLoadMore();
	}

  @Override
  public void onLoadMore() {
  	// The next page is appended by handleMsg, because pageIndex is then above 1.
  	pageIndex++;
  	isRefresh = false;
  	askdata();
  }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(TextUtils.equals("1", bbs_id)){
			// position minus one maps the tapped row to a topic index, so the first data row is
			// expected at position 1.
			SosDetailActivity.go(context, topic.get(position-1));
		}else{
			TopicDetailActivity.go(context, topic.get(position-1));
		}
	}
	
	/**
	 * Adapter over a list of plain strings that shows each one in the top_text view of
	 * stic_topic_item.
	 */
	class TitleListAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<String> titleList;
		
		public TitleListAdapter(List<String> titleList) {
			super();
			layoutInflater = LayoutInflater.from(context);
			this.titleList = titleList;
		}

		@Override
		public int getCount() {
			return titleList.size();
		}

		@Override
		public Object getItem(int id) {
			return titleList.get(id);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int id, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when there is none to reuse. Otherwise its
			// ViewHolder is read back from the tag, which avoids repeated findViewById calls.
			if(convertView == null){
				convertView = layoutInflater.inflate(R.layout.stic_topic_item, null);
				holder =new ViewHolder();
				holder.top_text = (TextView) convertView.findViewById(R.id.top_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			  holder.top_text.setText(titleList.get(id));
			return convertView;
		}
		
		class ViewHolder{
			TextView top_text;
		}

	}

}
