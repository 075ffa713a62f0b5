/*
 * Lets the user set the start date of antiviral treatment for the TreatModel passed in the intent
 * extra "s". The date row opens a picker that starts at today's date and writes the picked date as
 * "y-m-d" text. The title bar's save button turns that text back into a timestamp, refuses dates
 * later than now, and posts it with request code 291. handleMsg treats reply code "1" as success
 * and closes the screen. Imported records (is_import "1") only show a notice dialog.
 */
package com.drarivia.user.second_activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.TreatModel;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 使用抗病毒药物档案
 */
public class TreatActivity extends SecondActivity implements View.OnClickListener{
	private TreatActivity context = this;
//年，月，日，开始时间
	private TextView mText_time;
	/**
	 * Today's date, set in initData and used only as the picker's starting date. The listener's
	 * parameters shadow these fields, so a pick does not update them and the picker reopens at
	 * today.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * Read from the intent in onCreate before the listeners are set up; the save button and
	 * initData both read it.
	 */
	private TreatModel treatModel;
	String tmpText;
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		
		@Override
		public void onRightButtonClick() {
			//修改健康档案
			if (TextUtils.equals(treatModel.getIs_import(), "1")){
				promptDialog();
				return;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The result is compared with currentTimeMillis()/1000, so it is treated as seconds
			// since the epoch.
			long testtime = DataString.StrData(mText_time.getText().toString());
			map.put("is_import", "0");
			// A date equal to the current second is accepted; only a later date is refused.
			if (testtime <= System.currentTimeMillis() / 1000){
				map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getApplicationContext(), Constant.INFO));
				map.put("time", "" + testtime);
				getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_edit_treat_condition",map);	
			}
			else{
				toast.getInstance(context).say("开始治疗日期不能超过今日");
			}
		}
		
		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};
	
	/**
	 * The model travels as a Serializable extra under "s", matching the getSerializableExtra call
	 * in onCreate.
	 */
	public static void go(Activity activity,TreatModel treatModel) {
		Intent intent = new Intent(activity, TreatActivity.class);
		intent.putExtra("s", treatModel);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_treat_time:
			new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months start at 0, so monthOfYear 0 shows as 1, and the date text
					// has no zero padding.
					mText_time.setText(year+"-" +(monthOfYear+1) + "-"+ dayOfMonth);
					
				}
			}, year, monthOfYear, dayOfMonth).show();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void handleMsg(Message msg) {
		// Read once for every case; only case 291 parses it.
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 2:
			String data_no = msg.getData().getString("json");
			LogUtils.v("json:"+data_no);
			toast.getInstance(context).say(R.string.nodata_string);
			break;
			
		case 291:
			UserInfo mine = new Gson().fromJson(json, UserInfo.class);
			// Any code other than "1", including a missing one, counts as failure and keeps the
			// screen open.
			if (TextUtils.equals("1", mine.getCode())) {
				toast.getInstance(this).say("取消成功");
				finish();
			}
			else{
				toast.getInstance(this).say("取消失败");
			}
			break;
		default:
			break;
		}
	}
	
	public void promptDialog(){
		AlertDialog dialog = new AlertDialog(this);
		dialog.builder().setTitle("提示").setMsg("病历已经专业医生编辑，修改无效。如欲修改请与青禾助手联系。添加新数据，请确保数据准确！").
		setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
			}
		}).setCancelable(true).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treat);
		init(true, getString(R.string.main_center_use_treat_record), true, getString(R.string.save), 0);
		
		treatModel = (TreatModel) getIntent().getSerializableExtra("s");
		initView();
		// initView must run first, because both the save listener and initData use mText_time.
		registerListener();
		initData();
		
	}
	private void initView() {
		mText_time = (TextView) findViewById(R.id.treat_time);
	
	}
	
	private void registerListener() {
		setOnLeftAndRightClickListener(listener);
		findViewById(R.id.ll_treat_time).setOnClickListener(this);
	}
	
	private void initData() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is also zero-based, so it can go straight to DatePickerDialog.
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// When the model has no virus time, the date text keeps its layout default, and saving
		// then parses that text.
		if (treatModel.getVirus_time() != null) {
			mText_time.setText(DataString.getStrTim2(treatModel.getVirus_time()));
		}
	}
}
