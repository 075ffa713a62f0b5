/*
 * Serves both adding a new liver test record and editing an existing one, chosen by the data extra
 * that go puts in. In edit mode onCreate fills the date and the four values from the passed
 * LiverTestModel; in add mode the date starts as today. The save button in the title bar checks
 * that all four values are filled and that the date is not after now. It then posts the form to
 * the add endpoint with code 9, or to the edit endpoint with the record id and code 291. handleMsg
 * closes the progress dialog and then confirms and finishes, or shows an error for codes 2 and 3
 * and keeps the form open.
 */
package com.drarivia.user.third_activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.URLProtocal;
import com.drarivia.user.entity.LiverTestModel;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.toast;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 添加或修改肝功能检测（ALT、AST、CHOL、CREA）
 */
public class AddLiverActivity extends SecondActivity {
	private AddLiverActivity context = this;
	/**
	 * Defaults to adding; onCreate overwrites it from the intent.
	 */
	boolean isAdd = true;
	private AlertDialog dialog;
	private TextView mText_testtime;
	private EditText mEdit_alt, mEdit_ast, mEdit_chol, mEdit_crea;
	/**
	 * Starts as an empty model so it is never null. In edit mode onCreate replaces it with the
	 * passed record, whose id is sent with the edit.
	 */
	LiverTestModel liverTestRecord = new LiverTestModel();

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			// Only emptiness is checked, field by field in order, so the first empty field is the
			// one reported.
			if (TextUtils.isEmpty(mEdit_alt.getText())) {
				toast.getInstance(context).say("ALT值不能为空");
				return;
			}
			if (TextUtils.isEmpty(mEdit_ast.getText())) {
				toast.getInstance(context).say("AST值不能为空");
				return;
			}
			if (TextUtils.isEmpty(mEdit_chol.getText())) {
				toast.getInstance(context).say("CHOL值不能为空");
				return;
			}
			if (TextUtils.isEmpty(mEdit_crea.getText())) {
				toast.getInstance(context).say("CREA值不能为空");
				return;
			}
			// Comparing with System.currentTimeMillis() / 1000 shows that StrData yields seconds,
			// so a date whose value is later than the current second is rejected.
			long testtime = DataString.StrData(mText_testtime.getText().toString());
			if (testtime > System.currentTimeMillis() / 1000) {
				toast.getInstance(context).say("检测时间不能超过今日");
				return;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Every value is sent as a string, the test time included.
			map.put("is_import", "0");
			map.put("uid", AppConfig.getUserId());
			map.put("test_time", "" + testtime);
			map.put("alt", mEdit_alt.getText().toString().trim());
			map.put("ast", mEdit_ast.getText().toString().trim());
			map.put("chol", mEdit_chol.getText().toString().trim());
			map.put("crea", mEdit_crea.getText().toString().trim());
			dialog = new AlertDialog(context).builder().setTitle("")
					.setProgress("加载中...").setCancelable(false).show();
			// In edit mode the same map also gets the record id and goes to the edit endpoint with
			// code 291, which handleMsg matches.
			if (isAdd) {
				getData("POST", 9, URLProtocal.ADD_USER_LIVER, map);
			} else {
				map.put("id", liverTestRecord.getId());
				getData("POST", 291, URLProtocal.EDIT_USER_LIVER, map);
			}
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	/**
	 * isAdd goes under data and the record under s. When adding, s may be null because onCreate
	 * reads it only in edit mode.
	 */
	public static void go(Activity activity, boolean isAdd, LiverTestModel s) {
		Intent intent = new Intent(activity, AddLiverActivity.class);
		intent.putExtra("data", isAdd);
		intent.putExtra("s", s);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_liver);
		// Read before init, because the title depends on the mode.
		isAdd = getIntent().getBooleanExtra("data", true);
		init(true, isAdd ? "添加肝功能" : "修改肝功能", true, "保存", 0);
		setOnLeftAndRightClickListener(listener);
		mText_testtime = (TextView) findViewById(R.id.add_liver_testtime);
		mEdit_alt = (EditText) findViewById(R.id.add_alt);
		mEdit_ast = (EditText) findViewById(R.id.add_ast);
		mEdit_chol = (EditText) findViewById(R.id.add_chol);
		mEdit_crea = (EditText) findViewById(R.id.add_crea);
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, hence the +1. Neither month nor day is zero-padded, which
		// matches the format the date picker writes back.
		mText_testtime.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH));
		if (!isAdd) {
			liverTestRecord = (LiverTestModel) getIntent().getSerializableExtra("s");
			// In edit mode the record's test time, formatted by getStrTim2, replaces today's date.
			mText_testtime.setText(DataString.getStrTim2(liverTestRecord.getTest_time()));
			mEdit_alt.setText(liverTestRecord.getAlt());
			mEdit_ast.setText(liverTestRecord.getAst());
			mEdit_chol.setText(liverTestRecord.getChol());
			mEdit_crea.setText(liverTestRecord.getCrea());
		}
		findViewById(R.id.ll_add_liver_testtime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// The picker opens on the date now shown: the text is turned back into seconds and
				// multiplied by 1000 for Calendar.
				c.setTimeInMillis(DataString.StrData(mText_testtime.getText().toString()) * 1000);
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is 0-based, so the +1 keeps the shown format the same as the
						// one set in onCreate.
						mText_testtime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	@Override
	public void handleMsg(Message msg) {
		// The dialog exists only after a save tap, hence the null check.
		if (dialog != null) {
			dialog.dissmiss();
		}
		switch (msg.what) {
		case 9:
			// Success codes 9 and 291 are the codes the save handler passes to getData.
			AppConfig.Toast("添加成功");
			finish();
			break;
		case 291:
			AppConfig.Toast("修改成功");
			finish();
			break;
		case 2:
			toast.getInstance(context).say(R.string.nodata_string);
			break;
		case 3:
			toast.getInstance(context).say(R.string.nonet_string);
			break;
		}
	}
}
