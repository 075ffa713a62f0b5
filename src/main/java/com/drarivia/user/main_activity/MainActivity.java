/*
 * Hosts the main screen: five tab buttons swap cached fragments in R.id.contanierMain, with a left
 * sliding menu behind them. A new-message badge (bg and point1, always shown or hidden together)
 * is fed by the message_center POST sent through Volley, by broadcasts caught by receiver, and by
 * JMessage chat events. The receiver and JMessage event handling are registered in onCreate and
 * released, with the request queue, in onDestroy. On resume the screen can show SetPwdActivity
 * after the app comes back from the background, and it reads static flags to jump to a given tab.
 */
package com.drarivia.user.main_activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jmessage.android.uikit.chatting.ChatActivity;
import cn.jmessage.android.uikit.chatting.utils.FileHelper;
import cn.jmessage.android.uikit.chatting.utils.SharePreferenceManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.UserInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.MsgBean;
import com.drarivia.user.fragment.HomeFragment;
import com.drarivia.user.fragment.MenuLeftFragment;
import com.drarivia.user.log_register.LoginActivity;
import com.drarivia.user.network.AsyncGameRunner;
import com.drarivia.user.patient.R;
import com.drarivia.user.shop.EarnWanBaoActivity;
import com.drarivia.user.third_activity.ConsultActivity;
import com.drarivia.user.third_activity.SetPwdActivity;
import com.drarivia.user.util.BroadcastController;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.widget.BadgeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends SlidingFragmentActivity {
    /**
     * When it equals "1", onResume switches to tab index 2 and writes "0" back, so each setting
     * causes only one jump.
     */
    public static String goBbs = "0";
    private MainActivity context = this;
    private Fragment mContent;
    private View[] btns;

    /**
     * Fragment cache with the same indexes as views and btns; slot 0 is filled in onCreate and the
     * others lazily by goMain.
     */
    private Fragment[] mFragments = new Fragment[5];
    /**
     * Index of the selected tab button; goMain compares against it to ignore taps on the current
     * tab.
     */
    private int preBtnIndex = 0;
    /**
     * Index of the tab whose fragment is showing, used as the fragment to hide on the next switch.
     */
    private int mPrevious = 0;
    private int[] views = {R.id.Btn_tab_home, R.id.Btn_tab_perseon, R.id.Btn_tab_news, R.id.Btn_tab_bbs, R.id.Btn_tab_msg};
    private UserInfo myInfo;
    private BadgeView bg;
    private LinearLayout point1;
    private Dialog dialog;
    private RequestQueue requestQueue;
    /**
     * Cleared in onStop once the process is no longer in the foreground; onResume sets it back,
     * and that false-to-true change is what triggers the password screen.
     */
    private boolean isActive = true;
    boolean must = false;
    boolean show;
    int first = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        btns = new View[5];

        if (mContent == null) {
            mFragments[0] = mContent = new HomeFragment();
        }

        // The home fragment is added with replace; later tabs are added or shown by switchContent,
        // which keeps earlier fragments alive and only hides them.
        getSupportFragmentManager().beginTransaction().replace(R.id.contanierMain, mContent).commit();

        initRightMenu();
        initViews();

        BroadcastController.registerUserChangeReceiver(context, receiver);

        // The shared preferences object in MSharePrefsUtils is static and set here only if nothing
        // has set it yet; onNewIntent repeats the same check.
        if (MSharePrefsUtils.prefs == null) {
            MSharePrefsUtils.prefs = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        }
        getMsg();
        JMessageClient.registerEventReceiver(this);
        boolean isCheck = MSharePrefsUtils.getBooleanPrefsOfFirstUsedApp("ischeck", getApplicationContext(), Constant.INFO);
        // The "ischeck" preference selects JMessage notification mode 1 when true and 0 when
        // false.
        if (isCheck) {
            JMessageClient.setNotificationMode(1);
        } else {
            JMessageClient.setNotificationMode(0);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String command = intent.getStringExtra("command");
        // Only command "1" is handled: the UmessageTitle extra must contain a comma, and the text
        // before the first comma is passed to goChatActivity.
        if (TextUtils.equals("1", command)) {
            String msg = intent.getStringExtra("UmessageTitle");
            if (msg.contains(",")) {
                String[] title = msg.split(",");
                goChatActivity(title[0]);
            }
        }
        if (MSharePrefsUtils.prefs == null) {
            MSharePrefsUtils.prefs = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        }
    }


    public void prepare4UmengUpdate(Context context) {

    }

    private void initRightMenu() {

        Fragment mRightMenuFragment = new MenuLeftFragment();

        setBehindContentView(R.layout.left_menu_frame);

        getSupportFragmentManager().beginTransaction().replace(R.id.id_left_menu_frame, mRightMenuFragment).commit();

        // 设置侧滑菜单
        SlidingMenu menu = getSlidingMenu();

        // Despite the method name, the menu is set to the left side, with touches caught only in
        // the margin and a 0.35 fade while it slides.
        menu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        menu.setShadowWidthRes(R.dimen.shadow_width);

        menu.setShadowDrawable(R.drawable.shadow);

        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

        menu.setFadeDegree(0.35f);
    }

    private void initViews() {
        bg = (BadgeView) findViewById(R.id.bg_new_msg);
        point1 = (LinearLayout) findViewById(R.id.point1);

        for (int i = 0; i < btns.length; i++) {
            btns[i] = findViewById(views[i]);
        }
        // Tab 0 starts selected, matching the home fragment shown in onCreate.
        btns[preBtnIndex].setSelected(true);

        for (int i = 0; i < btns.length; i++) {
            // Copied to a final local so each listener keeps its own index.
            final int index = i;
            btns[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goMain(index);
                }
            });
        }
    }

    public void showLeftMenu(View v) {
        getSlidingMenu().showMenu();
    }

    public void showRightMenu(View v) {
        // Opens nothing while the mode stays LEFT as set in initRightMenu.
        if (getSlidingMenu().getMode() != SlidingMenu.LEFT)
            getSlidingMenu().showSecondaryMenu();
    }

    public void switchContent(Fragment from, Fragment to) {
        // Switching to the fragment already showing is ignored; otherwise the old one is hidden
        // and the new one added on first use or shown again after that.
        if (mContent != to) {
            mContent = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.contanierMain, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast is ignored while the "ischeck" preference is false.
            if (!MSharePrefsUtils.getBooleanPrefsOfFirstUsedApp("ischeck", MainActivity.this, Constant.INFO)) {
                return;
            }
            String action = intent.getAction();

            if (action.equals("push")) {//接收消息推送

                String customContentString = intent.getStringExtra("custom");
                String title = intent.getStringExtra("title");
                String text = intent.getStringExtra("text");
                final String msg = intent.getStringExtra("data");
                // A non-empty data extra is forwarded to umengHandler as message 1.
                if (msg != null && !"".equals(msg)) {
                    Message m = new Message();
                    m.what = 1;
                    m.obj = msg;
                    umengHandler.sendMessage(m);
                }
                LogUtils.v("receiver msg:" + msg);

                // The show extra alone decides the badge: true shows both views, false or missing
                // hides them.
                boolean show = intent.getBooleanExtra("show", false);
                if (show) {
                    bg.setVisibility(View.VISIBLE);
                    point1.setVisibility(View.VISIBLE);
                } else {
                    bg.setVisibility(View.GONE);
                    point1.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Returns at once when the "Consult" preference is true or "ischeck" is false.
     */
    private Handler umengHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (MSharePrefsUtils.getBooleanPrefs("Consult", context, Constant.INFO)) {
                return;
            }
            if (!MSharePrefsUtils.getBooleanPrefsOfFirstUsedApp("ischeck", context, Constant.INFO)) {
                return;
            }
            switch (msg.what) {
            }
        }
    };

    public void goMain(int index) {
        if (index != preBtnIndex) {
            // Selection moves before the fragment switch is tried.
            btns[preBtnIndex].setSelected(false);
            btns[index].setSelected(true);

            try {
                if (mFragments[index] == null) {
                    // Tab fragments are made by reflection from the class listed in
                    // AppConfig.MAIN_TAB_FRAGMENTS at the same index, so that array must hold at
                    // least five classes with public no-argument constructors.
                    mFragments[index] = (Fragment) AppConfig.MAIN_TAB_FRAGMENTS[index].newInstance();
                }
                switchContent(mFragments[mPrevious], mFragments[index]);
                // Updated only after a successful switch; if instantiation throws, preBtnIndex
                // still moves below while mPrevious keeps the tab that is showing.
                mPrevious = index;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            preBtnIndex = index;
        }
    }

    public static void go(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        // A null process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.

            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                return true;
            }
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // A stop caused by another screen of this app leaves isActive true, so only leaving the
        // app arms the password check.
        if (!isAppOnForeground()) {
            isActive = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        // Example: the user leaves the app, onStop clears isActive, and on return this branch sets
        // it again and opens SetPwdActivity if a non-empty "privacy_pwd" is stored in the "HFW"
        // preferences.
        if (isAppOnForeground() && !isActive) {
            isActive = true;
            if (!TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs(
                    "privacy_pwd", getApplicationContext(), "HFW"))) {
                Intent intent = new Intent();
                intent.setClass(this, SetPwdActivity.class);
                startActivity(intent);
            }

        }
        // EarnWanBaoActivity.goMain takes priority over goBbs; it switches to tab 3, closes the
        // sliding menu and is set to "-1" so the jump is not repeated.
        if (TextUtils.equals("1", EarnWanBaoActivity.goMain)) {
            goMain(3);
            getSlidingMenu().showContent();
            EarnWanBaoActivity.goMain = "-1";
        } else if (TextUtils.equals("1", goBbs)) {
            goMain(2);
            goBbs = "0";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens a dialog instead of closing; only the negative button finishes the
            // activity.
            new AlertDialog(this).builder().setTitle("").setMsg("是否退出?").setNegativeButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).setPositiveButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
            // Returning true consumes the back press so the default handling does not also close
            // the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        JMessageClient.unRegisterEventReceiver(this);
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void getMsg() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
        // One queue is created lazily and reused by every getMsg call; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        getQuest(map, requestQueue, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/message_center");
    }

    public void getQuest(final Map<String, String> map, RequestQueue mQueue,
                         String URL) {
        // The URL built from the parameters is handed to AsyncGameRunner.saveToSdcard before the
        // request is queued.
        AsyncGameRunner.saveToSdcard(AsyncGameRunner
                .makeURL(URL, map));
        StringRequest sr = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        System.out.println(json);
                        // An empty response leaves the badge unchanged.
                        if (TextUtils.isEmpty(json)) {
                            return;
                        }
                        try {
                            Gson g = new Gson();
                            CommonList<MsgBean> info = g.fromJson(json, new TypeToken<CommonList<MsgBean>>() {
                            }.getType());
                            List<MsgBean> msg = info == null ? null : info.getList();
                            boolean point = false;
                            // Stops at the first message with status "1": for statuses "0","1","0"
                            // the loop ends at index 1 and point becomes true.
                            for (int i = 0; msg != null && i < msg.size(); i++) {

                                if (TextUtils.equals("1", msg.get(i).getStatus())) {
                                    point = true;
                                    Log.e("mark", "第" + i + "个" + "status = " + msg.get(i).getStatus());
                                    break;

                                }
                            }
                            // The badge shows only when the list is non-empty and holds an unread
                            // status; an empty list, a null list or all-"0" statuses hide it.
                            if (msg != null && msg.size() > 0 && point) {
                                bg.setVisibility(View.VISIBLE);
                                point1.setVisibility(View.VISIBLE);
                                Log.e("mark", "============================");

                            } else {
                                bg.setVisibility(View.GONE);
                                point1.setVisibility(View.GONE);
                                Log.e("marks", "--------------------------------");

                            }
                        } catch (Exception e) {
                            // A parse failure is logged and leaves the views as they were.
                            Log.e("mark", "message_center parse error", e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley sends these entries as the POST form parameters.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                return map;
            }

        };
        mQueue.add(sr);
    }

    public void onEvent(MessageEvent event) {
        cn.jpush.im.android.api.model.Message msg = event.getMessage();
        if (msg != null) {
            //如果接收消息不为空，则点亮消息红点
            BroadcastController.sendUserChangeBroadcase(this, true);
            // A received chat message raises the badge through the user-change broadcast and
            // stores "show" as true in the "config" preferences.
            MSharePrefsUtils.storePrefs("show", true, this, "config");
        } else {
            bg.setVisibility(View.GONE);
            point1.setVisibility(View.GONE);
        }
    }

    public void onEvent(NotificationClickEvent event) {
        // Skipped while Constant.isOpenChatActivity is true.
        if (!Constant.isOpenChatActivity) {
            cn.jpush.im.android.api.model.Message m = event.getMessage();
            // The conversation is entered using the target app key and target id of the clicked
            // message.
            String fromAppkey = m.getTargetAppKey();
            String fromUserName = m.getTargetID();
            JMessageClient.enterSingleConversation(fromAppkey, fromUserName);//点击状态栏通知后进入聊天界面，实现此方法
            //进入聊天界面
            ChatActivity.go(this, fromUserName, fromUserName.substring(fromUserName.indexOf("w") + 1));
            String[] fromId = m.getFromID().split("hfw");
            // Refreshes the badge after a chat has been opened from a notification.
            getMsg();
        }
    }

    public void goChatActivity(String UmessageTitle) {
        String uid = AppConfig.getUserId();
        // Expects the form question-doc+reply: for "12-34+ok", question_id is "12", doc_id "34"
        // and replay "ok"; a '-' must come before the first '+'.
        String question_id = UmessageTitle.substring(0, UmessageTitle.indexOf("-"));
        String doc_id = UmessageTitle.substring(UmessageTitle.indexOf("-") + 1, UmessageTitle.indexOf("+"));
        String replay = UmessageTitle.substring(UmessageTitle.indexOf("+") + 1);
        ConsultActivity.go(this, uid, doc_id, question_id, replay);
    }

    public void onEventMainThread(LoginStateChangeEvent event) {
        final LoginStateChangeEvent.Reason reason = event.getReason();
        myInfo = event.getMyInfo();
        String path;
        // The current user's name and avatar path are cached before logging out of JMessage; the
        // avatar file is used when it exists, otherwise FileHelper supplies a path from the user
        // name.
        if (myInfo != null) {
            File avatarFile = myInfo.getAvatarFile();
            if (avatarFile != null && avatarFile.exists()) {
                path = avatarFile.getAbsolutePath();
            } else {
                path = FileHelper.getUserAvatarPath(myInfo.getUserName());
            }
            SharePreferenceManager.setCachedUsername(myInfo.getUserName());
            SharePreferenceManager.setCachedAvatarPath(path);
            JMessageClient.logout();
        }
        switch (reason) {

            // A user_logout event asks the user to log in again through exchangeDialog.
            case user_logout:
                exchangeDialog();
                break;
            case user_deleted:
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };


                break;
        }
    }

    public void exchangeDialog() {
        AlertDialog dialog = new AlertDialog(this);
        // The dialog cannot be cancelled, so the user can only confirm, which logs out of JMessage
        // and stores "isChoose" as false.
        dialog.builder().setTitle("提示").setMsg("你的账号存在登录异常，请退出重新登录！").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JMessageClient.logout();
                MSharePrefsUtils.storePrefs("isChoose", false, getApplicationContext(), Constant.INFO);
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes the existing task, this screen included, so
                // back cannot return here from LoginActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        }).setCancelable(false).show();

    }

}
