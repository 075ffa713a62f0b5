/*
 * Binds or changes the account's phone number by SMS verification. The get-code button checks the
 * number and asks the server (code 291) whether it is registered. Only on reply code "2", and in
 * update mode only when the number differs from the stored "mobile", does it start a 60-second
 * countdown and ask SMSSDK for a code. Submit checks the fields and the stored number, then asks
 * SMSSDK to verify; the SDK callback, registered from onResume to onPause, reaches
 * smsResultHandler on the main thread. On success it posts the number with code 1, and a reply
 * code of "1" stores the number and closes the screen.
 */
package com.drarivia.user.second_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改手机号界面
 */
public class UpdateMobileActivity extends SecondActivity implements View.OnClickListener{
	private UpdateMobileActivity mContext = this;
	private static final String title = "修改绑定手机";
	private EditText code;				//验证码
	private EditText phone;				//手机号
	private TextView getCode;			//获取验证码
	private TextView submit;			//提交
	/**
	 * Kept in a field so onDestroy can cancel a countdown that is still running.
	 */
	private CountDownTimer time;

	/**
	 * Read from the intent in onCreate; it picks the title and decides whether get-code compares
	 * the number with the stored one.
	 */
	boolean isUpdate = false;
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		
		@Override
		public void onRightButtonClick() {

		}
		
		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};
	
	/**
	 * Created in onCreate and registered with SMSSDK only while the screen is resumed.
	 */
	private EventHandler handler;

	// 在主线程处理短信SDK的回调结果
	Handler smsResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Unpacked in the same order afterEvent packed them: event in arg1, result in arg2,
			// payload in obj.
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;

			// 验证
			if (result == SMSSDK.RESULT_COMPLETE) {
				// Only a completed code submission sends the change; other completed events, such
				// as a code being sent, do nothing here.
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 验证成功

					toast.getInstance(getApplicationContext()).say("验证成功");

					Map<String, Object> map = new HashMap<>();
					map.put("uid",
							MSharePrefsUtils.getStringPrefs("uid", mContext,
									Constant.INFO));
					// The number is read from the field when the callback arrives, so it is
					// whatever the field holds at that moment.
					map.put("mobile", phone.getText().toString().trim());
					getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_edit_mobile", map);

				}
			} else {
				// 验证码验证失败
				toast.getInstance(getApplicationContext()).say("验证失败");
				// data的信息中json解析得到的detail值不为空时，为验证失败的说明
				try {
					((Throwable) data).printStackTrace();
					// On failure the payload is taken to be a Throwable whose message is JSON with
					// a "detail" field. A failed cast or parse lands in the catch block and is
					// logged.
					Throwable throwable = (Throwable) data;
					JSONObject object = new JSONObject(
							throwable.getMessage());
					String des = object.optString("detail");
					if (!TextUtils.isEmpty(des)) {
						Log.w("mark", "des : " + des);

						return;

					}
				} catch (Exception e) {
					Log.w("mark", "exception : " + e);
					SMSLog.getInstance().w(e);
				}

			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_getmsg);
		// Read before init because the title depends on it.
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		init(true, isUpdate ? title : "绑定手机", false, null, 0);
		setOnLeftAndRightClickListener(listener);
		phone = (EditText) findViewById(R.id.forget_phone);
		code = (EditText) findViewById(R.id.reg_code);
		getCode = (TextView) findViewById(R.id.get_msg);
		submit = (TextView)findViewById(R.id.finish_submit);
		submit.setOnClickListener(this);
		getCode.setOnClickListener(this);
		// 短信SDK的事件回调，转发到主线程处理
		handler = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				smsResultHandler.sendMessage(msg);

			}
		};
	}
	

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		switch (msg.what) {
		
		case 1:
			UserInfo u = new Gson().fromJson(json, UserInfo.class);
			if (TextUtils.equals("1", u.getCode())) {
				toast.getInstance(getApplicationContext()).say("修改成功");
				// Storing the new number means later "already bound" checks compare against it.
				MSharePrefsUtils.storePrefs("mobile", phone.getText().toString().trim(), mContext, Constant.INFO);
				ActivityStackManage.getInstance().exit();
				finish();
			} else {
				toast.getInstance(getApplicationContext()).say("修改失败");
			}
			break;
		case 2:
			toast.getInstance(getApplicationContext()).say("数据获取失败");
			break;
		case 3:
			toast.getInstance(getApplicationContext()).say("获取不到网络");
			break;
		case 10:
			UserInfo c = new Gson().fromJson(json, UserInfo.class);
			if (c.getCode().equals("2")){
				toast.showToast(mContext, "账号不存在", 1000);
				break;
			}
			else{
				sendMsg();
			}
		//查找账号是否存在
		case 291:
			UserInfo cc = new Gson().fromJson(json, UserInfo.class);
			//手机号已注册
			if (TextUtils.equals("1", cc.getCode())){
				AppConfig.Toast("该手机号码已注册");
			}
			//账号不存在
			else if (TextUtils.equals("2", cc.getCode())){
				//非修改状态：发送短信
				if (!isUpdate){
					sendMsg();
				}
				//修改状态
				else{
					//判断输入的手机号是否已经是绑定的，再不是的情况发送短信
					if (TextUtils.equals(MSharePrefsUtils.getStringPrefs("mobile", mContext, Constant.INFO),phone.getText().toString().trim())){
						toast.getInstance(getApplicationContext()).say("您输入的手机号已绑定该账号");
					}
					else if (!phone.getText().toString().trim().isEmpty()){
						sendMsg();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//提交
		case R.id.finish_submit:
			//当短信的验证不为空和手机号不为空的情况下
			if (TextUtils.isEmpty(code.getText().toString().trim())) {
				toast.getInstance(getApplicationContext()).say("请输入验证码");
				break;
			}
			if (TextUtils.isEmpty(phone.getText().toString().trim())){
				toast.getInstance(getApplicationContext()).say("请输入手机号");
				break;
			}
			// This check runs whether or not isUpdate is set, so resubmitting the stored number
			// never reaches SMSSDK.
			if (TextUtils.equals(MSharePrefsUtils.getStringPrefs("mobile", mContext, Constant.INFO),phone.getText().toString().trim())){
				toast.getInstance(getApplicationContext()).say("您输入的手机号已绑定该账号");
				break;
			}
			if (!TextUtils.isEmpty(code.getText().toString().trim())
					&& !TextUtils.isEmpty(phone.getText().toString().trim())) {
				//提交验证码，结果在回调中处理
				SMSSDK.submitVerificationCode("+86", phone.getText()
						.toString(), code.getText().toString().trim());
			}
			
			break;
		//获取验证码:判断手机号的合法性，绑定账号不存在　
		case R.id.get_msg:
			// Only 11-character numbers starting with "1" reach the server, so a 10-digit number,
			// or one starting with "2", gets the error toast.
			if (phone.getText().toString().trim().length() == 11
					&& phone.getText().toString().trim().startsWith("1")) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("mobile", phone.getText().toString().trim());
				getData("POST", 291,"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_mobile", map);
			}
			else{
				toast.showToast(mContext, "请输入正确的联系方式", 1000);
			}
			break;

		default:
			break;
		}

	}
	/**
	 * 发送短信并更改按钮为倒计时
	 */
	private void sendMsg() {
		//手机号不为空的情况下
		if (!TextUtils.isEmpty(phone.getText().toString().trim())) {
			//设置获取验证码60s的计时
			time = new CountDownTimer(60000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					getCode.setText("重发("+millisUntilFinished/1000+"s)");
				}

				@Override
				public void onFinish() {
					// Restores the button's click state, text and style that sendMsg changed when
					// the countdown started.
					getCode.setClickable(true);
					getCode.setText("获取送验证码");
					getCode.setTextColor(getResources().getColor(R.color.white));
					getCode.setBackground(getResources().getDrawable(R.drawable.scane_shape));

				}
			};
			// Blocks further taps until onFinish, so a second tap cannot start another timer and
			// SMS request.
			getCode.setClickable(false);
			// 开始倒计时
			time.start();
			//请求发送验证码
			SMSSDK.getVerificationCode("+86", phone.getText().toString().trim());
			getCode.setTextColor(getResources().getColor(
					R.color.scane_shape_select));
			getCode.setBackground(getResources().getDrawable(
					R.drawable.scane_shape_select));
		} else {
			toast.getInstance(getApplicationContext()).say("请输入您的手机号");

		}
	}
		// 在onResume中注册短信的注册与提交监听器
		@Override
		protected void onResume() {
			// Results that arrive while the screen is paused are not delivered to this handler.
			SMSSDK.registerEventHandler(handler);
			super.onResume();
		}
		// 本页面进行切换时解除监听注册
		@Override
		protected void onPause() {
			SMSSDK.unregisterEventHandler(handler);
			super.onPause();
		}
		// 页面销毁时取消倒计时
		@Override
		protected void onDestroy() {
			// Null when no code was ever requested, because the timer is only created in sendMsg.
			if (time != null) {
				time.cancel();
			}
			super.onDestroy();
		}
		/**
		 *
		 * @param activity
		 * @param isUpdate 是否为修改已绑定的手机号
		 */
public static void go(Activity activity,boolean isUpdate){
		// Starts this screen; isUpdate goes through the intent extra that onCreate reads.
		Intent intent = new Intent(activity, UpdateMobileActivity.class);
		intent.putExtra("isUpdate", isUpdate);
		activity.startActivity(intent);
	}
}
