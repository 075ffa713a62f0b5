/*
 * Lets the user create a new reminder or edit an existing one, then sends it to the server.
 * onCreate reads the add/edit flag and the MyAlert from the launching intent, binds the views, and
 * in edit mode copies the alert's fields into them. A click on a row opens a picker for time,
 * interval, type, sound or repeat days, and the choice is written back into that row's TextView.
 * Sound and repeat days come back through onActivityResult. The right header button checks those
 * TextViews and posts them as a form map, and handleMsg reads the reply and closes the screen on
 * success.
 */
package com.drarivia.user.alarm.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.alarm.Alarm;
import com.drarivia.user.alarm.Alarms;
import com.drarivia.user.alarm.PickDayActivity;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.DocTypeBean;
import com.drarivia.user.entity.MyAlert;
import com.drarivia.user.entity.MyDrug;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;
import com.drarivia.user.widget.TimeDialogPicker;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AddAlertActivity extends SecondActivity implements View.OnClickListener {
	private RelativeLayout add_alert_sound_layout;
	private TextView time, tv_drug, tv_sound;
	private RelativeLayout repeat_layout, drug_layout, remind_layout;
	private AlertDialog submit;
	private Dialog builder;
	/**
	 * Index into Constant.alerms of the chosen sound, sent as "voice". It is set from the edited
	 * alert or from the sound picker's result, and stays 0 until then.
	 */
	int pos;
	private TextView tv_content_num;
	private String strAlarmFolder = "/system/media/audio/alarms";
	public static final int CODE_RINGSTONE = 0x00;
	public static final int CODE_ALARM = 0x01;
	public static final int CODE_NOTIFICATION = 0x02;
	/**
	 * True for a new reminder. False switches the save to the update request, and then alert must
	 * be non-null because its id and voice are read.
	 */
	private boolean isAdd = true;
	private EditText edit;
	private EditText tv_case_content;
	public static String soundUri = "";
	private TextView interval_time, remind_time;
	private int position;
	private TextView med_num, time_num;
	private ImageView add_med, del_med, add_time, del_time;
	private RelativeLayout interval_layout;
	/**
	 * Labels of the four reminder types offered by selectAlertType. The chosen label text itself
	 * is what gets sent as "type".
	 */
	private String[] data = new String[] { "服药", "去医院", "去运动", "其他" };
	private ActionSheetDialog dialog;
	private AddAlertActivity context = this;
	private MyDrug drug = new MyDrug();
	private int mId;
	private Button yes, no;
	private int num_med = 0;
	private int num_time = 0;
	private int mHour;
	private int mMinutes;
	/**
	 * Choices for the interval dialog. Only the number before "H" is sent to the server as
	 * time_cha.
	 */
	private String[] interval = new String[] { "4H", "6H", "8H", "12H" };
	/**
	 * Item picked in the interval dialog, held between its item clicks and its confirm click.
	 */
	int intervalIndex;
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			// A field that still shows its placeholder prompt counts as unset. The first such
			// field shows that prompt as a toast, and the save stops without a request.
			String times = remind_time.getText().toString().trim();
			if (TextUtils.equals("请选择提醒时间", times)) {
				toast.getInstance(getApplicationContext()).say("请选择提醒时间");
				return;
			}
			String type = tv_drug.getText().toString().trim();
			if (TextUtils.equals("请选择提醒类型", type)) {
				toast.getInstance(getApplicationContext()).say("请选择提醒类型");
				return;
			}
			String sound = tv_sound.getText().toString().trim();
			if (TextUtils.equals("请选择提示音", sound)) {
				toast.getInstance(getApplicationContext()).say("请选择提示音");
				return;
			}
			String data = time.getText().toString().trim();
			if (TextUtils.equals("请选择重复日期", data)) {
				toast.getInstance(getApplicationContext()).say("请选择重复日期");
				return;
			}
			String desc = tv_case_content.getText().toString().trim();
			String url = "";
			Map<String, Object> map = new HashMap<String, Object>();
			// The user id comes from shared preferences under Constant.INFO rather than from the
			// alert.
			map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
			map.put("remind_time", "" + times);
			map.put("type", "" + type);
			map.put("voice", "" + pos);
			map.put("repeat_time", "" + data);
			map.put("content", "" + desc);
			// Drops the "H" suffix, so "8H" is sent as "8". initData adds the suffix back when
			// editing.
			map.put("time_cha", "" + interval_time.getText().toString().trim().split("H")[0]);
			// Request code 1 tags an add reply and 291 an update reply, and handleMsg switches on
			// these codes.
			if (isAdd) {
				url = "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_alarm";
				getData("POST", 1, url, map);
			} else {
				// 修改
				map.put("id", "" + alert.getId());
				url = "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_update_alarm";
				getData("POST", 291, url, map);
			}

		}

		@Override
		public void onLeftButtonClick() {
			// The left header button closes the screen without saving.
			context.finish();

		}
	};
	private MyAlert alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_alert);
		// The extras are read before initView because initView already checks isAdd and alert's
		// voice.
		isAdd = getIntent().getBooleanExtra("data", true);
		alert = (MyAlert) getIntent().getSerializableExtra("malert");
		initView();
		initListener();
		String name;
		if (!isAdd) {
			name = "编辑提醒";
			initData();
		} else {
			name = "添加提醒";
		}
		init(true, name, true, "保存", 0);
	}

	private void initData() {
		// Fills each row from the edited alert, and puts back the placeholder prompt where type or
		// voice is empty.
		remind_time.setText(alert.getRemind_time());
		String type;
		if (TextUtils.isEmpty(alert.getType())) {
			type = "请选择提醒类型";
		} else {
			type = alert.getType();
		}

		tv_drug.setText(type);
		String voice;
		if (TextUtils.isEmpty(alert.getVoice())) {
			voice = "请选择提示音";
		} else {
			// The stored voice is an index string. "2" selects Constant.alerms[2] and is kept in
			// pos, so saving without changes resends the same voice.
			pos = Integer.valueOf(alert.getVoice());
			voice = Constant.alerms[Integer.valueOf(alert.getVoice())];
		}
		tv_sound.setText(voice);
		time.setText(alert.getRepeat_time());
		interval_time.setText(alert.getTime_cha() + "H");
		tv_case_content.setText(alert.getContent());

	}

	public void initListener() {
		add_alert_sound_layout.setOnClickListener(this);
		repeat_layout.setOnClickListener(this);
		drug_layout.setOnClickListener(this);
		add_med.setOnClickListener(this);
		del_med.setOnClickListener(this);
		add_time.setOnClickListener(this);
		del_time.setOnClickListener(this);
		// Routes the header's left and right buttons to listener: close, or validate and save.
		setOnLeftAndRightClickListener(listener);
		remind_layout.setOnClickListener(this);
		interval_layout.setOnClickListener(this);

		tv_case_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Shows the current length against 20, so seven characters give "7/20". The text
				// itself is not cut here.
				int number = s.length();
				tv_content_num.setText(number + "/20");
			}
		});
	}

	public void initView() {
		tv_content_num = (TextView) findViewById(R.id.tv_content_num);
		add_alert_sound_layout = (RelativeLayout) findViewById(R.id.add_alert_sound_layout);
		repeat_layout = (RelativeLayout) findViewById(R.id.add_alert_repeat_layout);
		drug_layout = (RelativeLayout) findViewById(R.id.add_alert_drug_layout);
		remind_layout = (RelativeLayout) findViewById(R.id.add_alert_remind_layout);
		interval_layout = (RelativeLayout) findViewById(R.id.add_alert_interval_time_layout);
		add_med = (ImageView) findViewById(R.id.iv_add);
		del_med = (ImageView) findViewById(R.id.iv_delete);
		add_time = (ImageView) findViewById(R.id.iv_time_add);
		del_time = (ImageView) findViewById(R.id.iv_time_delete);
		med_num = (TextView) findViewById(R.id.tv_med_num);
		time_num = (TextView) findViewById(R.id.tv_time_num);
		time = (TextView) findViewById(R.id.tv_day);
		tv_drug = (TextView) findViewById(R.id.tv_drug);
		interval_time = (TextView) findViewById(R.id.add_alert_interval_time);
		// Default interval for a new reminder. initData overwrites it in edit mode.
		interval_time.setText("4H");
		remind_time = (TextView) findViewById(R.id.add_alert_remind_time);
		tv_case_content = (EditText) findViewById(R.id.tv_case_content);
		tv_sound = (TextView) findViewById(R.id.tv_sound);
		if (!isAdd)
			if (alert.getVoice() != null && !"".equals(alert.getVoice()))
				tv_sound.setText(Constant.alerms[Integer.valueOf(alert.getVoice())]);
	}

	@Override
	public void handleMsg(Message msg) {
		// Any progress dialog is closed first, whatever the reply code.
		if (null != submit)
			submit.dissmiss();
		String jsonStr = msg.getData().getString("json");
		switch (msg.what) {

		// Codes 2 and 3 both show the no-data toast and leave the screen open.
		case 3:
			toast.getInstance(this).say(R.string.nodata_string);
			break;
		case 2:
			toast.getInstance(this).say(R.string.nodata_string);
			break;
		// Add reply: the screen closes only when the parsed code is "1". Any other code leaves it
		// open with no message.
		case 1:
			Gson gson = new Gson();
			Type type = new TypeToken<CommonList<DocTypeBean>>() {
			}.getType();
			CommonList<DocTypeBean> info = gson.fromJson(jsonStr, type);
			if (TextUtils.equals("1", info.getCode()))
				finish();
			break;
		case 291:
			Gson gson1 = new Gson();
			Type type1 = new TypeToken<CommonList<DocTypeBean>>() {
			}.getType();
			CommonList<DocTypeBean> fo = gson1.fromJson(jsonStr, type1);
			if (TextUtils.equals("1", fo.getCode())) {
				// After a successful update, the local alarm with the same id is deleted through
				// Alarms before the screen closes.
				Alarms.deleteAlarm(context, Integer.parseInt(alert.getId()));
				finish();
			} else
				toast.showToast(context, "修改失败请稍后再试", 1000);
			break;

		default:
			break;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_alert_repeat_layout:
			Intent day = new Intent();
			day.setClass(context, PickDayActivity.class);
			// The current repeat text is passed as "day" so the day picker can start from it. Its
			// reply arrives under request code 17.
			day.putExtra("day", time.getText().toString().trim());
			context.startActivityForResult(day, 17);
			break;
		case R.id.add_alert_sound_layout:
			// A new reminder starts from sound "0".
			SelectAlermActivity.go(this, 1, isAdd ? "0" : alert.getVoice());
			break;
		case R.id.add_alert_drug_layout:
			selectAlertType();
			break;
		case R.id.add_alert_remind_layout:
			// The confirm handler on the time picker builds the HH:mm text that is later sent as
			// remind_time.
			final TimeDialogPicker picker = new TimeDialogPicker(context).builder();
			picker.setCanceledOnTouchOutside(false)
					.setNegativeButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int h = picker.getPicker().getCurrentHour();
							int m = picker.getPicker().getCurrentMinute();
							String hour, min;
							// Pads both parts to two digits, so 7 h and 5 min become "07:05".
							if (h < 10)
								hour = "0" + h;
							else
								hour = "" + h;
							if (m < 10)
								min = "0" + m;
							else
								min = "" + m;
							remind_time.setText(hour + ":" + min);
						}
					}).setPositiveButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}).setTitle("选择时间").show();

			break;
		case R.id.add_alert_interval_time_layout:
			// Reset to 0 to match the preselected first item, so confirming without a tap picks
			// "4H".
			intervalIndex = 0;
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).setTitle("提醒间隔")
					.setSingleChoiceItems(interval, 0, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							intervalIndex = which;

						}
					}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							interval_time.setText(interval[intervalIndex]);
							// Reset again after confirming, so the next time the dialog opens it
							// starts from the first item.
							intervalIndex = 0;

						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.show();

			break;
		case R.id.iv_add:
			// The medicine count has no upper bound. Removing stops at 0.
			num_med++;
			med_num.setText("" + num_med);
			break;
		case R.id.iv_delete:
			if (num_med > 0) {
				num_med--;
				med_num.setText("" + num_med);
			}
			break;
		case R.id.iv_time_add:

			// Wraps within 0..29: adding at 29 gives 0, and removing at 0 gives 29.
			if (num_time < 29) {
				num_time++;
				time_num.setText("" + num_time);
			} else {
				num_time = 0;
				time_num.setText("" + num_time);
			}

			break;
		case R.id.iv_time_delete:
			if (num_time > 0) {
				num_time--;
				time_num.setText("" + num_time);
			} else {
				num_time = 29;
				time_num.setText("" + num_time);
			}

			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the sound picker opened in onClick. Its "id" extra defaults to 0 and
		// indexes Constant.alerms, and any exception there brings back the placeholder.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			try {
				pos = data.getIntExtra("id", 0);
				tv_sound.setText(Constant.alerms[pos]);
			} catch (Exception e) {
				e.printStackTrace();
				tv_sound.setText("请选择提示音");
			}

		}
		// Result 19 must carry a bundle "drug" holding a MyDrug.
		if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
			// PickDayActivity returns the repeat text under "back", and it is shown as is.
			String str = data.getStringExtra("back");
			time.setText(str);
		}
		if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getBundleExtra("drug");
			// The MyDrug is read from inside the "drug" bundle, and its name becomes the type
			// text.
			drug = (MyDrug) bundle.get("drug");
			tv_drug.setText(drug.getName());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true if the folder exists or mkdirs creates it, and false only when creation fails.
	 */
	private boolean hasFolder(String strFolder) {
		boolean hasDir = true;
		File folder = new File(strFolder);

		if (!folder.exists()) {
			if (folder.mkdirs()) {
				hasDir = true;
			} else {
				hasDir = false;
			}
		}

		return hasDir;
	}

	/**
	 * The keys "data" and "malert" are the ones onCreate reads. Pass a non-null malert when isAdd
	 * is false.
	 */
	public static void go(Activity activity, MyAlert malert, boolean isAdd) {
		final Intent intent = new Intent(activity, AddAlertActivity.class);
		intent.putExtra("data", isAdd);
		intent.putExtra("malert", malert);
		activity.startActivity(intent);
	}

	/**
	 * Repeat days as an Alarm.DaysOfWeek, built from 0 and changed only through setDaysOfWeek.
	 */
	private Alarm.DaysOfWeek mDaysOfWeek = new Alarm.DaysOfWeek(0);

	/**
	 * Copies dow's value into the held instance via set, instead of replacing the reference.
	 */
	public void setDaysOfWeek(Alarm.DaysOfWeek dow) {
		mDaysOfWeek.set(dow);
	}

	public Alarm.DaysOfWeek getDaysOfWeek() {
		return mDaysOfWeek;
	}

	private void selectAlertType() {
		// A new ActionSheetDialog is built on each call, and it cannot be dismissed by cancelling,
		// only by choosing an item.
		dialog = new ActionSheetDialog(this);
		if (dialog.isShowing())
			return;
		dialog.builder().setTitle("提醒类型");
		dialog.setCancelable(false);
		// Each item records its index in position and shows its label in tv_drug. The which
		// argument is ignored.
		dialog.addSheetItem(data[0], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				position = 0;
				tv_drug.setText(data[0]);

			}
		});
		dialog.addSheetItem(data[1], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				position = 1;
				tv_drug.setText(data[1]);
			}
		});
		dialog.addSheetItem(data[2], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				position = 2;
				tv_drug.setText(data[2]);
			}
		});
		dialog.addSheetItem(data[3], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				position = 3;
				tv_drug.setText(data[3]);
			}
		});
		dialog.show();

	}

	/**
	 * Shows a free-text dialog whose input is capped at length characters and, once confirmed,
	 * replaces the type text.
	 */
	public void myDialog(String title, final int length) {
		builder = new Dialog(this);
		builder.show();
		builder.setTitle(title);
		View sexdialog = LayoutInflater.from(this).inflate(R.layout.edit_dialog_text, null);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		// The dialog's width is 90% of the screen width, so 1080 px gives 972 px.
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams((width * 90 / 100), ViewGroup.LayoutParams.WRAP_CONTENT);

		builder.setContentView(sexdialog, param);
		yes = (Button) sexdialog.findViewById(R.id.edit_btn_yes);
		no = (Button) sexdialog.findViewById(R.id.edit_btn_no);

		edit = (EditText) sexdialog.findViewById(R.id.dialog_edit);

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Cut the input back to the allowed length
				if (s.length() > length) {
					// Sets the truncated text and moves the cursor to its end. setText fires this
					// watcher again, and that pass finds the length within bounds.
					edit.setText(s.subSequence(0, length));
					edit.setSelection(s.subSequence(0, length).length());

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is refused with a toast, and the dialog stays
				// open.
				if (TextUtils.isEmpty(edit.getText().toString().trim())) {
					toast.getInstance(AddAlertActivity.this).say("不能为空");
					return;
				}
				tv_drug.setText(edit.getText().toString().trim());
				builder.dismiss();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
	}
}
