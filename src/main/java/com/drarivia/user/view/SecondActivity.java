/*
 * FragmentActivity base that adds a configurable title bar, the same network-to-handler message
 * routing as BaseActivity, and a lock check when the app returns from the background. getData,
 * onCompelete and onException turn each request outcome into a handler message: the request tag on
 * success, 2 on exception and 3 with no network. handleMsg receives all of these messages. onStop
 * and onResume share isActive. When the app has left the foreground at a stop, the next resume in
 * the foreground opens SetPwdActivity if a privacy password is stored. A subclass can set isOk to
 * false so that leaving the app from its screen does not trigger the lock.
 */
package com.drarivia.user.view;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.activity.R;
import com.drarivia.user.network.AsyncGameRunner;
import com.drarivia.user.network.NetWorkTools;
import com.drarivia.user.network.RequestListener;
import com.drarivia.user.third_activity.SetPwdActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Map;

public abstract class SecondActivity extends FragmentActivity implements
    RequestListener
{

  public void setOnLeftAndRightClickListener(
      OnLeftAndRightClickListener listener)
  {
    this.listener = listener;
  }

  /**
   * Must run after setContentView, because it looks up the title views by ID. When right is true,
   * a nonzero img shows that drawable in place of the text label; with img 0, right_text is shown
   * instead.
   */
  protected void init(boolean left, String title, boolean right,
      String right_text, int img)
  {
    mHead = (TextView) findViewById(R.id.second_title_text);
    mHead.setText(title);
    llTitleLeft = (LinearLayout) findViewById(R.id.ll_title_second_left);
    llTitleRight = (LinearLayout) findViewById(R.id.ll_title_second_right);

    mButton_right = (TextView) findViewById(R.id.second_right_text);
    if (left)
    {
      llTitleLeft.setVisibility(View.VISIBLE);
      llTitleLeft.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          listener.onLeftButtonClick();
        }
      });
    }
    else
    {
      llTitleLeft.setVisibility(View.INVISIBLE);
    }
    if (right)
    {
      // img is used as a drawable resource ID, and 0 means no image.
      if (img != 0)
      {
        img_right = (ImageView) findViewById(R.id.second_right_pic);
        img_right.setBackgroundDrawable(getResources().getDrawable(img));
        mButton_right.setVisibility(View.GONE);
        img_right.setVisibility(View.VISIBLE);
      }
      else
      {
        mButton_right.setVisibility(View.VISIBLE);
        mButton_right.setText(right_text);
      }
      // The whole right LinearLayout takes the tap, whether it shows the image or the text.
      llTitleRight.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          listener.onRightButtonClick();
        }
      });
    }
    else
    {
      // Only the text view is hidden here. llTitleRight keeps its own visibility and gets no click
      // handler.
      mButton_right.setVisibility(View.INVISIBLE);
    }

  }

  public interface OnLeftAndRightClickListener
  {
    void onLeftButtonClick();

    void onRightButtonClick();
  }

  private TextView mHead, mButton_right;
  private LinearLayout llTitleLeft, llTitleRight;
  private ImageView img_right;
  private OnLeftAndRightClickListener listener;
  private Context mContext = this;

  /**
   * handler 相关
   *
   */
  public Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      handleMsg(msg);
    };
  };

  public abstract void handleMsg(Message msg);

  @Override
  public void onCompelete(int tag, String json)
  {
    Message msg = handler.obtainMessage();
    msg.what = tag;
    Bundle data = new Bundle();
    data.putString("json", json);
    msg.setData(data);
    handler.sendMessage(msg);
  }

  // 网络错误传递2
  @Override
  public void onException(String exception)
  {
    handler.sendEmptyMessage(2);
  }

  public void getData(String method, int tag, String url,
      Map<String, Object> map)
  {
    if (NetWorkTools.isHasNet(getApplicationContext()))
    {
      // Passes this activity as both the listener and the context, where BaseActivity passes the
      // Application as the context.
      AsyncGameRunner.request(method, tag, url, this, this, map);
    }
    else
    {
      handler.sendEmptyMessage(3);
    }
  }
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Notifies Umeng's PushAgent of an app start on every creation of a subclass activity.
    PushAgent.getInstance(this).onAppStart();
  }

  // 判断程序是前台 还是后台
  public boolean isAppOnForeground()
  {
    // Returns a list of application processes that are running on the
    // device
    ActivityManager activityManager = (ActivityManager) getApplicationContext()
        .getSystemService(Context.ACTIVITY_SERVICE);
    String packageName = getApplicationContext().getPackageName();

    List<RunningAppProcessInfo> appProcesses = activityManager
        .getRunningAppProcesses();
    // A null process list counts as not being in the foreground.
    if (appProcesses == null)
        return false;

    // Only a process named exactly after the package counts, and only at IMPORTANCE_FOREGROUND.
    for (RunningAppProcessInfo appProcess : appProcesses)
    {
      // The name of the process that this object is associated with.
      if (appProcess.processName.equals(packageName)
          && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
      {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void onStop()
  {
    super.onStop();

    // Runs on every stop, but the app counts as gone to the background only when no matching
    // foreground process is found.
    if (!isAppOnForeground())
    {
      // app 进入后台
      if(isOk){
        isActive = false;//记录当前已经进入后台
      }
     
    }
  }
  // 为 false 时进入后台不记录为非活动状态
  protected boolean isOk = true;
  /**
   * An instance field, not static, so the lock fires only when the same activity instance that
   * recorded the background state is resumed.
   */
  private boolean isActive = true;

  @Override
  protected void onResume()
  {
    super.onResume();
    // Starts Umeng session tracking; onPause below ends it.
    MobclickAgent.onResume(this);
    if (isAppOnForeground())
    {
      if (!isActive)
      { // 如果当前不是属于活动状态，则为切换到前台
        // Reset before starting SetPwdActivity so that later resumes do not open it again.
        isActive = true;
        // Reads the privacy_pwd key through MSharePrefsUtils; any non-empty value means a password
        // is set, and the password screen opens.
        String pwd = MSharePrefsUtils.getStringPrefs("privacy_pwd",
            getApplicationContext(), "HFW");
        if (!TextUtils.isEmpty(pwd))
        {
          Intent  intent = new Intent();
          intent.setClass(SecondActivity.this, SetPwdActivity.class);
          startActivity(intent);
        }
      }
    }
  }
  @Override
  protected void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
  }
}
