/*
 * Shows a finished or cancelled consultation booking, read from the serializable extra passed by
 * go(), fills its fields into the layout and maps its status code to a label. onCreate must read
 * the extras, build the title, find the views and only then call initData, because initData writes
 * into those views. A countdown to a fixed target time is computed into the shared time field,
 * which TimeCount decrements and formats with getInterval, posting each update through mHandler.
 * handleMsg turns response messages into toasts and closes the screen on a success code.
 */
package com.drarivia.user.make.an.appointment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drarivia.user.entity.Consultation;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConsultationOverActivity extends SecondActivity {
    /**
     * Shows the description length against a 50-character display limit, e.g. "12/50".
     */
    TextView tv_content_num;//内容字数
    TextView tv_num;
    TextView tv_start_time;
    TextView tv_end_time;
    TextView tv_mobile;
    TextView tv_case_content;
    TextView set_help_cancel;
    TextView tv_time;
    String type;
    String date;
    /**
     * Replaced in onCreate by the extra passed from go(), so this default is only a placeholder
     * object.
     */
    Consultation consultation=new Consultation();

    /**
     * Created during activity construction, so runnables posted from TimeCount run on the UI
     * thread and can touch views.
     */
    Handler mHandler=new Handler();
    AlertDialog dialog;
    /**
     * Seconds left until the target time; negative once it has passed, which getInterval shows as
     * finished.
     */
    int time=0;
    String stats="";
    private void initData(){
        tv_num.setText(consultation.getNumber());
        // Start and end times are numeric strings; Long.valueOf throws NumberFormatException if
        // either is not a number.
        tv_start_time.setText(DataTimeUtils.shijianzTOString6(Long.valueOf(consultation.getStarttime())));
        tv_end_time.setText(DataTimeUtils.shijianzTOString6(Long.valueOf(consultation.getEndtime())));
        tv_mobile.setText(consultation.getMobile());
        tv_case_content.setText(consultation.getContent());
        tv_content_num.setText(tv_case_content.getText().length()+"/50");
        // Switching on a null status throws NullPointerException; any code not listed leaves stats
        // as it was, empty by default.
        switch (consultation.getStatus()){
            case "3"://申请退款
                stats="申请退款";
                break;
            case "4"://退款中
                stats="退款中";
                break;
            case "5"://退款成功
                stats="退款成功";
                break;
            case "6"://已完结
                stats="已完结";
               break;
            case "8"://已取消
                stats="已取消";
                break;
        }
        set_help_cancel.setText(stats);
    }

    private void initView() {
        tv_content_num = (TextView) findViewById(R.id.tv_content_num);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_case_content = (TextView) findViewById(R.id.tv_case_content);
        set_help_cancel = (TextView) findViewById(R.id.set_help_cancel);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_over);
        setOnLeftAndRightClickListener(listener);
        // The "data" and "consultation" keys must match those written by go(); a null type makes
        // the String switch throw.
        type = getIntent().getStringExtra("data");
        consultation= (Consultation) getIntent().getSerializableExtra("consultation");
        String title = "";
        // Short values are swapped for the codes "mo" or "vo"; any other type keeps its value and
        // leaves the title empty.
        switch (type) {
            case "phone":
                title = consultation.getRealname()+"大夫的预约电话";
                type = "mo";
                break;
            case "vido":
                title = consultation.getRealname()+"大夫的视频咨询预约";
                type = "vo";
                break;
        }
        init(true, title, true, "联系客服", 0);
        initView();
        initLintener();
        date="2016-7-31 16:00:00";
        // getTimeInterval returns 0 if the date cannot be parsed, which displays as "00:00".
        time=getTimeInterval(date);
        initData();
    }

    private void initLintener() {
        set_help_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private OnLeftAndRightClickListener listener=new OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + "4001234567"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    @Override
    public void handleMsg(Message msg) {
        // Any open dialog is dismissed first, whatever the message type.
        if (dialog != null) {
            dialog.dissmiss();
        }
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 1:
                UserInfo userInfo = new Gson().fromJson(json, UserInfo.class);
                // Only code "1" counts as success and closes the screen; any other code shows the
                // failure toast.
                if (TextUtils.equals("1", userInfo.getCode())) {
                    toast.getInstance(ConsultationOverActivity.this).say("取消成功");
                    finish();
                } else {
                    toast.getInstance(ConsultationOverActivity.this).say("取消失败");
                }
                break;
            case 2:
                toast.getInstance(ConsultationOverActivity.this).say(
                        getString(R.string.nodata_string)
                                + "请再次尝试");
                break;
            case 3:
                toast.getInstance(ConsultationOverActivity.this).say(R.string.nonet_string);
                break;
        }
    }

    public static void go(Context context,String type,Consultation consultation) {
        Intent intent = new Intent();
        intent.setClass(context, ConsultationOverActivity.class);
        intent.putExtra("data", type);
        intent.putExtra("consultation", consultation);
        context.startActivity(intent);
    }
    class TimeCount implements Runnable {

        public void run() {
            // Each pass decrements time and sleeps one second; the posted runnable reads time when
            // it runs, so it may show a value already decremented further.
            while (time > 0) {
                time--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_time.setText(getInterval(time));

                    }
                });
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Posted once the loop ends, so the final display is always "00:00:00".
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_time.setText("00:00:00");
                }
            });
        }

    }

    /**
     * Splits seconds into days, hours, minutes and seconds: 90061 gives "1天01:01:01", 3725 gives
     * "01:02:05", 125 gives "02:05"; leading zero units are dropped.
     */
    public static String getInterval(int time){
        String txt= null;
        if(time>=0){
            long day = time / (24 * 3600);
            long hour = time % (24 * 3600) / 3600;
            long minute = time % 3600 / 60;
            long second = time % 60;
            String StringHour = NormTime(hour);
            String StringMinute = NormTime(minute);
            String StringSecond = NormTime(second);
            if (!TextUtils.equals("0", day + "")) {
                txt=day+"天"+ StringHour + ":" + StringMinute + ":" + StringSecond;
            } else if (!TextUtils.equals("00", StringHour + "")) {
                txt=StringHour + ":" + StringMinute + ":" + StringSecond;
            } else {
                txt=StringMinute + ":" + StringSecond;
            }
        }else{
            txt="已完结";
        }

        return txt;
    }
    /**
     * Pads a single digit to two, so 5 becomes "05"; values of two or more digits pass through
     * unchanged.
     */
    private static String NormTime(long target) {
        String string = target + "";
        if (string.length() == 1) {
            string = "0" + string;
        }
        return string;
    }

    /**
     * Returns the seconds from now until the given "yyyy-MM-dd HH:mm:ss" time, negative for a past
     * time; the millisecond difference is divided by 1000 before the cast to int.
     */
    public static int getTimeInterval(String date)
    {
        int time=0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date now =  new Date();
            Date date1 = sdf.parse(date);
            time=(int)((date1.getTime()-now.getTime())/1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  time;
    }

}
