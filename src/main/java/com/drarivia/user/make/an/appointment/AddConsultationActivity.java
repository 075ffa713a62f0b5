/*
 * Books a phone or video consultation with a doctor and hands the resulting order to the payment
 * screen. onCreate maps the launch type to "mo" or "vo", builds the views, and posts a service
 * query (request 1) whose reply in handleMsg sets the price text and isConsultation. The user
 * picks a date and then a time slot, which fills the date strings, week and selectedSlot. For
 * phone bookings the SMS code is verified first, and smsResultHandler calls submit() on success;
 * video bookings call submit() directly. submit() posts request 292, and its Order reply opens
 * PayMoneyActivity.
 */
package com.drarivia.user.make.an.appointment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.DocDetail;
import com.drarivia.user.entity.MakeAnAppointment;
import com.drarivia.user.entity.Order;
import com.drarivia.user.fragment.ui.CircleNetworkImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.shop.PayMoneyActivity;
import com.drarivia.user.util.BFImageCache;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddConsultationActivity extends SecondActivity implements
		View.OnClickListener {
	DocDetail docInfo;
	RelativeLayout book;
	TextView book_time;
	EditText ask_content;
	TextView doc_realname, buy_num, hosp;
	String title;
	TextView tv_content_num;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * 点击跳转到支付界面
	 */
	Button sure_book;
	/**
	 * Replaced by the parsed reply to request 1; submit() sends its getTime() and getPrice() as
	 * timelong and price.
	 */
	MakeAnAppointment makeAnAppointment = new MakeAnAppointment();
	AddConsultationActivity mContext = this;
	/**
	 * Either "mo" (phone) or "vo" (video), chosen in onCreate and sent to the server as the
	 * booking type.
	 */
	String type = "";
	CircleNetworkImage doc_head;
	TextView tv_send_num;
	/* 验证码 */
	EditText et_code;
	TextView mEdt_phone;
	LinearLayout ll;
	RelativeLayout rl_title;

	/**
	 * Guards run in order: service offered, slot chosen, slot not started, SMS verified (phone
	 * only), description filled; any failure shows a toast and sends nothing.
	 */
	private void submit() {
		if (!isConsultation) {
			AppConfig.Toast("该医生不提供预约服务");
			return;
		}
		// book_time keeps its placeholder until a slot item is clicked, and those clicks also set
		// selectedSlot, so passing this check means data[selectedSlot] below is a valid index.
		if (TextUtils.equals("请选择预约时间", book_time.getText().toString().trim())) {
			AppConfig.Toast("请选择预约时间");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		String desc = ask_content.getText().toString().trim();
		map.put("content", desc);
		// Joins the zero-padded pieces from the date picker into "yyyy-MM-dd"; monthString and
		// dayString already carry their leading "-".
		String time = yearString + monthString + dayString;
		// A slot such as "13:00-17:00" splits into "13:00" and "17:00"; appending ":00" later
		// gives the "HH:mm:ss" part of the parse pattern.
		String[] w = data[selectedSlot].split("-");
		String s = w[0];
		String e = w[1];
		String wt = time + " " + s;
		String et = time + " " + e;
		long stime = DataTimeUtils.getTimestamp(wt + ":00", "yyyy-MM-dd HH:mm:ss")/1000;
		long etime = DataTimeUtils.getTimestamp(et + ":00", "yyyy-MM-dd HH:mm:ss")/1000;
		long d = System.currentTimeMillis() / 1000;
		// Only the start is compared, so a slot that has already begun is rejected even though it
		// has not ended.
		if (d > stime) {
			AppConfig.Toast("时间已过期");
			return;
		}
		map.put("starttime", stime + "");
		map.put("endtime", etime + "");
		if (TextUtils.equals("mo", type)) {
			// isOk becomes true only in smsResultHandler after a successful code-verification
			// event.
			if (!isOk) {
				toast.getInstance(mContext).say("请输入正确的验证码");
				return;
			}
			// 验证码验证成功
			String mobile1 = mEdt_phone.getText().toString().trim();
			map.put("mobile", mobile1);
		} else if (TextUtils.equals("vo", type)) {
		}
		if (TextUtils.isEmpty(ask_content.getText().toString().trim())) {
			AppConfig.Toast("请填写病请描述");
			return;
		}
		map.put("type", type);
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", mContext,
				Constant.INFO));
		map.put("doc_id", docInfo.getUid());
		map.put("timelong", makeAnAppointment.getTime());
		map.put("price", makeAnAppointment.getPrice());
		// 292 is the request code that handleMsg matches to read the order reply.
		getData("POST", 292,
				"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_appointment",
				map);
		if (TextUtils.equals(getIntent().getStringExtra("type"), "phone")) {// 预约电话
		} else if (TextUtils.equals(getIntent().getStringExtra("type"), "vido")) {// 预约视频
		}
	}

	EventHandler EventHandler;
	CountDownTimer time1;

	/**
	 * Registering here and unregistering in onPause means SMS results are received only while this
	 * screen is in the foreground; EventHandler is created in onCreate, which runs before this.
	 */
	@Override
	protected void onResume() {
		// 注册短信回调接口
		SMSSDK.registerEventHandler(EventHandler);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 注销短信回调接口
		SMSSDK.unregisterEventHandler(EventHandler);
		super.onPause();
	}

	/**
	 * Cancelling the countdown stops onTick from writing to the button after the screen is gone;
	 * stopping the queue drops pending network and image requests.
	 */
	@Override
	protected void onDestroy() {
		if (time1 != null) {
			time1.cancel();
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_book_activity);
		if (getIntent() != null) {
			docInfo = (DocDetail) getIntent().getSerializableExtra("data");
			// Only "phone" and "vido" set a title and type; any other value leaves type empty and
			// title null.
			switch (getIntent().getStringExtra("type")) {
			case "phone":
				title = docInfo.getRealname() + "医生的预约电话";
				type = "mo";
				break;
			case "vido":
				title = docInfo.getRealname() + "医生的视频咨询预约";
				type = "vo";
				break;
			}
		}
		// Must run after the type is set, because initView and initData read it.
		init(true, title, true, "服务说明", 0);
		initView();
		initListener();
		initData();
		EventHandler = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				smsResultHandler.sendMessage(msg);
			}
		};
		ActivityStackManage.getInstance().exit();
	}

	/**
	 * The portrait path is appended to the server base address; a null title shows "尚无职称" in place
	 * of the doctor's name that is written first.
	 */
	private void initData() {
		doc_head.setImageUrl("https://203.0.113.10:443" + docInfo.getPortrait(),
				imageLoader);
		doc_realname.setText(docInfo.getRealname());
		buy_num.setText(docInfo.getRealname());
		if (TextUtils.equals(null, docInfo.getZhicheng())) {
			buy_num.setText("尚无职称");
		} else {
			buy_num.setText(docInfo.getZhicheng());
		}
		hosp.setText(docInfo.getHospital_name());
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("doc_id", docInfo.getUid());
		map.put("type", type);
		// Request code 1 is matched in handleMsg to read price and minutes and enable booking.
		getData("POST", 1,
				"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_service", map);
	}

	private void initListener() {
		this.setOnLeftAndRightClickListener(listener);
		book.setOnClickListener(this);
		sure_book.setOnClickListener(this);
		tv_send_num.setOnClickListener(this);
		ask_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length over 50, e.g. "12/50".
				tv_content_num.setText(s.length() + "/50");
			}
		});
	}

	ImageLoader imageLoader;
	private RequestQueue requestQueue;

	private void initView() {
		// One queue serves both the image loader and the lifetime stop in onDestroy.
		requestQueue = Volley.newRequestQueue(mContext);
		imageLoader = new ImageLoader(requestQueue,
				BFImageCache.getInstance());
		how_much = (TextView) findViewById(R.id.how_much);
		book_time = (TextView) findViewById(R.id.book_time);
		book = (RelativeLayout) findViewById(R.id.book);
		sure_book = (Button) findViewById(R.id.sure_book);
		doc_head = (CircleNetworkImage) findViewById(R.id.doc_head);
		doc_head.setType(1);
		doc_head.setDefaultImageResId(R.drawable.default_doctor_head);
		doc_head.setErrorImageResId(R.drawable.default_doctor_head);
		et_code = (EditText) findViewById(R.id.et_code);
		doc_realname = (TextView) findViewById(R.id.doc_realname);
		buy_num = (TextView) findViewById(R.id.buy_num);
		hosp = (TextView) findViewById(R.id.hosp);
		tv_send_num = (TextView) findViewById(R.id.tv_send_num);
		ask_content = (EditText) findViewById(R.id.ask_content);
		mEdt_phone = (TextView) findViewById(R.id.mEdt_phone);
		mEdt_phone.setText(AppConfig.getUserMobile());
		ll = (LinearLayout) findViewById(R.id.ll);
		// Video bookings need no phone number or code, so that row is hidden.
		if (TextUtils.equals("vo", type)) {// 视频咨询 手机号不显示
			ll.setVisibility(View.GONE);
		} else if (TextUtils.equals("mo", type)) {
			ll.setVisibility(View.VISIBLE);
		}
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		tv_content_num = (TextView) findViewById(R.id.tv_content_num);
	}

	TextView how_much;
	boolean isConsultation = false;
	/**
	 * Receives the SMS results forwarded by EventHandler: result -1 means success, event 3 is code
	 * verification and event 2 is code sending.
	 */
	Handler smsResultHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// -1: 操作完成
			if (result == -1) {
				if (dialog1 != null) {
					dialog1.dissmiss();
				}
				// 3: 提交验证码, 2: 获取验证码
				if (event == 3) {
					toast.getInstance(getApplicationContext()).say("验证成功");
					isOk = true;
					// submit() is reached here for phone bookings, because sure_book only sends
					// the code for verification.
					submit();
				} else if (event == 2) {
					toast.getInstance(getApplicationContext()).say("短信已发送");
				}
			} else {
				if (dialog1 != null) {
					dialog1.dissmiss();
				}
				// On failure the Throwable's message is parsed as JSON and its "detail" text is
				// shown; any cast or parse error is logged and nothing is shown.
				try {
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;
					JSONObject obj = new JSONObject(throwable.getMessage());
					final String des = obj.optString("detail");
					if (!TextUtils.isEmpty(des)) {
						Toast.makeText(mContext, des, Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} catch (Exception e) {
					SMSLog.getInstance().w(e);
				}
			}
		}
	};
	boolean isOk = false;
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			ServiceDescriptionActivity.go(AddConsultationActivity.this,
					getIntent().getStringExtra("type"), docInfo, "2");
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	/**
	 * Dispatches network replies by request code: 1 service info, 2 no data, 3 no network, 292
	 * booking result.
	 */
	@Override
	public void handleMsg(android.os.Message msg) {
		String json = msg.getData().getString("json");
		Order o;
		switch (msg.what) {
		case 1:
			Gson gson = new Gson();
			makeAnAppointment = gson.fromJson(json, MakeAnAppointment.class);
			// A code of "1" enables booking; for example, price 50 and time 30 show "50元/30分钟".
			// Any other code keeps submit() refusing.
			if (TextUtils.equals("1", makeAnAppointment.getCode())) {
				isConsultation = true;
				how_much.setText(makeAnAppointment.getPrice() + "元/"
						+ makeAnAppointment.getTime() + "分钟");
			} else {
				isConsultation = false;
			}
			break;
		case 2:
			toast.getInstance(this).say(R.string.nodata_string);
			break;
		case 3:
			toast.getInstance(this).say(R.string.nonet_string);
			break;
		case 292:
			try {
				gson = new Gson();
				o = gson.fromJson(json, Order.class);
				// A successful order is handed to the payment screen and this screen closes, so
				// Back does not return to a used form.
				if (TextUtils.equals("1", o.getCode())) {
					PayMoneyActivity.go(this, o);
					finish();
				} else {
					AppConfig.Toast("预约失败");
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				AppConfig.Toast("预约失败");
			}
			break;
		}

	}

	/**
	 * The type extra must be "phone" or "vido"; "data" carries the doctor shown and booked.
	 */
	public static void go(Context context, String type, DocDetail info) {
		Intent intent = new Intent();
		intent.setClass(context, AddConsultationActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("data", info);
		context.startActivity(intent);
	}

	/**
	 * 初始化系统 日期 时间
	 */
	public void initDay() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		todayYear = year;
		todayMonth = monthOfYear;
		todayDay = dayOfMonth;
	}

	/**
	 * Slot texts are indexed by selectedSlot, and submit() splits them on "-" into start and end
	 * times.
	 */
	String[] data = { "9:00-12:00", "13:00-17:00", "17:00-21:00" };
	int selectedSlot = -1;
	private int todayYear;
	private int todayMonth;
	private int todayDay;
	StringBuffer time;
	String yearString, monthString, dayString;
	String week;

	/**
	 * Past dates are rejected by comparing year, then month, then day; choosing today is allowed.
	 */
	private void showTime() {
		initDay();
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (todayYear > year) {
							toast.getInstance(AddConsultationActivity.this)
									.say("请选择今天之后的时间");
							return;
						} else if (todayYear == year) { // 同一年
							if (todayMonth > monthOfYear) { // 过去月份
								toast.getInstance(AddConsultationActivity.this)
										.say("请选择今天之后的时间");
								return;
							} else if (todayMonth == monthOfYear) { // 同一月
								if (todayDay > dayOfMonth) { // 过去天
									toast.getInstance(
											AddConsultationActivity.this).say(
											"请选择今天之后的时间");
									return;
								}
							}
						}
						time = new StringBuffer();
						time.append(year);
						yearString = year + "";
						try {
							// DatePicker months are zero-based, so 1 is added and padded:
							// monthOfYear 2 gives "-03", and day 7 gives "-07".
							if (((monthOfYear + 1) < 10)) {
								time.append("-0" + (monthOfYear + 1));
								monthString = "-0" + (monthOfYear + 1);
							} else {
								monthString = "-" + (monthOfYear + 1);
								time.append("-" + (monthOfYear + 1));
							}
							if (dayOfMonth < 10) {
								dayString = "-" + "0" + dayOfMonth;
								time.append("-" + "0" + dayOfMonth);
							} else {
								dayString = "-" + dayOfMonth;
								time.append("-" + dayOfMonth);
							}
							long t = DataString.StrData(time.toString());
							week = DataString.getWeek(t);
						} catch (Exception e) {
						}
						// Weekends ("周日", "周六") offer all three slots; other days offer only the
						// evening slot.
						if (TextUtils.equals("周日", week)
								|| TextUtils.equals("周六", week)) {
							showWeekendTime(week);
						} else {
							showWorkTime(week);
						}
					}
				}, year, monthOfYear, dayOfMonth);
		dpd.show();
	}

	ActionSheetDialog dialog;
	AlertDialog dialog1;

	/**
	 * Any earlier sheet is closed first so only one is open; each item records its index and shows
	 * date, weekday and slot in book_time.
	 */
	private void showWeekendTime(final String week) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new ActionSheetDialog(mContext);
		dialog.builder().setTitle("选择时间");
		dialog.setCancelable(false);
		dialog.addSheetItem(data[0], ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						selectedSlot = 0;
						book_time.setText(time + " " + week + data[0]);
						dialog.dismiss();
					}
				});
		dialog.addSheetItem(data[1], ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						selectedSlot = 1;
						book_time.setText(time + " " + week + data[1]);
						dialog.dismiss();
					}
				});
		dialog.addSheetItem(data[2], ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						selectedSlot = 2;
						book_time.setText(time + " " + week + data[2]);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 平时只能订晚上的时间段
	 * 
	 * @param week
	 */
	private void showWorkTime(final String week) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new ActionSheetDialog(mContext);
		dialog.builder().setTitle("选择时间");
		dialog.setCancelable(false);
		dialog.addSheetItem(data[2], ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						selectedSlot = 2;
						book_time.setText(time + " " + week + data[2]);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book:
			try {
				showTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.sure_book:
			// Phone bookings send the code for verification and continue in smsResultHandler;
			// nothing is submitted here.
			if (TextUtils.equals("mo", type)) {// 预约电话的时候 需要验证验证码
				if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
					AppConfig.Toast("请填写验证码");
					return;
				}
				// 验证码提交到服务器进行验证
				SMSSDK.submitVerificationCode("+86", mEdt_phone.getText()
						.toString(), et_code.getText().toString().trim());
			} else if (TextUtils.equals("vo", type)) {// 预约视频的话 不需要验证
				submit();
			}
			break;
		case R.id.tv_send_num:
			// Counts down 60 seconds in 1-second ticks, showing "重发(59s)" and so on, and makes the
			// button clickable again when it finishes.
			time1 = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					tv_send_num
							.setText("重发(" + millisUntilFinished / 1000 + "s)");
				}

				@Override
				public void onFinish() {
					tv_send_num.setClickable(true);
					tv_send_num.setText("获取验证码");
					tv_send_num.setTextColor(getResources().getColor(
							R.color.white));
					tv_send_num.setBackground(getResources().getDrawable(
							R.drawable.tv_bac_yuan_jiao));
				}

			};

			// The button is disabled and the countdown starts only when a number is present, so an
			// empty number neither sends an SMS nor locks the button.
			if (!TextUtils.isEmpty(mEdt_phone.getText().toString())) {// 手机号不为空
				tv_send_num.setClickable(false);
				time1.start();
				tv_send_num.setTextColor(getResources().getColor(R.color.white));
				tv_send_num.setBackground(getResources().getDrawable(
						R.drawable.tv_bac_yuan_jiao));

				// 手机号发送短信
				SMSSDK.getVerificationCode("+86", mEdt_phone.getText()
						.toString());
			} else {
				toast.getInstance(mContext).say("手机号不能为空");
			}
			break;
		}
	}
}
