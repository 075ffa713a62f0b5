/*
 * Base activity that routes network results and title-bar clicks to subclasses. getData checks
 * connectivity and then either starts an AsyncGameRunner request with this activity as the
 * listener or posts message 3. onCompelete posts a message whose what is the request tag and whose
 * data holds the response under "json", and onException posts message 2. Every message ends in
 * handleMsg, so subclasses should keep their own tags apart from 2 and 3. init looks up the title
 * views, so it must run after the subclass sets its content view.
 */
package com.drarivia.user.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.activity.R;
import com.drarivia.user.network.AsyncGameRunner;
import com.drarivia.user.network.NetWorkTools;
import com.drarivia.user.network.RequestListener;

import java.util.Map;

public abstract class BaseActivity extends Activity implements RequestListener
{
  private LinearLayout mButton_left;
  protected LinearLayout mButton_rigth;
  /**
   * Bound to the looper of the thread that constructs the activity; it hands each message
   * unchanged to handleMsg.
   */
  public Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      handleMsg(msg);
    };
  };
  // 振动器
  protected Vibrator vibrator;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Obtained here and cancelled in onStop, so any vibration a subclass starts ends when the
    // activity stops.
    vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
  }

  @Override
  public void onStop()
  {
    super.onStop();
    vibrator.cancel();
  }

  // 左右回调接口
  public interface OnLeftAndRightClickListener
  {
    void onLeftButtonClick();

    void onRightButtonClick();
  }

  private TextView mHead;
  private OnLeftAndRightClickListener listener;

  public void setOnLeftAndRightClickListener(
      OnLeftAndRightClickListener listener)
  {
    this.listener = listener;
  }

  protected void init(Boolean left, String title, Boolean right,
      String left_text, String right_text)
  {

    mHead = (TextView) findViewById(R.id.title_text);
    mHead.setText(title);
    mButton_left = (LinearLayout) findViewById(R.id.ll_title_left);
    mButton_rigth = (LinearLayout) findViewById(R.id.ll_title_right);
    // A hidden button is made INVISIBLE, not GONE, so it keeps its space in the title bar. The
    // click handler reads listener at tap time, so setOnLeftAndRightClickListener must be called
    // before the user taps a visible button.
    if (left)
    {
      mButton_left.setVisibility(View.VISIBLE);
      mButton_left.setOnClickListener(new OnClickListener()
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
      mButton_left.setVisibility(View.INVISIBLE);
    }

    if (right)
    {
      mButton_rigth.setVisibility(View.VISIBLE);
      mButton_rigth.setOnClickListener(new OnClickListener()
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
      mButton_rigth.setVisibility(View.INVISIBLE);
    }

  }

  public void getData(String method, int tag, String url, Map<String, Object> map)
  {
    // With no network, no request is made and message 3 is posted instead.
    if (NetWorkTools.isHasNet(getApplication()))
    {
      AsyncGameRunner.request(method, tag, url, this, getApplication(), map);
    }
    else
    {
      handler.sendEmptyMessage(3);
    }
  }

  @Override
  public void onCompelete(int tag, String json)
  {
    // Example: a response for tag 5 arrives in handleMsg with what 5, and its body at
    // getData().getString("json").
    Message msg = handler.obtainMessage();
    msg.what = tag;
    Bundle data = new Bundle();
    data.putString("json", json);
    msg.setData(data);
    handler.sendMessage(msg);
  }

  @Override
  public void onException(String exception)
  {
    handler.sendEmptyMessage(2);
  }

  public abstract void handleMsg(Message msg);
}
