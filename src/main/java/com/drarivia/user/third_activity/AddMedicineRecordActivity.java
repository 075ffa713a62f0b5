/*
 * Builds the screen for adding or editing one medication record: a start date, an end date that
 * may be open-ended, a change-in-condition choice and a list of drug names. go() passes an
 * add/edit flag and, for editing, the record. onCreate finds the views, wires the click handlers,
 * fills defaults and calls getData with code 4, and handleMsg's case 4 loads the record's drugs in
 * edit mode. drugGroup holds the names that are saved, and druglist backs the adapter. The save
 * button checks the fields and posts them with code 1, and case 1 opens the record list and closes
 * this screen.
 */
package com.drarivia.user.third_activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.adapter.DrugListAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Drug;
import com.drarivia.user.entity.MedicineRecord;
import com.drarivia.user.log_register.RegistDrugListActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.MedicineRecordActivity;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AddMedicineRecordActivity extends SecondActivity implements View.OnClickListener,DrugListAdapter.OnViewClickListener {

	/**
	 * Options for the change-in-condition sheet, loaded from resources in initData before any
	 * click can open the sheet.
	 */
	private String[] illChange;
	private TextView mText_begain;
	private TextView mText_end;
	private TextView mText_turn;
	private View record_lin3;

	/**
	 * The date that getData finds at start-up, used as the initial selection of both date pickers;
	 * monthOfYear is zero-based, so every formatted date adds one to it.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * True for a new record. When false, record must be non-null, because initData, handleMsg and
	 * the save handler all read it.
	 */
	private boolean isAdd = true;
	private AddMedicineRecordActivity context=this;
	private ListView mListView;
	private DrugListAdapter adapter;
	/**
	 * Names that the save button joins and sends. The "其他" entry, the custom-entry dialog and
	 * onDelete each change this list separately from druglist.
	 */
	private List<String> drugGroup=new ArrayList<String>();
	private List<Drug> druglist=new ArrayList<Drug>();
	private MedicineRecord record;
	String json;
	/**
	 * The "data" extra is read as isAdd (default true), and "med" is read only when isAdd is
	 * false.
	 */
	public static void go(Activity activity,boolean isAdd,MedicineRecord med){
		Intent intent = new Intent(activity, AddMedicineRecordActivity.class);
		intent.putExtra("data", isAdd);
		intent.putExtra("med", med);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_medicine_record);
		setOnLeftAndRightClickListener(listener);

		// Must run before initView and initData, because both the title and the default field
		// values depend on it.
		isAdd=getIntent().getBooleanExtra("data", true);
		if (!isAdd) {
			record=(MedicineRecord) getIntent().getSerializableExtra("med");
			init(true, getString(R.string.Modify_medication_records), true, getString(R.string.save),0);
		}else {
			init(true, getString(R.string.title_text_add_medicine_record), true,
					getString(R.string.save),0);
		}
		// Views must be found before initData writes to them and before registerListener attaches
		// handlers.
		initView();
		registerListener();
		initData();

	}



	private void initData() {
		illChange = getResources().getStringArray(R.array.ill_change);
		mText_turn.setText(getString(R.string.message_find_Sick));
		Calendar calen = Calendar.getInstance();
		year = calen.get(Calendar.YEAR);
		monthOfYear = calen.get(Calendar.MONTH);
		dayOfMonth = calen.get(Calendar.DAY_OF_MONTH);
		// A new record starts today with an open end. The first setText on mText_end is
		// overwritten at once by the 至今 text.
		if (isAdd) {
			mText_end.setText(year+"-"+(monthOfYear + 1)+"-"+dayOfMonth);
			mText_begain.setText(year+"-"+(monthOfYear + 1)+"-"+dayOfMonth);
			mText_end.setText("至今");
		} else {
			// A stored end_time of "0" marks an open-ended record, shown as 至今 rather than as a
			// date.
			if (TextUtils.equals("0", record.getEnd_time())) {
				mText_end.setText("至今");
			} else {
				mText_end.setText(DataString.getStrTime2(record.getEnd_time()));
			}
			mText_turn.setText(record.getChange());
			mText_begain.setText(DataString.getStrTime2(record.getStart_time()));
		}
		getData("POST",4, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_pharmacy", null);

	}

	private void initView() {
		 mText_begain=(TextView)findViewById(R.id.add_medicine_record_begain);
		mText_end=(TextView)findViewById(R.id.add_medicine_record_stop);
		 mText_turn=(TextView)findViewById(R.id.add_medicine_turn);
		 record_lin3=findViewById(R.id.record_lin3);
		 record_lin3.setVisibility(View.GONE);
		 mListView=(ListView)findViewById(R.id.lv_take_medicine);
		 adapter=new DrugListAdapter(context, druglist,record_lin3);
		 adapter.setViewClickListener(this);
		 mListView.setAdapter(adapter);
	}

	private void registerListener() {
	findViewById(R.id.ll_add_medicine_record_begain).setOnClickListener(this);
	findViewById(R.id.ll_add_medicine_trum).setOnClickListener(this);
	findViewById(R.id.ll_add_medicine_record_stop).setOnClickListener(this);
	findViewById(R.id.btn_add_medicine_take_ill).setOnClickListener(this);
	}


	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			// The response body is read but not used; success only leads to the record list.
			msg.getData().getString("json");
			Intent intent = new Intent();
			intent.setClass(getApplication(), MedicineRecordActivity.class);
			startActivity(intent);
			finish();
			break;
		case 4:
			json = msg.getData().getString("json");
			if (!isAdd) {
				CommonList<Drug> info = new Gson().fromJson(json,
						new TypeToken<CommonList<Drug>>(){}.getType());
				List<Drug> drugs=new ArrayList<Drug>();
				 drugs=info.getList();
				 // The saved drug field is the "+"-joined string that the save handler builds, so
				 // "A+B" becomes two Drug entries and two names in drugGroup.
				 String[] Ydrugs =record.getDrug().split("\\+");
				 for (int j = 0; j < Ydrugs.length; j++) {
					 druglist.add(new Drug(Ydrugs[j]));
				 }
					
				for (int i = 0; i < druglist.size(); i++) {
					drugGroup.add(druglist.get(i).getName());
				}
				adapter.updateAdapter(druglist);
				
				// The drug section stays hidden until at least one drug is present.
				if (druglist.size()>0) {
					record_lin3.setVisibility(View.VISIBLE);
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Shared by myDialog and its listeners; each call to myDialog replaces all four.
	 */
	private Dialog builder = null;
	private Button yes;
	private Button no;
	private EditText edit;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add_medicine_record_begain:
			new DatePickerDialog(AddMedicineRecordActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// The picker's year and month parameters shadow the fields, so the
							// fields keep holding today's date and each later picker still opens
							// on today.
							mText_begain.setText(year+"-"+(monthOfYear + 1)+"-"+dayOfMonth);
						}
					}, year, monthOfYear, dayOfMonth).show();
			break;
		case R.id.ll_add_medicine_trum:
			ActionSheetDialog dialog = new ActionSheetDialog(context);
			dialog.builder().setTitle(getString(R.string.medicine_ill_change_list));

			for (int i = 0; i < illChange.length; i++) {
				dialog.addSheetItem(illChange[i],ActionSheetDialog.SheetItemColor.Red,
						  new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// which is reduced by one before indexing, so the sheet's item
								// numbers are treated as starting at 1.
								mText_turn.setText(illChange[which-1]);
							}
						});
			}
			dialog.show();

			break;
		case R.id.ll_add_medicine_record_stop:
			new DatePickerDialog(AddMedicineRecordActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Any end date on or after today's midnight (compared in seconds
							// against getToday) is shown as 至今 instead of a date.
							if (DataString.StrData(year+"-"+(monthOfYear + 1)+"-"+dayOfMonth)>=getToday()) {
								mText_end.setText("至今");
							}else {
							mText_end.setText(year+"-"+(monthOfYear + 1)+"-"+dayOfMonth);
							}

						}
					},year, monthOfYear, dayOfMonth).show();
			break;
		case R.id.btn_add_medicine_take_ill:
			RegistDrugListActivity.go(this, druglist);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			//添加药品
			if (resultCode==RESULT_OK) {
				drugGroup.clear();
				// The returned list replaces druglist, and drugGroup is rebuilt from its names, so
				// any earlier picks and custom entries are dropped.
				druglist=(List<Drug>) data.getSerializableExtra("info");
				for (int i = 0; i < druglist.size(); i++) {
					drugGroup.add(druglist.get(i).getName());
				}
				adapter.updateAdapter(druglist);
				record_lin3.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	private void showDialog() {
		ActionSheetDialog dialog = new ActionSheetDialog(context);
		dialog.builder().setTitle(getString(R.string.medicine_add_medicine_list));

		if (druglist.isEmpty()) {
			getData("POST",4, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_pharmacy", null);
		}

		for (int i = 0; i < druglist.size(); i++) {
			dialog.addSheetItem(druglist.get(i).getName(), ActionSheetDialog.SheetItemColor.Red,
					  new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// Caps the list at four names; a fifth pick only shows a toast.
							if (drugGroup.size()==4) {
								toast.getInstance(context).say(R.string.medicine_add_medicine_max);
							}else {
								// The "其他" entry opens a free-text dialog limited to 20 characters
								// instead of adding its own name.
								if (TextUtils.equals("其他", druglist.get(which - 1).getName())) {
									myDialog("您所使用的药品", 20);
								} else {
									drugGroup.add(druglist.get(which - 1)
											.getName());
								}
								adapter.notifyDataSetChanged();
							}
						}
					});
		}
		dialog.show();

	}
	
	public void myDialog(String title, final int length) {

		builder = new Dialog(this);
		builder.show();
		
		builder.setTitle(title);
		View sexdialog = LayoutInflater.from(this).inflate(
				R.layout.edit_dialog_text, null);
		Display display =getWindowManager().getDefaultDisplay();
		// The dialog is 90 percent of the display width, so a 1080-pixel-wide display gives
		// 1080*90/100 = 972.
		int width= display.getWidth();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(width*90/100, ActionBar.LayoutParams.WRAP_CONTENT);

		builder.setContentView(sexdialog,params);

		yes = (Button) sexdialog.findViewById(R.id.edit_btn_yes);
		no = (Button) sexdialog.findViewById(R.id.edit_btn_no);

		edit =(EditText) sexdialog.findViewById(R.id.dialog_edit);

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A pasted 25-character text is cut to its first `length` characters, and the
				// cursor moves to the end. The setText call fires this listener again, but the
				// shorter text no longer passes the check, so it does not loop.
				if (s.length() > length) {
					edit.setText(s.subSequence(0, length));
					edit.setSelection(s.subSequence(0, length).length());
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is rejected. Otherwise the trimmed text is added
				// to drugGroup and the dialog closes.
				if (TextUtils.isEmpty(edit.getText().toString().trim())) {
					toast.getInstance(context).say("药品不能为空");
				}else{
					drugGroup.add(edit.getText().toString().trim());
					builder.dismiss();
				}
			}
		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
	};
	/** 获取今天零点的秒数 */
	public long getToday() {
		// Gives local midnight of the current day in epoch seconds, the same unit that the
		// end-date checks and the save request use.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis() / 1000;
	}


	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {
			// Joins the names with "+" and no trailing separator, so ["A","B"] becomes "A+B", the
			// form that handleMsg splits.
			String drug="";
			for (int i = 0; i < drugGroup.size(); i++) {
				if (i==drugGroup.size()-1) {
					drug+=drugGroup.get(i);
				}else {
					drug+=drugGroup.get(i)+"+";
				}
			}
			boolean same=false;//是否有重复的药
			// Compares every pair of names exactly, so ["A","B","A"] sets same; one matching pair
			// is enough to block saving.
			for (int i = 0; i < drugGroup.size()-1; i++) {
				String str=drugGroup.get(i);
				for (int j = i+1; j < drugGroup.size(); j++) {
					if (str.equals(drugGroup.get(j))) {
						same=true;
					}
				}
			}

			if (TextUtils.isEmpty(drug)) {
				toast.getInstance(getApplicationContext()).say(getString(R.string.message_AddMedicineRecord));
			} else if(!same){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uid",MSharePrefsUtils.getStringPrefs("uid", getApplicationContext(),Constant.INFO));
				map.put("drug", "" + drug);
				map.put("change", "" + mText_turn.getText().toString());
				// The 至今 text becomes today's midnight, so an open-ended record is sent as ending
				// today.
				long end=0;
				if (!TextUtils.equals("至今", mText_end.getText().toString())) {
					end = DataString.StrData(mText_end.getText().toString());
				} else {
					end = getToday();
				}
				long begain = DataString.StrData(mText_begain.getText()
						.toString());
				// The start date must be strictly before the end date; two equal dates are
				// rejected.
				if (begain>=end) {
					toast.getInstance(getApplicationContext()).say("请选择正确的起始和终止日期");
				}else {
					  // Blocks saving while the change field still shows the default prompt set in
					  // initData.
					  if (TextUtils.equals(getString(R.string.message_find_Sick),
								mText_turn.getText().toString())) {
						  toast.getInstance(getApplicationContext()).say(getString(R.string.message_AddMedicineSick));
					  }else {

			// Posts only when the end is not later than now. The 至今 case always passes, because
			// midnight is never after the current time.
			if (end <= System.currentTimeMillis() / 1000) {
				map.put("start_time", "" + begain);
				map.put("end_time", "" + end);
				if (isAdd) {
					getData("POST",1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/add_pharmacy", map);
				} else {
					// Editing sends the record id and uses the edit endpoint; adding omits the id.
					map.put("id", "" + record.getId());
					getData("POST",1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_edit_pharmacy", map);
				}
				
			}
			
		 }
			  }
		}else{
			toast.getInstance(context).say(getString(R.string.Drugs_Not_Repeated));
		}
	}

		@Override
		public void onLeftButtonClick() {
			finish();
		}

	};

	@Override
	public void onDelete(int pos) {
		// Removes by position from drugGroup, which must line up with the adapter's rows; the
		// check only keeps an empty list from being removed from.
		if (drugGroup.size()>0) {
			drugGroup.remove(pos);
		}
	}
}
