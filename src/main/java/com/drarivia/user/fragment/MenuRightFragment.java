/*
 * Shows the signed-in user's message list in a swipe list and routes each tapped message by its
 * type string to a consult, web page, dialog, topic, dynamics or chat screen. Requests go out
 * through getData with a request code, and handleMsg switches on the same codes to parse each JSON
 * reply. Code 1 loads the list, 291 and 292 are edit or delete calls, and 293 fetches doctor info
 * before a chat opens. A successful 291 or 292 reply calls get_Message again, so the list is
 * reloaded from the server after every change rather than edited locally. A "push" broadcast,
 * onResume and becoming visible also reload it.
 */
package com.drarivia.user.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jmessage.android.uikit.chatting.ChatActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.drarivia.user.adapter.MessageAdapter;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.constant.URLProtocal;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.MsgBean;
import com.drarivia.user.entity.Topic;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.ConsultActivity;
import com.drarivia.user.third_activity.TopicDetailActivity;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.BroadcastController;
import com.drarivia.user.util.CommonUtil;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for list rows, the header "more" icon and both popup entries, which
 * onClick tells apart by view id.
 */
public class MenuRightFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private SwipeMenuListView mListView;
	private View mView;
	private ImageView mText_more;
	PopupWindow popupWindow;
	MessageAdapter adapter;
	private LinearLayout layout;
	private MainActivity main;
	ActionSheetDialog dialog1 =null;
	/**
	 * Replaced by the parsed list on each successful load; swipe and row clicks index into it by
	 * position.
	 */
	private List<MsgBean> msgList = new ArrayList<MsgBean>();
	private Activity activity=getActivity();
	MsgBean bean;
	/**
	 * Set only for type 5 clicks and read when the 293 reply arrives, so a later type 5 click
	 * before that reply replaces it.
	 */
	private MsgBean docBean;
	private AlertDialog dialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so later onCreateView calls reuse it and the list and
		// listeners are set up once.
		if (mView == null) {
			initView(inflater, container);
		}
		return mView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Boolean b = true;
		init(b, getString(R.string.msgcenter), b, "", "");
	}

	/** 初始化界面 */
	private void initView(LayoutInflater inflater, ViewGroup container) {
		// Inflated with attachToRoot false because the fragment returns the view and the framework
		// attaches it.
		mView = inflater.inflate(R.layout.right_menu, container, false);
		mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		layout = (LinearLayout) mView.findViewById(R.id.ll_title_right);
		layout.setVisibility(View.VISIBLE);
		mText_more = (ImageView) mView.findViewById(R.id.right_menu_more);
		mListView = (SwipeMenuListView) mView.findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		mText_more.setOnClickListener(this);
		// Each row gets one swipe item, so the menu click handler below only ever sees index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {@Override
			public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
			deleteItem.setBackground(new ColorDrawable(Color.rgb(252, 236, 236)));
			// For example, 90 dp on a screen with density 2.0 gives a width of 180 px.
			deleteItem.setWidth(dp2px(90));
			deleteItem.setIcon(R.drawable.iv_del);
			menu.addMenuItem(deleteItem);
		}};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
			switch (index) {
				case 0:
					// Sends the delete call under code 291, whose successful reply reloads the
					// list.
					one_Editall_Del(msgList.get(position));
					break;}
				return false;
			}
		});
		setOnLeftAndRightClickListener(listener);
	}

	/**
	 * Converts dp to px with the current display metrics, truncating the float result to int.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guarded so a click is ignored when no list has loaded.
		if (msgList != null && msgList.size() > 0) {
			// Kept in a field; a type 5 item is also kept in docBean, which request 293 reads.
			bean = msgList.get(position);
			// Type 1 opens a consultation with the stored uid, the sender id, question id and
			// reply flag.
			if (TextUtils.equals("1", bean.getType())) {
				String uid = MSharePrefsUtils.getStringPrefs("uid", activity,Constant.INFO);
				String doc_id = bean.getS_u_id();
				String talkCode = bean.getQues_id();
				String replay = bean.getReplay();
				ConsultActivity.go(getActivity(),uid,doc_id,talkCode,replay);
			} else if (TextUtils.equals("2", bean.getType())) {
				// Messages with a usable http(s) link open in a web page whose title is the
				// Base64-decoded content; otherwise the decoded title and content are shown in a
				// dialog.
				if(getLink(bean)){
					WebActivity.go(activity, bean.getLink(), new String(Base64.decode(bean.getContent(),
							Base64.DEFAULT)));
				}else {
					// Used as the dialog title when the message has no title.
					String title="系统消息";
					if(bean.getTitle()!=null && !bean.getTitle().isEmpty()){
						title=new String(Base64.decode(bean.getTitle(),
								Base64.DEFAULT));
					}
					// Confirming the dialog reloads the list.
					dialog = new AlertDialog(activity).builder().setTitle(title)
							.setMsg(new String(Base64.decode(bean.getContent(),
								Base64.DEFAULT)))
							.setCancelable(false)
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									get_Message();
								}
							}).show();
				}
				// The mark-read call is sent in both branches, right after the page or dialog
				// opens, not after the user dismisses it.
				one_Editall(bean);
			}else if (TextUtils.equals("3", bean.getType())) {///跳转到医生的同行交流文章详情
				Topic topic=bean.getTopic();
				TopicDetailActivity.go(getActivity(),topic);
				one_Editall(bean);
			}else if (TextUtils.equals("4", bean.getType())) {
				DoctorDynamicsActivty.go(getActivity(),bean);
				one_Editall(bean);
			}else if (TextUtils.equals("5", bean.getType())) {
				Map<String, Object> map = new HashMap<String, Object>();
				docBean = bean;
				// The doctor id is sent under the key "mobile".
				map.put("mobile", bean.getDoc_id());
				getData("POST", 293, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_doc_info", map);
			}
		}
	}

	/**
	 * Returns false for a null or empty link; otherwise true when the pattern is found anywhere in
	 * the link.
	 */
	private boolean getLink(MsgBean bean) {
		if(TextUtils.isEmpty(bean.getLink())){
			return false;
		}
		Pattern pattern = Pattern
				.compile("https?://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
		Matcher matcher = pattern.matcher(bean.getLink());
		if (matcher.find()) {
			return true;
		}
		return false;
	}

	/**
	 * Marks one message read by id and type; the 291 reply reloads the list.
	 */
	public void one_Editall(MsgBean bean) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", bean.getId());
		map.put("type", bean.getType());
		getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/one_editall", map);
	}

	/**
	 * Same parameters and reply code as one_Editall, but it calls the delete endpoint.
	 */
	public void one_Editall_Del(MsgBean bean) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", bean.getId());
		map.put("type", bean.getType());
		getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/one_editall_del", map);
	}
	@Override
	public void onResume() {
		// Reloads each time the fragment resumes, so changes made on other screens show up.
		get_Message();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_clean:
			markReadMsg();
			break;
		case R.id.pop_delete:
			deletetAllMsg();
			break;
		case R.id.right_menu_more:
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Deletes every message of the current user; shares reply code 291 with the single-message
	 * calls.
	 */
	public void deletetAllMsg() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppConfig.getUserId());
		getData("POST", 291, URLProtocal.EDIT_DEL, map);
	}

	/**
	 * Marks every message of the current user read; a successful 292 reply reloads the list.
	 */
	public void markReadMsg() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppConfig.getUserId());
		getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/editall", map);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment shown again after being hidden does not get onResume, so the list is reloaded
		// here instead.
		if (!hidden) {
			get_Message();
		}
	}

	/**
	 * Left opens the main activity's left menu; right offers the same two bulk actions as the
	 * popup in an action sheet.
	 */
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onLeftButtonClick() {
			main.showLeftMenu(null);
		}

		public void onRightButtonClick() {
			dialog1 =new ActionSheetDialog(getActivity());
			dialog1.builder().setTitle("消息中心");
			dialog1.addSheetItem("全部标记为已读", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							markReadMsg();
						}
					});
			dialog1.addSheetItem("全部删除", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
						deletetAllMsg();
						}
					});

			dialog1.show();
		}
	};

	/**
	 * Requests the user's messages under code 1; the reply replaces msgList and the adapter.
	 */
	public void get_Message() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppConfig.getUserId());
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_message_centernews", map);
	}


	private void showPopupWindow(View v) {
		View view = LayoutInflater.from(activity).inflate(R.layout.mypop, null);
		TextView mPop_clean = (TextView) view.findViewById(R.id.pop_clean);
		TextView mPop_delete = (TextView) view.findViewById(R.id.pop_delete);
		mPop_clean.setOnClickListener(this);
		mPop_delete.setOnClickListener(this);

		// Set to 200 dp wide; the final true makes the popup focusable so it can take input.
		popupWindow = new PopupWindow(view, CommonUtil.dip2px(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setTouchable(true);
		// Returning false leaves touches to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		// A background drawable is set on the popup.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.draw_down));
		popupWindow.showAsDropDown(v);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This is the context the popup, dialogs, prefs and adapter use, and onDetach unregisters
		// the receiver through it.
		this.activity = (MainActivity) activity;
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("push");
		// Registered here and unregistered in onDetach, so the receiver lives as long as the
		// attachment.
		getActivity().registerReceiver(receiver, mFilter);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		activity.unregisterReceiver(receiver);
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("push")) {
				String msg = intent.getStringExtra("data");
				// Only a non-empty payload triggers a reload; the payload itself is passed in the
				// message but the handler does not read it.
				if (msg != null && !"".equals(msg)) {
					Message message=new Message();
					message.what=1;
					message.obj=msg;
					handler.sendMessage(message);
				}
				LogUtils.v("receiver msg:" + msg);
			}
		};
	};
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			get_Message();
			MSharePrefsUtils.getBooleanPrefsOfFirstUsedApp("ischeck",getActivity(),Constant.INFO);
		};
	};
	public void handleMsg(android.os.Message msg) {
		// Any reply closes the popup if one was shown.
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			try {
				Gson gson = new Gson();
				CommonList<MsgBean> info = gson.fromJson(json,new TypeToken<CommonList<MsgBean>>() {}.getType());
				// A code of "1" replaces the list and builds a new adapter; "2" empties the list;
				// any other code leaves the screen as it is.
				if (TextUtils.equals("1", info.getCode())) {
					msgList = info.getList();
					adapter = new MessageAdapter(activity, msgList);
					mListView.setAdapter(adapter);
					// The loop stops at the first message whose status is "1"; for example,
					// statuses "0", "1", "0" stop at index 1 with point set to true.
					boolean point=false;
					for(int i=0;i<msgList.size();i++) {
						if(TextUtils.equals("1" ,msgList.get(i).getStatus()))
						{
							Log.e("mark","第"+i+"个status = "+msgList.get(i).getStatus());
							point=true;
							break;
						}
					}
					// The result is broadcast and stored as "show" in the "config" prefs, so other
					// screens can show or hide an unread mark.
					if(msgList!=null && msgList.size()>0 &&point){
						BroadcastController.sendUserChangeBroadcase(activity,true);
						MSharePrefsUtils.storePrefs("show", true, activity,"config");
						Log.e("mark","============================");
					}else{
						BroadcastController.sendUserChangeBroadcase(activity,false);
						MSharePrefsUtils.storePrefs("show", false, activity,"config");
						Log.e("marks", "--------------------------------");
					}
				} else if (TextUtils.equals("2", info.getCode())) {
					msgList.clear();
					if (adapter != null) {
						adapter.update(msgList);
					}
					BroadcastController.sendUserChangeBroadcase(activity,false);
					MSharePrefsUtils.storePrefs("show", false, activity,"config");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			// 无网络
			toast.getInstance(getActivity()).say(R.string.nonet_string);
			break;
		// Both edit replies are parsed as a single bean, and only a code of "1" triggers a reload.
		case 291:
			Gson gson = new Gson();
			MsgBean mb = gson.fromJson(json, MsgBean.class);
			if (TextUtils.equals("1", mb.getCode())) {
				get_Message();
			}
			break;
		case 292:
			Gson gson2 = new Gson();
			MsgBean mb2 = gson2.fromJson(json, MsgBean.class);
			if (TextUtils.equals("1", mb2.getCode())) {
				get_Message();
			}
			break;
		case 293:
			try {
				Gson gson3 = new Gson();
				CommonList<UserInfo> user = gson3.fromJson(json,new TypeToken<CommonList<UserInfo>>() {}.getType());
				if (TextUtils.equals("1", user.getCode())) {
					// Only the first user's portrait is used; an empty list throws inside the try,
					// so no chat opens.
					String url = user.getList().get(0).getPortrait();
					MSharePrefsUtils.storePrefs("doc_portrait", url,getActivity(), Constant.INFO);
					// The chat target id is the doctor id with a fixed "hfw" prefix.
					ChatActivity.go(getActivity(),"hfw" + docBean.getDoc_id(),docBean.getDoc_id());
					// Applied to the bean of the type 5 click.
					one_Editall(docBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}
}
