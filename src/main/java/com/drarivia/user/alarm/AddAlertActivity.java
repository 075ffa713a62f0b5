/*
 * Screen for adding or editing one medication reminder; when the intent carries an "alert" extra
 * it runs in edit mode and prefills every field from it. The user picks a drug (request 19) and
 * repeat days (request 17) in child screens, sets dose and early-remind counters with +/- buttons,
 * and picks a time and interval in dialogs. The right title button checks the inputs and posts the
 * form fields, tagged 15 for add or 9 for update. handleMsg then receives the reply by that tag,
 * dismisses the progress dialog shown at submit, and closes the screen when the reply code is "1".
 */
package com.drarivia.user.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.activity.R;
import com.drarivia.user.entity.DocTypeBean;
import com.drarivia.user.entity.MyAlert;
import com.drarivia.user.entity.MyDrug;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.SecondActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;
import com.drarivia.user.widget.TimeDialogPicker;

import java.util.HashMap;
import java.util.Map;

public class AddAlertActivity extends SecondActivity implements View.OnClickListener {

	private RelativeLayout repeat_layout, drug_layout, remind_layout,interval_layout;
	private AddAlertActivity context = this;
	private ImageView add_med, del_med, add_time, del_time;
	private TextView time_num, med_num, time, med,remind_time,interval_time;
	/**
	 * Integer mirrors of med_num and time_num; every +/- click changes the number and rewrites the
	 * text, and edit mode parses both from the alert.
	 */
	private int num_med = 0, num_time = 0;
	private AlertDialog submit;
	private MyAlert alert;// 如果不为空，就是修改
	private MyDrug drug;// 提交用
	private MyDrug myDrug;
	/**
	 * Labels for the interval dialog; the submit handler strips the trailing "H" to send only the
	 * number.
	 */
	private String[] interval = {"4H","6H","8H","12H"};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_alert);
		init(true, "添加提醒", true, "完成", 0);
		// Starts as an empty MyDrug so the submit check on its id can run before any drug is
		// picked.
		drug = new MyDrug();
		initView();
		initListener();
	}

	public void initListener() {
		repeat_layout.setOnClickListener(this);
		drug_layout.setOnClickListener(this);
		add_med.setOnClickListener(this);
		del_med.setOnClickListener(this);
		add_time.setOnClickListener(this);
		del_time.setOnClickListener(this);
		setOnLeftAndRightClickListener(listener);
		remind_layout.setOnClickListener(this);
		interval_layout.setOnClickListener(this);
	}

	public void initView() {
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
		med = (TextView) findViewById(R.id.tv_drug);
		interval_time = (TextView) findViewById(R.id.add_alert_interval_time);
		interval_time.setText("4H");
		
		remind_time = (TextView) findViewById(R.id.add_alert_remind_time);
		
		// parseInt below throws NumberFormatException if the alert's num or early_remind_time is
		// not an integer string.
		if (getIntent().getSerializableExtra("alert") != null) {
			alert = (MyAlert) getIntent().getSerializableExtra("alert");
			drug = alert.getUser_pharmacy();
			med.setText(alert.getUser_pharmacy().getName());
			med_num.setText(alert.getNum());
			num_med = Integer.parseInt(alert.getNum());
			time_num.setText(alert.getEarly_remind_time());
			time.setText(alert.getRepeat_time());
			// time_cha is stored as a bare number and shown with "H" appended, e.g. "6" becomes
			// "6H".
			interval_time.setText(alert.getTime_cha()+"H");
			num_time = Integer.parseInt(alert.getEarly_remind_time());
			remind_time.setText(alert.getRemind_time());
			
		}

	}

	@Override
	public void handleMsg(Message msg) {
		String josn = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			// Every case listed here dismisses submit, which onRightButtonClick creates right
			// after sending, so these replies assume a dialog is showing.
			submit.dissmiss();
			break;
		case 2:
			submit.dissmiss();
			toast.getInstance(this).say(R.string.nodata_string);
			break;
		case 3:
			submit.dissmiss();
			break;
		case 9:
			submit.dissmiss();
			// Reply to the update request: code "1" removes the local alarm with the alert's id
			// and closes the screen; any other code keeps the screen open with a toast.
			if (TextUtils.equals("1",((CommonList<DocTypeBean>) new Gson().fromJson(josn,new TypeToken<CommonList<DocTypeBean>>() {
			}.getType())).getCode())) {
				Alarms.deleteAlarm(context, Integer.parseInt(alert.getId()));
				finish();
			} else {
				toast.showToast(context, "修改失败请稍后再试", 1000);
			}
			break;
		case 15:
			submit.dissmiss();
			CommonList<DocTypeBean> code = new Gson().fromJson(josn, new TypeToken<CommonList<DocTypeBean>>(){}.getType());
			if(TextUtils.equals("1",code.getCode())){
				finish();
			}
			
		default:
			break;
		}
	}

	private long saveAlarm(MyAlert alert) {
		Alarm alarm = new Alarm();
		// Reminder time minus the early minutes, wrapped into 0..1439; e.g. 00:10 with early 20
		// gives (10-20)%1440 = -10, +1440 = 1430, so 23:50.
		int total = ((mHour * 60 + mMinutes - Integer.parseInt(alert.getEarly_remind_time())) % 1440 + 1440) % 1440;
		alarm.hour = total / 60;
		alarm.minutes = total % 60;
		alarm.daysOfWeek = MyAlertActivity.getDaysOfWeek(alert.getRepeat_time());
		alarm.label = myDrug.getRemark();
		alarm.drug = myDrug.getName();
		alarm.dosage = alert.getNum();
		alarm.early = alert.getEarly_remind_time();
		alarm.local_id = 0;
		alarm.enabled = true;
		alarm.interval = alert.getTime_cha();
		// The int id returned by Alarms.addAlarm_a is widened to long.
		int id = Alarms.addAlarm_a(this, alarm);
		return id;
	}

	private SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, "MyInfo"));
			// Drug is checked first, then a dose of "0"; only when both pass is a request sent and
			// the progress dialog shown.
			if (TextUtils.isEmpty(drug.getId())) {
				toast.getInstance(context).say("请选择药品");
			} else {
				param.put("user_pharmacy_id", drug.getId());
				if (TextUtils.equals("0",med_num.getText().toString().trim())) {
					toast.getInstance(context).say("请选择药量");
				} else {
					// Add versus update is decided by the intent extra; update also sends the
					// alert id and replies under tag 9.
					if (getIntent().getSerializableExtra("alert") == null) {
						param.put("num", med_num.getText().toString().trim());
						param.put("repeat_time", time.getText().toString().trim());
						param.put("early_remind_time", time_num.getText().toString().trim());
						// "6H".split("H")[0] yields "6".
						param.put("time_cha", interval_time.getText().toString().trim().split("H")[0]+"");
						param.put("remind_time",remind_time.getText().toString().trim());
						getData("POST", 15, "http://203.0.113.10:81/index.php?s=/mobile/NewUser/add_alarm", param);
					} else {
						param.put("id", alert.getId());
						param.put("num", med_num.getText().toString().trim());
						param.put("repeat_time", time.getText().toString().trim());
						param.put("early_remind_time", time_num.getText().toString().trim());
						param.put("time_cha", interval_time.getText().toString().trim().split("H")[0]+"");
						param.put("remind_time",remind_time.getText().toString().trim());
						getData("POST", 9, "http://203.0.113.10:81/index.php?s=/mobile/NewUser/update_alarm", param);
					}
					// Not cancellable by outside touch; it stays up until handleMsg dismisses it.
					submit = new AlertDialog(context).builder().setCanceledOnTouchOutside(false).setProgress("正在提交").show();
				}
			}
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_alert_drug_layout:
			Intent drug = new Intent();
			drug.setClass(context, DrugListAcitvity.class);
			// Request code 19 is matched in onActivityResult to read the chosen drug.
			startActivityForResult(drug, 19);
			break;
		case R.id.iv_delete:
			// Dose never goes below 0 and has no upper limit.
			if (num_med > 0) {
				med_num.setText((--num_med) + "");
			}
			break;
		case R.id.iv_add:
			med_num.setText((++num_med) + "");
			break;
		case R.id.add_alert_repeat_layout:
			Intent day = new Intent();
			day.setClass(context, PickDayActivity.class);
			day.putExtra("day", time.getText().toString().trim());
			// Current repeat text goes under key "day"; the answer returns under request code 17.
			context.startActivityForResult(day, 17);
			break;
		case R.id.iv_time_delete:
			// Early-remind minutes cycle through 0..29: decrementing 0 wraps to 29.
			if (num_time > 0)
				time_num.setText((--num_time) + "");
			else {
				num_time = 29;
				time_num.setText(num_time + "");
			}
			break;
		case R.id.iv_time_add:
			// Incrementing 29 wraps back to 0.
			if (num_time < 29)
				time_num.setText((++num_time) + "");
			else {
				num_time = 0;
				time_num.setText(num_time + "");
			}
			break;
		case R.id.add_alert_remind_layout:
			final TimeDialogPicker picker = new TimeDialogPicker(context).builder();
			picker.setCanceledOnTouchOutside(false).setNegativeButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int h = picker.getPicker().getCurrentHour();
					int m = picker.getPicker().getCurrentMinute();
					// Zero-pads both parts, so 7 and 5 become "07:05".
					String hour = h<10?"0"+h:h+"";
					String min = m<10?"0"+m:m+"";
					remind_time.setText(hour+":"+min);
				}
			}).setPositiveButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			}).setTitle("选择时间").show();
			break;
		case R.id.add_alert_interval_time_layout:
			// Reset to match item 0, which the dialog shows checked, so confirming without a tap
			// picks "4H".
			i = 0;
			new android.app.AlertDialog.Builder(context)   
		    .setTitle("提醒间隔")  
            .setSingleChoiceItems(interval, 0,   
                new DialogInterface.OnClickListener() {   
                   
                 @Override   
                 public void onClick(DialogInterface dialog, int which) {   
                   // Only records the tapped index; the label is applied when the confirm button
                   // is pressed.
                   i=which;   
                 }   
                }   
              )   
            .setNegativeButton("确定",   
              new DialogInterface.OnClickListener() {   
                 @Override   
                 public void onClick(DialogInterface dialog, int which) {  
                	 interval_time.setText(interval[i]);
                    i = 0;   
                 }   
              }   
            )   
            .setPositiveButton("取消",   
               new DialogInterface.OnClickListener() {   
                   @Override
                public void onClick(DialogInterface dialog, int which) {   
                   
                }   
            })   
            .show();
			break;
			
		default:
			break;
		}

	}

	/**
	 * Index into interval shared by the interval dialog callbacks.
	 */
	int i;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
			String str = data.getStringExtra("back");
			// The exact Saturday-Sunday and Monday-to-Friday strings are shown as short weekend
			// and workday labels; any other selection is shown as returned.
			if (TextUtils.equals("周六 周日", str)) {
				time.setText("周末");
			} else if (TextUtils.equals("周一 周二 周三 周四 周五", str)) {
				time.setText("工作日");
				
				for(int i = 0 ; i< 5 ; i++){
				}
			} else {
				time.setText(str);
			}
		}
		if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
			// Read from the bundle extra "drug" under key "drug"; it replaces the drug whose id
			// the submit step sends.
			drug = (MyDrug) data.getBundleExtra("drug").get("drug");
			med.setText(drug.getName());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the screen in add mode, with no "alert" extra.
	 */
	public static void go(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AddAlertActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens edit mode; the alert travels as a Serializable extra read back in initView and
	 * onRightButtonClick.
	 */
	public static void go(Context context, MyAlert alert) {
		Intent intent = new Intent();
		intent.setClass(context, AddAlertActivity.class);
		intent.putExtra("alert", alert);
		context.startActivity(intent);
	}

	private int mHour;
	private int mMinutes;

	/**
	 * Starts with no days set; setDaysOfWeek copies into this instance rather than replacing it.
	 */
	private Alarm.DaysOfWeek mDaysOfWeek = new Alarm.DaysOfWeek(0);

	public void setDaysOfWeek(Alarm.DaysOfWeek dow) {
		mDaysOfWeek.set(dow);
	}

	public Alarm.DaysOfWeek getDaysOfWeek() {
		return mDaysOfWeek;
	}

}
