/*
 * Screen for creating or editing a medication reminder, built from preference rows for drug,
 * dosage, repeat days, early notice, reminder time and interval. When the intent carries a
 * MyAlert, initview fills each row from it and addAlert later sends an update with its id;
 * otherwise addAlert sends a new entry. Row values change through dialogs or child activities
 * whose results arrive in onActivityResult, and each change calls the row's change() so it
 * redraws. Network replies come through onCompelete or onException, are posted to handler, and
 * handleMsg closes the progress dialog and finishes on success.
 */
package com.drarivia.user.alarm;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.DocTypeBean;
import com.drarivia.user.entity.MyAlert;
import com.drarivia.user.entity.MyDrug;
import com.drarivia.user.network.AsyncGameRunner;
import com.drarivia.user.network.NetWorkTools;
import com.drarivia.user.network.RequestListener;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.SetPwdActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zf.iosdialog.widget.AlertDialog;
import com.drarivia.user.widget.TimeDialogPicker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class AlertActivity extends PreferenceActivity implements
		RequestListener {

	private DrugPreference drug;
	private MyPreference drug_num;
	private RepeatPrefence mRepeatPref;
	private EarlyPreferenceActivity mEarlyPref;
	private IntervalPrefenceActivity interPrefence;
	private AlarmTimeActivity remind;
	private AlertActivity context = this;
	private LinearLayout left,right;
	/**
	 * Checked together with isAppOnForeground in onStop; going to the background clears isActive
	 * only while this is true.
	 */
	protected boolean isOk=true;
	private AlertDialog submit;
	private int mHour,mMinutes;

	/**
	 * Starts with no day set; setDaysOfWeek only ever adds days to it.
	 */
	Alarm.DaysOfWeek mDaysOfWeek=new Alarm.DaysOfWeek(0);
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};
	private MyAlert alert;
	private MyDrug myDrug;
	/**
	 * Index of the chosen entry while the interval dialog is open; it is reset to 0 because the
	 * dialog always preselects the first entry.
	 */
	int intervalIndex;
	/**
	 * Labels for the interval dialog; only the number before the H is stored, e.g. 8H becomes 8.
	 */
	private String[] interval={"4H","6H","8H","12H"};
	private String day;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_alert);
		// The preference rows must be inflated before initview looks them up by key.
		addPreferencesFromResource(R.xml.pre);
		initview();
		initListener();
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	public void initview() {
		// Null when adding a new reminder; non-null means edit mode, which also decides the
		// endpoint in addAlert.
		alert=(MyAlert) getIntent().getSerializableExtra("alert");
		
		left=(LinearLayout) findViewById(R.id.ll_title_second_left);
		right=(LinearLayout) findViewById(R.id.ll_title_second_right);
		drug = (DrugPreference) findPreference("drug");
		drug_num = (MyPreference) findPreference("dosage");
		mRepeatPref = (RepeatPrefence) findPreference("setRepeat");
		mEarlyPref=(EarlyPreferenceActivity) findPreference("early");
		remind=(AlarmTimeActivity) findPreference("remind");
		interPrefence=(IntervalPrefenceActivity) findPreference("interval");
		// Edit mode: the values are stored before the list is first drawn, so each row shows them
		// when it binds.
		if(alert!=null){
			myDrug=alert.getUser_pharmacy();
			drug.setDrug(alert.getUser_pharmacy().getName());
			drug_num.setNum(alert.getNum());
			mRepeatPref.setRepeat(alert.getRepeat_time());
			mEarlyPref.setEarly(alert.getEarly_remind_time());
			remind.setRemind(alert.getRemind_time());
			interPrefence.setInter(alert.getTime_cha());
			
		}
	}

	public void initListener() {
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addAlert();
			}
		});
		
		drug.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent drug=new Intent();
				drug.setClass(context, DrugListAcitvity.class);
				// Request code 19 is matched in onActivityResult to read the chosen drug.
				startActivityForResult(drug, 19);
				return true;
			}
		});
		
		remind.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				final TimeDialogPicker picker=new TimeDialogPicker(context).builder();
				// The button in the negative slot carries the OK label and applies the time; the
				// one in the positive slot only closes the dialog.
				picker.setCanceledOnTouchOutside(false).setNegativeButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mHour=picker.getPicker().getCurrentHour();
						mMinutes=picker.getPicker().getCurrentMinute();
						String hour,min;
						// Pads each part to two digits: hour 9 and minute 5 give 09:05.
						if(mHour<10){
							hour="0"+mHour;
						}else {
							hour=""+mHour;
						}
						if(mMinutes<10){
							min="0"+mMinutes;
						}else {
							min=""+mMinutes;
						}
						// Kept in the field as well as in the row; change() makes the row rebind
						// and show the new time.
						remindTime=hour+":"+min;
						remind.setRemind(remindTime);
						remind.change();
					}
				}).setPositiveButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				}).setTitle("选择时间").show();
				return true;
			}
		});
		mRepeatPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent day=new Intent();
				day.setClass(context, PickDayActivity.class);
				// The current repeat text is passed so the picker can start from it; request code
				// 17 routes the reply back.
				day.putExtra("day", mRepeatPref.getRepeat());
				context.startActivityForResult(day,17);
				return true;
			}
		});
		interPrefence.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				intervalIndex=0;
				new android.app.AlertDialog.Builder(context).setTitle("提醒间隔").setSingleChoiceItems(interval, 0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						intervalIndex=which;
						
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Keeps the number only: index 2 picks 8H, and splitting on H leaves 8.
						interPrefence.setInter(interval[intervalIndex].split("H")[0]);
						interPrefence.change();
						intervalIndex=0;
						
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
				return true;
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 19
				&& resultCode == RESULT_OK) {
			// The drug picker returns a Bundle under drug holding a MyDrug; it also becomes
			// myDrug, which addAlert requires before sending.
			myDrug=(MyDrug) data.getBundleExtra("drug").get("drug");
			drug.setDrug(myDrug.getName());
			drug.change();
		}
		if(requestCode==17){
			if(resultCode==RESULT_OK){
				day=data.getStringExtra("back");
				// Exact full-set strings from the day picker are shortened to the weekend, workday
				// or daily label; any other combination is stored as returned.
				if(TextUtils.equals("周六 周日", day)){
					mRepeatPref.setRepeat("周末");
				}else if(TextUtils.equals("周一 周二 周三 周四 周五", day)){
					mRepeatPref.setRepeat("工作日");
				}else if(TextUtils.equals("周一 周二 周三 周四 周五 周六 周日", day)){
					mRepeatPref.setRepeat("每日");
				}else{
				mRepeatPref.setRepeat(day);
				}
			}
			// Also runs for a cancelled result, redrawing the row with its unchanged value.
			mRepeatPref.change();
		}
	}
	
	/**
	 * True only if a running process named after this package has foreground importance; a null
	 * process list counts as background.
	 */
	public boolean isAppOnForeground() {  
        // Returns a list of application processes that are running on the  
        // device  
          
        ActivityManager activityManager = (ActivityManager) getApplicationContext()  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = getApplicationContext().getPackageName();  
       
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager  
                .getRunningAppProcesses();  
        if (appProcesses == null)  
            return false;  
       
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
            // The name of the process that this object is associated with.  
            if (appProcess.processName.equals(packageName)  
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                return true;  
            }  
        }  
          
        return false;  
    }  
	
	 // 标志程序是否切入到后台运行
		boolean isActive = true;

		/**
		 * Marks the app as backgrounded only when no foreground process of this package remains
		 * and isOk is set; onResume acts on this flag.
		 */
		@Override
		protected void onStop() {
			super.onStop();
			// 当调用HOME键时
			if (!isAppOnForeground() && isOk) {
				isActive = false;
			}

		}

		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
			// If the home is not pressed, to execute the code again otherwise stop
			// executing
			if (isAppOnForeground()) {
				// On return from the background, SetPwdActivity is opened on top of this screen if
				// the privacy_pwd preference in HFW is non-empty.
				if (!isActive) {
					isActive = true;
					if(!TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("privacy_pwd", getApplicationContext(), "HFW"))){
						Intent intent=new Intent();
		                intent.setClass(this, SetPwdActivity.class);
		                startActivity(intent);
					}
				}
			} else {
				getPreferenceScreen().getSharedPreferences()
						.registerOnSharedPreferenceChangeListener(
								new SharedPreferences.OnSharedPreferenceChangeListener() {

									@Override
									public void onSharedPreferenceChanged(
											SharedPreferences sharedPreferences,
											String key) {


									}

								});

			}
		}

		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			getPreferenceScreen().getSharedPreferences()
					.registerOnSharedPreferenceChangeListener(
							new SharedPreferences.OnSharedPreferenceChangeListener() {

								@Override
								public void onSharedPreferenceChanged(
										SharedPreferences sharedPreferences,
										String key) {


								}

							});

		}
		/**
		 * Sends the request only when the network check passes; otherwise tag 3 goes straight to
		 * handleMsg, which shows the submit failure toast.
		 */
		public void getData(String way, int what, String url,
				Map<String, Object> map) {
			if (NetWorkTools.isHasNet(getApplicationContext())) {
				AsyncGameRunner.request(way, what, url, this, this, map);
			} else {
				handler.sendEmptyMessage(3);
			}

		}
	/**
	 * Tag 15 is the add or update reply: the screen closes only when the returned code is 1,
	 * otherwise it stays open with its values kept. Tags 2 (request exception) and 3 (no network)
	 * both show the submit failure toast.
	 */
	public void handleMsg(Message msg) {
		// Closes the progress dialog that addAlert shows after starting the request.
		submit.dissmiss();
			String json = msg.getData().getString("json");
			switch (msg.what) {
			case 15:
				Gson gson1 = new Gson();
				@SuppressWarnings("unchecked")
				CommonList<DocTypeBean> list_one = gson1.fromJson(json,
						new TypeToken<CommonList<DocTypeBean>>() {
						}.getType());
				if (TextUtils.equals("1", list_one.getCode())) {
					finish();
				}
				break;
			case 2:
			case 3:
				toast.getInstance(context).say("提交失败，请检查网络");
				break;
				
			}
		
	}

	private void setAlarm(){
		
	}
	
	/**
	 * Runs in the network layer's callback; the reply is packed under json and posted with the
	 * request tag as what, so parsing and UI work happen in handleMsg.
	 */
	@Override
	public void onCompelete(int tag, String json) {
		Message msg = handler.obtainMessage();
		msg.what = tag;
		Bundle data = new Bundle();
		data.putString("json", json);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Every request failure is reported as tag 2, without the exception text.
	 */
	@Override
	public void onException(String exception) {
		handler.sendEmptyMessage(2);
	}
	/**
	 * Checks in order that a drug is chosen (myDrug, set from alert or the picker) and that the
	 * dosage is nonzero, each failure showing its own toast. Whether the intent carried alert
	 * selects the add or the update endpoint, and the update also sends the alert's id. Both
	 * requests use tag 15.
	 */
	public void  addAlert(){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context,
				Constant.INFO));
		if(myDrug!=null){
			map.put("user_pharmacy_id", myDrug.getId());
			if(drug_num.getNum()!=0){
				if(getIntent().getSerializableExtra("alert")==null){
				map.put("num", "" + drug_num.getNum());
				map.put("repeat_time", mRepeatPref.getRepeat());
				map.put("early_remind_time", "" + mEarlyPref.getNum());
				map.put("time_cha", interPrefence.getCha());
				map.put("remind_time",remind.getNum());
				getData("POST",
						15,
						"https://203.0.113.10:443/index.php?s=/mobile/NewUser/add_alarm",
						map);
				}else{
					map.put("id", alert.getId());
					map.put("num", "" + drug_num.getNum());
					map.put("repeat_time", mRepeatPref.getRepeat());
					map.put("early_remind_time", "" + mEarlyPref.getNum());
					map.put("time_cha", interPrefence.getCha());
					map.put("remind_time",remind.getNum());
					getData("POST",
							15,
							"https://203.0.113.10:443/index.php?s=/mobile/NewUser/update_alarm",
							map);
				}
				// Shown after the request is started; handleMsg dismisses it when any reply or
				// error tag arrives.
				submit=new AlertDialog(context).builder().setCanceledOnTouchOutside(false).setProgress("正在提交").show();
			}else{
				toast.getInstance(context).say("请选择药量");
			}
			
		}else{
			toast.getInstance(context).say("请选择药品");
		}
		
	}
	
	private String remindTime;
	/**
	 * 保存闹钟
	 */
    private long saveAlarm(int mId) {
        final Alarm alarm = new Alarm();
        alarm.hour = mHour;
        alarm.minutes = mMinutes;
        alarm.daysOfWeek = mDaysOfWeek;
        alarm.label=myDrug.getRemark();
        alarm.drug = myDrug.getName();
        alarm.dosage=""+drug_num.getNum();
        alarm.early=""+mEarlyPref.getNum();
        alarm.enabled = true;
        alarm.interval=(interPrefence.getCha());
        alarm.temp_interval=0;
        int nHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int nMin  = Calendar.getInstance().get(Calendar.MINUTE);
		int t_minutes  = alarm.hour*60+alarm.minutes;
        int t_time = nHour*60+nMin;
		if(t_minutes < t_time){
			// Integer.parseInt throws NumberFormatException if the interval text is not a whole
			// number.
			int rp = Integer.parseInt(alarm.interval);
			int count = (24-alarm.hour)/rp;
			int temp = alarm.hour;
			for(int i = 0; i<=count; i++){
				temp += rp*i;
				if((nHour - temp)<0 && temp<=24 ){
					alarm.temp_interval = (temp-nHour); 
				}
			}
		}else{
			alarm.temp_interval = 0;
		}
		long time = 0;
       
        // -1 takes local_id from alert, which must then be set, and calls Alarms.setAlarm; any
        // other value becomes local_id and goes to Alarms.addAlarm.
        if(mId==-1){
        	alarm.local_id=Integer.parseInt(alert.getId());
            time = Alarms.setAlarm(this, alarm);
        }else {
        	alarm.local_id = mId;
            time = Alarms.addAlarm(this, alarm);
            int id = alarm.id;
        
        
        }
        return time;
    }
    
    /**
     * Tokens are space-separated weekday labels, with 周一 (Monday) through 周日 (Sunday) mapped to
     * indices 0 to 6. 每日 sets all seven, 周末 sets 5 and 6, 工作日 sets 0 to 4, and unknown tokens are
     * skipped. Days are only added, never cleared.
     */
    public void setDaysOfWeek(){
    	String[] group=mRepeatPref.getRepeat().split(" ");
		for(int i=0;i<group.length;i++){
			switch (group[i]) {
			case "周一":
				mDaysOfWeek.set(0, true);
				break;
			case "周二":
				mDaysOfWeek.set(1, true);
				break;
			case "周三":
				mDaysOfWeek.set(2, true);
				break;
			case "周四":
				mDaysOfWeek.set(3, true);
				break;
			case "周五":
				mDaysOfWeek.set(4, true);
				break;
			case "周六":
				mDaysOfWeek.set(5, true);
				break;
			case "周日":
				mDaysOfWeek.set(6, true);
				break;
			case "每日":
				for(int j=0;j<7;j++){
					mDaysOfWeek.set(j, true);
				}
				break;
			case "周末":
				mDaysOfWeek.set(5, true);
				mDaysOfWeek.set(6, true);
				break;
			case "工作日":
				for(int j=0;j<5;j++){
					mDaysOfWeek.set(j, true);
				}
				break;
			default:
				break;
			}
		}
    }
}
