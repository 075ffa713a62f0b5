/*
 * Runs one VoIP call screen, for both outgoing and incoming calls. initViews binds the views and
 * calls initCall, which reads the intent extras and, for an outgoing call, checks the number and
 * places the call unless the callback flag is set. The SDK callbacks onCallAnswered and
 * onCallReleased drive setCalling, which starts or stops the countdown timer and the notification;
 * when the countdown ends, the call is released. The agree button answers before the call connects
 * and toggles the loudspeaker after it connects. initDatas posts the number, and handleMsg fills
 * the name and portrait from the reply.
 */
package com.drarivia.user.voip;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivia.user.activity.R;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.util.Anticlockwise;
import com.drarivia.user.util.toast;
import com.drarivia.user.voip.help.SDKCoreHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class VoIPCallActivity extends ECVoIPBaseActivity implements
		View.OnClickListener, ECVoIPCallManager.OnMakeCallBackListener {
	private RelativeLayout rl_agree_phone;
	private RelativeLayout rl_cancel_phone;
	private ImageView iv_phone_img;
	private TextView tv_phone_name;
	private TextView tv_time_toast;
	private Anticlockwise mTimer;
	/**
	 * When true, an outgoing call is not placed through makeCall, so mCallId is not set by
	 * initCall.
	 */
	private boolean isCallBack;
	ImageView iv_camera_switch;
	TextView tv_agree_phone;
	/**
	 * 免提
	 */
	boolean isSpeaker = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Message codes: 1 carries user-info JSON, 2 means no data, 3 means no network. The "json"
	 * extra is read for every code but used only by case 1.
	 */
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		Bundle data = msg.getData();
		String json = data.getString("json");
		switch (msg.what) {
		case 1:
			Gson gson1 = new Gson();
			Type type1 = new TypeToken<CommonList<UserInfo>>() {
			}.getType();
			CommonList<UserInfo> response1 = gson1.fromJson(json, type1);

			// Only a response code of "1" updates the header; any other code leaves the name and
			// picture unchanged. The first list entry is taken as the caller.
			if (TextUtils.equals("1", response1.getCode())) {
				portrait = response1.getList().get(0).getPortrait();
				realname = response1.getList().get(0).getRealname();
				// portrait is a path appended to the server base address.
				DisplayImage.LoadBbsPic("https://203.0.113.10:443" + portrait,
						iv_phone_img, false);
				tv_phone_name.setText(realname);
			}
			break;
		case 2:
			toast.getInstance(this).say(R.string.nodata_string);
			break;
		case 3:
			toast.getInstance(this).say(R.string.nonet_string);
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_voip_call;
	}

	@Override
	protected void initViews() {
		rl_cancel_phone = (RelativeLayout) this
				.findViewById(R.id.rl_cancel_phone);
		rl_agree_phone = (RelativeLayout) this.findViewById(R.id.rl_agree_phone);
		iv_phone_img = (ImageView) this.findViewById(R.id.iv_phone_img);
		tv_phone_name = (TextView) this.findViewById(R.id.tv_phone_name);
		tv_agree_phone = (TextView) this.findViewById(R.id.tv_agree_phone);
		iv_camera_switch = (ImageView) this
				.findViewById(R.id.iv_camera_switch);
		tv_time_toast = (TextView) this.findViewById(R.id.tv_time_toast);
		mTimer = (Anticlockwise) this.findViewById(R.id.tv_time);
		initCall();
		isCreated = true;
	}

	/**
	 * Flips isSpeaker, then applies it only if the SDK setup manager exists; the label and icon
	 * follow the new state either way. The label names the next action, so after turning the
	 * speaker on it offers to turn it off.
	 */
	public void speakload() {
		isSpeaker = !isSpeaker;
		if (ECDevice.getECVoIPSetupManager() != null) {
			ECDevice.getECVoIPSetupManager().enableLoudSpeaker(isSpeaker);
		}
		if (isSpeaker) {
			tv_agree_phone.setText("关闭扬声器");
			iv_camera_switch.setImageDrawable(getResources().getDrawable(
					R.drawable.close_speak));
		} else {
			tv_agree_phone.setText("开启扬声器");
			iv_camera_switch.setImageDrawable(getResources().getDrawable(
					R.drawable.open_speak));
		}
	}

	/**
	 * Uses request code 1, the code that case 1 of handleMsg parses, and sends the mCallNumber
	 * that initCall reads.
	 */
	@Override
	protected void initDatas() {
		Map<String, Object> param = new HashMap<>();
		param.put("mobile", mCallNumber);
		getData("POST", 1,
				"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_doc_info",
				param);
	}

	private void initCall() {
		// Incoming calls read only the call id and caller number here; mCallName is not read, so
		// the name shown comes from its current value until handleMsg sets it.
		if (mIncomingCall) {
			mCallId = getIntent().getStringExtra("com.ccp.phone.callId");
			mCallNumber = getIntent().getStringExtra("com.ccp.phone.caller");
		} else {
			mCallHeadImg = getIntent().getStringExtra(
					"con.yuntongxun.ecdemo.VoIP_CALL_headimg");
			mCallName = getIntent().getStringExtra(
					"con.yuntongxun.ecdemo.VoIP_CALL_NAME");
			mCallNumber = getIntent().getStringExtra(
					"con.yuntongxun.ecdemo.VoIP_CALL_NUMBER");
			isCallBack = getIntent().getBooleanExtra(
					"con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALLBACK", false);
			DisplayImage.DisplayPic(mCallHeadImg, iv_phone_img, false);
		}
		tv_phone_name.setText(mCallName);
		if (!mIncomingCall) {
			rl_agree_phone.setVisibility(View.GONE);
			rl_cancel_phone.setVisibility(View.VISIBLE);
			// An empty number closes the screen before any call is attempted, and the return skips
			// the status text.
			if (TextUtils.isEmpty(mCallNumber)) {
				Toast.makeText(this, "呼叫号码为空", 1000).show();
				finish();
				return;
			}
			if (!isCallBack) {
				// makeCall returns the new call id, and an empty id is treated as a failure that
				// closes the screen.
				mCallId = ECDevice.getECVoIPCallManager().makeCall(mCallType,
						mCallNumber);
				if (TextUtils.isEmpty(mCallId)) {
					Toast.makeText(this, "无法连接到服务器，请稍后再试", 1000).show();
					finish();
					return;
				}

			}
			tv_time_toast.setText("正在连接服务器");
		} else {
			// A single space clears the status line while still leaving text in the view.
			tv_time_toast.setText(" ");
			rl_agree_phone.setVisibility(View.VISIBLE);
			rl_cancel_phone.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag that initViews sets, so isCreated is true only between view setup and
		// destroy.
		isCreated = false;
	}

	private boolean isCreated = false;

	@Override
	protected void initEvents() {
		// 设置事件监听
		SDKCoreHelper.getInstance().setOnCallEventNotifyListener(this);
		rl_agree_phone.setOnClickListener(this);
		rl_cancel_phone.setOnClickListener(this);
		// The countdown starts from lTime but runs only after setCalling(true) restarts it when
		// the call is answered.
		mTimer.initTime(lTime);
		mTimer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
			@Override
			public void onTimeComplete() {
				// 挂断电话
				ECDevice.getECVoIPCallManager().releaseCall(mCallId);
			}
		});
	}

	/**
	 * On connect, the agree button becomes the speaker toggle, with its label and icon reset to
	 * the "turn on" state; on end, the timer stops before the notification is cleared.
	 */
	public void setCalling(boolean on) {
		if (on) {
			mTimer.reStart();
			ServerNotifaciton(true);
			tv_time_toast.setText("通话建立");
			tv_agree_phone.setText("开启扬声器");
			iv_camera_switch.setImageDrawable(getResources().getDrawable(
					R.drawable.open_speak));
			rl_agree_phone.setVisibility(View.VISIBLE);
		} else {
			mTimer.stop();
			tv_time_toast.setText("结束关闭");
			ServerNotifaciton(false);
		}
	}

	@Override
	public void onCallAlerting(String callId) {

	}

	@Override
	public void onCallAnswered(String s) {
		// isConnect is set before setCalling, so later taps on the agree button toggle the speaker
		// instead of answering again.
		isConnect = true;
		setCalling(true);
	}

	@Override
	public void onCallProceeding(String callId) {

	}

	@Override
	public void onCallReleased(String s) {
		setCalling(false);
		isConnect = false;
		finish();
	}

	@Override
	public void onMakeCallFailed(String s, int i) {
		// Releases the failed call by the id the SDK reports, then closes the screen.
		ECDevice.getECVoIPCallManager().releaseCall(s);
		finish();
	}

	@Override
	public void onMakeCallback(ECError error, String caller, String called) {

	}

	@Override
	public void onVideoRatioChanged(VideoRatio ratio) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_cancel_phone:
			// While the call is unanswered and the accept button is visible, cancel rejects the
			// call; otherwise it hangs up.
			if (!isConnect && rl_agree_phone.isShown()) {
				// 175486: decline reason code passed to the SDK
				ECDevice.getECVoIPCallManager().rejectCall(mCallId, 175486);
			} else {
				ECDevice.getECVoIPCallManager().releaseCall(mCallId);
			}
			break;
		case R.id.rl_agree_phone:
			// Before connection this answers the incoming call; after connection the same button
			// switches the loudspeaker.
			if (isConnect) {
				speakload();
			} else {
				ECDevice.getECVoIPCallManager().acceptCall(mCallId);
			}
			break;
		}
	}
}
