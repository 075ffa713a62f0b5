package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in for the JMessage IM SDK (not served): an IM account's profile, kept in memory by the
 * stand-in JMessageClient. Only the members the app calls (setAvatarFile is JMessageClient's).
 */
public class UserInfo {

    public enum Field {
        nickname
    }

    private String userName;
    private String nickname;
    private File avatarFile;
    private int noDisturb;

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public File getAvatarFile() {
        return avatarFile;
    }

    public void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }

    public int getNoDisturb() {
        return noDisturb;
    }

    /** 1 turns no-disturb on for this user, 0 off; only while an account is logged in. */
    public void setNoDisturb(final int noDisturb, final BasicCallback callback) {
        final boolean loggedIn = JMessageClient.getMyInfo() != null;
        if (loggedIn) {
            this.noDisturb = noDisturb;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    callback.gotResult(0, "Success");
                } else {
                    callback.gotResult(871300, "user not login");
                }
            }
        });
    }
}
