/*
 * Wraps a Dialog holding a TimePicker, with an optional title and up to two buttons, set up
 * through chained calls. builder() must run first, because it inflates the layout and creates the
 * dialog that every other setter uses. The title and button setters only set text and listeners
 * and record flags. show() then calls setLayout, which uses those flags to reveal views and choose
 * button backgrounds before showing the dialog. getPicker exposes the TimePicker so the chosen
 * time can be read.
 */
package com.drarivia.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drarivia.user.patient.R;

public class TimeDialogPicker  {
    private Context context;
    private Dialog dialog;
    private Button btn_neg;
    private Button btn_pos;
    private TextView txt_title;

    /**
     * Set by the setters and read only in setLayout. builder hides every title and button view
     * first.
     */
    private boolean showTitle = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private TimePicker mTimePicker;



    public TimeDialogPicker(Context context){
        this.context  = context;
    }

    public TimePicker getPicker(){
        return mTimePicker;
    }

    public TimeDialogPicker builder(){
        //获取视图
        View view = LayoutInflater.from(context).inflate(R.layout.my_timepicker_dialog,null);

        //定制timePicker组件
        mTimePicker = (TimePicker) view.findViewById(R.id.my_timePicker);
        // Blocking focus for child views keeps the picker's number fields from taking focus, so no
        // soft keyboard opens for them.
        mTimePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);//禁止弹出软键盘
        setEmptyAmPmListener();
        //获取titleView
        btn_neg = (Button) view.findViewById(R.id.my_timepicker_btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.my_timepicker_btn_pos);
        btn_pos.setVisibility(View.GONE);
        txt_title = (TextView) view.findViewById(R.id.my_timepicker_txt_title);
        txt_title.setVisibility(View.GONE);

        //定义对话框
        dialog = new Dialog(context,R.style.AlertDialogStyle);
        dialog.setContentView(view);

        return this;

    }

    //标题
    public TimeDialogPicker setTitle(String title){
        showTitle = true;
        // An empty title falls back to the default text. Null is not caught here and goes straight
        // to setText.
        if("".equals(title)){
            txt_title.setText("提示");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    public TimeDialogPicker setCancelable(boolean cancel){
        dialog.setCancelable(cancel);
        return this;
    }

    public TimeDialogPicker setCanceledOnTouchOutside(boolean cancel){
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    //确定按钮及事件
    public TimeDialogPicker setPositiveButton(String text,final View.OnClickListener listener){
        showPosBtn = true;
        if("".equals(text)){
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        // The wrapper runs the caller's listener first and then closes the dialog.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    //取消按钮及事件
    public TimeDialogPicker setNegativeButton(String text, final View.OnClickListener listener){
        showNegBtn = true;
        if("".equals(text)){
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    //显示对话框
    public  TimeDialogPicker show(){
        // setLayout runs on every show, so flags set after an earlier show take effect on the next
        // one.
        setLayout();
        dialog.show();
        return this;
    }

    public void dissmiss(){
        dialog.dismiss();
    }

    //设置布局
    private void setLayout(){
        if (showTitle){
            txt_title.setVisibility(View.VISIBLE);
        }

        // With neither button set, a single confirm button is shown that only closes the dialog.
        if (!showPosBtn && !showNegBtn){
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // Two buttons get the left and right backgrounds. A lone button gets the single-button
        // background.
        if (showPosBtn && showNegBtn){
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
        }

        if (showPosBtn && !showNegBtn){
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if (!showPosBtn && showNegBtn){
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }


    //为上午/下午选择器设置空的值变化监听
    private void setEmptyAmPmListener(){

        // Takes the fourth child of the picker's first child. The listener is attached only when
        // that view is a NumberPicker; otherwise nothing is done.
        View amPmView = ((ViewGroup)mTimePicker.getChildAt(0)).getChildAt(3);

        if (amPmView instanceof NumberPicker) {

            ((NumberPicker)amPmView).setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                // The listener ignores every change.
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                }
            });
        }

    }

}
