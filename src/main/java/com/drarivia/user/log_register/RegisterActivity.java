/*
 * Collects phone, password and nickname for sign-up, checks them locally, and passes them to
 * FinishiActivity as Intent extras. A referral scan started from the scan text returns a phone and
 * nickname; the phone is put as "shareid" on the same intent field the register button fills
 * later, so the referral goes along with the sign-up data. handleMsg maps the reply codes of
 * message 1 to messages and opens LoginActivity on code "0".
 */
package com.drarivia.user.log_register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.CaptureActivity;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;

import java.util.HashMap;

public class RegisterActivity extends SecondActivity {
	private LinearLayout back;
	private Button mBtn_reg;
	private EditText mEdit_phone, mEdit_pwd, mEdit_name;
	private RegisterActivity context = this;
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private TextView mScan;
	private TextView recommend;
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Shared Intent: onActivityResult adds "shareid" to it, and the register button reuses it, so
	 * a scanned referral reaches FinishiActivity.
	 */
	Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		init(true, getString(R.string.register), false, null, 0);
		initView();
		registerListener();

	}

	private void registerListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtn_reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A zero-delay post runs the checks on a later pass of the main loop rather than
				// inside the click callback.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						String phone = mEdit_phone.getText().toString().trim();
						String pwd = mEdit_pwd.getText().toString().trim();
						String nickname = mEdit_name.getText().toString()
								.trim();

						// The phone must be exactly 11 characters; its content is not checked
						// here. Password and nickname must be non-empty and the password at least
						// 6 characters, so "12345" is rejected and "123456" passes.
						if (phone.length() == 11) {

							if (!TextUtils.isEmpty(pwd)
									&& !TextUtils.isEmpty(nickname)) {

								if (pwd.length() > 5) {

									map.put("mobile", phone);
									map.put("password", pwd);
									map.put("nickname", nickname);
									
									intent.setClass(RegisterActivity.this, FinishiActivity.class);
									intent.putExtra("mobile", phone);
									intent.putExtra("password", pwd);
									intent.putExtra("nickname", nickname);
									
									startActivity(intent);
								} else {
									toast.getInstance(context).say("密码不得小于6位");
								}
							} else {

								Toast.makeText(getApplicationContext(),
										"请输入完整的信息", Toast.LENGTH_SHORT).show();
							}
						} else {

							toast.getInstance(context).say("请输入正确的手机号!");
						}

					}
				}, 0);
			}
		});
		mScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, CaptureActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

			}
		});
	}

	private void initView() {
		mBtn_reg = (Button) findViewById(R.id.reg_btn_reg);
		mScan = (TextView) findViewById(R.id.reg_scan);
		mEdit_phone = (EditText) findViewById(R.id.reg_phone);
		mEdit_pwd = (EditText) findViewById(R.id.reg_pwd);
		mEdit_name = (EditText) findViewById(R.id.reg_name);
		back = (LinearLayout) findViewById(R.id.ll_title_second_left);
		recommend = (TextView) findViewById(R.id.res_recommend);
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			String json = msg.getData().getString("json");
			Gson gson = new Gson();
			UserInfo info = gson.fromJson(json, UserInfo.class);

			String code = info.getCode();

			// A String switch throws NullPointerException when the reply has no code; codes not
			// listed produce no message.
			switch (code) {
			case "100":
				toast.getInstance(context).say("手机号不能为空");
				break;
			case "101":
				toast.getInstance(context).say("密码不能为空");
				break;
			case "102":
				toast.getInstance(context).say("昵称不能为空");
				break;
			case "107":
				toast.getInstance(context).say("账号已存在");
				break;
			case "0":
				// Success opens the login screen and closes this one, so Back does not return to
				// the form.
				toast.getInstance(context).say("创建成功");
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			break;

		case 2:// 网络发送成功但没有数据
			toast.getInstance(context).say(R.string.nodata_string);
			break;
		case 3:// 网络发送异常（主要有可能是网络连接异常）
			toast.getInstance(context).say(R.string.nonet_string);
			break;
		}
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        switch (requestCode) {  
        case SCANNIN_GREQUEST_CODE:  
            // A successful scan supplies "phone" and "nick"; the phone becomes the referral id and
            // the nickname is shown in the recommend text.
            if(resultCode == RESULT_OK){  
                String phone = data.getStringExtra("phone");  
                String nick = data.getStringExtra("nick");
                
                intent.putExtra("shareid", phone);
                
                recommend.setVisibility(View.VISIBLE);
                recommend.setText("您获得了" + nick + "的推荐!");
            }  
            break;  
        }  
    } 

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// Matches a 1, then 3, 5 or 8, then nine more digits, 11 digits in all. Empty or null
		// input returns false before the match is tried.
		String telRegex = "[1][358]\\d{9}";

		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}
