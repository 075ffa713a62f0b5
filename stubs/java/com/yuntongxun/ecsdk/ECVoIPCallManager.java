package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Yuntongxun call SDK (not served): the call manager of ECDevice. There is no
 * call server or other device here: a call placed while logged in gets an id and goes through
 * PROCEEDING to ALERTING (the callee's phone rings), acceptCall answers it (ANSWERED), rejectCall
 * and releaseCall end it (RELEASED). Each state reaches the OnVoIPListener on the main thread.
 * Only the members the app calls.
 */
public class ECVoIPCallManager {

    public enum CallType {
        VOICE, VIDEO
    }

    public enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
    }

    public interface OnVoIPListener {

        void onCallEvents(VoIPCall voipCall);

        void onDtmfReceived(String callId, char dtmf);

        void onSwitchCallMediaTypeRequest(String callId, CallType callType);

        void onSwitchCallMediaTypeResponse(String callId, CallType callType);

        void onVideoRatioChanged(VideoRatio videoRatio);
    }

    public interface OnMakeCallBackListener {

        void onMakeCallback(ECError error, String caller, String called);
    }

    public static class VoIPCall {

        public String callId;
        public ECCallState callState;
        public int reason;

        VoIPCall(String callId, ECCallState callState, int reason) {
            this.callId = callId;
            this.callState = callState;
            this.reason = reason;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVoIPListener listener;
    private int calls;

    ECVoIPCallManager() {
    }

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    /** The new call's id, or null when not logged in or with no number. */
    public String makeCall(CallType callType, String called) {
        if (!ECDevice.isConnected() || TextUtils.isEmpty(called)) {
            return null;
        }
        String callId = "call" + System.currentTimeMillis() + "-" + (++calls);
        event(callId, ECCallState.ECCALL_PROCEEDING);
        event(callId, ECCallState.ECCALL_ALERTING);
        return callId;
    }

    public void acceptCall(String callId) {
        event(callId, ECCallState.ECCALL_ANSWERED);
    }

    public void rejectCall(String callId, int reason) {
        event(callId, ECCallState.ECCALL_RELEASED);
    }

    public void releaseCall(String callId) {
        event(callId, ECCallState.ECCALL_RELEASED);
    }

    private void event(String callId, ECCallState state) {
        if (callId == null) {
            return;
        }
        final VoIPCall call = new VoIPCall(callId, state, 0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallEvents(call);
                }
            }
        });
    }
}
