/*
 * Lists news items fetched from the server and opens the tapped one in WebActivity, with a title
 * bar whose side buttons open the host's menus and a badge driven by preferences and broadcasts.
 * onCreate caches the host, onCreateView builds the view and starts the request, and handleMsg
 * refills the shared data list. The host activity must be a FragActivity.
 */
package com.drarivia.user.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarivia.user.activity.R;
import com.drarivia.user.adapter.NewsAdapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.ExamineItem;
import com.drarivia.user.main_activity.FragActivity;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.BroadcastController;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.drarivia.user.widget.BadgeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ListView item;
	private NewsAdapter myAdapter;
    private List<ExamineItem> data=new ArrayList<ExamineItem>();
	private ImageView img;
	private FragActivity main;
	private static final String title = "新闻";
	private static final String left_text = "设置";
	private static final String right_text = "消息中心";
	private BadgeView bg;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view= LayoutInflater.from(getActivity()).inflate(R.layout.news_acitivyt, null);
		item = (ListView) view.findViewById(R.id.new_list);
		img = (ImageView) view.findViewById(R.id.imageView1);
		bg = (BadgeView)view.findViewById(R.id.bg_new_msg);
		// The badge shows only when both the show flag in config prefs and ischeck in MyInfo prefs
		// are true; main is usable here because onCreate runs before onCreateView.
		boolean  show = MSharePrefsUtils.getBooleanPrefs("show",main,"config")&&
				MSharePrefsUtils.getBooleanPrefsOfFirstUsedApp("ischeck",getActivity(),"MyInfo");
		bg.setVisibility(show?View.VISIBLE:View.GONE);
		iniData();
		return view  ;
	}
	public  void iniData(){
		// The request is started before the adapter exists; data stays empty until handleMsg
		// refills it.
		getData("POST",1,"http://203.0.113.10:81/index.php?s=/mobile/NewUser/news",null);
		myAdapter = new NewsAdapter(getActivity(), data);
		item.setAdapter(myAdapter);
		item.setOnItemClickListener(this);
		img.setOnClickListener(this);

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The constant strings become the title and the left and right button text of the bar set
		// up by init.
		init(true,title,true,left_text,right_text);
		setOnLeftAndRightClickListener(listener);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached for the menu buttons and the preference lookup in onCreateView; the cast throws
		// ClassCastException for any other host.
		main=(FragActivity) getActivity();

	}
	OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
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
	public void handleMsg(Message msg) {

		Gson g = new Gson();
		String json = msg.getData().getString("json");
		CommonList<ExamineItem> info;
		switch (msg.what) {
			case 1:
				 // The anonymous TypeToken keeps ExamineItem as the element type at runtime; with
				 // plain CommonList.class Gson would fill the list with generic maps.
				 info=g.fromJson(json, new TypeToken<CommonList<ExamineItem>>(){}.getType());
				// data is the same list the adapter holds, so it is cleared and refilled in place
				// instead of replaced; null entries from the reply are skipped.
				data.clear();

				for(ExamineItem e : info.getList()){
					if (e!=null)data.add(e);
				}
				myAdapter.notifyDataSetChanged();
				break;
			case 2:
				toast.getInstance(getActivity())
						.say(getString(R.string.nodata_string));
				break;
			case 3:
				toast.getInstance(getActivity())
						.say(getString(R.string.nonet_string));
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		toast.getInstance(getActivity()).say("功能即将上线,敬请期待!");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		WebActivity.go(getActivity(),data.get(position).getUrl(),data.get(position).getTitle());
	}

	/*消息活动展示部分*/
	MsgChange receiver = new MsgChange();

	/**
	 * Registered here and unregistered in onDetach, so the receiver only acts while the fragment
	 * is attached.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		BroadcastController.registerUserChangeReceiver(getActivity(),receiver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		BroadcastController.unregisterReceiver(getActivity(),receiver);

	}

	/**
	 * Uses the intent's show extra, defaulting to false, instead of the config pref, still
	 * combined with the ischeck pref.
	 */
	class MsgChange extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean  show = intent.getBooleanExtra("show",false)&&
					MSharePrefsUtils.getBooleanPrefsOfFirstUsedApp("ischeck",context,"MyInfo");
			if(show) bg.setVisibility(View.VISIBLE);
			else bg.setVisibility(View.GONE);
		}
	}
}
