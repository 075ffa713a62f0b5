/*
 * Runs the last step of phone sign-up: the user enters a mobile number, a password twice and an
 * SMS code, and ticks the terms. Tapping resend first posts the number to is_register under
 * request code 10; handleMsg then starts a 60-second countdown and asks SMSSDK to text a code, but
 * only when the reply code is "2". Submit checks the terms flag, the matching passwords, the
 * number's format and a non-empty code before handing the code to SMSSDK. SDK callbacks pass
 * through handler1 into hd on the main thread, and a verified code leads to goNext, which opens
 * PersonalInfoActivity with the number and password. handler1 is registered only between onResume
 * and onPause.
 */
package com.drarivia.user.log_register;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FinishiActivity extends SecondActivity implements
		OnClickListener{

	private EditText  mEdt_phone, mEdt_pwd,reg_code,
					  mEdt_again_pwd;
	private FinishiActivity context = this;
	private  View view;
	private  RadioButton agreeBtn;
	private  TextView agreeText;
	private Button mBtn_finish;
	private TextView mBtn_reSend;
	/**
	 * Toggled only by taps on is_read1 and read by submit as the agreement gate; the radio
	 * button's checked state is set from this flag.
	 */
	private boolean isAgree = false;
	/**
	 * Rebuilt on each "2" reply from is_register; it re-enables the resend view when it runs out.
	 */
	private CountDownTimer time;
	private static final String title = "注册";
	private static final String right_text = null;
	/**
	 * Forwards SMSSDK callbacks to hd; it is registered in onResume and removed in onPause, so
	 * callbacks reach hd only while the screen is in the foreground.
	 */
	private EventHandler handler1;
	/**
	 * Holds the handler that registerSDK registers, so that onDestroy can unregister it; it stays
	 * null when goOn asks for permissions instead.
	 */
	private EventHandler sdkEventHandler;
	/**
	 * True while an is_register request is pending. Cases 10, 2 and 3 of handleMsg clear it, and
	 * onClick ignores resend taps while it is set.
	 */
	private boolean checkingPhone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_finish);
		view = findViewById(R.id.reg_finish);
		init(true, title, false, right_text, 0);
		// Runs before initView, so any permission prompt or SDK registration starts before the
		// views are looked up.
		goOn();
		initView();
	    new OnLeftAndRightClickListener() {
			
			@Override
			public void onRightButtonClick() {
			}
			
			@Override
			public void onLeftButtonClick() {
			    finish();			
			}
		};
		initListener();
		// Copies event, result and data into a Message so hd, created with this activity, handles
		// them on its own thread.
		handler1 = new EventHandler(){
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				hd.sendMessage(msg);

			}
		};
		ActivityStackManage.getInstance().AddActivity(this);
	}
	private void initListener() {
		// Installs the listener field, so the left title button closes this screen.
		setOnLeftAndRightClickListener(listener);
		mBtn_reSend.setOnClickListener(this);
		mBtn_finish.setOnClickListener(this);
		agreeBtn.setOnClickListener(this);
	}

	OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

	    public void onLeftButtonClick() {
	        finish();
	    }

	    @Override
	    public void onRightButtonClick() {
	    }
	};
	private void initView() {
		reg_code = findViewById(R.id.reg_code);
		mEdt_phone = (EditText) findViewById(R.id.reg_phone);
		mEdt_pwd = (EditText) findViewById(R.id.reg_finish_pwd);
		mEdt_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only warns; the text is neither cut nor trimmed, so reaching the 16th character
				// shows the toast, and so does each later change.
				if (s.toString().length() >= 16) {
					AppConfig.Toast("密码最多16位");
				}
			}
		});
		mEdt_again_pwd = (EditText) findViewById(R.id.reg_finish_pwd2);
		mEdt_again_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() >= 16) {
					AppConfig.Toast("密码最多16位");
				}
			}
		});
		mBtn_reSend = (TextView) findViewById(R.id.finish_resend);
		mBtn_finish = (Button) findViewById(R.id.finish_submit);
		agreeBtn = (RadioButton) findViewById(R.id.is_read1);
		agreeText = (TextView) findViewById(R.id.agreetext1);
        // The two ClickableSpans below are placed by searching this exact text, so editing the
        // wording moves or breaks the links.
        String introduction = "我已阅读并同意《服务协议》、《隐私政策》";
		agreeText.setText(introduction);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(introduction);
       // "《" first occurs at index 7, after the seven leading characters. The span covers 7 to 13,
       // which is the six characters 《服务协议》 including both brackets.
       int start=introduction.indexOf("《");
       ssb.setSpan( new ClickableSpan() {
           @Override
           public void onClick(View view) {
			   WebActivity.go(FinishiActivity.this,"https://www.app-site.example/state.html","青松苑服务协议");
           }
           @Override
           public void updateDrawState(TextPaint ds) {
               super.updateDrawState(ds);
               ds.setColor(ContextCompat.getColor(FinishiActivity.this, R.color.actionsheet_red));
               ds.setUnderlineText(false);
           }
       },start,start+6,0);
       // The last "《" is at index 14, so this span covers 14 to 20, the end of the 20-character
       // string.
       int end=introduction.lastIndexOf("《");
       ssb.setSpan( new ClickableSpan() {
           @Override
           public void onClick(View view) {
			   WebActivity.go(FinishiActivity.this,"https://www.app-site.example/privacy.html","隐私政策");
           }
           @Override
           public void updateDrawState(TextPaint ds) {
               super.updateDrawState(ds);
               ds.setColor(ContextCompat.getColor(FinishiActivity.this, R.color.actionsheet_red));
               ds.setUnderlineText(false);
           }
       },end,end+6,0);
       // Without LinkMovementMethod the spans are drawn but their onClick never runs.
       agreeText.setMovementMethod(LinkMovementMethod.getInstance());//要让点击事件有效必须设置这个
		// SPANNABLE keeps the two ClickableSpans attached to the text that is shown.
		agreeText.setText(ssb, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Submit has already required both passwords to match after trimming, so reading the
	 * confirmation field gives the same value. A missing "shareid" extra becomes the text "null"
	 * through the string concatenation.
	 */
	private void goNext() {
		String phone = mEdt_phone.getText().toString().trim();
		String pwd = mEdt_again_pwd.getText().toString().trim();
		String shareid = ""+getIntent().getStringExtra("shareid");
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("password", pwd);
		b.putString("mobile", phone);
		b.putString("shareid", shareid);
		b.putString("login_type", "android");
		intent.putExtra("bundle", b);
		intent.putExtra("data", "1");
		intent.setClass(context, PersonalInfoActivity.class);
		startActivity(intent);
	}


	/**
	 * 提交注册
	 */
	public void resgest() {
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/register", map);
	}
	/**
	 * Used only by resgest. The phone check in onClick builds its own local map, so nothing from
	 * there lands here.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();

	@Override
	public void handleMsg(Message msg) {
		// Dismisses the progress dialog on any reply, whether or not this request opened it.
		if (dialog != null) {
			dialog.dissmiss();
		}
		String temp;
		switch (msg.what) {
			case 10: {
				checkingPhone = false;
				String str = msg.getData().getString("json");
				UserInfo c = new Gson().fromJson(str, UserInfo.class);// 建立出一个c对象
				// Only code "2" lets the flow go on to send an SMS; any other code is shown as an
				// account that already exists.
				if (c.getCode().equals("2")) {
					// Ticks once a second for 60 seconds. For example, with 45 200 ms left the
					// label reads "重发(45s)"; onFinish restores the clickable "获取验证码" state.
					time = new CountDownTimer(60000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							mBtn_reSend.setText("重发(" + millisUntilFinished / 1000 + "s)");
						}

						@Override
						public void onFinish() {
							mBtn_reSend.setClickable(true);
							mBtn_reSend.setText("获取验证码");
							mBtn_reSend.setTextColor(getResources().getColor(R.color.white));
							mBtn_reSend.setBackground(getResources().getDrawable(R.drawable.scane_shape));
						}
					};
					// Reads the field again because the user may have cleared it while the check
					// was pending. An empty field stops here, with no countdown and no SMS.
					if (!TextUtils.isEmpty(mEdt_phone.getText().toString())) {
						mBtn_reSend.setClickable(false);
						time.start();
						mBtn_reSend.setTextColor(getResources().getColor(R.color.scane_shape_select));
						mBtn_reSend.setBackground(getResources().getDrawable(R.drawable.scane_shape_select));
						// "+86" is the country code passed along with the number; the result comes
						// back through handler1 as EVENT_GET_VERIFICATION_CODE.
						SMSSDK.getVerificationCode("+86", mEdt_phone.getText().toString());

					} else {
						toast.getInstance(context).say("手机号不能为空");
					}
				} else {
					toast.showToast(context, "账号已存在", 1000);
				}
			}
			break;
			case 1:
				int type = -1;
				String str = msg.getData().getString("json");
				Gson gson = new Gson();
				UserInfo c = gson.fromJson(str, UserInfo.class);// 建立出一个c对象
				// Maps "1" to success and "107" to an existing account. Any other code leaves type
				// at -1, so nothing is shown.
				switch (c.getCode()) {
					case "1":
						type = 1;
						break;
					case "107":
						type = 0;
						break;
				}
				switch (type) {
					case 1: {
						toast.getInstance(getApplicationContext()).say("创建成功");
						// Saves the trimmed number under the Constant.INFO preferences before
						// finishing.
						MSharePrefsUtils.storePrefs("mobile", mEdt_phone.getText().toString().trim(),
								getApplicationContext(), Constant.INFO);
						Intent intent = new Intent();
						// Returns RESULT_OK with finish=true to the activity that started this one
						// for a result.
						intent.putExtra("finish",true);
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
					case 0:
						toast.getInstance(getApplicationContext()).say("账号已存在");
						break;
				}

				break;
			// Cases 2 and 3 clear checkingPhone so a failed check does not lock the resend button.
			case 2:
				checkingPhone = false;
				temp = msg.getData().getString("json");
				LogUtils.w("" + temp);
				toast.getInstance(getApplicationContext()).say("数据获取失败");
				break;
			case 3:
				checkingPhone = false;
				toast.getInstance(getApplicationContext()).say("数据获取失败");
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		// Registered before super.onResume and removed in onPause, so no SDK callback reaches hd
		// while the screen is paused.
		SMSSDK.registerEventHandler(handler1);
		super.onResume();
	}

	@Override
	protected void onPause() {
		SMSSDK.unregisterEventHandler(handler1);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The handler from registerSDK outlives pauses and is removed only here.
		if (sdkEventHandler != null) {
			SMSSDK.unregisterEventHandler(sdkEventHandler);
			sdkEventHandler = null;
		}
		super.onDestroy();
	}

	/**
	 * On RESULT_COMPLETE a verified code calls goNext, and a sent code only shows a toast.
	 * Otherwise data is treated as a Throwable whose message is JSON; a non-empty "detail" is
	 * shown, and any cast or parse failure is logged through SMSLog.
	 */
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 状态
			int event = msg.arg1;
			// 结果
			int result = msg.arg2;
			// 数据
			Object data = msg.obj;
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (dialog != null) {
					dialog.dissmiss();
				}
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					toast.getInstance(getApplicationContext()).say("验证成功");
                  goNext();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					toast.getInstance(getApplicationContext()).say("短信已发送");
				}
			} else {
				// 回调错误
				if (dialog != null) {
					dialog.dissmiss();
				}
				try {
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;
					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("detail");
					if (!TextUtils.isEmpty(des)) {
						AppConfig.Toast(des);
					}
				} catch (Exception e) {
					SMSLog.getInstance().w(e);
				}

			}

		}
	};
	/**
	 * Null until the first valid submit; both reply paths check for null before dismissing it.
	 */
	private AlertDialog dialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.finish_resend:
				// Only an 11-digit number starting with 1 is sent to is_register, and not while
				// an earlier check is still pending.
				if (checkingPhone) {
					break;
				}
				// A number passes when its trimmed text has 11 characters and starts with "1", for
				// example "13800000000"; only then is checkingPhone set and the request sent.
				if (!mEdt_phone.getText().toString().trim().isEmpty()
						&& mEdt_phone.getText().toString().trim().length() == 11
						&& mEdt_phone.getText().toString().trim().startsWith("1")) {
					checkingPhone = true;
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("mobile", mEdt_phone.getText().toString().trim());
					getData("POST", 10, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/is_register", map);
				} else {
					if (mEdt_phone.getText().toString().trim().length() == 11
							&& mEdt_phone.getText().toString().trim().startsWith("1")) {
					} else {
						toast.showToast(context, "请输入正确的联系方式", 1000);
					}
				}
				break;
			case R.id.finish_submit:
				// The checks run in this order: agreement, matching passwords, number format, then
				// a non-empty code. The first failure shows its own toast.
				if (!isAgree) {
					toast.showToast(context, "请阅读并勾选同意青松苑服务协议和隐私政策", 1000);
					return;
				}
				// An empty first password also ends here with the mismatch message, even when both
				// fields are empty.
				if (!TextUtils.equals(mEdt_again_pwd.getText().toString().trim(), mEdt_pwd.getText().toString().trim()) || TextUtils.isEmpty(mEdt_pwd.getText().toString().trim())) {
					toast.getInstance(context).say("两次输入的密码不一致");
				} else {
					if (mEdt_phone.getText().toString().trim().length() == 11
							&& mEdt_phone.getText().toString().trim().startsWith("1")) {
						if (!TextUtils.isEmpty(reg_code.getText().toString().trim())) {
							// The dialog is dismissed in hd when SMSSDK answers, whether with
							// success or an error.
							dialog = new AlertDialog(context).builder().setTitle("").setProgress("正在处理..")
									.show();
							// The trimmed code is checked by SMSSDK; success arrives in hd as
							// EVENT_SUBMIT_VERIFICATION_CODE and moves on to goNext.
							SMSSDK.submitVerificationCode("+86", mEdt_phone.getText().toString(), reg_code
									.getText().toString().trim());
						} else {
							toast.getInstance(getApplicationContext()).say("请输入验证码");
						}
					} else {
						toast.showToast(context, "请输入正确的联系方式", 1000);
					}
				}
				break;
			case R.id.is_read1:
				// The checked state is driven from the flag, since a RadioButton does not uncheck
				// itself on a second tap.
				isAgree = !isAgree;
				if (isAgree) {
					agreeBtn.setChecked(true);
				} else {
					agreeBtn.setChecked(false);
				}
				break;
			default:
				break;
		}

	}

	private void goOn() {
		// 获取必要的权限，android 6.0之前默认拿到所有权限，6.0后需要检查权限
		if (Build.VERSION.SDK_INT >= 23) {
			int permissionCheck1 = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			int permissionCheck2 = checkSelfPermission(Manifest.permission.RECEIVE_SMS);
			int permissionCheck3 = checkSelfPermission(Manifest.permission.READ_CONTACTS);
			int permissionCheck4 = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

			ArrayList<String> permissionArray = new ArrayList<String>();
			int sumPermission = 0;
			if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
				// Each missing permission sets its own bit. For example, if RECEIVE_SMS and
				// READ_CONTACTS are missing, the value is 2|4 = 6, which is passed as the request
				// code.
				sumPermission = sumPermission | 1;
				permissionArray.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
				sumPermission = sumPermission | 2;
				permissionArray.add(Manifest.permission.RECEIVE_SMS);
			}
			if (permissionCheck3 != PackageManager.PERMISSION_GRANTED) {
				sumPermission = sumPermission | 4;
				permissionArray.add(Manifest.permission.READ_CONTACTS);
			}
			if (permissionCheck4 != PackageManager.PERMISSION_GRANTED) {
				sumPermission = sumPermission | 8;
				permissionArray.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			// registerSDK runs here only when all four permissions are already granted, or on API
			// levels below 23.
			if (sumPermission > 0) {
				String[] permissions = new String[permissionArray.size()];
				String[] requestPermissions = permissionArray.toArray(permissions);
				requestPermissions(requestPermissions, sumPermission);
			} else {
				registerSDK();
			}
		} else {
			registerSDK();
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	private void registerSDK() {
		SMSSDK.setAskPermisionOnReadContact(true);
		// Created on the calling thread; afterEvent posts each SDK event to it as a Message with
		// event, result and data.
		final Handler handler = new Handler();
		EventHandler eventHandler = new EventHandler() {

			@Override
			public void afterEvent(final int event,final int result,final Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		// 注册短信API的回调
		sdkEventHandler = eventHandler;
		SMSSDK.registerEventHandler(eventHandler);
	}
	/**
	 * A ClickableSpan that also implements OnClickListener; it forwards clicks to the wrapped
	 * listener and draws its text without an underline.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private final OnClickListener mListener;

		public Clickable(OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}

	}
}
