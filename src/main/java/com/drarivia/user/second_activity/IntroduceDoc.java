/*
 * Shows one doctor's profile. onCreate binds the views and posts the uid from the launching intent
 * to the detail endpoint under request code 1. handleMsg then fills in the name, hospital, title,
 * clinic schedule, portrait, a shortened introduction and an optional stop-clinic notice from the
 * JSON reply; codes 2 and 3 only show toasts. The three action texts dial the service line, open
 * AskActivity with the doctor's id, or ask for confirmation before dialing. The more link pushes
 * DocIntroduceDetail with the full introduction onto the back stack, and the left title button
 * pops that fragment before it will finish the activity.
 */
package com.drarivia.user.second_activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.activity.R;
import com.drarivia.user.entity.DocDetail;
import com.drarivia.user.main_activity.AskActivity;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.util.CommonUtil;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.SecondActivity;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 详细信息介绍医生Activity
 */
public class IntroduceDoc extends SecondActivity implements View.OnClickListener {

	private static final boolean left = true; // 显示左边按钮
	private static final boolean right = false; // 显示右边按钮
	private static final String right_text = null; // 右边按钮文字
	/**
	 * Placeholder until the reply arrives; handleMsg rebuilds it from the real name and passes it
	 * to init for the title bar.
	 */
	private String title = "**医生";
	/**
	 * Keeps the full introduction text, not the shortened one, because the detail fragment is
	 * built from this field when the more link is clicked.
	 */
	private String doc_intro = "暂无简介";
	private TextView mText_realName, mText_Hospital, mText_Position, mText_Time,
			mText_Introduce;
	private ImageView doc_head;
	/**
	 * Stays null until a reply has been parsed, so the chat click sends a null "doc" extra if it
	 * is tapped earlier.
	 */
	private String doc_id;
	private TextView call, talk, chat;

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
		}

		@Override
		public void onLeftButtonClick() {
			// While the detail fragment is on the back stack, the left button closes only that
			// fragment and stays on the profile; otherwise it leaves the activity.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0)
				getSupportFragmentManager().popBackStack();
			else
				finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_introduce);
		// initView has to run before any reply reaches handleMsg, since handleMsg writes into the
		// views found there.
		initView();
		initData();
		registerListener();
	}

	private void initView() {
		mText_realName = (TextView) findViewById(R.id.doc_realname);
		mText_Hospital = (TextView) findViewById(R.id.doc_hospital);
		mText_Position = (TextView) findViewById(R.id.doc_position);
		mText_Time = (TextView) findViewById(R.id.doc_time);
		mText_Introduce = (TextView) findViewById(R.id.doc_introduce);
		stub = (ViewStub) findViewById(R.id.viewstub_doc_introduce_stop_see);
		doc_head = (ImageView) findViewById(R.id.doc_head);
		call = (TextView) findViewById(R.id.textView10);
		chat = (TextView) findViewById(R.id.textView13);
		talk = (TextView) findViewById(R.id.textView16);
		// Listener is set here, but the link only becomes visible in handleMsg when the
		// introduction is longer than 150 characters.
		mText_doc_more = (TextView) findViewById(R.id.doc_more);
		mText_doc_more.setOnClickListener(this);
		call.setOnClickListener(this);
		talk.setOnClickListener(this);
		chat.setOnClickListener(this);
	}

	private void initData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getIntent().getStringExtra("uid"));
		// Request code 1 is the value handleMsg switches on to parse this reply.
		getData("POST", 1,
				"http://203.0.113.10:81/index.php?s=/mobile/NewUser/get_famous_detail",
				map);
	}

	private void registerListener() {
		setOnLeftAndRightClickListener(listener);
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			String json = msg.getData().getString("json");
			DocDetail info = new Gson().fromJson(json, DocDetail.class);
			String realName = info.getRealname();
			// The suffix is left off when hospital_id is "0"; for example, hospital_id "0" gives
			// just the real name.
			title = realName
					+ (TextUtils.equals("0", info.getHospital_id()) ? "" : "医生");
			doc_id = info.getUid();
			// The title bar is set only now, once the real name is known.
			init(left, title, right, right_text, 0);
			mText_realName.setText(title);
			mText_Hospital.setText(info.getHospital_name());
			// TextUtils.equals(null, x) is true only when x is null, so an empty title string is
			// shown as blank, not as the fallback text.
			if (TextUtils.equals(null, info.getZhicheng()))
				mText_Position.setText("尚无职称");
			else
				mText_Position.setText(info.getZhicheng());
			if (info.getWeek() != null) {
				String day = "星期" + info.getWeek() + ",";
				// Day code 1 adds morning, 2 afternoon and 3 whole day; any other value, including
				// null (which String.valueOf turns into "null"), leaves only the weekday and
				// comma.
				switch (String.valueOf(info.getDay())) {
				case "1":
					day += "上午";
					break;
				case "2":
					day += "下午";
					break;
				case "3":
					day += "全天";
					break;
				default:
					day += "";
					break;
				}
				mText_Time.setText(day);
			} else {
				mText_Time.setTextColor(Color.RED);
				mText_Time.setText("暂不出诊");
			}

			doc_intro = (!TextUtils.isEmpty(info.getMember_desc()) ? info
					.getMember_desc() : "暂无简介");
			// For example, a 200-character introduction shows its first 149 characters plus "..."
			// and reveals the more link; 150 characters or fewer are shown whole.
			if (doc_intro.length() > 150) {
				mText_Introduce
						.setText(doc_intro.substring(0, 149) + "...");
				mText_doc_more.setVisibility(View.VISIBLE);
			} else
				mText_Introduce.setText(doc_intro);

			String portrait = info.getPortrait();
			// The portrait field is a path, so it is appended to the server host.
			DisplayImage.DisplayPic4("http://203.0.113.10:81" + portrait, doc_head,false);

			// 停诊通知：停诊时间后一天内显示
			String stop_time = info.getStop_time();
			String content = info.getReason();
			// Inflating replaces the stub with its layout so the notice TextViews below can be
			// found; later visibility calls on the stub act on the inflated view.
			stub.inflate();
			mText_Inform_start = (TextView) findViewById(R.id.doc_inform_start);
			mText_Inform_end = (TextView) findViewById(R.id.doc_inform_end);
			mText_Inform_start.setVisibility(View.GONE);
			stub.setVisibility(View.GONE);

			if (TextUtils.isEmpty(stop_time)) {
				mText_Inform_end.setTextColor(Color.RED);
				mText_Inform_end.setText("");
			} else {
				// stop_time is read as epoch seconds to match now, and one day (86400 s) is added;
				// for example, stop_time 1000 keeps the notice shown while now is at most 87400.
				long stop = Long.parseLong(stop_time) + 24 * 60 * 60;
				long now = System.currentTimeMillis() / 1000;
				if (stop >= now) {
					mText_Inform_end.setText(content);
					stub.setVisibility(View.VISIBLE);
				} else {
					mText_Inform_end.setTextColor(Color.RED);
					mText_Inform_end.setText("");
				}
			}
			break;

		case 2:
			toast.getInstance(IntroduceDoc.this).say(R.string.nodata_string);
			break;
		case 3:
			toast.getInstance(IntroduceDoc.this).say(R.string.nonet_string);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doc_more:
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.sc_root_doc,
					DocIntroduceDetail.newInstance(doc_intro));
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// Adding to the back stack lets the left button or Back pop the detail page and return
			// to the profile.
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.textView10:
			Intent service = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ "4000000000"));
			// NEW_TASK lets the dialer start in its own task.
			service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(service);
			break;
		case R.id.textView13:
			Intent cs = new Intent();
			cs.setClass(this, AskActivity.class);
			// Passes the id taken from the last reply, so the question goes to this doctor.
			cs.putExtra("doc", doc_id);
			startActivity(cs);
			break;
		case R.id.textView16:
			// Only the positive button dials; the negative listener does nothing else.
			new AlertDialog(this)
					.builder()
					.setNegativeButton("否", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					})
					.setPositiveButton("是", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent hospitalize = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + "4000000000"));
							hospitalize.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(hospitalize);
						}
					})
					.setTitle("是否拨打?")
					.setMsg(
							"示例医疗为您提供就医电话问诊服务（20-600元）付款后由示例医疗助手为您预约时间问诊，详情请拨打400000000咨询")
					.show();
			break;
		}
	}

	/* 二级页面 */
	public static class DocIntroduceDetail extends Fragment {

		/**
		 * The text travels in the arguments bundle, so it is still there when the framework
		 * recreates the fragment.
		 */
		public static DocIntroduceDetail newInstance(String str) {
			Bundle b = new Bundle();
			b.putString("data", str);
			DocIntroduceDetail frag = new DocIntroduceDetail();
			frag.setArguments(b);
			return frag;
		}

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			TextView detail = new TextView(getActivity());
			// 16dp of padding is converted to pixels for the current screen.
			int padding = CommonUtil.dip2px(getActivity(), 16);
			detail.setPadding(padding, padding, padding, padding);
			detail.setLayoutParams(lp);
			detail.setBackgroundResource(R.color.white);
			String de = getArguments().getString("data");
			detail.setText("医生简介：\n" + de);
			detail.setTextColor(getResources().getColor(R.color.black));
			detail.setScrollContainer(true);
			// With a ScrollingMovementMethod, a long introduction scrolls inside the single
			// TextView.
			detail.setMovementMethod(ScrollingMovementMethod.getInstance());
			return detail;
		}
	}

	/**
	 * Declared here but assigned in initView and handleMsg before use.
	 */
	private TextView mText_doc_more;
	private TextView mText_Inform_start, mText_Inform_end;
	private ViewStub stub;
}
