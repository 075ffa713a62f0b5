package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * Stand-in for the JMessage IM SDK (not served): the event that the logged-in account was logged
 * out elsewhere or deleted, handed to the receivers' onEventMainThread(LoginStateChangeEvent) by
 * JMessageClient.postEvent.
 */
public class LoginStateChangeEvent {

    public enum Reason {
        user_logout, user_deleted
    }

    private Reason reason;
    private UserInfo myInfo;

    public LoginStateChangeEvent(Reason reason, UserInfo myInfo) {
        this.reason = reason;
        this.myInfo = myInfo;
    }

    public Reason getReason() {
        return reason;
    }

    public UserInfo getMyInfo() {
        return myInfo;
    }
}
