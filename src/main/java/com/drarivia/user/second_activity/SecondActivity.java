/*
 * Provides the shared base for second-level screens: a configurable title bar, network requests
 * whose results reach the subclass on the main thread, and reaction to chat-account login changes.
 * getData starts a request with this activity as the RequestListener, and onCompelete and
 * onException turn the outcome into Message objects on handler. Those messages go to the
 * subclass's handleMsg, with what set to the request tag, 2 for a failure or 3 for no network.
 * onStop and onResume share the isActive flag, so a return from the background opens
 * SetPwdActivity when a privacy password is stored. LoginStateChangeEvent delivery is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.drarivia.user.second_activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.jmessage.android.uikit.chatting.utils.FileHelper;
import cn.jmessage.android.uikit.chatting.utils.SharePreferenceManager;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.UserInfo;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.log_register.LoginActivity;
import com.drarivia.user.network.AsyncGameRunner;
import com.drarivia.user.network.NetWorkTools;
import com.drarivia.user.network.RequestListener;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.SetPwdActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.umeng.message.PushAgent;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 类描述：二级页面父类
 */
public abstract class SecondActivity extends FragmentActivity implements RequestListener {
    private Context mContext = this;
    private TextView mHead;
    private LinearLayout llTitleLeft, llTitleRight;
    public TextView mButton_right;
    private OnLeftAndRightClickListener listener;
    private ImageView img_right;
    /**
     * False once this screen has stopped while the app was not in the foreground; onResume uses it
     * to tell a return from the background apart from ordinary screen changes.
     */
    private boolean isActive = true;


    public boolean getisActive() {
        return isActive;
    }

    public void setisActive(boolean isActive) {
        this.isActive = isActive;
    }

    // 左右侧栏点击事件
    public interface OnLeftAndRightClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    // 左右侧栏点击监听
    public void setOnLeftAndRightClickListener(
            OnLeftAndRightClickListener listener) {

        // Only one listener is kept, and a later call replaces it; both title-bar click handlers
        // in init call into it.
        this.listener = listener;
    }

    // 初始化
    @SuppressWarnings("deprecation")
    protected void init(boolean left, String title, boolean right,
                        String right_text, int img) {
        // Uses findViewById, so it must run after setContentView, and before setTitle, which needs
        // mHead.
        mHead = (TextView) findViewById(R.id.second_title_text);// 标题
        mHead.setText(title);
        llTitleLeft = (LinearLayout) findViewById(R.id.ll_title_second_left);//返回
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_second_right);
        mButton_right = (TextView) findViewById(R.id.second_right_text);// 右侧栏

        if (left) {
            llTitleLeft.setVisibility(View.VISIBLE);
            // 左侧栏的点击事件
            llTitleLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener must be set before the user can tap, because the handler calls
                    // it directly.
                    listener.onLeftButtonClick();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the left area's space, so the title stays in place.
            llTitleLeft.setVisibility(View.INVISIBLE);
        }

        if (right) {
            // A non-zero drawable id wins: the image is shown, and right_text is hidden and
            // ignored.
            if (img != 0) {
                img_right = (ImageView) findViewById(R.id.second_right_pic);
                img_right.setBackgroundDrawable(getResources().getDrawable(img));
                mButton_right.setVisibility(View.GONE);
                img_right.setVisibility(View.VISIBLE);
            } else {
                mButton_right.setVisibility(View.VISIBLE);
                mButton_right.setText(right_text);

            }

            llTitleRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    listener.onRightButtonClick();
                }
            });
        } else {
            // Only the text is hidden here; the image view is left as it is and no click handler
            // is attached.
            mButton_right.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Called by the request layer with the tag given to getData; the JSON is stored under "json"
     * so handleMsg can read it with msg.getData().getString("json").
     */
    public void onCompelete(int tag, String json) {

        Message msg = handler.obtainMessage();
        msg.what = tag;
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    // -----------------------------------------异步请求----------------------------------------------------------------
    public void onException(String exception) {

        // What 2 means "request failed"; no JSON is attached to this message.
        handler.sendEmptyMessage(2);

    }

    // 请求网络处理
    public void getData(String method, int tag, String url,
                        Map<String, Object> params) {

        // The activity is passed for both arguments, since it is both a Context and the
        // RequestListener that gets the callbacks.
        try {
            if (NetWorkTools.isHasNet(getApplicationContext())) {

                AsyncGameRunner.request(method, tag, url, this, this,
                        params);
            } else {

                // What 3 means "no network", so subclasses should not use 2 or 3 as request tags.
                handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {

            // An exception here is only printed, and no message reaches handleMsg.
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity (the main
     * thread), so handleMsg may touch views.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            handleMsg(msg);
        }
    };
    /**
     * When false, onStop never clears isActive, so no password screen follows a return from the
     * background.
     */
    protected boolean isOk = true;

    /**
     * msg.what is a request tag from getData, or 2 or 3 as set above.
     */
    public abstract void handleMsg(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // Required so onEventMainThread receives login-state events; undone in onDestroy.
        JMessageClient.registerEventReceiver(this);
    }


    /**
     * Returns true only if a running process named after this package has foreground importance;
     * for example, a backgrounded app returns false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // With no process list, the app counts as not in the foreground.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checked in onStop, after the screen is hidden, so a move to another screen of the same
        // app does not count as leaving.
        if (!isAppOnForeground() && isOk) {
            isActive = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        if (isAppOnForeground()) {
            // Only the first foreground resume after a background stop acts, because the flag is
            // set back to true at once.
            if (!isActive) {
                isActive = true;
                // An empty or missing "privacy_pwd" in the "HFW" preferences skips the password
                // screen.
                if (!TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs(
                        "privacy_pwd", getApplicationContext(), "HFW"))) {
                    Intent intent = new Intent();
                    intent.setClass(this, SetPwdActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @SuppressWarnings("deprecation")
    public void onEventMainThread(LoginStateChangeEvent event) {
        LoginStateChangeEvent.Reason reason = event.getReason();
        // The account's name and avatar path are cached before logout, with a fallback path when
        // the avatar file is missing, so they stay available afterwards.
        myInfo = event.getMyInfo();
        if (myInfo != null) {
            File avatar = myInfo.getAvatarFile();
            String avatarPath;
            if (avatar != null && avatar.exists()) {
                avatarPath = avatar.getAbsolutePath();
            } else {
                avatarPath = FileHelper.getUserAvatarPath(myInfo.getUserName());
            }
            SharePreferenceManager.setCachedUsername(myInfo.getUserName());
            SharePreferenceManager.setCachedAvatarPath(avatarPath);
            JMessageClient.logout();
        }
        // The user_deleted branch only builds a click listener; only user_logout shows a dialog.
        switch (reason) {
            case user_deleted:
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                break;
            case user_logout:
                exchangeDialog();
                break;
        }
    }

    private Dialog dialog;
    private UserInfo myInfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
    }

    /**
     * Non-cancelable, so the user must confirm before being sent to log in again.
     */
    public void exchangeDialog() {
        new AlertDialog(this).builder().setTitle("提示")
                .setMsg("你的账号存在登录异常，请退出重新登录！")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JMessageClient.logout();
                        // Resets the "isChoose" flag in the Constant.INFO preferences to false.
                        MSharePrefsUtils.storePrefs("isChoose", false, getApplicationContext(), Constant.INFO);
                        Intent intent = new Intent(getApplicationContext(),
                                LoginActivity.class);
                        // NEW_TASK plus CLEAR_TASK removes every existing activity in the task, so
                        // Back cannot return to logged-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }).setCancelable(false).show();
    }

    public void setTitle(String title) {
        mHead.setText(title);
    }
}
