package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

/**
 * Stand-in for the iFlytek speech SDK (not served): the dictation dialog. There is no recorder or
 * recognition engine here, so each session shown ends at once with a recorder error, shown in the
 * dialog and passed to the listener's onError; no text is recognized. Only the members the app
 * calls; with no engine, its parameters have nothing to apply to.
 */
public class RecognizerDialog extends Dialog {

    private RecognizerDialogListener listener;
    private TextView text;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(60, 60, 60, 60);
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        text.setText("请开始说话…");
        super.show();
        final SpeechError error = new SpeechError("启动录音失败");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                text.setText(error.getMessage());
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
