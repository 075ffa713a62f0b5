/*
 * Stand-in for the iOS-style AlertDialog of the com.zf.iosdialog library (not served): a Dialog
 * built in code with a title, a message (or a spinner with text for setProgress) and up to two
 * buttons. Only the members the app calls. Call builder() before any setter or show().
 */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private ProgressBar progress;
    private Button btn_neg;
    private Button btn_pos;

    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showProgress = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        int pad = dp(15);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 85% of the screen width, e.g. 918 px on a 1080 px display.
        root.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85));

        txt_title = new TextView(context);
        txt_title.setTextSize(18);
        txt_title.setTextColor(Color.BLACK);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setPadding(pad, pad, pad, 0);
        txt_title.setVisibility(View.GONE);
        root.addView(txt_title);

        LinearLayout msgRow = new LinearLayout(context);
        msgRow.setGravity(Gravity.CENTER);
        msgRow.setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        msgRow.addView(progress, new LinearLayout.LayoutParams(dp(30), dp(30)));
        txt_msg = new TextView(context);
        txt_msg.setTextSize(16);
        txt_msg.setTextColor(Color.BLACK);
        txt_msg.setGravity(Gravity.CENTER);
        txt_msg.setPadding(dp(8), 0, 0, 0);
        txt_msg.setVisibility(View.GONE);
        msgRow.addView(txt_msg);
        root.addView(msgRow);

        LinearLayout btnRow = new LinearLayout(context);
        btn_neg = new Button(context);
        btn_neg.setVisibility(View.GONE);
        btnRow.addView(btn_neg, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        btn_pos = new Button(context);
        btn_pos.setVisibility(View.GONE);
        btnRow.addView(btn_pos, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(btnRow);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return this;
    }

    // An empty title shows "提示".
    public AlertDialog setTitle(String title) {
        showTitle = true;
        txt_title.setText("".equals(title) ? "提示" : title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg);
        return this;
    }

    // A loading dialog: a spinner beside the text and no button unless one is set.
    public AlertDialog setProgress(String msg) {
        showProgress = true;
        showMsg = true;
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    // The listener runs first, then the dialog closes. An empty text shows "确定".
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText("".equals(text) ? "确定" : text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    // As setPositiveButton; an empty text shows "取消".
    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText("".equals(text) ? "取消" : text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog show() {
        txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // With no button set, a plain dialog gets a lone "确定" that only closes it.
        if (!showPosBtn && !showNegBtn && !showProgress) {
            btn_pos.setText("确定");
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            showPosBtn = true;
        }
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
        return this;
    }

    public void dissmiss() {
        dialog.dismiss();
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
