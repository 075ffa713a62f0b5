/*
 * Sets up the Yuntongxun communication SDK, logs the current user in, and forwards call and
 * presence events to app listeners. init starts asynchronous initialization. Its success callback
 * runs setPatameter, which registers connection, chat, VoIP call and meeting listeners and then
 * logs in using the user's mobile number. VoIP state changes are written to the static mCallEntry
 * and sent to the static notifyListener, which setOnCallEventNotifyListener must set before calls
 * arrive. OnLineState asks for presence by mobile number, writes the answer into the given
 * Consultation objects, and then tells this instance's OnSickLoginState listener.
 */
package com.drarivia.user.voip.help;

import android.content.Context;
import android.util.Log;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.Consultation;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.OnMeetingListener;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

import java.util.List;

/**
 * 云通讯SDK助手类，负责初始化、登录及通话事件分发。
 */
public class SDKCoreHelper {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static SDKCoreHelper sInstance;
    /**
     * Holds the most recent call reported by the VoIP listener and is replaced on every non-null
     * call event, including the final failed or released one.
     */
    private static ECVoIPCallManager.VoIPCall mCallEntry;
    /**
     * Static so the static listener set up in setPatameter can reach it; the instance method
     * setOnCallEventNotifyListener assigns it.
     */
    private static OnCallEventNotifyListener notifyListener; // 处理来电和去电的回调监听
    /**
     * Per-instance receiver for presence results; the anonymous callbacks reach it through
     * SDKCoreHelper.this, so only the instance whose OnLineState was called reports to it.
     */
    private OnSickLoginState listener;

    /*** 获取助手单例*/
    public static SDKCoreHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SDKCoreHelper();
        }
        return sInstance;
    }

    /**
     * 初始化云通讯SDK
     *
     * @param ctx        App上下文
     */
    public static void init(Context ctx) {
        init(ctx, ECInitParams.LoginMode.AUTO);
    }

    /**
     * 初始化云通讯SDK
     *
     * @param ctx        App上下文
     * @param loginMode 登录模式（当前未使用）
     */
    private static void init(Context ctx, ECInitParams.LoginMode loginMode) {
        // 判断SDK是否已经初始化，没有则需要初始化
        if (!ECDevice.isInitialized()) {
            // Initialization finishes asynchronously, so listener registration and login happen
            // only inside onInitialized and not when init returns.
            ECDevice.initial(ctx, new ECDevice.InitListener() {
                @Override
                public void onInitialized() {
                    Log.d("vivi", "yun SDK初始化成功");
                    setPatameter();
                }

                @Override
                public void onError(Exception exception) {
                    Log.d("vivi", "初始化失败" + exception.toString());
                    // Tears the SDK down after a failure, so the isInitialized check lets a later
                    // init call try the whole sequence again.
                    ECDevice.unInitial();
                }
            });
        }else {
            // If the SDK is already initialized, this path only logs: no listeners are registered
            // again and no new login starts.
            Log.d("vivi","error....");
        }
    }

    /**
     * 释放资源
     */
    public void unInitial() {
        // Releases the SDK so a later init call runs initialization and login from the start.
        ECDevice.unInitial();
    }

    /**
     * Asks for one consultation's presence, keyed by its mobile number, and writes online flag,
     * network type and device type into that same object before passing it to OnSickLoginMsg. A
     * null or empty state array leads to OnSickError; the error argument is not read.
     */
    public void OnLineState(final Consultation info) {
        ECDevice.OnGetUsersStateListener listener = new ECDevice.OnGetUsersStateListener() {
            @Override
            public void onGetUsersState(ECError error, ECUserState... ecUserState) {
                if (ecUserState != null && ecUserState.length > 0) {
                    // Only the first state is used, because exactly one id was requested.
                    info.setOnline(ecUserState[0].isOnline());
                    info.setNetworkType(ecUserState[0].getNetworkType());
                    info.setDeviceType(ecUserState[0].getDeviceType());
                    if (SDKCoreHelper.this.listener!=null) {
                        SDKCoreHelper.this.listener.OnSickLoginMsg(info);}
                } else {
                    if (SDKCoreHelper.this.listener!=null) {
                        SDKCoreHelper.this.listener.OnSickError();}
                }
            }
        };
        ECDevice.getUsersState(new String[]{info.getMobile()}, listener);
    }

    /**
     * Batch form: the id array is built in list order, so the i-th returned state is taken to
     * belong to the i-th consultation. An empty list sends an empty id array.
     */
    public void OnLineState(final List<Consultation> list) {
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strings[i] = list.get(i).getMobile();
        }
        ECDevice.OnGetUsersStateListener listeners = new ECDevice.OnGetUsersStateListener() {
            @Override
            public void onGetUsersState(ECError error, ECUserState... ecUserStates) {
                if (ecUserStates != null) {
                    // One index walks both arrays, which depends on the SDK returning states in
                    // request order and no more states than ids sent.
                    for (int i = 0; i < ecUserStates.length; i++) {
                        list.get(i).setOnline(ecUserStates[i].isOnline());
                        list.get(i).setNetworkType(ecUserStates[i].getNetworkType());
                        list.get(i).setDeviceType(ecUserStates[i].getDeviceType());
                    }
                    // Reports success even when the returned array is empty, while the single-item
                    // form treats that case as an error; for example, a list of three with three
                    // states updates all three and then calls OnSickLoginMsg once.
                    if (SDKCoreHelper.this.listener!=null) {
                        SDKCoreHelper.this.listener.OnSickLoginMsg(list);}
                } else {
                    if (SDKCoreHelper.this.listener!=null) {
                        SDKCoreHelper.this.listener.OnSickError();}
                }
            }
        };
        ECDevice.getUsersState(strings, listeners);
    }

    // 注册SDK相关的监听并登录
    private static void setPatameter() {
        final ECInitParams params = ECInitParams.createParams();
        // 用户ID
        params.setUserid(AppConfig.getUserMobile());
        // 必须自己的appKey
        params.setAppKey("YOUR_APP_KEY");
        // 必须自己的token
        params.setToken("YOUR_APP_TOKEN");
        // 设置鉴权类型（默认鉴权）
        params.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        // 设置登录模式（强制登录）
        params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
        // 连接状态监听
        ECDevice.setOnDeviceConnectListener(new ECDevice.OnECDeviceConnectListener() {
            @Override
            public void onConnect() {

            }

            @Override
            public void onDisconnect(ECError error) {

            }

            @Override
            public void onConnectState(ECDevice.ECConnectState ecState, ECError error) {
                if (ecState == ECDevice.ECConnectState.CONNECT_FAILED) {
                    int errorCode = error.errorCode;
                }
            }
        });
        ECDevice.setOnChatReceiveListener(new OnChatReceiveListener() {

            @Override
            public void OnReceivedMessage(ECMessage message) {
                // Incoming chat messages are only logged here and are not passed to any app
                // listener.
                Log.d("vivi","收到消息="+message.getBody());
            }

            @Override
            public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage message) {

            }

            @Override
            public void onReceiveDeskMessage(ECMessage message) {

            }

            @Override
            public void onReceiveMessageNotify(ECMessageNotify notify) {
                // 处理状态报告
            }

            @Override
            public void onServicePersonVersion(int version) {
                // 处理接口人员
            }

            @Override
            public void onReceiveOfflineMessage(List<ECMessage> messages) {
                // 处理离线消息
            }

            @Override
            public void onReceiveOfflineMessageCompletion() {
                // 离线消息接受完毕

            }

            @Override
            public void onSoftVersion(String version, int mode) {

            }

            @Override
            public int onGetOfflineMessage() {
                return 0;
            }

            @Override
            public void onOfflineMessageCount(int count) {

            }

        });

        // 获取单呼实例
        ECVoIPCallManager callManger = ECDevice.getECVoIPCallManager();
        if (callManger != null) {
            // Registered only when the SDK provides a call manager; otherwise call events have no
            // handler and notifyListener is never called.
            callManger.setOnVoIPCallListener(new ECVoIPCallManager.OnVoIPListener() {

                @Override
                public void onCallEvents(ECVoIPCallManager.VoIPCall voipCallback) {
                    // A null event is logged and dropped, so mCallEntry keeps the previous call.
                    if (voipCallback == null) {
                        Log.e("SDKCoreHelper", "handle call event error , voipCall null");
                        return;
                    }
                    mCallEntry = voipCallback;
                    String callId = mCallEntry.callId;
                    ECVoIPCallManager.ECCallState callState = voipCallback.callState;
                    // Maps each SDK state to one listener method: proceeding, alerting, answered,
                    // failed and released. Only the failed case also passes the SDK's reason code.
                    switch (callState) {
                        case ECCALL_PROCEEDING:
                            // 正在连接服务器
                            notifyListener.onCallProceeding(callId);
                            break;
                        case ECCALL_ALERTING:
                            // 正在等待对方接听
                            notifyListener.onCallAlerting(callId);
                            break;
                        case ECCALL_ANSWERED:
                            // 对方已接听
                            notifyListener.onCallAnswered(callId);
                            break;
                        case ECCALL_FAILED:
                            // 通话失败
                            notifyListener.onMakeCallFailed(callId, mCallEntry.reason);
                            break;
                        case ECCALL_RELEASED:
                            // 通话结束
                            notifyListener.onCallReleased(callId);
                            break;
                        // Any state not matched above, including any incoming-call state the SDK
                        // reports, is only logged and never reaches notifyListener.
                        default:
                            Log.e("SDKCoreHelper", "handle call event error , callState " + callState);
                            break;
                    }
                }

                @Override
                public void onDtmfReceived(String s, char c) {

                }

                @Override
                public void onSwitchCallMediaTypeRequest(String s, ECVoIPCallManager.CallType callType) {

                }

                @Override
                public void onSwitchCallMediaTypeResponse(String s, ECVoIPCallManager.CallType callType) {

                }

                @Override
                public void onVideoRatioChanged(VideoRatio videoRatio) {

                }

            });
        }
        // Meeting events are handled only when the SDK provides a meeting manager; the handlers
        // here do nothing.
        if (ECDevice.getECMeetingManager() != null) {
            ECDevice.getECMeetingManager().setOnMeetingListener(new OnMeetingListener() {
                @Override
                public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg) {

                }

                @Override
                public void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg) {

                }

                @Override
                public void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg) {

                }

                @Override
                public void onVideoRatioChanged(VideoRatio ratio) {

                }
            });
        }
        // 实时会议，设置会议监听
        if (ECDevice.getECMeetingManager() != null) {
            // 设置会议接收事件通知
            ECDevice.getECMeetingManager().setOnMeetingListener(new OnMeetingListener() {

                @Override
                public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg) {
                    // 接收视频会议事件通知
                }

                @Override
                public void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg) {
                    // 接收语音会议事件通知
                }

                @Override
                public void onReceiveInterPhoneMeetingMsg(final ECInterPhoneMeetingMsg msg) {
                    // 接收对讲会议事件通知

                }

                @Override
                public void onVideoRatioChanged(VideoRatio videoratio) {
                    // 视频分辨率变更

                }
            });
        }
        // Login starts only if the parameters pass validation; if not, the SDK stays initialized
        // but not logged in, and no listener is told.
        if (params.validate()) {
            ECDevice.login(params);
        }
    }

    /**
     * An instance method that writes a static field, so the last listener set through any instance
     * receives every call event.
     */
    public void setOnCallEventNotifyListener(OnCallEventNotifyListener listener) {
        notifyListener = listener;
    }

    /**
     * Stored on this instance only; results from another instance's OnLineState do not reach it.
     */
    public void setOnSickLoginState(OnSickLoginState listener) {
        this.listener = listener;
    }

    /**
     * Receives OnLineState results, with one overload for a single consultation and one for a
     * list, plus an error callback for an empty single-item result.
     */
    public interface OnSickLoginState{
        void OnSickLoginMsg(Consultation info);

        void OnSickLoginMsg(List<Consultation> list);

        void OnSickError();
    }

    /**
     * Of these methods, the call listener in this class calls only onCallProceeding,
     * onCallAlerting, onCallAnswered, onMakeCallFailed and onCallReleased; it does not call
     * onVideoRatioChanged or onMakeCallback.
     */
    public interface OnCallEventNotifyListener {
        void onVideoRatioChanged(final VideoRatio size);

        void onCallProceeding(String callId);// 正在呼叫对方

        void onCallAlerting(String callId);// 对方正在振铃

        void onCallAnswered(String callId);// 对方已接听

        void onCallReleased(String callId);// 通话已结束

        void onMakeCallback(ECError error, String callid,
                            String callerNum);// 电话回拨

        /**
         * The reason argument is the reason field of the VoIPCall carried by the failed event.
         */
        void onMakeCallFailed(String callId, int reason);// 去电失败回调
    }
}
