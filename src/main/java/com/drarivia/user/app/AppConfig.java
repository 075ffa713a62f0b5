package com.drarivia.user.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.smssdk.SMSSDK;

import com.drarivia.user.alarm.Alarms;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.fragment.BbsFragment;
import com.drarivia.user.fragment.HomeFragment;
import com.drarivia.user.fragment.MainNewFragment;
import com.drarivia.user.fragment.MenuRightFragment;
import com.drarivia.user.fragment.PersonFragment;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * The application's set-up and shared helpers. MyApplication hands it the application at start:
 * it sets up the image loader, IM, push and SMS services once per process, and gives every screen
 * the logged-in user's values and a few helpers that need no Context.
 * <p>
 * It is not the Application subclass itself: the full Android framework jar declares an instance
 * getUserId() in ContextWrapper, which the static getUserId() here could not hide.
 */
public class AppConfig {

    /**
     * The tabs of main_activity.MainActivity in the order of its buttons: home, health record,
     * news, community, messages.
     */
    public static final Class<?>[] MAIN_TAB_FRAGMENTS = {HomeFragment.class, PersonFragment.class,
            MainNewFragment.class, BbsFragment.class, MenuRightFragment.class};

    private static Application app;
    /**
     * The screen in the foreground, whose focused view hideKeyBoard() takes the keyboard from.
     */
    private static Activity current;

    static void init(Application application) {
        app = application;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (current == activity) {
                    current = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        JMessageClient.init(app);
        JPushInterface.init(app);
        SMSSDK.initSDK(app, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        initPush();
        // The reminders set on this phone are armed again whenever the process starts.
        Alarms.setNextAlert(app);
    }

    /**
     * Registers for push. The device token is kept in the "device_token" pref, which the login
     * request sends to the server.
     */
    private static void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(app);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                MSharePrefsUtils.storePrefs("device_token", deviceToken, app, Constant.INFO);
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        // Every push is also broadcast as "push", so the open screens reload and show the
        // unread mark.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void handleMessage(Context context, UMessage msg) {
                Intent intent = new Intent("push");
                intent.setPackage(context.getPackageName());
                intent.putExtra("custom", msg.custom);
                intent.putExtra("data", msg.custom);
                intent.putExtra("title", msg.title);
                intent.putExtra("text", msg.text);
                intent.putExtra("content", msg.text);
                intent.putExtra("show", true);
                context.sendBroadcast(intent);
                super.handleMessage(context, msg);
            }
        });
        // A tapped notification goes to MainActivity, which opens the consultation named in the
        // title ("question-doctor+replay,...").
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("command", "1");
                intent.putExtra("UmessageTitle", msg.title);
                context.startActivity(intent);
            }
        });
    }

    public static void Toast(String msg) {
        android.widget.Toast.makeText(app, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static String getUserId() {
        return MSharePrefsUtils.getStringPrefs("uid", app, Constant.INFO);
    }

    public static String getUserMobile() {
        return MSharePrefsUtils.getStringPrefs("mobile", app, Constant.INFO);
    }

    /**
     * The user's rank "2" is a member, who sees and pays the member prices.
     */
    public static boolean getIsVip() {
        return TextUtils.equals("2", MSharePrefsUtils.getStringPrefs("vip", app, Constant.INFO));
    }

    /**
     * Hides the soft keyboard from the focused view of the screen in the foreground.
     */
    public static void hideKeyBoard() {
        if (current != null && current.getCurrentFocus() != null) {
            hideKeyBoards(current.getCurrentFocus());
        }
    }

    /**
     * Hides the soft keyboard that the given input view shows.
     */
    public static void hideKeyBoards(View view) {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
