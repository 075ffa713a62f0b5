/*
 * Base screen for a VoIP call. On creation it sets the subclass layout and reads the launching
 * intent to decide whether the call is incoming or outgoing. It then runs the subclass hooks
 * initViews, initEvents and initDatas in that order. For an outgoing call it packs an id, this
 * user's mobile and a time into the SDK caller-info nickname as dash-separated fields; for an
 * incoming call it parses the same three fields back out of the remote extras. Network replies
 * reach handleMsg keyed by msg.what, and a successful profile lookup fills the portrait and
 * realname fields that subclasses display.
 */
package com.drarivia.user.voip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.drarivia.user.activity.R;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.main_activity.SearchActivity;
import com.drarivia.user.util.toast;
import com.drarivia.user.voip.help.SDKCoreHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply the layout and the three init hooks. They get call events through
 * SDKCoreHelper's listener interface, but this class never registers itself as that listener.
 */
public abstract class ECVoIPBaseActivity extends SearchActivity implements SDKCoreHelper.OnCallEventNotifyListener {
    protected String mPhoneNumber;

    public static final String ACTION_VOICE_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VOICE_CALL";
    public static final String ACTION_VIDEO_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALL";
    public static final String ACTION_CALLBACK_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALLBACK"; // 回拨广播
    /**
     * Extra keys for an outgoing call's number and display name; EXTRA_OUTGOING_CALL is what init
     * reads to set mIncomingCall.
     */
    public static final String EXTRA_CALL_NUMBER = "con.yuntongxun.ecdemo.VoIP_CALL_NUMBER";
    public static final String EXTRA_CALL_NAME = "con.yuntongxun.ecdemo.VoIP_CALL_NAME";
    public static final String EXTRA_CALL_HEADIMG = "con.yuntongxun.ecdemo.VoIP_CALL_headimg"; // 头像
    public static final String EXTRA_OUTGOING_CALL = "con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL";

    public static final String CALL_START = "1";
    public static final String CALL_END = "2";
    private Intent sIntent;

    String realname = "";
    String portrait = "";
    protected String mCallId;
    protected String mCallNumber;
    protected String mCallName;
    protected String mCallHeadImg;
    /**
     * Time handed to the subclass countdown timer. It is -1 when the intent has no such extra, and
     * on incoming calls it is replaced by the third nickname field.
     */
    protected Long lTime;
    protected ECVoIPCallManager.CallType mCallType;
    protected int mMeetingType;
    protected String mMeetingNo;
    /* 是否是来电状态 */
    protected boolean mIncomingCall = false;
    /**
     * Used as an intent extra key for lTime, both when reading it here and when a caller launches
     * this screen.
     */
    public static final String ACTION_TIME_LONG = "con.hyfw.timelong"; // 通话时长
    /**
     * Starts as the intent's "id" extra and is replaced by the first nickname field on incoming
     * calls.
     */
    protected String id;
    /**
     * Second nickname field of an incoming call; it stays empty for outgoing calls.
     */
    String phone = "";

    protected abstract void initViews(); // 初始化所用资源

    protected abstract void initEvents(); // 初始化布局时间events

    protected abstract int getLayoutId(); // 替换页面layout文件

    protected abstract void initDatas(); // 初始化数据，url等

    /**
     * The layout is set before init so the hooks can find their views. When init returns true the
     * hooks are skipped, because there was no intent or no extras to read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (init())
            return;
        initViews();
        initEvents();
        initDatas();
    }

    /**
     * Posts the call number as "mobile". The 1 passed to getData matches the case in handleMsg
     * that parses the profile reply.
     */
    private void requestDocInfo() {
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("mobile", mCallNumber);
        getData("POST",
                1,
                "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_doc_info", postParams);
    }

    /**
     * Codes 3 and 2 only toast. Code 1 parses the JSON as a CommonList of UserInfo and keeps the
     * first entry's portrait and real name, but only when the code is "1" and the list is not
     * empty.
     */
    @Override
    public void handleMsg(Message msg) {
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
                if (TextUtils.equals("1", userinfo.getCode()) && userinfo.getList().size() > 0) {
                    portrait = userinfo.getList().get(0).getPortrait();
                    realname = userinfo.getList().get(0).getRealname();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when onCreate must stop. An intent without extras also finishes the activity.
     */
    private boolean init() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            if (getIntent() == null) {
                return true;
            } else if (getIntent().getExtras() == null) {
                finish();
                return true;
            }
        }
        // An intent that lacks EXTRA_OUTGOING_CALL is treated as an incoming call.
        mIncomingCall = !getIntent().getBooleanExtra(EXTRA_OUTGOING_CALL, false);
        id = getIntent().getStringExtra("id");
        lTime = getIntent().getLongExtra(ACTION_TIME_LONG, -1);
        if (mIncomingCall) {
            // Each remote entry containing "nickname" is cut after '=' and split on '-'. For
            // example, "nickname=42-555-600" gives id 42, phone 555 and lTime 600. A missing or
            // non-numeric field stops the assignments there, and later fields keep their earlier
            // values.
            String[] arr = getIntent().getExtras().getStringArray("com.ccp.phone.remote");
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].contains("nickname")) {
                    String[] strings = arr[i].substring(arr[i].indexOf("=") + 1).split("-");
                    try {
                        id = strings[0];
                        phone = strings[1];
                        lTime = Long.valueOf(strings[2]);
                    } catch (Exception e) {

                    }
                }
            }

        } else {
            VoIPCallUserInfo info = new VoIPCallUserInfo();

            // Builds the nickname that the callee's init parses back: id, this user's mobile, then
            // lTime. It is set here, before the subclass hooks place the call.
            info.setNickName(id + "-" + AppConfig.getUserMobile() + "-" + lTime);

            ECDevice.getECVoIPSetupManager().setVoIPCallUserInfo(info);
        }
        // Read for both directions; VideoActivity passes it to makeCall and checks it in onResume.
        mCallType = (ECVoIPCallManager.CallType) getIntent().getSerializableExtra("com.ccp.phone.call_type");

        return false;
    }

    /**
     * Does nothing in this class; VideoActivity calls it with true when a call is answered and
     * with false when a call ends.
     */
    public void ServerNotifaciton(boolean action) {
    }

    /**
     * Set once a call is answered and cleared when it finishes. On hang-up it decides between
     * rejecting and releasing the call.
     */
    boolean isConnect = false;
}
