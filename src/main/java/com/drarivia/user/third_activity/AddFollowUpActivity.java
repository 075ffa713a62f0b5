/*
 * Lets the user add a new follow-up record or edit an existing one, then posts it to the server.
 * The caller chooses the mode through go(). onCreate reads that mode and, when editing, the
 * FollowupModel before initData fills the fields. onClick opens a picker or dialog for each field,
 * and each one writes its result back into a TextView. The save button turns those TextViews into
 * a form map, and handleMsg closes the loading dialog and finishes the screen once the server
 * confirms.
 */
package com.drarivia.user.third_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Drug;
import com.drarivia.user.entity.FollowupModel;
import com.drarivia.user.entity.MedicineRecord;
import com.drarivia.user.log_register.RegistDrugListActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AddFollowUpActivity extends SecondActivity implements
	CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	private AddFollowUpActivity context = this;
	/**
	 * These TextViews are the form's only storage: save reads every value straight from their
	 * text.
	 */
	private TextView mText_testtime,mText_does,mText_drug,mText_symptom
	,mText_items,mText_remark,mText_type;
	
	/**
	 * Drugs for the drug picker. onActivityResult (request code 1) replaces the list, and the med
	 * click can rebuild it from the "+"-joined text.
	 */
	private List<Drug> druglist = new ArrayList<Drug>();
	private List<String> typelist = new ArrayList<String>();
	private List<String> doselist = new ArrayList<String>();
	/**
	 * Today's date, set in initData, used as the date picker's starting date; picking a date does
	 * not update these fields. mulchoice runs parallel to items, one checked flag per entry.
	 */
	private int year,monthOfYear,dayOfMonth;private boolean[] mulchoice;
	private MedicineRecord record;
	 
    /**
     * 22 test options: 11 names followed by the same 11 with a "(免)" suffix. Their order fixes the
     * order in which checked items are joined.
     */
    private  CharSequence[] items = { "梅毒", "cd4", "病毒载量", "耐药检测", "血常规", "肝功能", "血脂", "淀粉酶", "尿常规", "胸片", "骨密度" ,
    	"梅毒(免)", "cd4(免)", "病毒载量(免)", "耐药检测(免)", "血常规(免)", "肝功能(免)", "血脂(免)", "淀粉酶(免)", "尿常规(免)", "胸片(免)", "骨密度(免)" ,};
    /**
     * True for a new record, false when editing followup. The intent extra "data" sets it, and it
     * decides which endpoint and request code save uses.
     */
    boolean isAdd=true;

    FollowupModel followup =new FollowupModel();
	/**
	 * Save handler (right button): checks the fields in order and shows a toast for the first one
	 * that is empty or invalid.
	 */
	private OnLeftAndRightClickListener listener =  new OnLeftAndRightClickListener() {
		
		@Override
		public void onRightButtonClick() {

			HashMap<String, Object> map = new HashMap<String,Object>();
			// The date is parsed before the empty check. The later comparison with
			// System.currentTimeMillis()/1000 treats the result as seconds.
			long testtime = DataString.StrData(mText_testtime.getText().toString());
			
			map.put("is_import", "0");
			
			if(TextUtils.isEmpty(mText_testtime.getText())){
				toast.getInstance(context).say("随访时间不能为空");
				return;
			}
			if(TextUtils.isEmpty(mText_type.getText())){
				toast.getInstance(context).say("随访类型不能为空");
				return;
			}
			if(TextUtils.isEmpty(mText_items.getText())){
				toast.getInstance(context).say("检测项目不能为空");
				return;
			}
			// A date later than now only shows a toast and sends nothing.
			if (testtime>System.currentTimeMillis()/1000) {
				toast.getInstance(context).say("随访日期不能超过今日");
			}else{
				
				map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getApplicationContext(), Constant.INFO));
				map.put("time", ""+testtime);
				map.put("drug", mText_drug.getText());
				map.put("symptom", mText_symptom.getText());
				map.put("items", mText_items.getText());
				map.put("type", mText_type.getText());
				map.put("remark", mText_remark.getText());
				map.put("dose", mText_does.getText());
				// Request code 9 adds and 291 edits. handleMsg uses the same codes to show the
				// matching success toast and close the screen.
				if(isAdd){
					getData("POST", 9, 
							"https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_add_follow_up",
							map);
				}else{
					// Editing also sends the existing record's id so the server updates that
					// record.
					map.put("id", followup.getId());
					getData("POST", 291, 
							"https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_edit_follow_up",
							map);
				}
			}
		}
		
		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_followup);
		 init(true, getString(R.string.add_followup), true, 
         		getString(R.string.save), 0);
		 // Read the mode before initView/initData, because initData pre-fills fields from followup
		 // only when isAdd is false.
		 isAdd=getIntent().getBooleanExtra("data", true);

		if(!isAdd){

	        // init is called a second time so an edit shows the revision title in place of the add
	        // title.
	        init(true, getString(R.string.RevisionFollowup), true,
	                 getString(R.string.save), 0);

			followup=(FollowupModel) getIntent().getSerializableExtra("s");
		}
        initView();
        registerListener();
        initData();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker returns the selected drugs. Their names are joined with "+" and
                    // the trailing "+" is dropped, so drugs A and B become "A+B".
                    druglist = (List<Drug>) data.getSerializableExtra("info");
                    StringBuffer name = new StringBuffer();
                    for (int i = 0; i < druglist.size(); i++) {
                        Drug item = druglist.get(i);
                        name.append(item.getName()+"+");
                    }
                    String str = name.substring(0, name.length()-1);
                    mText_drug.setText(str);
                }
                break;

            default:
                break;
        }
    }

	private void initView() {
		mText_testtime = (TextView) findViewById(R.id.add_followup_testtime);
		mText_does = (TextView) findViewById(R.id.add_followup_does);
		mText_drug = (TextView) findViewById(R.id.add_followup_med);
		mText_symptom = (TextView) findViewById(R.id.add_followup_symptom);
		mText_items = (TextView) findViewById(R.id.add_followup_menu);
		mText_remark = (TextView) findViewById(R.id.add_followup_remark);
		mText_type = (TextView) findViewById(R.id.add_followup_type);
	}

    private void registerListener() {
    	setOnLeftAndRightClickListener(listener);
    	findViewById(R.id.ll_add_followup_testtime).setOnClickListener(this);
    	findViewById(R.id.ll_add_followup_med).setOnClickListener(this);
    	findViewById(R.id.ll_add_followup_menu).setOnClickListener(this);
    	findViewById(R.id.ll_add_followup_remark).setOnClickListener(this);
    	findViewById(R.id.ll_add_followup_symptom).setOnClickListener(this);
    	findViewById(R.id.ll_add_followup_testtime).setOnClickListener(this);
    	findViewById(R.id.ll_add_followup_type).setOnClickListener(this);
    	findViewById(R.id.ll_add_followup_does).setOnClickListener(this);
    	
	}

    /**
     * Starts this screen. Pass true with any model to add, or false with the record to edit, which
     * is then read back from the "s" extra.
     */
    public static void go(Activity activity,boolean isAdd,FollowupModel s){
    	Intent intent = new Intent(activity, AddFollowUpActivity.class);
    	intent.putExtra("data", isAdd);
    	intent.putExtra("s", s);
    	activity.startActivity(intent);
    }
    
	private void initData() {
		 Calendar ca = Calendar.getInstance();    
		 year = ca.get(Calendar.YEAR);
		 monthOfYear = ca.get(Calendar.MONTH);
		 dayOfMonth = ca.get(Calendar.DAY_OF_MONTH);
		 // Calendar.MONTH counts from 0, so 1 is added for display, and parts are not zero-padded:
		 // month value 2 and day 5 appear as "-3-5".
		 mText_testtime.setText(year+"-"+(monthOfYear+1)+"-"+(dayOfMonth));

		// The loading dialog stays up until handleMsg dismisses it when any response arrives.
		dialog = new com.zf.iosdialog.widget.AlertDialog(context).builder().setTitle("")
				.setProgress("加载中...").setCancelable(false).show();
    	getData("POST", 6, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_disease_name", null);
    	
    	// The two follow-up types and three dose choices used by the action sheets.
    	typelist.add("体检");
    	typelist.add("取药");
    	doselist.add("30");
    	doselist.add("60");
    	doselist.add("90");

		mulchoice = new boolean[items.length];
		if(!isAdd){ 
	        	mText_testtime.setText(DataString.getStrTim2(followup.getTime()));
	        	mText_items.setText(followup.getItems());
	        	if(followup.getItems() != null){
	        		// Saved items are split on "、" and each option is rechecked by exact text
	        		// match. "梅毒、cd4" checks entries 0 and 1, and any text not in items is
	        		// ignored.
	        		List<String> saved = Arrays.asList(followup.getItems().toString().split("、"));
	        		for(int i=0;i<items.length;i++){
	        			mulchoice[i] = saved.contains(items[i].toString());
	        		}
	        	}
	        	mText_symptom.setText(followup.getSymptom());
	        	mText_does.setText(followup.getDose());
	        	mText_drug.setText(followup.getDrug());
	        	mText_remark.setText(followup.getRemark());
	        	mText_type.setText(followup.getType());
	        }
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onClick(View v) {
		ActionSheetDialog dialog;
		switch (v.getId()) {
		case R.id.ll_add_followup_testtime:
			// The chosen date is written back to the TextView in the same unpadded
			// "year-month-day" form as initData.
			new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					mText_testtime.setText(year+"-"+(monthOfYear+1)+"-"+(dayOfMonth));
					
				}
			},  
			   year, monthOfYear, dayOfMonth).show();
			break;
		case R.id.ll_add_followup_med:
			// With no picker result yet, the drug list is rebuilt from the displayed text split on
			// "+". This happens only when there are two or more names, so a single name is not
			// carried into the picker.
			if(druglist.size()==0 && mText_drug.getText().toString() != null){
        		String[] string = mText_drug.getText().toString().split("\\+");
        		if(string.length>1){
        			for (int i = 0; i < string.length; i++) {
        				Drug drug = new Drug();
        				drug.setName(string[i]);
        				druglist.add(drug);
        			}
        		}
        	}
			RegistDrugListActivity.go(this,druglist);
			break;
		case R.id.ll_add_followup_menu:
	        builder1 = new AlertDialog.Builder(context);
	        builder1.setTitle("请选择检测项目");
	        // 多选的检测项目列表
	        builder1.setMultiChoiceItems(items, mulchoice, new DialogInterface.OnMultiChoiceClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
	                // The array passed to setMultiChoiceItems is updated in place, so ticks
	                // persist even if the dialog is dismissed without pressing OK.
	                mulchoice[which] = isChecked;
	            }
	        });
	        builder1.setPositiveButton("确定",new DialogInterface.OnClickListener() {

	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                String str = "";
	                // Checked items are joined in array order with "、", and the last separator is
	                // removed. Ticking entries 1 and 0 still gives "梅毒、cd4", and ticking none
	                // gives an empty string.
	                for(int i=0;i<items.length;i++){
	                    if(mulchoice[i]){
	                        str+=items[i]+"、";
	                    }
	                }
	                mText_items.setText(str.length() > 0 ? str.substring(0,str.length()-1) : str);
	            }
	        });
	        final AlertDialog dialog1 = builder1.create();
	        dialog1.show();
			break;
		case R.id.ll_add_followup_remark:
			// Free-text remark and symptom are limited to 255 characters. The dialog's title
			// decides which field the text goes to.
			myDialog(getString(R.string.PleaseEnterRemark),255);
			break;
		case R.id.ll_add_followup_symptom:
			myDialog(getString(R.string.PleaseEnterSY),255);
			break;
		case R.id.ll_add_followup_type:
			dialog = new ActionSheetDialog(this);
			dialog.builder().setTitle("选择随访类型");
			dialog.setCancelable(false);
			for(int i=0;i<typelist.size();i++){
				dialog.addSheetItem(typelist.get(i), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The sheet's index is treated as 1-based, so tapping the second
								// item ("取药") gives which = 2 and typelist.get(1).
								mText_type.setText(typelist.get(which-1));
							}
						});
			}
			dialog.show();
			break;
		case R.id.ll_add_followup_does:
			dialog = new ActionSheetDialog(this);
			dialog.builder().setTitle("选择取药量");
			dialog.setCancelable(false);
			for(int i=0;i<doselist.size();i++){
				dialog.addSheetItem(doselist.get(i), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The same 1-based mapping as the type sheet: which = 3 selects
								// "90".
								mText_does.setText(doselist.get(which-1));
							}
						});
			}
			dialog.show();
			break;
		}
		
	}

	private Dialog builder = null;
	private EditText edit;
	String tmpText;
	/**
	 * Shows a text-entry dialog. The OK button compares title with the two prompt strings to pick
	 * its target TextView, so title must be exactly one of them or OK leaves the dialog open.
	 */
	public void myDialog(final String title,final int length) {

		builder = new Dialog(this);
		builder.show();
		builder.setTitle(title);
		
		
		LayoutInflater inflaterDl = LayoutInflater.from(this);

		View sexdialog = inflaterDl
				.inflate(R.layout.edit_dialog_text, null);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		int width = d.getWidth();
		// The dialog is 90% of the screen width: a width of 1080 px gives 972 px.
		ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(
				width * 90 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setContentView(sexdialog, ll);
		Button yes = (Button) sexdialog.findViewById(R.id.edit_btn_yes);
		Button no = (Button) sexdialog.findViewById(R.id.edit_btn_no);
		
		edit = (EditText) sexdialog.findViewById(R.id.dialog_edit);
		edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Longer input is cut to length and the cursor moved to the end. The setText call
				// fires this watcher again, but then the text is within the limit.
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
		
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.equals(title,
						getString(R.string.PleaseEnterSY))) {
					// Input is trimmed before display, so text of only spaces leaves the field
					// empty.
					tmpText = edit.getText().toString().trim();
					mText_symptom.setText(tmpText);
					builder.dismiss();
				}else if (TextUtils.equals(title,
						getString(R.string.PleaseEnterRemark))) {
					tmpText = edit.getText().toString().trim();
					mText_remark.setText(tmpText);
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

	}


    private AlertDialog.Builder builder1;

	private com.zf.iosdialog.widget.AlertDialog dialog;

    @Override
    public void handleMsg(Message msg) {

        // Any response closes the loading dialog first, including a response to request 6 that the
        // default branch ignores.
        dialog.dissmiss();
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 2:
                String data_no = msg.getData().getString("json");
                LogUtils.v("json:" + data_no);

                // Code 2 shows the generic no-data toast.
                toast.getInstance(context).say(R.string.nodata_string);

                break;
            case 4:
            	// Only in edit mode: the record's "+"-joined drug text is split into Drug objects,
            	// which are added to druglist, and the drug picker opens if there are any.
            	if(!isAdd){
            		CommonList<Drug> info = new Gson().fromJson(json,
                        new TypeToken<CommonList<Drug>>() {
                        }.getType());
                info.getList();
                String s=record.getDrug();
                String[] ss = s.split("\\+");
                for (int j = 0; j < ss.length; j++) {
                	druglist.add(new Drug(ss[j]));
                }

                if (druglist.size() > 0)
                    RegistDrugListActivity.go(context, druglist);
                }
                break;

            case 9:
                AppConfig.Toast("添加成功");
                finish();
                break;
            case 291:
                AppConfig.Toast("修改成功");
                finish();
                break;
            default:
                break;
        }
    }
	
	
}
