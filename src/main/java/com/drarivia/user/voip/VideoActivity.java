/*
 * Video call screen built on the base activity. initViews binds the views, and initVideo then
 * gives the remote SurfaceView and the local capture view to the SDK and, for an outgoing call,
 * places the call at once. An incoming call first shows an answer button, and the same button
 * later switches cameras, as tracked by CAMERA_ANSWER. initEvents registers this activity for SDK
 * call events, and each callback ignores ids other than mCallId. An answered event sets isConnect,
 * swaps to the video layout and starts the countdown, which releases the call when it runs out. A
 * release or failure event finishes the activity, while initDatas fetches the peer's profile for
 * handleMsg to show.
 */
package com.drarivia.user.voip;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.util.HashMap;
import java.util.Map;

public class VideoActivity extends ECVoIPBaseActivity implements View.OnClickListener {
    private TextView tv_receive_toast, tv_receive_name, tv_camera_switch;
    private LinearLayout ll_call, tong_all;
    private RelativeLayout layout_call_btn;
    private RelativeLayout rl_camera_switch_receive, rl_hang_up;
    private ECCaptureView localvideo_view;
    private SurfaceView video_view;
    private ImageView iv_receive_img, iv_camera_switch, iv_camera_cancel;
    /**
     * Countdown seeded with lTime. It starts when the call connects and stops on release, and when
     * it completes the call is released.
     */
    private Anticlockwise mTimer;
    /**
     * True only while an incoming call waits to be answered. The first press of the shared button
     * answers the call, and later presses switch cameras.
     */
    private boolean CAMERA_ANSWER = false;
    private FrameLayout Video_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The base handler runs first and stores portrait and realname. This one parses the same reply
     * again to show the first entry's real name and to load its portrait, a path appended to the
     * server root, into the caller image.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
            case 2:
                toast.getInstance(this).say(R.string.nodata_string);
                break;
            case 1:
                Gson gson = new Gson();
                CommonList<UserInfo> userinfo = gson.fromJson(json,
                        new TypeToken<CommonList<UserInfo>>() {
                        }.getType());
                if (TextUtils.equals("1", userinfo.getCode())) {
                    if (userinfo.getList().size() > 0) {
                        portrait = userinfo.getList().get(0).getPortrait();
                        realname = userinfo.getList().get(0).getRealname();
                        DisplayImage.LoadBbsPic("https://203.0.113.10:443" + portrait, iv_receive_img, false);
                        tv_receive_name.setText(realname);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * initVideo comes last because it uses the views bound above. It also places an outgoing call,
     * so mCallId exists before initEvents registers for events.
     */
    @Override
    protected void initViews() {
        Video_layout = (FrameLayout) findViewById(R.id.Video_layout);
        video_view = (SurfaceView) findViewById(R.id.video_view);// 对方
        localvideo_view = (ECCaptureView) findViewById(R.id.localvideo_view);// 本地
        mTimer = (Anticlockwise) findViewById(R.id.tv_video_time);
        rl_camera_switch_receive = (RelativeLayout) findViewById(R.id.rl_camera_switch_receive);
        rl_hang_up = (RelativeLayout) findViewById(R.id.rl_hang_up);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        iv_receive_img = (ImageView) findViewById(R.id.iv_receive_img);
        tong_all = (LinearLayout) findViewById(R.id.tong_all);
        iv_camera_switch = (ImageView) findViewById(R.id.iv_camera_switch);
        iv_camera_cancel = (ImageView) findViewById(R.id.iv_camera_cancel);
        tv_receive_name = (TextView) findViewById(R.id.tv_receive_name);
        tv_receive_toast = (TextView) findViewById(R.id.tv_receive_toast);
        tv_camera_switch = (TextView) findViewById(R.id.tv_camera_switch);
        layout_call_btn = (RelativeLayout) findViewById(R.id.layout_call_btn);// 接听键
        initVideo();
    }

    /**
     * true calls reStart on the countdown and false stops it. It is used when the call connects
     * and when it is released.
     */
    public void setCalling(boolean calling) {
        if (calling) {
            mTimer.reStart();
        } else {
            mTimer.stop();
        }
    }

    /**
     * Only video calls resume and show the local capture view. The null check covers the case
     * where init ended onCreate before initViews bound the view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCallType == ECVoIPCallManager.CallType.VIDEO && localvideo_view != null) {
            localvideo_view.onResume();
            localvideo_view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Incoming: the call id and caller number come from the SDK's intent extras, and the button is
     * set up to answer. Outgoing: the name and number come from this class's extras, and the
     * answer button is hidden.
     */
    private void initVideo() {
        localvideo_view.setVisibility(View.VISIBLE);
        // Puts the local preview surface on the media-overlay layer, above the remote SurfaceView.
        localvideo_view.setZOrderMediaOverlay(true);
        if (mIncomingCall) {
            mCallId = getIntent().getStringExtra("com.ccp.phone.callId");
            mCallNumber = getIntent().getStringExtra("com.ccp.phone.caller");
            CAMERA_ANSWER = true;
            tv_camera_switch.setText("接听");
            ll_call.setBackgroundResource(R.drawable.video_bg);
            localvideo_view.setVisibility(View.VISIBLE);
            iv_camera_switch.setImageDrawable(getResources().getDrawable(R.drawable.agree_phone));
        } else {
            mCallName = getIntent().getStringExtra(EXTRA_CALL_NAME);
            mCallNumber = getIntent().getStringExtra(EXTRA_CALL_NUMBER);
            layout_call_btn.setVisibility(View.GONE);
            localvideo_view.setVisibility(View.VISIBLE);
        }
        // Both views are given to the SDK before the outgoing call is placed below.
        ECDevice.getECVoIPSetupManager().setVideoView(video_view, localvideo_view);
        if (!mIncomingCall) {
            tv_receive_toast.setText("正在等待对方同意...");
            // makeCall returns the id that every SDK callback below is compared with.
            mCallId = ECDevice.getECVoIPCallManager().makeCall(mCallType, mCallNumber);
            tv_receive_name.setText(mCallName);
        }
    }

    /**
     * Runs after initViews, so mCallNumber is already set for both directions. The 1 matches the
     * profile case in handleMsg.
     */
    @Override
    protected void initDatas() {
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("mobile", mCallNumber);
        getData("POST",
                1,
                "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_doc_info", postParams);

    }

    /**
     * Registers this activity for SDK call events and seeds the timer with lTime, which comes from
     * the intent or from the caller's nickname.
     */
    @Override
    protected void initEvents() {
        localvideo_view.setOnClickListener(this);
        rl_camera_switch_receive.setOnClickListener(this);
        iv_camera_switch.setOnClickListener(this);
        iv_receive_img.setOnClickListener(this);
        iv_camera_cancel.setOnClickListener(this);
        rl_hang_up.setOnClickListener(this);

        SDKCoreHelper.getInstance().setOnCallEventNotifyListener(this);
        mTimer.initTime(lTime);
        mTimer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {

            // Only releases the call; nothing here finishes the activity or stops the timer.
            @Override
            public void onTimeComplete() {
                ECDevice.getECVoIPCallManager().releaseCall(mCallId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_receive_img:

                break;

            // Rejects with reason 123 and closes the screen without waiting for an SDK event.
            case R.id.iv_camera_cancel:
                ECDevice.getECVoIPCallManager().rejectCall(mCallId, 123);
                finish();
                break;
            // 接听来电或切换摄像头
            case R.id.rl_camera_switch_receive:
            case R.id.iv_camera_switch:
                // On an incoming call the first press answers it and turns the button into a
                // camera switch. CAMERA_ANSWER is cleared first, so every later press switches
                // cameras instead.
                if (CAMERA_ANSWER) {
                    CAMERA_ANSWER = false;
                    tv_camera_switch.setText("切换摄像头");
                    iv_camera_switch.setImageDrawable(getResources().getDrawable(R.drawable.change_window));
                    ECDevice.getECVoIPCallManager().acceptCall(mCallId);
                    Video_layout.setVisibility(View.VISIBLE);
                    ll_call.setVisibility(View.GONE);
                    tong_all.setVisibility(View.VISIBLE);
                } else {
                    // Both controls that can trigger a switch are disabled during switchCamera and
                    // re-enabled after it returns.
                    rl_camera_switch_receive.setEnabled(false);
                    iv_camera_switch.setEnabled(false);
                    if (localvideo_view != null) {
                        localvideo_view.switchCamera();
                    }
                    rl_camera_switch_receive.setEnabled(true);
                    iv_camera_switch.setEnabled(true);
                }
                break;
            case R.id.rl_hang_up:
                doHandUpReleaseCall();
                break;

            default:
                break;
        }
    }

    /**
     * 释放会话资源
     */

    private void doHandUpReleaseCall() {
        // An incoming call that is not yet connected is rejected with reason 123, and any other
        // call with an id is released. SDK exceptions are only printed. When the call is connected
        // this method does not finish the screen; onCallReleased does that for a matching id.
        try {
            ServerNotifaciton(false);
            if (mCallId != null) {
                if (mIncomingCall && !isConnect) {
                    ECDevice.getECVoIPCallManager().rejectCall(mCallId, 123);
                } else {
                    ECDevice.getECVoIPCallManager().releaseCall(mCallId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isConnect) {
            finish();
        }
    }

    /**
     * Called when an outgoing call fails. It shows the end text and closes the screen, and the
     * finally block clears isConnect even if finish throws.
     */
    private void finishCalling(int reason) {
        try {
            ServerNotifaciton(false);
            tv_receive_toast.setText("呼叫结束...");
            if (isConnect) {
                // 接通后不允许显示错误提示

            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isConnect = false;
        }

    }

    /** 接通后更新画面显示 */
    private void initResVideoSuccess() {
        // isConnect is set first so that a repeated answered event returns early in
        // onCallAnswered. The method then hides the calling panel, shows both video areas and
        // starts the timer.
        isConnect = true;
        Video_layout.setVisibility(View.VISIBLE);
        ll_call.setVisibility(View.GONE);
        video_view.setVisibility(View.VISIBLE);
        setCalling(true);
        tv_receive_toast.setText("视频已建立");
        qiehuan();
        tong_all.setVisibility(View.VISIBLE);
    }

    /**
     * Fixes the local preview at 200 wide by 300 high, in pixels, once the call connects. The cast
     * requires the preview's parent to be a FrameLayout.
     */
    private void qiehuan() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) localvideo_view
                .getLayoutParams();
        lp.height = 300;
        lp.width = 200;
        localvideo_view.setLayoutParams(lp);
    }

    @Override
    public void onCallProceeding(String callid) {
        // Events with a null id or another call's id are ignored, as in each callback below.
        if (callid == null || !callid.equals(mCallId)) {
            return;
        }
        tv_receive_toast.setText("正在呼叫对方...");

    }

    @Override
    public void onCallAlerting(String callid) {
        if (callid == null || !callid.equals(mCallId)) {
            return;
        }
        tv_receive_toast.setText("等待对方接受邀请...");

    }

    @Override
    public void onCallAnswered(String callid) {
        // The isConnect check makes a duplicate answered event a no-op. The first one switches the
        // layout, calls the server hook with true and turns on the loudspeaker when the setup
        // manager exists.
        if (callid == null || !callid.equals(mCallId) || isConnect) {
            return;
        }
        initResVideoSuccess();
        ServerNotifaciton(true);
        if (ECDevice.getECVoIPSetupManager() != null) {
            ECDevice.getECVoIPSetupManager().enableLoudSpeaker(true);
        }

    }

    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {

    }

    @Override
    public void onMakeCallback(ECError error, String caller, String called) {

    }

    @Override
    public void onMakeCallFailed(String callid, int reason) {
        // Turns mute and loudspeaker off before closing through the failure variant of
        // finishCalling.
        if (callid == null || !callid.equals(mCallId)) {
            return;
        }
        ECDevice.getECVoIPSetupManager().setMute(false);
        ECDevice.getECVoIPSetupManager().enableLoudSpeaker(false);
        finishCalling(reason);

    }

    @Override
    public void onCallReleased(String callid) {

        // A matching release stops the timer, shows a toast and finishes through the no-argument
        // finishCalling.
        if (callid == null || !callid.equals(mCallId)) {
            return;
        }
        finishCalling();
    }

    /**
     * Unlike the failure variant, this one stops the countdown and shows a toast instead of
     * setting the status text. isConnect is cleared in finally either way.
     */
    private void finishCalling() {
        try {
            setCalling(false);
            Toast.makeText(VideoActivity.this, "结束通话", Toast.LENGTH_SHORT).show();
            if (isConnect) {
                // 接通后不允许显示错误提示

            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isConnect = false;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }
}
