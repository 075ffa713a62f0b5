/*
 * Base screen that supplies a shared title bar, a request-to-handler pipeline, and app-wide lock
 * and login-state handling. getData checks connectivity and starts an asynchronous request with
 * this object as listener. onCompelete and onException turn results into handler messages, which
 * subclasses receive in handleMsg. init must run after setContentView because it looks up the
 * title views, and mHead stays null until it does. onStop clears isActive when the app leaves the
 * foreground, and onResume then opens SetPwdActivity if a privacy password is stored.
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
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class tmpActivity extends FragmentActivity implements RequestListener {
    public TextView mButton_right;
    private LinearLayout llTitleLeft;
    private LinearLayout llTitleRight;
    private ImageView img_right;
    /**
     * Starts true so the first onResume of a fresh screen does not open SetPwdActivity.
     */
    private boolean isActive=true;

    public boolean getisActive() {
        return isActive;
    }

    public void setisActive(boolean isActive) {
        this.isActive = isActive;
    }

    private TextView mHead;

    public void setOnLeftAndRightClickListener(SecondActivity.OnLeftAndRightClickListener listener) {
        this.listener = listener;
    }

    /**
     * init does not set this; a subclass must set it before the user taps a visible title area,
     * since the click handlers call it without a check.
     */
    private SecondActivity.OnLeftAndRightClickListener listener;

    /**
     * Activity监听者接口
     *
     */
    public interface OnLeftAndRightClickListener {
        /**
         * 标题左边点击事件
         */
        void onLeftButtonClick();

        /**
         * 标题右边点击事件
         */
        void onRightButtonClick();
    }

    /**
     * Hidden sides use INVISIBLE, so they keep their layout space. With show_right, a non-zero
     * right_res shows the image and hides the text; otherwise right_text is shown. In both cases
     * the click goes on the whole right container, and a hidden left side gets no click handler.
     */
    protected void init(boolean show_left, String head_text, boolean show_right, String right_text, int right_res) {
        mHead = (TextView) findViewById(R.id.second_title_text);
        mHead.setText(head_text);
        llTitleLeft = (LinearLayout) findViewById(R.id.ll_title_second_left);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_second_right);
        mButton_right = (TextView) findViewById(R.id.second_right_text);
        if (show_left) {
            llTitleLeft.setVisibility(View.VISIBLE);
            llTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onLeftButtonClick();
                }
            });
        } else {
            llTitleLeft.setVisibility(View.INVISIBLE);
        }
        if (show_right) {
            if (right_res != 0) {
                img_right = (ImageView) findViewById(R.id.second_right_pic);
                img_right.setBackgroundDrawable(getResources().getDrawable(right_res));
                mButton_right.setVisibility(View.GONE);
                img_right.setVisibility(View.VISIBLE);
            } else {
                mButton_right.setVisibility(View.VISIBLE);
                mButton_right.setText(right_text);
            }
            llTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRightButtonClick();
                }
            });

        } else {
            mButton_right.setVisibility(View.INVISIBLE);
        }


    }

    private Dialog dialog;

    /**
     * handler处理器
     * 用于处理接收到消息后该如何处理
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message reaches the subclass's handleMsg, so what values share one space:
            // request tags for replies, 2 for request errors and 3 for no network.
            handleMsg(msg);
        }
    };


    @Override
    public void onCompelete(int requestCode, String data) {
        // requestCode becomes msg.what, and the raw response travels under the "json" key that
        // subclasses read back from the bundle.
        Message m = handler.obtainMessage();
        m.what = requestCode;
        Bundle b = new Bundle();
        b.putString("json", data);
        m.setData(b);
        handler.sendMessage(m);
    }

    @Override
    public void onException(String msg) {
        // Any request failure arrives as message 2 with no data; the error text is not passed on.
        handler.sendEmptyMessage(2);

    }

    /**
     * 网络请求的方法
     *
     * @param Method
     * @param tag
     * @param url
     * @param param
     */
    public void getData(String Method, int tag, String url, Map<String, Object> param) {
        // If starting the request throws, the exception is only printed and no message reaches
        // handleMsg.
        try {
            // Without a network no request is made, and message 3 is sent instead.
            if (NetWorkTools.isHasNet(getApplicationContext())) {
                AsyncGameRunner.request(Method, tag, url, this, this, param);
            } else {
                handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A subclass can set this to false to keep onStop from marking the app inactive.
     */
    protected boolean isOk = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public abstract void handleMsg(Message msg);

    private UserInfo myInfo;

    /**
     * Looks for a running process named like this package with foreground importance; a null
     * process list counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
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
        // Both conditions must hold, so moving to another screen of this app while it stays in the
        // foreground keeps isActive true.
        if (!isAppOnForeground()&&isOk) {
            isActive=false;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAppOnForeground()) {

            // Only the first resume after a return from the background acts. The flag is reset at
            // once, so later resumes don't reopen SetPwdActivity, which is started only when a
            // privacy password is stored under "HFW".
            if(!isActive){
                isActive=true;
                if(!TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("privacy_pwd",getApplicationContext(),"HFW"))){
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
    }


    private Context mContext = this;

    /**
     * Handles JMessage login-state events; onDestroy unregisters this receiver. When user info is
     * present, it caches the username and avatar path, falling back to FileHelper's path when no
     * avatar file exists, and logs out of chat before acting on the reason.
     */
    public void onEventMainThread(LoginStateChangeEvent event) {
        LoginStateChangeEvent.Reason reason = event.getReason();
        UserInfo myInfo = event.getMyInfo();
        this.myInfo=myInfo;

        if (null != myInfo) {

            File avatar = myInfo.getAvatarFile();
            String filePath;
            if (avatar != null && avatar.exists()) {
                filePath = avatar.getAbsolutePath();
            } else {
                filePath = FileHelper.getUserAvatarPath(this.myInfo.getUserName());
            }
            SharePreferenceManager.setCachedUsername(this.myInfo.getUserName());
            SharePreferenceManager.setCachedAvatarPath(filePath);


            JMessageClient.logout();
        }
        // Only user_logout leads to a visible action, through exchangeDialog.
        switch (reason) {
            case user_logout:
                exchangeDialog();
                break;
            case user_deleted:
                View.OnClickListener deletedListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };

                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
    }
    /**
     * The dialog cannot be cancelled, so confirming is the only way out. Confirming logs out of
     * chat, stores false for isChoose and starts LoginActivity in a new task with the old task
     * cleared.
     */
    public void exchangeDialog(){
        final  AlertDialog dialog = new AlertDialog(tmpActivity.this);
        dialog.builder()
                .setTitle("提示")
                .setMsg("你的账号存在登录异常，请退出重新登录！")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JMessageClient.logout();
                        MSharePrefsUtils.storePrefs("isChoose", false,getApplicationContext(),Constant.INFO);
                        Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent1);
                        return;
                    }
                }).setCancelable(false).show();
    }
    /**
     * Needs init to have run first, since mHead is assigned there.
     */
    public void setTitle(String title){
        mHead.setText(title);
    }
}
