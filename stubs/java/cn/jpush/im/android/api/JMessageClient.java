package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in for the JMessage IM SDK (not served): there is no IM server here, so the accounts are
 * registered and logged in in memory. Results reach the BasicCallback on the main thread: 0 on
 * success, another code otherwise. Events (postEvent) reach the onEvent/onEventMainThread methods
 * of the receivers registered with registerEventReceiver. Only the members the app calls;
 * postEvent stands for the IM server's pushes.
 */
public class JMessageClient {

    private static Context context;
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
    private static final Map<String, Conversation> conversations = new HashMap<String, Conversation>();
    private static final List<Object> receivers = new ArrayList<Object>();
    private static UserInfo myInfo;
    private static String myPassword;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static synchronized void register(String userName, String password, BasicCallback callback) {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            answer(callback, 801001, "invalid username or password");
        } else if (users.containsKey(userName)) {
            answer(callback, 898001, "user exist");
        } else {
            users.put(userName, new UserInfo(userName));
            passwords.put(userName, password);
            answer(callback, 0, "Success");
        }
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        if (!users.containsKey(userName)) {
            answer(callback, 801003, "user not exist");
        } else if (!passwords.get(userName).equals(password)) {
            answer(callback, 801004, "invalid password");
        } else {
            myInfo = users.get(userName);
            myPassword = password;
            answer(callback, 0, "Success");
        }
    }

    public static synchronized void logout() {
        myInfo = null;
        myPassword = null;
    }

    public static synchronized UserInfo getMyInfo() {
        return myInfo;
    }

    public static synchronized void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        if (myInfo == null) {
            answer(callback, 871300, "user not login");
            return;
        }
        switch (field) {
            case nickname:
                myInfo.setNickname(info.getNickname());
                break;
        }
        answer(callback, 0, "Success");
    }

    /** Keeps a copy of the picture as the account's avatar (the caller may delete its file). */
    public static synchronized void updateUserAvatar(File avatar, BasicCallback callback) {
        if (myInfo == null || context == null) {
            answer(callback, 871300, "user not login");
        } else if (avatar == null || !avatar.isFile()) {
            answer(callback, 871302, "avatar file not exist");
        } else {
            File copy = new File(new File(context.getFilesDir(), "jmessage_avatar"), myInfo.getUserName());
            try {
                copy.getParentFile().mkdirs();
                Files.copy(avatar.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                myInfo.setAvatarFile(copy);
                answer(callback, 0, "Success");
            } catch (IOException e) {
                answer(callback, 871303, "avatar upload failed");
            }
        }
    }

    public static synchronized void updateUserPassword(String oldPassword, String newPassword, BasicCallback callback) {
        if (myInfo == null) {
            answer(callback, 871300, "user not login");
        } else if (!myPassword.equals(oldPassword)) {
            answer(callback, 801004, "invalid password");
        } else if (newPassword == null || newPassword.isEmpty()) {
            answer(callback, 801001, "invalid password");
        } else {
            passwords.put(myInfo.getUserName(), newPassword);
            myPassword = newPassword;
            answer(callback, 0, "Success");
        }
    }

    /** The chat with a registered account, or null when there is no such account. */
    public static synchronized Conversation getSingleConversation(String userName, String appKey) {
        if (!users.containsKey(userName)) {
            return null;
        }
        if (!conversations.containsKey(userName)) {
            conversations.put(userName, new Conversation(users.get(userName)));
        }
        return conversations.get(userName);
    }

    /** Marks the chat that is open; the stand-in raises no message notifications, so nothing to do. */
    public static void enterSingleConversation(String userName, String appKey) {
    }

    /** 0: no notifications, 1: default; the stand-in raises none either way. */
    public static void setNotificationMode(int mode) {
    }

    public static synchronized void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static synchronized void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /**
     * Hands the event to every registered receiver's public onEvent(X) or onEventMainThread(X)
     * whose parameter takes it, on the main thread.
     */
    public static synchronized void postEvent(final Object event) {
        for (final Object receiver : new ArrayList<Object>(receivers)) {
            for (final Method method : receiver.getClass().getMethods()) {
                if ((method.getName().equals("onEvent") || method.getName().equals("onEventMainThread"))
                        && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                method.invoke(receiver, event);
                            } catch (InvocationTargetException e) {
                                throw new RuntimeException(e.getCause());
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            }
        }
    }

    private static void answer(final BasicCallback callback, final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, message);
            }
        });
    }
}
