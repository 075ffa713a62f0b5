/*
 * A countdown TextView driven by a Handler. initTime sets the duration and shows it without
 * starting; reStart schedules the first tick, and each tick reposts itself one second later until
 * zero. stop cancels the pending tick and leaves the text as it was.
 */
package com.drarivia.user.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 通话倒计时，显示 "mm:ss"，到 0 时回调 onTimeComplete。
 * initTime 的参数为通话时长（分钟），不大于 0 时不限时，只显示 00:00。
 */
public class Anticlockwise extends TextView {
    private long totalSeconds;
    private long remainSeconds;
    private OnTimeCompleteListener listener;
    private Handler handler = new Handler();

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // It decrements before drawing, so starting from 02:00 the first tick, one second
            // after reStart, shows 01:59.
            remainSeconds--;
            updateText();
            // At zero nothing is reposted, so the listener fires once per run.
            if (remainSeconds <= 0) {
                if (listener != null) {
                    listener.onTimeComplete();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        this.listener = listener;
    }

    public void initTime(Long minutes) {
        // For example, 2 minutes give 120 seconds, and null gives 0.
        totalSeconds = minutes == null ? 0 : minutes * 60;
        remainSeconds = totalSeconds;
        updateText();
    }

    /**
     * 从设定的时长重新开始倒计时
     */
    public void reStart() {
        // A pending tick is removed first, so repeated calls never run two countdowns at once.
        handler.removeCallbacks(tick);
        remainSeconds = totalSeconds;
        updateText();
        if (remainSeconds > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void updateText() {
        long s = Math.max(remainSeconds, 0);
        setText(String.format("%02d:%02d", s / 60, s % 60));
    }
}
