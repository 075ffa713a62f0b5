package com.yuntongxun.ecsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Yuntongxun call SDK (not served): there is no call server here. initial and
 * login answer their listeners on the main thread; login connects the user id in memory, and this
 * device is the only one connected, so getUsersState reports only that user online. Calls: see
 * ECVoIPCallManager. No IM messages or meetings arrive. Only the members the app calls.
 */
public class ECDevice {

    public enum ECConnectState {
        CONNECT_SUCCESS, CONNECT_FAILED
    }

    public interface InitListener {

        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {

        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnGetUsersStateListener {

        void onGetUsersState(ECError error, ECUserState... states);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final ECVoIPCallManager callManager = new ECVoIPCallManager();
    private static final ECVoIPSetupManager setupManager = new ECVoIPSetupManager();
    private static final ECMeetingManager meetingManager = new ECMeetingManager();
    private static Context context;
    private static OnECDeviceConnectListener connectListener;
    private static String userId;

    public static boolean isInitialized() {
        return context != null;
    }

    public static void initial(Context ctx, final InitListener listener) {
        context = ctx.getApplicationContext();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public static void unInitial() {
        context = null;
        userId = null;
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        connectListener = listener;
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
    }

    public static void login(final ECInitParams params) {
        final boolean ok = isInitialized() && params.validate();
        if (ok) {
            userId = params.userid;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectListener == null) {
                    return;
                }
                if (ok) {
                    connectListener.onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(200));
                    connectListener.onConnect();
                } else {
                    connectListener.onConnectState(ECConnectState.CONNECT_FAILED, new ECError(171139));
                }
            }
        });
    }

    static boolean isConnected() {
        return userId != null;
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return callManager;
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return setupManager;
    }

    public static ECMeetingManager getECMeetingManager() {
        return meetingManager;
    }

    /** One state per user, in order; null states while not logged in. */
    public static void getUsersState(String[] users, final OnGetUsersStateListener listener) {
        final ECUserState[] states;
        if (isConnected()) {
            states = new ECUserState[users.length];
            for (int i = 0; i < users.length; i++) {
                boolean online = userId.equals(users[i]);
                states[i] = new ECUserState(online, online ? networkType() : "NONE",
                        online ? "ANDROID_PHONE" : "UNKNOWN");
            }
        } else {
            states = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetUsersState(new ECError(states != null ? 200 : 171139), states);
            }
        });
    }

    private static String networkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }
}
