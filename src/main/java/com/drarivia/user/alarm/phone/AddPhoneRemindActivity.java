/*
 * Books a new phone reminder or edits an existing one, chosen by whether a RemindPhoneItem arrives
 * as the "data" extra. On create it fills the form, captures the current date and time, and
 * requests the service time window. Clicks on the card, date and time rows and the submit button
 * start pickers or POST requests through getData. handleMsg switches on msg.what, which matches
 * the codes 1, 291 and 292 passed to getData here. Shared fields carry state between these steps:
 * starttime, endtime, ss and se hold the service window, calendar holds the moment captured at
 * start, and isDangTian marks a same-day date.
 */
package com.drarivia.user.alarm.phone;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.gui.R;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Consultation;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;
import com.drarivia.user.widget.TimeDialogPicker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 电话提醒预约
 * */
public class AddPhoneRemindActivity extends SecondActivity implements
		OnClickListener {
	/**
	 * Editable reminder text. It is hidden in edit mode, but submit still reads its text as the
	 * remark.
	 */
	EditText ask_content;
	TextView sure_book, remind_day, tv_time, tv_select, tv_mobile, tv_title,
			tv_content_num, tv_con;

	/**
	 * Rows that open the card list, the date picker and the time picker.
	 */
	RelativeLayout choose_card_layout, remind_day_layout, remind_time_layout;
	AddPhoneRemindActivity mContext = this;
	/**
	 * Null in add mode. In edit mode it comes from the intent extra and supplies the id sent with
	 * the edit request.
	 */
	RemindPhoneItem remindPhoneItem;

	/**
	 * True unless an item was passed in. It gates card selection, the date picker and the
	 * confirmation dialog before submitting.
	 */
	boolean isAdd = true;
	/**
	 * Set once by initDay. Later same-day checks compare against this captured moment, not the
	 * clock at the time of picking.
	 */
	Calendar calendar;
	
	/**
	 * 电话提醒服务时间设置
	 * */
	String starttime, endtime,ss,se;

	/**
	 * Must run after initView, because the listeners are attached to views that are null until
	 * then.
	 */
	private void initListener() {
		choose_card_layout.setOnClickListener(this);
		remind_day_layout.setOnClickListener(this);
		remind_time_layout.setOnClickListener(this);
		sure_book.setOnClickListener(this);
		// Title bar buttons are handled by the listener declared below, not by onClick.
		setOnLeftAndRightClickListener(listener);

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
			public void afterTextChanged(Editable s  ) {
				// Shows the live length against a limit of 50, e.g. 12 typed characters show
				// "12/50".
				tv_content_num.setText(s.length() + "/50");
			}
		});
	}

	/**
	 * The right title button opens the dialer with a fixed number, and the left one closes the
	 * screen.
	 */
	OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			Intent dialIntent = new Intent(
					Intent.ACTION_DIAL,
					Uri.parse("tel:4000000000"));
			dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(dialIntent);
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	/**
	 * Looks up every form view. tv_title comes from the imported R, while the rest come from the
	 * patient package's R.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_mobile = (TextView) findViewById(com.drarivia.user.patient.R.id.tv_mobile);
		choose_card_layout = (RelativeLayout) findViewById(com.drarivia.user.patient.R.id.choose_card_layout);
		remind_day_layout = (RelativeLayout) findViewById(com.drarivia.user.patient.R.id.remind_day_layout);
		remind_time_layout = (RelativeLayout) findViewById(com.drarivia.user.patient.R.id.remind_time_layout);
		ask_content = (EditText) findViewById(com.drarivia.user.patient.R.id.ask_content);
		sure_book = (TextView) findViewById(com.drarivia.user.patient.R.id.sure_book);
		remind_day = (TextView) findViewById(com.drarivia.user.patient.R.id.remind_day);
		tv_time = (TextView) findViewById(com.drarivia.user.patient.R.id.tv_time);
		tv_select = (TextView) findViewById(com.drarivia.user.patient.R.id.tv_select);
		tv_content_num = (TextView) findViewById(com.drarivia.user.patient.R.id.tv_content_num);
		tv_con = (TextView) findViewById(com.drarivia.user.patient.R.id.tv_con);
	}

	/**
	 * Edit mode only. The saved remark goes into both the hidden editor, which submit reads, and
	 * the read-only tv_con.
	 */
	private void initData() {
		tv_select.setText(remindPhoneItem.getCardid());
		tv_mobile.setText(remindPhoneItem.getMobile());
		remind_day.setText(remindPhoneItem.getDate());
		tv_time.setText(remindPhoneItem.getTime());
		ask_content.setText(remindPhoneItem.getRemark());
		tv_con.setText(remindPhoneItem.getRemark());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.drarivia.user.patient.R.layout.book_phone_remind_activity);

		// Sets up the title bar with a title and a right-hand button text, before any view lookup.
		init(true, "电话提醒预约", true, "联系客服", 0);
		initView();
		initListener();
		remindPhoneItem = (RemindPhoneItem) getIntent().getSerializableExtra(
				"data");
		// Edit mode shows the remark read-only. Add mode defaults the mobile to the logged-in
		// user's number.
		if (remindPhoneItem != null) {
			isAdd = false;
			initData();
			ask_content.setVisibility(View.GONE);
			tv_con.setVisibility(View.VISIBLE);
		} else {
			isAdd = true;
			tv_mobile.setText(AppConfig.getUserMobile());
			ask_content.setVisibility(View.VISIBLE);
			tv_con.setVisibility(View.GONE);
		}
		// Captures today's date and time before any picker can open, since both pickers read these
		// fields.
		initDay();
		Map<String, Object> map = new HashMap<String, Object>();
		// Requests the service window on every open. The reply fills the window fields in case
		// 292.
		getData("POST", 292,
				"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_remind_time", map);
	}

	public static void go(Activity a) {
		Intent in = new Intent(a, AddPhoneRemindActivity.class);
		a.startActivity(in);
	}

	/**
	 * Opens the screen in edit mode. The item travels as a Serializable extra under "data".
	 */
	public static void go(Activity a, RemindPhoneItem tt) {
		Intent in = new Intent(a, AddPhoneRemindActivity.class);
		in.putExtra("data", tt);
		a.startActivity(in);
	}

	@Override
	public void handleMsg(Message msg) {
		// Any reply closes the progress dialog opened on submit, whatever its code.
		if (dialog != null) {
			dialog.dissmiss();
		}
		String json = msg.getData().getString("json");
		switch (msg.what) {
		// Opens the card list only in add mode and only when the list is non-empty. A null or
		// empty list does nothing.
		case 1:// 请求提醒卡
			CommonList<RemindPhoneItem> c = new Gson().fromJson(json,
					new TypeToken<CommonList<RemindPhoneItem>>() {
					}.getType());
			if (c != null && c.getList() != null && c.getList().size() > 0) {
				if (isAdd) {
					MyRemindCardActivity.go(this,c,true);
				}
			}
			break;
		case 2:
			toast.getInstance(mContext).say(com.drarivia.user.patient.R.string.nodata_string);
			break;
		// Result codes: 1 shows success and closes the screen, 2 means the add failed, 3 means the
		// card is no longer valid. Any other code shows nothing.
		case 291:// 确认预约
			RemindPhoneItem item = new Gson().fromJson(json,
					RemindPhoneItem.class);
			if (TextUtils.equals("1", item.getCode())) {
				toast.getInstance(this).say("预约成功");
				finish();
			} else if (TextUtils.equals("2", item.getCode())) {// 添加失败
				toast.getInstance(this).say("预约失败");
			} else if (TextUtils.equals("3", item.getCode())) {// 卡失效
				toast.getInstance(this).say("提醒卡失效");
			}
			break;
		// Only the first list entry is used. Its start and end values are parsed as longs and
		// formatted into the strings that the time picker later compares with the chosen hour
		// (starttime, endtime) and minute (ss, se).
		case 292://电话提醒服务时间
			CommonList<Consultation> pic = new Gson().fromJson(json,
					new TypeToken<CommonList<Consultation>>() {
					}.getType());
			if (TextUtils.equals("1", pic.getCode())) {
				starttime = DataTimeUtils.shijianzTOString9(Long.valueOf(pic.getList().get(0).getStarttime()));
				endtime = DataTimeUtils.shijianzTOString9(Long.valueOf(pic.getList().get(0).getEndtime()));
				ss = DataTimeUtils.shijianzTOString10(Long.valueOf(pic.getList().get(0).getStarttime()));
				se = DataTimeUtils.shijianzTOString10(Long.valueOf(pic.getList().get(0).getEndtime()));
				tv_title.setText("注：安康苑电话提醒服务时间为" + starttime + ":" + ss + "至"
						+ endtime + ":" + se);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.drarivia.user.patient.R.id.choose_card_layout:// 选择卡
			// Card choice is only allowed in add mode. The uid comes from shared preferences, and
			// the reply arrives as case 1.
			if (isAdd) {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("uid", MSharePrefsUtils.getStringPrefs("uid", this,
						Constant.INFO));
				getData(
						"POST",
						1,
						"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_phoneRemind_card",
						map1);
			}
			break;
		case com.drarivia.user.patient.R.id.remind_day_layout:// 选择日期
			// The date can only be changed in add mode. The time can be changed in both modes.
			if (isAdd) {
				showTime();
			}
			break;
		case com.drarivia.user.patient.R.id.remind_time_layout:// 选择时间
			final TimeDialogPicker picker = new TimeDialogPicker(
					this).builder();
			// The button labelled "确定" is set as the negative button and holds all of the
			// validation. The one labelled "取消" does nothing.
			picker.setCanceledOnTouchOutside(false)
					.setNegativeButton("确定", new View.OnClickListener() {
						@SuppressWarnings("unused")
						@Override
						public void onClick(View v) {
							// If the window has not loaded yet, the code requests it again and
							// aborts. The user has to reopen the picker after the reply arrives.
							if (starttime == null || endtime == null || ss == null
									|| se == null) {
								AppConfig.Toast("服务时间获取中，请稍后再试");
								getData("POST", 292,
										"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_remind_time",
										new HashMap<String, Object>());
								return;
							}
							// The hour and minute of the captured moment, used only when the
							// chosen date is today.
							int hour = calendar
									.get(Calendar.HOUR_OF_DAY);
							int minute = calendar
									.get(Calendar.MINUTE);
							int selectHour = picker.getPicker()
									.getCurrentHour();
							int selectMinute = picker.getPicker()
									.getCurrentMinute();
							// Any date other than today only needs the service window check.
							if (!isDangTian) {
								String a="";
								String b="";
								// Zero-pads for display, e.g. 7 becomes "07". The padded strings
								// are parsed back to ints for the comparisons.
								if (selectHour < 10) {
									a = "0"+ selectHour;
								} else {
									a = ""+ selectHour;
								}
								
								if (selectMinute < 10) {
									b = "0"
											+ selectMinute;
								} else {
									b = ""+ selectMinute;
								}
								// Window check, e.g. with a window of 08:30 to 20:00: 8:15 fails
								// because its minute is before 30, 20:05 fails because its minute
								// is after 00, and 14:00 passes.
								if (Integer.valueOf(a) < Integer.valueOf(starttime)) {// 服务开始时间之前
									AppConfig.Toast("请选择服务时间内的时间");
									return;
								}
								if (Integer.valueOf(a) == Integer.valueOf(starttime)) {
									if (Integer.valueOf(b) < Integer
											.valueOf(ss)) {
										AppConfig.Toast("请选择服务时间内的时间");
										return;
									}

								} else if (Integer.valueOf(a) > Integer
										.valueOf(endtime)) {// 超过结束时间之后选择
									AppConfig.Toast("请选择服务时间内的时间");
									return;
								} else {
									if (Integer.valueOf(a) == Integer
											.valueOf(endtime)) {
										if (Integer.valueOf(b) > Integer
												.valueOf(se)) {
											AppConfig.Toast("请选择服务时间内的时间");
											return;
										}
									}
								}
								// Only a choice that passes every check reaches the display as
								// HH:mm.
								tv_time.setText(a + ":" + b);

							} else {
								// For today, an hour before now is rejected, and in the current
								// hour a minute before now is rejected. Otherwise the same window
								// check follows.
								if (selectHour < hour) {
									AppConfig.Toast("请选择现在以后的时间");
								} else if (selectHour == hour) {
									if (selectMinute < minute) {
										AppConfig.Toast("请选择现在以后的时间");
									} else {
										String a="";
										String b="";
										if (selectHour < 10) {
											a = "0"
													+ selectHour;
										} else {
											a = ""+selectHour;
										}

										if (selectMinute < 10) {
											b = "0"
													+ selectMinute;
										} else {
											b = ""+selectMinute;
										}

										if (Integer.valueOf(a) < Integer
												.valueOf(starttime)) {// 服务开始时间之前
											AppConfig.Toast("请选择服务时间内的时间");
											return;
										}
										if (Integer.valueOf(a) == Integer
												.valueOf(starttime)) {
											if (Integer.valueOf(b) < Integer
													.valueOf(ss)) {
												AppConfig.Toast("请选择服务时间内的时间");
												return;
											}

										} else if (Integer.valueOf(a) > Integer
												.valueOf(endtime)) {// 超过结束时间之后选择
											AppConfig.Toast("请选择服务时间内的时间");
											return;
										} else {
											if (Integer.valueOf(a) == Integer
													.valueOf(endtime)) {
												if (Integer.valueOf(b) > Integer
														.valueOf(se)) {
													AppConfig.Toast("请选择服务时间内的时间");
													return;
												}
											}
										}
										tv_time.setText(a + ":" + b);
									}
								} else {
									
									// A later hour than now today needs only the window check.
									String a="";
									String b="";
									if (selectHour < 10) {
										a = "0"
												+ selectHour;
									} else {
										a = ""+selectHour;
									}

									if (selectMinute < 10) {
										b = "0"
												+ selectMinute;
									} else {
										b = ""+selectMinute;
									}
									if (Integer.valueOf(a) < Integer
											.valueOf(starttime)) {// 服务开始时间之前
										AppConfig.Toast("请选择服务时间内的时间");
										return;
									}
									if (Integer.valueOf(a) == Integer
											.valueOf(starttime)) {
										if (Integer.valueOf(b) < Integer
												.valueOf(ss)) {
											AppConfig.Toast("请选择服务时间内的时间");
											return;
										}

									} else if (Integer.valueOf(a) > Integer
											.valueOf(endtime)) {// 超过结束时间之后选择
										AppConfig.Toast("请选择服务时间内的时间");
										return;
									} else {
										if (Integer.valueOf(a) == Integer
												.valueOf(endtime)) {
											if (Integer.valueOf(b) > Integer
													.valueOf(se)) {
												AppConfig.Toast("请选择服务时间内的时间");
												return;
											}
										}
									}

									
									tv_time.setText(a + ":" + b);
								}

							}
						}
					})
					.setPositiveButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).setTitle("选择时间").show();
			break;
		case com.drarivia.user.patient.R.id.sure_book:// 确定预约
			// Checks run in order: card, mobile, time, day, then remark. Each compares against a
			// literal placeholder or checks for emptiness, and a failure shows a toast and returns
			// without sending anything.
			String select = tv_select.getText().toString().trim();
			if (TextUtils.equals("选择提醒卡", select)) {
				toast.getInstance(this).say("请选择提醒卡");
				return;
			}
			String mobile = tv_mobile.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				toast.getInstance(this).say(
						"请填写电话");
				return;
			}
			String times = tv_time.getText().toString().trim();

			if (TextUtils.equals("请选择日期", times)) {
				toast.getInstance(this).say("请选择日期");
				return;
			}
			String day = remind_day.getText().toString().trim();
			if (TextUtils.equals("请选择时间", day)) {
				toast.getInstance(this).say("请选择时间");
				return;
			}
			String desc = ask_content.getText().toString().trim();
			if (TextUtils.isEmpty(desc)) {
				toast.getInstance(this).say("请填写提醒内容");
				return;
			}
			// Request body. cardid is whatever text the card row currently shows.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", MSharePrefsUtils.getStringPrefs("uid", this,
					Constant.INFO));
			map.put("cardid", tv_select.getText().toString().trim());
			map.put("mobile", mobile);
			map.put("date", day);
			map.put("time", times);
			map.put("remark", desc);
			// In add mode the user must confirm that booking uses up one use of the card. The
			// request is sent only after "确定".
			if (isAdd) {
				new AlertDialog(this).builder()
				.setTitle("提示")
				.setMsg("预约将会扣除该提醒卡一次，确定预约?")
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A non-cancelable progress dialog, stored in the field so that handleMsg
						// can dismiss it.
						dialog = new AlertDialog(mContext).builder()
								.setTitle("").setProgress("加载中...")
								.setCancelable(false).show();
						getData(
								"POST",
								291,
								isAdd ? "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_phoneremind"
										: "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_edit_phoneremind",
								map);
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			} else {
				// In edit mode the item id is added and, with isAdd false, the edit endpoint is
				// posted at once without confirmation.
				map.put("id", remindPhoneItem.getId());
				dialog = new AlertDialog(mContext).builder()
						.setTitle("").setProgress("加载中...")
						.setCancelable(false).show();
				getData(
						"POST",
						291,
						isAdd ? "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_phoneremind"
								: "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_edit_phoneremind",
						map);
			}
			break;
		}
	}

	/**
	 * Shared between submit, which shows it, and handleMsg, which dismisses it.
	 */
	private AlertDialog dialog;
	/**
	 * The dialog built by myDialog and dismissed by its own buttons.
	 */
	private Dialog builder = null;

	/**
	 * Stores today's year, 0-based month and day, which are also the date picker's initial
	 * selection.
	 */
	public void initDay() {
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	}

	private int year, monthOfYear, dayOfMonth;
	/**
	 * Set by the date picker and read by the time picker. It stays false until a date is picked,
	 * so in edit mode times are checked only against the window.
	 */
	boolean isDangTian = false;
	String time = "";

	/**
	 * Rejects dates earlier than the captured day by comparing year, then month, then day. Any
	 * later date is accepted.
	 */
	private void showTime() {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int yearSet,
					int monthOfYearSet, int dayOfMonthSet) {
				// DatePicker months are 0-based, so a month index of 2 becomes 3 for the
				// comparisons and the label.
				int NewMonth = monthOfYearSet + 1;
				int NewYear = yearSet;
				int NewDay = dayOfMonthSet;
				if (NewYear < year) {
					AppConfig.Toast("请选择现在以后的时间");
					return;
				} else if (NewYear == year) {
					if (NewMonth < monthOfYear + 1) {
						AppConfig.Toast("请选择现在以后的时间");
						return;
					} else if (NewMonth == monthOfYear + 1) {
						if (NewDay < dayOfMonth) {
							AppConfig.Toast("请选择现在以后的时间");
							return;
						} else if (NewDay == dayOfMonth) {
							isDangTian = true;
						}
					}
				}
				if (year == NewYear) {

				} else {

				}

				// 只有选中当天时才限制为现在以后的时间
				isDangTian = NewYear == year && NewMonth == monthOfYear + 1
						&& NewDay == dayOfMonth;
				// Shows the date as year年month月day日. Day and month are not zero-padded, so month
				// index 2, day 5 becomes "3月5日".
				remind_day.setText(NewYear + "年" + NewMonth + "月" + NewDay
						+ "日");
			}
		}, year, monthOfYear, dayOfMonth).show();
	}

	EditText edit;
	Button yes, no;
	TextView dialeft, diaright;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Applies only to the matching request and result codes. Then the returned item's card id
		// replaces the selection text.
		if (requestCode == 0x00065 && resultCode == 0x00001) {
			RemindPhoneItem item = (RemindPhoneItem) data
					.getSerializableExtra("data");
			tv_select.setText(item.getCardid());
		}

	}

	/**
	 * Shows a text-entry dialog titled with hint, whose input is capped at length characters.
	 */
	private void myDialog(String hint, final int length) {
		builder = new Dialog(this);
		builder.show();
		builder.setTitle(hint);
		LayoutInflater factory = LayoutInflater.from(this);
		final View sexdialog = factory.inflate(com.drarivia.user.patient.R.layout.edit_dialog, null);
		// 使用WindowManager获取屏幕尺寸数据
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		// The dialog takes 90% of the display width, e.g. 1080 px gives 972 px.
		int length1 = display.getWidth();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				length1 * 90 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setContentView(sexdialog, params);
		yes = (Button) sexdialog.findViewById(com.drarivia.user.patient.R.id.edit_btn_yes);
		no = (Button) sexdialog.findViewById(com.drarivia.user.patient.R.id.edit_btn_no);
		edit = (EditText) sexdialog.findViewById(com.drarivia.user.patient.R.id.dialog_edit);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text over the cap is cut to its first length characters, and the cursor moves to
				// the end. The setText call fires the watcher again, but by then the length fits.
				if (s.length() > length) {
					edit.setText(s.subSequence(0, length));
					edit.setSelection(s.subSequence(0, length).length());

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Both buttons only dismiss the dialog. The entered text is not used here.
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(edit.getText().toString())) {
				}

				builder.dismiss();
			}
		});
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
	}

}
