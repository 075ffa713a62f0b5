/*
 * Drives the login screen: the form is filled from the "MyInfo" preferences, logIn validates the
 * input and posts the credentials, and handleMsg parses the JSON reply. On a reply whose code is
 * "1", the profile fields are saved to "MyInfo" and the user is routed to a welcome,
 * privacy-password or main screen. Other known codes only show a toast. The remember checkbox
 * decides whether the password is kept: unchecking clears it at once, and a checked box saves it
 * only after a successful login. The progress dialog is created in logIn and dismissed in
 * handleMsg, so a reply is handled only after logIn has run.
 */
package com.drarivia.user.log_register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.user.activity.R;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.config.SharedConfig;
import com.drarivia.user.main_activity.FragActivity;
import com.drarivia.user.third_activity.SetPwdActivity;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.WatcherUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.SecondActivity;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;

public class MainActivity extends SecondActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private CheckBox remember;
	private EditText m_log_phone;
	private EditText m_log_pwd;
	private Button m_btn_regest;
	private TextView tv_pwd;
	private Button m_btn_logIn;
	/**
	 * Static, so every instance shares it; onCreate reloads it from the "First" flag of the shared
	 * config, and handleMsg clears it in memory once the welcome screen opens.
	 */
	private static boolean first=true;
	private SharedPreferences shared;
	/**
	 * Assigned only in logIn; handleMsg dismisses it for every message it receives.
	 */
	private AlertDialog dialog;
	private MainActivity context = this;
	PushAgent mPushAgent;
	/**
	 * The right header button opens RegisterActivity; the left button does nothing.
	 */
	OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, RegisterActivity.class);
			startActivity(intent);
		}

		@Override
		public void onLeftButtonClick() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_in);
		shared=new SharedConfig(getApplicationContext()).GetConfig();
		first=shared.getBoolean("First", true);
		init(false,getString(R.string.login), true,getString(R.string.register),0);
		setOnLeftAndRightClickListener(listener);
		// initView runs before registerListener, so the initial setChecked on the remember box
		// does not reach onCheckedChanged and cannot clear the stored password.
		initView();
		registerListener();
	}

	private void initView() {
		m_log_phone = (EditText) findViewById(R.id.log_phone );
		
		m_log_pwd = (EditText) findViewById(R.id.log_pwd );
		// The watcher is attached before the saved password is written back below, so it also sees
		// that restored text.
		WatcherUtils watch = new WatcherUtils(m_log_pwd, "password");
		m_log_pwd.addTextChangedListener(watch);
		m_btn_regest = (Button) findViewById(R.id.btn_regest);
		remember=(CheckBox) findViewById(R.id.check_remember);
		tv_pwd = (TextView) findViewById(R.id.log_forgot );
		tv_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		m_btn_logIn = (Button) findViewById(R.id.btn_logIn );
		if(!TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("mobile", getApplicationContext(), "MyInfo"))){
			m_log_phone.setText(MSharePrefsUtils.getStringPrefs("mobile", getApplicationContext(), "MyInfo") );
		}
		// The box starts checked when no phone is stored yet or when a password is stored; for
		// example, a stored phone with an empty stored password leaves it unchecked.
		remember.setChecked(TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("mobile", getApplicationContext(), "MyInfo"))
				|| !TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("pwd", getApplicationContext(), "MyInfo")));
		m_log_pwd.setText(MSharePrefsUtils.getStringPrefs("pwd", getApplicationContext(), "MyInfo"));
	}

	private void registerListener() {
		tv_pwd.setOnClickListener( this);
		m_btn_logIn.setOnClickListener( this);
		m_btn_regest.setOnClickListener( this);
		remember.setOnCheckedChangeListener(this);
	}

	@Override
	public void handleMsg(Message msg) {
		// Every message reads the "json" string, though only case 1 uses it.
		String data = msg.getData().getString("json");
		dialog.dissmiss();
		switch (msg.what) {
		case 1:
			LogUtils.w(data+"");
			try {
				// Any parse failure or null-field use below is caught at the end and turns into
				// the data_error toast.
				UserInfo fromJson = new Gson().fromJson(data, UserInfo.class);
				String username = fromJson.getUsername();
				String uid = fromJson.getId();
				String email = fromJson.getEmail();
				String mobile = fromJson.getMobile();
				String nickname = fromJson.getNickname();
				String portrait = fromJson.getPortrait();
				String barcode = fromJson.getBarcode();
				String sex = "";
				// A non-empty newsex code from 1 to 4 picks a fixed label, any other non-empty
				// code leaves sex as an empty string, and a missing code stores the unset label.
				if(!TextUtils.isEmpty(fromJson.getNewsex())&&!TextUtils.equals("", fromJson.getNewsex())){
					switch (fromJson.getNewsex()) {
					case "1":
						sex ="男";
						break;
					case "2":
						sex ="女";
						break;
					case "3":
						sex ="直";
						break;
					case "4":
						sex ="弯";
						break;
						default:
							break;
					}
				}else{
					sex = "性别未选择";
				}
				String age = "";
				// Age follows the same scheme: codes 1 to 4 map to range labels, an unknown code
				// stores an empty string, and a missing code stores the unset label.
				if(!TextUtils.isEmpty(fromJson.getNewage())&&!TextUtils.equals("", fromJson.getNewage())){
					switch (fromJson.getNewage()) {
					case "1":
						age ="20岁以下";
						break;
					case "2":
						age ="20岁-30岁以下";
						break;
					case "3":
						age ="35岁-50岁以下";
						break;
					case "4":
						age ="50岁以上";
						break;
					default:
						break;
					}
				}else{
					age = "年龄未设置";
				}
				fromJson.getPic();
				// Profile fields, including the raw reply under "log_json", are stored only for
				// code "1"; a null code throws here and ends in the catch block.
				if (fromJson.getCode().equals("1")) {
				MSharePrefsUtils.storePrefs("sex", sex, context,
						 "MyInfo");
				MSharePrefsUtils.storePrefs("age", age, context,
						 "MyInfo");
				MSharePrefsUtils.storePrefs("uid", uid, context,
						 "MyInfo");
				MSharePrefsUtils.storePrefs("name", username, context,
						 "MyInfo");
				MSharePrefsUtils.storePrefs("email", email, context,
						 "MyInfo");
				MSharePrefsUtils.storePrefs("mobile", mobile, context,
						 "MyInfo");
				MSharePrefsUtils.storePrefs("nickname", nickname, context,
						 "MyInfo");
				MSharePrefsUtils.storePrefs("portrait", portrait, context,
						 "MyInfo");
				MSharePrefsUtils.storePrefs("log_json", data, context,
						 "MyInfo");
				MSharePrefsUtils.storePrefs("barcode", barcode, context,
						 "MyInfo");
				}
				if (fromJson.getCode().equals("1")) {
					// The password is saved only on success and only with the box checked; an
					// unchecked box has already cleared it in onCheckedChanged.
					if(remember.isChecked()){
						MSharePrefsUtils.storePrefs("isChoose", true, getApplicationContext(), "MyInfo");
						MSharePrefsUtils.storePrefs("pwd", m_log_pwd.getText().toString(), getApplicationContext(), "MyInfo");
					}else{
						MSharePrefsUtils.storePrefs("isChoose", false, getApplicationContext(), "MyInfo");
					}
					
					// A first login opens WelcomeActivity. Otherwise, a privacy_pwd entry in the
					// "HFW" store sends the user to SetPwdActivity, and without one to
					// FragActivity. Each branch finishes this screen, so Back does not return to
					// the form.
					if(first){
						Intent intent=new Intent(this, WelcomeActivity.class);
						first=false;
						startActivity(intent);
						finish();
					}else{
						if (MSharePrefsUtils.getStringPrefs("privacy_pwd", getApplicationContext(), "HFW") != null) {
							SetPwdActivity.go(context);
							finish();
						} else {
							Intent intent = new Intent(this, FragActivity.class);
							startActivity(intent);
							finish();
						}
					}
				} 
				// Codes 104, 103 and 106 each show their own toast; any other code besides "1"
				// ends silently, with the dialog already dismissed.
				if(fromJson.getCode().equals("104")){
					toast.getInstance(this).say(R.string.login_tip_wrong_pwd_phone);
				}
				if(fromJson.getCode().equals("103")){
					toast.getInstance(this).say(R.string.login_tip_phone_not_exist);
				}
				if(fromJson.getCode().equals("106")){
					toast.getInstance(this).say(R.string.login_tip_disabled);
				}
			} catch (Exception e) {
				LogUtils.e(""+e.getMessage());
				toast.getInstance(this).say(R.string.data_error);
				
			}
			break;
		// Cases 2 and 3 only report the failure; no preference is changed.
		case 2:
			toast.getInstance(this).say(getString(R.string.nodata_string)+"请退出后再次尝试");
			break;
		case 3:
			toast.getInstance(this).say(R.string.nonet_string);

			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.log_forgot :
			Intent findpwd = new Intent();
			findpwd.setClass(MainActivity.this, GetMessage.class);
			startActivity(findpwd);
			break;
		case R.id.btn_logIn :
			logIn();
			break;
		case R.id.btn_regest :
			Intent register = new Intent();
			register.setClass(MainActivity.this, RegisterSecondActivity.class);
			startActivity(register);
			break;
		// A literal view id of 8 also opens GetMessage, just like the forgot-password link.
		case 8 :
			Intent intent=new Intent();
			intent.setClass(MainActivity.this, GetMessage.class);
			startActivity(intent);
			break;
		default :
			break;
		}
	}
	/**
	 * 登陆操作
	 */
	public void logIn() {
		// Checks run in order and stop at the first failure: empty phone, empty password, then a
		// phone shorter than 11 characters. So "1380013" (7 characters) gets the wrong-phone
		// toast, while any 11-character text goes on to the request.
		String userPhone = m_log_phone.getText().toString();
		String userPwd = m_log_pwd.getText().toString();
		if (TextUtils.equals("", userPhone)) {
			toast.getInstance(context).say(R.string.login_tip_phone_null);
		} else if (TextUtils.equals("", userPwd)) {
			toast.getInstance(context).say(R.string.login_tip_pwd_null);
		} else if (userPhone.length() < 11) {
			toast.getInstance(context).say(R.string.login_tip_phone_wrong );
		} else {
			// The dialog is non-cancelable, so the screen stays blocked until handleMsg dismisses
			// it.
			dialog=new AlertDialog(context).builder().setTitle("").setProgress(getString(R.string.tip_is_logining)).setCancelable(false).show();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("mobile_phone", userPhone);
			params.put("password", userPwd);
			// A missing or empty stored device token is sent as the literal text "null".
			params.put("device_tokens", TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("device_token", context, "MyInfo"))?"null":MSharePrefsUtils.getStringPrefs("device_token", context, "MyInfo"));
			params.put("login_type", "android");
			getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/login", params);
		}
	}
	public static boolean isMobileNO(String mobiles){
		String telRegex = "[1][358]\\d{9}";//"[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null or empty input returns false; matches tests the whole string, so "13812345678"
		// passes while "12812345678" and the 12-digit "138123456789" fail.
		if (TextUtils.isEmpty(mobiles)) return false;
		else return mobiles.matches(telRegex);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the phone field is refilled from "MyInfo" each
		// time the screen returns to the front; an empty stored value leaves whatever was typed.
		if(!TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("mobile", getApplicationContext(), "MyInfo")) ){
			m_log_phone.setText(MSharePrefsUtils.getStringPrefs("mobile", getApplicationContext(), "MyInfo")) ;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only unchecking acts: the stored password becomes empty and isChoose becomes false.
		// Checking stores nothing until a successful login in handleMsg.
		if(!isChecked){
			MSharePrefsUtils.storePrefs("pwd", "", context, "MyInfo");
			MSharePrefsUtils.storePrefs("isChoose", isChecked, context, "MyInfo");
		}
	}
}
