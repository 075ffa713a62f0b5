/*
 * Shows and edits the profile of the user whose uid is kept in preferences. onCreate binds the
 * views and sends the profile request with code 1. handleMsg's case 1 fills the rows from the JSON
 * reply, appends each shown value to bf, and then reveals the scroll view. Sex, height, weight,
 * user type and birthday rows open pickers or an input dialog that change only the shown text. The
 * right title button rebuilds the same string from the current texts, checks that sex and user
 * type are set, and, if the string differs from bf, asks before sending the edits with code 9;
 * case 9 stores the sex and closes the screen.
 */
package com.drarivia.user.second_activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.zf.iosdialog.widget.ActionSheetDialog.SheetItemColor;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 个人资料
 *
 */
public class DataActivity extends SecondActivity implements OnClickListener {
    /**
     * Title and right-button label handed to init in onCreate, together with the two flags below.
     */
    private static final String title = "我的资料";
    private static final String right_text = "提交";
    private static final boolean left = true;
    private static final boolean right = true;
    private TextView mSex;// 性别

    private TextView mcaseid;// 病案号

    private TextView mWeigh;// 体重

    private TextView mHigh;// 身高

    private TextView mbirth;// 生日
    private TextView mmobile;// 手机号

    private TextView mnickname;// 昵称
    private TextView musername;// 真实姓名

    private TextView data_type;
    private LinearLayout data_user_type;

    private LinearLayout mSex_layout, mHigh_layout, mWeight_layout,
	    mbirth_layout, mnickname_layout, mcaseid_layout, mmobile_layout,
	    musername_layout;

    /**
     * Kept invisible from initView until handleMsg case 1 has written every row.
     */
    private ScrollView info;

    private TextView wait;
    /**
     * Today's date, filled by initDay and used as the date picker's start; monthOfYear is
     * zero-based as Calendar.MONTH returns it.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    /**
     * Last loaded height and weight, set only when the server sent a value other than 0.
     */
    String shengGao = "";
    String tiZhong = "";
    private DataActivity mContext = this;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_data);
	init(left, title, right,
		right_text, 0);

	// Views must be found before listeners are attached and before the request whose reply writes
	// into them.
	initView();
	initListener();
	initData();
    }



    private void initData() {
	// Asks for the profile of the uid in the Constant.INFO preferences; code 1 is the what value
	// whose branch in handleMsg parses the reply.
	HashMap<String, Object> map = new HashMap<String, Object>();
	map.put("uid",
		MSharePrefsUtils.getStringPrefs("uid",
			getApplicationContext(), Constant.INFO));
	getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/new_get_per_detail", map);

    }

    private void initView() {

	mSex_layout = (LinearLayout) findViewById(R.id.data_sex_layout);
	mHigh_layout = (LinearLayout) findViewById(R.id.data_high_layout);
	mWeight_layout = (LinearLayout) findViewById(R.id.data_weight_layout);
	mnickname_layout = (LinearLayout) findViewById(R.id.data_nickname_layout);
	mbirth_layout = (LinearLayout) findViewById(R.id.data_birth_layout);
	mcaseid_layout = (LinearLayout) findViewById(R.id.data_caseid_layout);
	mmobile_layout = (LinearLayout) findViewById(R.id.data_mobile_layout);
	musername_layout = (LinearLayout) findViewById(R.id.data_username_layout);
	data_user_type = (LinearLayout) findViewById(R.id.data_user_type);
	info = (ScrollView) findViewById(R.id.scrollView1);
	wait = (TextView) findViewById(R.id.data_wait);
	// Hidden here and shown only at the end of handleMsg case 1, so the rows appear once filled.
	info.setVisibility(View.INVISIBLE);
	 mSex = (TextView) findViewById(R.id.data_sex);
	 mHigh = (TextView) findViewById(R.id.data_high);
	 mWeigh = (TextView) findViewById(R.id.data_weight);
	 data_type = (TextView) findViewById(R.id.data_type);
	  mbirth = (TextView) findViewById(R.id.data_birth);
	 mmobile = (TextView) findViewById(R.id.data_mobile);
	  mcaseid = (TextView) findViewById(R.id.data_caseid);
	  mnickname = (TextView) findViewById(R.id.data_nickname);
 musername = (TextView) findViewById(R.id.data_username);
    }

    private void initListener() {
	// Only five rows get this activity as listener; the nickname, case id, mobile and username
	// rows are shown but not editable here.
	setOnLeftAndRightClickListener(listener);
	mSex_layout.setOnClickListener(this);
	mHigh_layout.setOnClickListener(this);
	mWeight_layout.setOnClickListener(this);
	data_user_type.setOnClickListener(this);
	mbirth_layout.setOnClickListener(this);
    }

    /**
     * Snapshot of the loaded values, appended field by field in handleMsg case 1;
     * onRightButtonClick builds newBf in the same order and sends only when the two differ.
     */
    StringBuffer bf = new StringBuffer();
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

	@Override
	public void onRightButtonClick() {

	    // newBf follows bf's order: sex, weight, birthday twice (raw, then trimmed), username,
	    // mobile, case id, nickname, height, type.
	    StringBuffer newBf = new StringBuffer();
	    HashMap<String, Object> map = new HashMap<String, Object>();
	    map.put("uid", AppConfig.getUserId());
	    String sex = mSex.getText().toString();
	    // Sex goes as newsex 1 or 2; any other text, such as 未设置, is put under the key sex as
	    // empty and recorded as 未设置.
	    if (sex.equals("男")) {
		map.put("newsex", "1");
		newBf.append(sex);
	    } else if (sex.equals("女")) {
		map.put("newsex", "2");
		newBf.append(sex);
	    } else {
		map.put("sex", "");
		newBf.append("未设置");
	    }

	    // Cuts the unit added by myDialog or handleMsg: "60kg" becomes "60". The text 未设置 has no
	    // kg, stays as is, and is sent as an empty weight.
	    String weightTxt = mWeigh.getText().toString().trim();
	    if (weightTxt.contains("kg")) {
		weightTxt = weightTxt.substring(0, weightTxt.indexOf("kg"));
	    }
	    map.put("weight", TextUtils.equals("未设置", weightTxt) ? "" : weightTxt);
	    newBf.append(weightTxt);

	    // Same rule as weight: "175cm" becomes "175". It is appended to newBf later, at the place
	    // where bf gets the height.
	    String heightTxt = mHigh.getText().toString().trim();
	    if (heightTxt.contains("cm")) {
		heightTxt = heightTxt.substring(0, heightTxt.indexOf("cm"));
	    }
	    map.put("height", TextUtils.equals("未设置", heightTxt) ? "" : heightTxt);

	    String type = data_type.getText().toString();
	    // Only the exact text "未感染" sends "1". Every other set value sends "2"; unset ones are stopped below.
	    if (TextUtils.equals("未感染", type)) {
		map.put("infected", "1");
	    } else {
		map.put("infected", "2");
	    }
	    String birthday = mbirth.getText().toString();
	    map.put("birthday", birthday);
	    newBf.append(birthday);
	    newBf.append(birthday.trim());
	    newBf.append(musername.getText().toString());
	    newBf.append(mmobile.getText().toString());
	    newBf.append(mcaseid.getText().toString());
	    newBf.append(mnickname.getText().toString());
	    newBf.append(heightTxt);
	    newBf.append(type.trim());
	    // Both checks run after newBf is built, so nothing is sent while sex or user type is
	    // unset; for the type, 暂未设置 also counts as unset.
	    if (TextUtils.equals("未设置", sex)) {
		toast.getInstance(mContext).say("请设置您的性别");
		return;
	    }
	    if (TextUtils.equals("暂未设置", type) || TextUtils.equals("未设置", type)) {
		toast.getInstance(mContext).say("请选择用户类型");
		return;
	    }
	    // Equal strings mean nothing changed, and the button then does nothing at all.
	    if (!TextUtils.equals(bf, newBf)) {
		final AlertDialog dialog = new AlertDialog(DataActivity.this)
			.builder().setTitle("")
			.setMsg(getString(R.string.tip_modify));
		dialog.setPositiveButton("是", new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			// Code 9 sends the reply to handleMsg's case 9, which stores the sex and closes the
			// screen.
			getData("POST", 9, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/edit_per_detail", map);
		    }
		});

		dialog.setNegativeButton("否", new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			dialog.dissmiss();
		    }
		});
		dialog.show();
	    }

	}

	@Override
	public void onLeftButtonClick() {
	    // The left title button leaves without sending anything.
	    finish();
	}
    };

    private OnClickListener itemsOnClick = new OnClickListener() {

	@Override
	public void onClick(View v) {
	    // Handles no id: every click falls to default and returns.
	    switch (v.getId()) {
	    default:
		return;
	    }
	}
    };

    @Override
    public void onClick(View v) {
	// Each editable row opens its own picker; only the shown text changes, and nothing is sent
	// until the right button.
	switch (v.getId()) {
	case R.id.data_sex_layout:

	    getDialog("男", "女", mSex, "性别");
	    break;
	case R.id.data_high_layout:
	    // The third argument caps input length: 3 characters for height, 4 for weight.
	    myDialog(mHigh, "身高", 3);

	    break;
	case R.id.data_weight_layout:
	    myDialog(mWeigh, "体重", 4);

	    break;
	case R.id.data_user_type:
	    // Once the type shows the Infected_person text, the sheet is not offered, so that value
	    // cannot be changed here.
	    if (TextUtils.equals(data_type.getText(),
		    getString(R.string.Infected_person))) {
		toast.getInstance(mContext).say("已确诊后无法修改用户类型");
		return;
	    }
	    ActionSheetDialog type = new ActionSheetDialog(DataActivity.this);
	    type.builder().setTitle("用户类型");
	    type.addSheetItem(getString(R.string.Infected_person),
		    SheetItemColor.Blue, new OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
			    data_type.setText(getString(R.string.Infected_person));
			    // The pick is also appended to bf, so bf no longer holds only the snapshot taken
			    // at load time.
			    bf.append(getString(R.string.Infected_person));

			}
		    });
	    type.addSheetItem(getString(R.string.Suspected_infections),
		    SheetItemColor.Blue, new OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
			    data_type
				    .setText(getString(R.string.Suspected_infections));
			    bf.append(getString(R.string.Suspected_infections));

			}
		    });
	    type.show();
	    break;
	case R.id.data_birth_layout:
	    showTime(mbirth);
	    break;

	default:
	    break;
	}
    }

    /**
     * Two-item action sheet: tapping either label writes that label into view. Used for sex with 男
     * and 女, which onRightButtonClick maps to 1 and 2.
     */
    private void getDialog(final String left, final String right,
	    final TextView view, final String title) {

	ActionSheetDialog dialog = new ActionSheetDialog(DataActivity.this);
	dialog.builder().setTitle(title);
	dialog.addSheetItem(left, SheetItemColor.Red,
		new OnSheetItemClickListener() {
		    @Override
		    public void onClick(int which) {

			view.setText(left);
		    }
		});
	dialog.addSheetItem(right, SheetItemColor.Red,
		new OnSheetItemClickListener() {
		    @Override
		    public void onClick(int which) {
			view.setText(right);
		    }
		});
	dialog.show();

    }

    /**
     * Shared by every myDialog call; each call replaces them with the views of a newly inflated
     * dialog.
     */
    Button yes, no;
    EditText edit;
    TextView dialeft, diaright;
    private Dialog builder = null;

    private void myDialog(final TextView view, final String title,
	    final int length) {
	// Each tap builds a new Dialog and shows it before setContentView. Its width is 90 percent of
	// the screen, so a display 1080 pixels wide gives 972.
	builder = new Dialog(DataActivity.this);
	builder.show();
	builder.setTitle(title);
	View sexdialog = LayoutInflater.from(DataActivity.this).inflate(
		R.layout.edit_dialog, null);
	Display display = getWindowManager().getDefaultDisplay();
	int width = display.getWidth();
	LayoutParams layoutParams = new LayoutParams(width * 90 / 100,
		LayoutParams.WRAP_CONTENT);
	builder.setContentView(sexdialog, layoutParams);
	yes = (Button) sexdialog.findViewById(R.id.edit_btn_yes);
	no = (Button) sexdialog.findViewById(R.id.edit_btn_no);
	edit = (EditText) sexdialog.findViewById(R.id.dialog_edit);
	edit.addTextChangedListener(new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
		// Text longer than length is cut back and the cursor moved to its end. The setText call
		// re-enters this watcher, but the shortened text passes the check. With length 4, typing
		// 12345 leaves 1234.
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

	yes.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Empty input keeps the old text. Otherwise the title picks the suffix, so 175 becomes
		// 175cm, which onRightButtonClick strips again.
		if (!TextUtils.isEmpty(edit.getText().toString())) {
		    if (TextUtils.equals("身高", title)) {
			view.setText(edit.getText().toString() + "cm");
		    }
		    if (TextUtils.equals("体重", title)) {
			view.setText(edit.getText().toString() + "kg");
		    }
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

    @Override
    public void handleMsg(Message msg) {
	// The what values match the codes passed to getData: 9 after an edit, 1 after the profile
	// load.
	switch (msg.what) {
	case 9:
	    msg.getData().getString("json");
	    toast.getInstance(getApplicationContext()).say("上传成功");
	    // Only the sex is written back to preferences, as the shown text such as 男.
	    MSharePrefsUtils.storePrefs("sex", mSex.getText().toString(),
		    getApplicationContext(), Constant.INFO);
	    finish();
	    break;
	case 1:
	    String json = msg.getData().getString("json");
	    Gson gson = new Gson();
	    // Gson maps the reply onto UserInfo; only some of the getters below feed the rows.
	    UserInfo user = gson.fromJson(json, UserInfo.class);
	   
	    
	    String sex = user.getSex();
	    user.getNewage();
	    String height = user.getHeight();
	    String weight = user.getWeight();
	    String wine = user.getWine() + "";
	    String smoke = user.getSmoke() + "";   
	    String birthday = user.getBirthday();
	    String nickname = user.getNickname();
	    String mobile = user.getMobile();
	    String caseid = user.getCase_id();
	    String username = user.getUsername();
	    String status = user.getInfected();  
	    
	    // A switch on a null String throws NullPointerException, so a missing sex lands in the
	    // catch and shows 未设置. An unknown code leaves the text unchanged and adds nothing to bf.
	    try {
		switch (sex) {
		case "1":
		    mSex.setText("男");
		    bf.append("男");
		    break;
		case "2":
		    mSex.setText("女");
		    bf.append("女");
		    break;

		default:
		    break;
		}
	    } catch (Exception e) {
		mSex.setText("未设置");
		bf.append("未设置");
		e.printStackTrace();
	    }
	    try {
		// Weight 0 means unset, and null or empty shows an empty row. Example: 60 shows 60kg,
		// while bf gets 60, the same text newBf gets after kg is cut.
		if (!TextUtils.isEmpty(weight)) {

		    if (weight.equals("0")) {
			mWeigh.setText("未设置");
			bf.append("未设置");
		    } else {
			tiZhong = weight;
			mWeigh.setText(weight + "kg");
			bf.append(weight);
		    }

		} else {
		    mWeigh.setText("");
		    bf.append("");
		}
	    } catch (Exception e) {
		e.printStackTrace();
		mWeigh.setText("未设置");
		bf.append("未设置");
	    }
	    try {
		if (!TextUtils.isEmpty(birthday)) {
		    // These two dates count as no birthday. bf receives the birthday twice, here and
		    // trimmed below, matching newBf's two birthday appends.
		    if (birthday.equals("0000-00-00")
			    || birthday.equals("1970-01-01")) {
			mbirth.setText("未设置");
			bf.append("未设置");
		    } else {
			mbirth.setText(birthday);
			bf.append(birthday);
		    }

		} else {
		    mbirth.setText("未设置");
		    bf.append("未设置");
		}
	    } catch (Exception e) {
		e.printStackTrace();
		mbirth.setText("未设置");
		bf.append("未设置");
	    }
	    bf.append(mbirth.getText().toString().trim());
	    try {
		// Each plain text field appends its value or an empty string to bf, keeping the order
		// newBf follows.
		if (!TextUtils.isEmpty(username)) {
		    musername.setText(username);
		    bf.append(username);
		} else {
		    musername.setText("");
		    bf.append("");
		}
	    } catch (Exception e) {
		e.printStackTrace();
		musername.setText("");
		bf.append("");
	    }
	    try {
		if (!TextUtils.isEmpty(mobile)) {
		    mmobile.setText(mobile);

		    bf.append(mobile);
		} else {
		    mmobile.setText("");
		    bf.append("");
		}
	    } catch (Exception e) {
		e.printStackTrace();
		mmobile.setText("");
		bf.append("");
	    }
	    try {
		if (!TextUtils.isEmpty(caseid)) {
		    mcaseid.setText(caseid);
		    bf.append(caseid);
		} else {
		    mcaseid.setText("");
		    bf.append("");
		}
	    } catch (Exception e) {
		e.printStackTrace();
		mcaseid.setText("");
		bf.append("");
	    }
	    try {
		if (!TextUtils.isEmpty(nickname)) {
		    mnickname.setText(nickname);
		    bf.append(nickname);
		} else {
		    mnickname.setText("");
		    bf.append("");
		}
	    } catch (Exception e) {
		e.printStackTrace();
		mnickname.setText("");
		bf.append("");
	    }
	    try {
		// Height follows the weight rules, with the cm suffix.
		if (!TextUtils.isEmpty(height)) {
		    if (height.equals("0")) {
			mHigh.setText("未设置");
			bf.append("未设置");
		    } else {
			shengGao = height;
			mHigh.setText(height + "cm");
			bf.append(height);
		    }

		} else {
		    mHigh.setText("");
		    bf.append("");
		}
	    } catch (Exception e) {
		e.printStackTrace();
		mHigh.setText("未设置");
		bf.append("未设置");
	    }
	    try {
		// Status 1 shows 未感染 and 2 shows 已感染; null shows 未设置, and any other value keeps the
		// layout's text.
		switch (status) {
		case "1":
		    data_type.setText("未感染");
		    break;
		case "2":
		    data_type.setText("已感染");
		    break;

		default:

		    break;
		}
	    } catch (Exception e) {
		data_type.setText("未设置");
		e.printStackTrace();
	    }

	    // The type closes the snapshot; only after this is the scroll view shown.
	    bf.append(data_type.getText().toString().trim());
	    wait.setVisibility(View.INVISIBLE);
	    info.setVisibility(View.VISIBLE);
	    break;

	default:
	    break;
	}
    }

    public void initDay() {
	// Sets the fields to today; Calendar.MONTH is zero-based, as DatePickerDialog expects.
	Calendar ca = Calendar.getInstance();
	year = ca.get(Calendar.YEAR);
	monthOfYear = ca.get(Calendar.MONTH);
	dayOfMonth = ca.get(Calendar.DAY_OF_MONTH);
    }

    private void showTime(final TextView textview) {
	// The picker starts on today, not on the shown birthday.
	initDay();
	DatePickerDialog dateDlg = new DatePickerDialog(DataActivity.this,
		new OnDateSetListener() {
		    public void onDateSet(DatePicker view, int year,
			    int month, int day) {
			// The month is zero-based, so 1 is added. Parts are not zero-padded: 5 March 1990
			// gives 1990-3-5, and that text is sent as the birthday.
			textview.setText(year + "-" + (month + 1) + "-" + day);

		    }
		}, year, monthOfYear, dayOfMonth);
	dateDlg.show();
    }

}
