/*
 * Shows one community post and its paged replies, and lets the user reply with @-mentions, praise
 * a post or confirm that a help request was met. onCreate reads a Topic from the launching intent,
 * then asks the server for the full topic; its answer reaches handleMsg, which calls initData to
 * fill the header and askData to load reply pages. Every request goes through getData with a
 * numeric code, and handleMsg branches on those same codes: 291 topic, 1 reply page, 7 reply sent,
 * 9 praise or help status, 10 counts. Posts whose bbs_id is "1" take a separate help-request path
 * in the layout, the requests and the praise button. The fields top, pageIndex, totalPage and the
 * mention lists are shared across these callbacks.
 */
package com.drarivia.user.third_activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.drarivia.user.adapter.FloorAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Topic;
import com.drarivia.user.entity.TopicDetail;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.second_activity.SecondActivity.OnLeftAndRightClickListener;
import com.drarivia.user.util.BroadcastController;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.EditNameDialogFragment;
import com.drarivia.user.view.EditNameDialogFragment.OnEditTextClickListener;
import com.drarivia.user.widget.MeasureGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.sendab.activity.ImagePagerActivity;

public class TopicDetailActivity extends SecondActivity implements
		OnClickListener, OnEditTextClickListener {
	/**
	 * Kept so anonymous listeners and the adapter can reach the activity without writing
	 * TopicDetailActivity.this.
	 */
	private TopicDetailActivity context = this;
	private TextView name, time, title, content, noData, more, reply_num,
			praise_num, sos;
	private AlertDialog dialog, confirmDialog;
	private MeasureGridView mGridView;
	private ScrollView scrollView;
	private ListView list;
	/**
	 * Reply rows shown in the list; FloorAdapter is built with this same list, so clearing or
	 * appending here changes what it draws.
	 */
	private List<TopicDetail> detail = new ArrayList<TopicDetail>();
	private FloorAdapter adapter;
	private ImageView praise, input_Software;
	private LinearLayout for_praise, show_inputSoftware,
			topic_detail_activity_sorft;
	private ImageView portrait;
	ImageView ivv;
	private PicAdapter mAdapter;

	Topic top;
	/**
	 * Page count worked out from the reply total in handleMsg; it stays 0 until the first page
	 * arrives, which keeps the scroll listener from paging too early.
	 */
	int totalPage;
	/**
	 * Reply nicknames collected across loaded pages and handed to the adapter after each page.
	 */
	List<String> sl;
	private EditNameDialogFragment editNameDialog;
	/**
	 * Mention text of the row last long-pressed, in the form "@" plus that nickname.
	 */
	private String atText;
	private List<String> atList = new ArrayList<String>();
	int pageIndex = 1;
	boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		init(true, "社区", false, "", 0);
		// Both extras must be present: go() and StartNotification put the Topic inside a Bundle
		// stored under "post".
		top = (Topic) getIntent().getBundleExtra("post").getSerializable("top");
		// Modal progress dialog; handleMsg dismisses it on every response, and the scroll listener
		// shows it again for later pages.
		dialog = new AlertDialog(context).builder()
				.setProgress("加载中...")
				.setCancelable(false).show();
		// initView must run before initListener, since the listeners are attached to views and to
		// the dialog fragment that initView creates.
		initView();
		initListener();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", top.getId());
		map.put("send_id", top.getSend_id());
		getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_invitation",
				map);
		BroadcastController.registerUserChangeReceiver(context, receiver);
		// Created last, but still before any response can reach handleMsg, which appends to it.
		sl=new ArrayList<String>();
	}

	public void initListener() {
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Full image addresses are built when tapped from the file names in paths, so the
				// pager opens at the tapped index within the same order as the grid.
				ArrayList<String> imgUrls = new ArrayList<String>();
				for (int i = 0; i < paths.size(); i++) {
					imgUrls.add("https://203.0.113.10:443/pic/" + paths.get(i));
				}
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtra("image_urls", imgUrls);
				intent.putExtra("image_index", index);
				context.startActivity(intent);
			}
		});
		setOnLeftAndRightClickListener(listener);
		show_inputSoftware.setOnClickListener(this);
		for_praise.setOnClickListener(this);
		editNameDialog.setOnEditTextClickListener(this);
		list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int index, long id) {
				// Built before the ownership test, so it is updated even when the pressed reply is
				// the user's own.
				atText = "@" + detail.get(index).getNickname();
				if (TextUtils.equals(
						MSharePrefsUtils.getStringPrefs("uid", context,
								Constant.INFO), detail.get(index).getSend_id())) {
					// Returning false for one's own reply adds no mention and leaves the long
					// press unconsumed.
					return false;
				}
				// A nickname already in the draft is not added twice, so the parallel send_id and
				// send_name lists gain no duplicate here.
				if (editNameDialog.getEditText().indexOf(atText) != -1) {
					return true;
				} else {
					editNameDialog.show(getFragmentManager(),
							"EditNameDialog");
					editNameDialog.setEdeitText(editNameDialog
							.getEditText() + atText);
					topic_detail_activity_sorft.setVisibility(View.GONE);
					// send_id and send_name grow in step, so index i of one matches index i of the
					// other when onEditClick builds remind_id.
					send_id.add(detail.get(index).getSend_id());
					send_name.add("@" + detail.get(index).getNickname());
				}
				return true;
			}
		});

		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					View contentView = ((ScrollView) view).getChildAt(0);
					// True once the bottom of the scroll content is on screen: for content 2000
					// tall, view 800 tall and scrollY 1200, 1200 + 800 reaches 2000.
					if (contentView.getMeasuredHeight() <= view.getScrollY()
							+ view.getHeight()) {
						if (pageIndex < totalPage) {
							dialog.show();
							pageIndex += 1;
							askData();
						}
					}
				}
				// Returning false lets the ScrollView still handle the touch itself, so scrolling
				// keeps working.
				return false;
			}
		});
	}

	public void initData() {
		// Help requests (bbs_id "1") never show pictures; other posts show one tapped-to-zoom
		// image for a single file name, or the grid for a comma-separated list of several.
		if (!TextUtils.equals("1", top.getBbs_id()) && !TextUtils.isEmpty(top.getPic())) {
			final String[] pics = top.getPic().split(",");
			if (pics.length == 1) {
				ivv.setVisibility(View.VISIBLE);
				DisplayImage.DisplayPic("https://203.0.113.10:443/pic/" + pics[0], ivv, false);
				mGridView.setVisibility(View.GONE);
				ivv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> imgUrls = new ArrayList<String>();
						imgUrls.add("https://203.0.113.10:443/pic/" + pics[0]);
						Intent intent = new Intent(context,
								ImagePagerActivity.class);
						intent.putExtra("image_urls", imgUrls);
						intent.putExtra("image_index", 0);
						context.startActivity(intent);
					}
				});
			} else {
				ivv.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
				for (int i = 0; i < pics.length; i++) {
					// Appended, not replaced, to the list PicAdapter reads from.
					paths.add(pics[i]);
				}
			}
		}
		name.setText(top.getNickname());
		time.setText(DataString.getDay(top.getAddtime()));
		// Title and content arrive Base64 encoded and are decoded with the platform's default
		// charset.
		title.setText(new String(Base64.decode(top.getTitle(), Base64.DEFAULT)));
		if (top.getPraise() != null && !top.getPraise().isEmpty()) {
			praise_num.setVisibility(View.VISIBLE);
			praise_num.setText(top.getPraise());
		}
		if (top.getReply() != null && !top.getReply().isEmpty()) {
			reply_num.setText(top.getReply());
			reply_num.setVisibility(View.VISIBLE);
		}
		DisplayImage.LoadUserPic("https://203.0.113.10:443" + top.getPortrait(), portrait,
				false);
		// Help requests get a fixed text with three labelled sections (drug combination, contact,
		// location) in place of the post body; empty fields show the placeholder literal instead.
		if (TextUtils.equals("1", top.getBbs_id())) {
			String detailText = "需要药物帮助,需要的药物组合为:\n"
					+ (TextUtils.isEmpty(top.getDrug()) ? "无" : top.getDrug())
					+ "\n联系方式:\n"
					+ (TextUtils.isEmpty(top.getContact()) ? "无" : new String(
							Base64.decode(top.getContact(), Base64.DEFAULT)))
					+ "\n当前位置 :\n"
					+ (!TextUtils.isEmpty(top.getLocation()) ? top
							.getLocation() : "无");
			setContent(detailText);
		} else {
			if (top.getContent() != null) {
				content.setText(new String(Base64.decode(top.getContent(), Base64.DEFAULT)));
			} else {
				content.setText(top.getContent());
			}
		}
		mAdapter = new PicAdapter();
		// The grid only gets an adapter when the post has pictures, so it stays empty otherwise.
		if (!TextUtils.isEmpty(top.getPic())) {
			mGridView.setAdapter(mAdapter);
		}
		askData();
	}

	/**
	 * Colours the three fixed section labels black by finding each label's position; a label
	 * starting at 0 gets a span from 0 to its length.
	 */
	public void setContent(String text) {
		int fStart = text.indexOf("需要药物帮助,需要的药物组合为:");
		int fEnd = fStart + "需要药物帮助,需要的药物组合为:".length();

		int sStart = text.indexOf("联系方式:");
		int sEnd = sStart + "联系方式:".length();

		int tStart = text.indexOf("当前位置 :");
		int tEnd = tStart + "当前位置 :".length();

		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(Color.BLACK), fStart, fEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.BLACK), sStart, sEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.BLACK), tStart, tEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setText(style);
	}

	/**
	 * Loads the reply page in pageIndex; help requests and ordinary posts use different endpoints
	 * but the same parameters, and both come back under code 1.
	 */
	public void askData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("p", pageIndex + "");
		map.put("id", top.getId());
		map.put("uid",
				MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
		map.put("type", "android");
		if (TextUtils.equals("1", top.getBbs_id())) {
			getData("POST", 1,
					"https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_sos_post", map);
		} else {
			getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_post",
					map);
		}
	}

	public void initView() {
		ivv = (ImageView) findViewById(R.id.ivv);
		name = (TextView) findViewById(R.id.topic_detail_activity_nickname);
		time = (TextView) findViewById(R.id.topic_detail_activity_time);
		title = (TextView) findViewById(R.id.topic_detail_activity_title);
		content = (TextView) findViewById(R.id.topic_detail_activity_content);
		noData = (TextView) findViewById(R.id.topic_detail_activity_nodata);
		more = (TextView) findViewById(R.id.topic_detail_activity_more);
		mGridView = (MeasureGridView) findViewById(R.id.topic_detail_activity_illness);
		list = (ListView) findViewById(R.id.topic_detail_activity_list);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		for_praise = (LinearLayout) findViewById(R.id.for_praise);
		show_inputSoftware = (LinearLayout) findViewById(R.id.show_inputSoftware);
		topic_detail_activity_sorft = (LinearLayout) findViewById(R.id.topic_detail_activity_sorft);
		sos = (TextView) findViewById(R.id.sos_text);
		praise = (ImageView) findViewById(R.id.praise);
		portrait = (ImageView) findViewById(R.id.topic_detail_activity_head);
		// Picks the praise icon for ordinary posts and the help icon for help requests, and shows
		// the sos text only for help requests.
		if (!TextUtils.equals("1", top.getBbs_id())) {
			praise.setImageResource(R.drawable.tab_large_praise);
			sos.setVisibility(View.GONE);
		} else {
			praise.setImageResource(R.drawable.tab_large_help);
		}
		input_Software = (ImageView) findViewById(R.id.input_Software);
		// The poster's send_id is passed in so the adapter can tell the poster's own replies
		// apart.
		adapter = new FloorAdapter(context, detail, top.getSend_id());
		list.setAdapter(adapter);
		// Not cancelable, so it closes only through its own buttons, which report back through
		// onEditClick.
		editNameDialog = new EditNameDialogFragment(this);
		editNameDialog.setCancelable(false);
		reply_num = (TextView) findViewById(R.id.reply_num);
		praise_num = (TextView) findViewById(R.id.praise_num);
	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	public void handleMsg(Message message) {
		// Prefixing with "" turns a missing value into the text "null" rather than a Java null.
		String json = "" + message.getData().getString("json");
		dialog.dissmiss();
		switch (message.what) {
		case 291:
			CommonList<Topic> t = new Gson().fromJson(json,
					new TypeToken<CommonList<Topic>>() {
					}.getType());
			if (TextUtils.equals("1", t.getCode())) {
				// Replaces the intent's Topic with the server copy before initData reads it.
				top = t.getList().get(0);
				initData();
			}
			break;
		case 1:
			CommonList<TopicDetail> info = new Gson().fromJson(json,
					new TypeToken<CommonList<TopicDetail>>() {
					}.getType());
			// replies come ten to a page
			totalPage = (int) Math.ceil((double) Integer.parseInt(info.getSum()) / 10);
			if (totalPage < 1 || pageIndex == totalPage) {
				more.setVisibility(View.GONE);
			} else {
				more.setVisibility(View.VISIBLE);
			}
			// The li and lis values are compared as returned; li "4" sets the praise state, from
			// lis for ordinary posts and from the topic's status for help requests.
			if (TextUtils.equals("5", info.getLi())) {
				input_Software.setSelected(false);
			}
			if (TextUtils.equals("4", info.getLi())) {
				if (!TextUtils.equals("1", top.getBbs_id())) {
					if (TextUtils.equals("6", info.getLis())) {
						praise.setSelected(true);
					}
					if (TextUtils.equals("7", info.getLis())) {
						praise.setSelected(false);
					}
				} else {
					if (TextUtils.equals("1", top.getStatus())) {
						praise.setSelected(false);
					}
					if (TextUtils.equals("2", top.getStatus())) {
						praise.setSelected(true);
					}
				}
			}
			if (info.getList() != null && !info.getList().isEmpty()) {
				noData.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				// Page 1 replaces the list; later pages are appended after the rows already shown.
				if (pageIndex == 1) {
					detail.clear();
				}
				detail.addAll(info.getList());
				for (int i = 0; i < info.getList().size(); i++) {
					if(!TextUtils.isEmpty(info.getList().get(i).getNickname())){
						sl.add(info.getList().get(i).getNickname());
					}
				}
				adapter.addNickName(sl);
				// TalkAdd receives the same list object that the adapter was built with.
				adapter.TalkAdd(detail);
				adapter.notifyDataSetChanged();
				
			} else {
				noData.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}
			break;
		case 7:
			CommonList<TopicDetail> ask = new Gson().fromJson(json,
					new TypeToken<CommonList<TopicDetail>>() {
					}.getType());
			if (TextUtils.equals("1", ask.getCode())) {
				toast.getInstance(context).say("提交成功");
				// Reuses the shared map field; after a reply is accepted the counts are refreshed
				// (code 10), the mention lists are cleared and replies reload from page 1.
				map.put("id", top.getId());
				getData("POST", 10, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_reply_praise",
						map);
				send_name.clear();
				send_id.clear();
				pageIndex = 1;
				askData();
			}
			break;
		case 9:
			Log.w("mark", "" + json);
			CommonList<TopicDetail> up = new Gson().fromJson(json,
					new TypeToken<CommonList<TopicDetail>>() {
					}.getType());
			// The same code 9 serves praise on ordinary posts and help confirmation on help
			// requests, so the toast is chosen by bbs_id.
			if(!TextUtils.equals("1", top.getBbs_id())){
				if (TextUtils.equals("1", up.getCode())) {
					toast.getInstance(context).say("点赞成功！");
					map.put("id", top.getId());
					getData("POST", 10,
							"https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_reply_praise", map);
				}
			}else{
				if (TextUtils.equals("1", up.getCode())) {
					toast.getInstance(context).say("恭喜您成功获助");
				}
			}
			break;
		case 10:
			CommonList<Topic> send = new Gson().fromJson(json,
					new TypeToken<CommonList<Topic>>() {
					}.getType());
			// This local top is only the counts response; it is read for the praise and reply
			// numbers here and nowhere else.
			Topic top = send.getList().get(0);
			praise_num.setText(top.getPraise());
			reply_num.setText(top.getReply());
			break;
		case 3:
			toast.getInstance(context).say(R.string.nonet_string);
			break;
		case 2:
			toast.getInstance(context).say(R.string.nodata_string);
			break;
		default:
			break;
		}
	}

	/**
	 * Packs the Topic into a Bundle under "top" and that Bundle under "post", the layout onCreate
	 * reads back.
	 */
	public static void go(Context context, Topic top) {
		Intent intent = new Intent();
		intent.setClass(context, TopicDetailActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("top", top);
		intent.putExtra("post", b);
		context.startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen reloads replies from page 1; this also runs just after
		// onCreate.
		pageIndex = 1;
		isRefresh = true;
		askData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.for_praise:
			if (!TextUtils.equals("1", top.getBbs_id())) {
				// The button is marked selected as soon as the praise is sent, before the server
				// answers, so a second tap shows the already-praised toast.
				if (!praise.isSelected()) {
					Map<String, Object> m = new HashMap<String, Object>();
					m.put("id", top.getId());
					m.put("uid", MSharePrefsUtils.getStringPrefs("uid", context,
							Constant.INFO));
					getData("POST", 9,
							"https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_praise", m);
					praise.setSelected(true);
				} else {
					toast.getInstance(context).say("这篇帖子您已经赞过了");
				}
			} else {
				// Only the user whose uid matches the poster's send_id may mark a help request as
				// helped, and only once, while the button is not yet selected.
				if (TextUtils.equals(MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO), top.getSend_id())) {
					if (!praise.isSelected()) {
						confirmDialog = new AlertDialog(context)
						.builder()
						.setCancelable(false)
						.setMsg("确定已经获得帮助?")
						.setPositiveButton("是", new OnClickListener() {
							@Override
							public void onClick(View v) {
								Map<String, Object> m = new HashMap<String, Object>();
								m.put("id", top.getId());
								m.put("uid", MSharePrefsUtils.getStringPrefs(
										"uid", context, Constant.INFO));
								getData("POST", 9,
										"https://203.0.113.10:443/index.php?s=/mobile/NewUser/set_hope", m);
								praise.setSelected(true);
							}
						})
						.setNegativeButton("否", new OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmDialog.dissmiss();
							}
						})
						.show();
					} else {
						toast.getInstance(context).say("此次救助已经获得帮助,状态不可再次修改");
					}
				} else {
					toast.getInstance(context).say("只有求助人可以更改状态哦!");
				}
			}
			break;
		case R.id.show_inputSoftware:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard only when the input manager reports it active.
			if (imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Limits a reply draft to 500 characters each time the dialog is opened from the reply
			// bar.
			editNameDialog.getEt_name_text().setFilters(
					new InputFilter[] { new InputFilter.LengthFilter(500) });
			editNameDialog.show(getFragmentManager(), "EditNameDialog");
			// The bottom bar is hidden while the dialog is up; onEditClick shows it again.
			topic_detail_activity_sorft.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	List<String> send_id = new ArrayList<>();
	List<String> send_name = new ArrayList<>();
	/**
	 * Shared parameter map for the code 10 counts request; only the id key is put in it.
	 */
	Map<String, Object> map = new HashMap<>();

	@Override
	public void onEditClick(View v, int which, String text) {
		switch (which) {
		// Button 0 only restores the bottom bar; button 1 sends the reply.
		case 0:
			topic_detail_activity_sorft.setVisibility(View.VISIBLE);
			break;
		case 1:
			Map<String, Object> map = new HashMap<>();
			map.put("id", top.getId());
			map.put("send_id",
					MSharePrefsUtils.getStringPrefs("uid", context,
							Constant.INFO));
			String st = null;
			// Only mentions still present in the draft are kept, as a comma list without repeats:
			// with send_name ["@a","@b","@a"] and send_id ["5","7","5"], a draft holding both
			// names gives "5,7" because ",5,7," already contains ",5,".
			for (int i = 0; i < send_name.size(); i++) {
				if (editNameDialog.getEditText().indexOf(send_name.get(i)) != -1) {
					if (TextUtils.isEmpty(st)) {
						st = send_id.get(i);
					} else {
						if (("," + st + ",").indexOf("," + send_id.get(i) + ",") == -1) {
							st += "," + send_id.get(i);
						}
					}
				}
			}
			if (!TextUtils.isEmpty(st)) {
				map.put("remind_id", st);
			}
			if (!TextUtils.isEmpty(text)){
				// The reply is Base64 encoded with the DEFAULT flag, which wraps long output with
				// line breaks.
				map.put("content",Base64.encodeToString(text.getBytes(), Base64.DEFAULT));
				getData("POST", 7, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/add_reply",
						map);
				// The bar reappears once the reply is sent; if the text is empty, nothing is sent
				// and the user is asked to write something.
				topic_detail_activity_sorft.setVisibility(View.VISIBLE);
			} else {
				toast.getInstance(context).say("请输入您要回复的内容");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Grid adapter over paths, reusing row views through a ViewHolder tag; each tile gets its
	 * image and a one-based label such as 图(1).
	 */
	class PicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_ask_grida2, parent, false);
				holder = new ViewHolder();
				holder.iv = ((ImageView) view
						.findViewById(R.id.item_grida_image));
				holder.tv = ((TextView) view.findViewById(R.id.tv_index));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			DisplayImage.DisplayPic("https://203.0.113.10:443/pic/" + paths.get(position),
					holder.iv, false);
			holder.tv.setText("图(" + (position + 1) + ")");
			return view;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv;
		}
	}

	private List<String> paths = new ArrayList<String>();
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "push" broadcasts carrying a non-empty custom extra are passed on, as message 1
			// with the intent as its payload.
			if (intent.getAction().equals("push")) {
				String custom = intent.getStringExtra("custom");
				if (!TextUtils.isEmpty(custom)) {
					Message message = new Message();
					message.what = 1;
					message.obj = intent;
					umengHandler.sendMessage(message);
				}
			}
		}
	};

	private Handler umengHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A notification is raised only while the "Consult" flag is false and the "ischeck"
			// flag reads true.
			if (!MSharePrefsUtils.getBooleanPrefs("Consult", context,
					Constant.INFO)
					&& MSharePrefsUtils.getBooleanPrefsOfFirstUsedApp(
							"ischeck", context, Constant.INFO)) {
				Intent intent = (Intent) msg.obj;
				String title = intent.getStringExtra("title");
				String content = intent.getStringExtra("content");
				StartNotification(title, content, TopicDetailActivity.class);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		BroadcastController.unregisterReceiver(context, receiver);
	}

	public void StartNotification(String title, String content,
			Class<?> cls) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		mBuilder.setContentTitle(title).setContentText(content)
				.setTicker("您有新的消息").setAutoCancel(true)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.ic_launcher);
		// Tapping the notification reopens this activity with the current Topic packed as go()
		// does, and FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance.
		Intent resultIntent = new Intent(this, cls);
		Bundle b = new Bundle();
		b.putSerializable("top", top);
		resultIntent.putExtra("post", b);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		// The fixed id 2 makes each new notification replace the one shown before.
		mNotificationManager.notify(2, mBuilder.build());
	}

}
