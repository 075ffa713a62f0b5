package com.drarivia.user.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Shows text through one shared Toast that is reused and then cancelled by the handler after a
 * caller-chosen number of milliseconds; instances only bind a context and use 1000 ms.
 */
public class toast {
    private static Handler mHandler = new Handler();
    private static Toast mToast;
    private static Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };

    public static void showToast(Context mContext, String text, int duration) {
        // Drops the pending cancel from an earlier call so it cannot cut the new text short.
        mHandler.removeCallbacks(cancelRunnable);
        if (mToast != null) {
            mToast.setText(text);
        } else {
            // Built on the application context and always LENGTH_SHORT; the duration argument only
            // schedules the cancel.
            mToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
        }

        mHandler.postDelayed(cancelRunnable, duration);
        mToast.show();

    }

    public static void showToast(Context mContext, int resId, int duration) {
        showToast(mContext, mContext.getResources().getString(resId), duration);
    }

    private Context context;

    static toast instance;

    public static toast getInstance(Context context) {
        // Each call builds a new instance and replaces the shared one.
        instance = new toast(context);
        return instance;
    }

    private toast(Context context) {
        this.context = context;
    }

    public void say(int id) {
        showToast(context, id, 1000);
    }

    public void say(String text) {
        showToast(context, text, 1000);
    }
}
