/*
 * Form for adding a medicine with a name, a remark and an optional stop date. Tapping the
 * stop-date row opens a date picker that starts on today and writes the chosen date into
 * drug_timeout. The right title button checks that date and posts the form with tag 1. Replies
 * come back as tagged messages to handleMsg, which closes the progress dialog and reports the
 * outcome.
 */
package com.drarivia.user.alarm;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.DocTypeBean;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DrugAcitvity extends SecondActivity implements View.OnClickListener{
    private EditText drug_name,drug_remarks;
    private RelativeLayout time_out;
    private DrugAcitvity context=this;
    /**
     * Start values for the date picker, refreshed by initDay each time it opens; the month is
     * zero-based, as in Calendar.
     */
    private int year, monthOfYear, dayOfMonth;
    private AlertDialog dialog;
    private TextView drug_timeout;
    private long today;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_activity);
		init(true, "添加药物", true, "完成", 0);
		initView();
		initListener();
	}
  
  public void initView(){
	  time_out=(RelativeLayout) findViewById(R.id.drug_timeout_layout);
	  drug_name=(EditText) findViewById(R.id.drug_edit);
	  drug_remarks=(EditText) findViewById(R.id.drug_remark_edit);
	  drug_timeout=(TextView) findViewById(R.id.drug_timeout);
	  
  }
  
  public void initListener(){
	  time_out.setOnClickListener(this);
	  setOnLeftAndRightClickListener(listener);
  }
  
  private SecondActivity.OnLeftAndRightClickListener listener=new SecondActivity.OnLeftAndRightClickListener() {
	
	@Override
	public void onRightButtonClick() {
		// When the date row still shows the unset label, that label itself is sent as time and no
		// date check runs.
		Map<String, Object> map=new HashMap<String,Object>();
		if(TextUtils.equals("未设置", drug_timeout.getText().toString()))
		{
			map.put("time",drug_timeout.getText().toString());
			map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context,
						Constant.INFO));
			map.put("name", drug_name.getText().toString().trim());
			map.put("remark", drug_remarks.getText().toString().trim());
			getData("POST",
					1,
					"https://203.0.113.10:443/index.php?s=/mobile/NewUser/add_user_pharmacy",
					map);
		// The dialog is not cancelable, so it stays until handleMsg dismisses it.
		dialog=new AlertDialog(context).builder();
			dialog.setProgress("正在提交").setCancelable(false).show();
		}else {
		// The entered date is converted by DataString.StrData and compared with the current time
		// in seconds; a date not after now is rejected with a toast and nothing is sent.
		if (DataString.StrData(drug_timeout.getText().toString())
					 <= System.currentTimeMillis() / 1000) {
				toast.getInstance(context).say(
						"请选择正确的停药时间");
			} else {
				map.put("time",""+DataString.StrData(drug_timeout.getText().toString()));
				map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context,
						Constant.INFO));
				map.put("name", drug_name.getText().toString().trim());
				map.put("remark", drug_remarks.getText().toString().trim());
				getData("POST",
						1,
						"https://203.0.113.10:443/index.php?s=/mobile/NewUser/add_user_pharmacy",
						map);
				dialog=new AlertDialog(context).builder();
				dialog.setProgress("正在提交").setCancelable(false).show();
			}
		 }
		
	}

	@Override
	public void onLeftButtonClick() {
		finish();
		
	}
};

/**
 * Tag 1 always dismisses the dialog and closes the screen, but the success toast appears only when
 * the returned code is 1. Tags 2 and 3 keep the screen open and show the no-data or the no-network
 * message.
 */
@Override
public void handleMsg(Message msg) {
	switch (msg.what) {
	case 2:
		dialog.dissmiss();
		toast.getInstance(DrugAcitvity.this).say(
				R.string.nodata_string);
		break;
	case 1:
		String json = msg.getData().getString("json");
		Gson gson = new Gson();
		
		@SuppressWarnings("unchecked")
		CommonList<DocTypeBean> list_one = gson.fromJson(json,
				new TypeToken<CommonList<DocTypeBean>>() {
				}.getType());
		if (TextUtils.equals("1", list_one.getCode())) {
			toast.getInstance(context).say("提交成功");
		}
		dialog.dissmiss();
		finish();
		break;
	case 3:
		dialog.dissmiss();
		toast.getInstance(DrugAcitvity.this).say(
				R.string.nonet_string);
		break;
	}
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.drug_timeout_layout:
		//设置停药时间
		initDay();
		DatePickerDialog dialog = new DatePickerDialog(
				context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view,
							int year, int monthOfYear,
							int dayOfMonth) {
						// The callback's month is zero-based, so index 2 is shown as 3; the parts
						// are not zero-padded.
						drug_timeout.setText(year + "-"
								+ (monthOfYear + 1)
								+ "-" + dayOfMonth);
					}
				}, year, monthOfYear, dayOfMonth);
		dialog.show();
		break;

	default:
		break;
	}
}
/**
 * Reloads today's date on every open, because the picker callback's parameters shadow these fields
 * and a chosen date is never stored in them.
 */
public void  initDay() {
	Calendar calendar = Calendar.getInstance();
	//获取年
	year = calendar.get(Calendar.YEAR);
	//获取月份
	monthOfYear = calendar.get(Calendar.MONTH);
	//获取号数
	dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
}
}
