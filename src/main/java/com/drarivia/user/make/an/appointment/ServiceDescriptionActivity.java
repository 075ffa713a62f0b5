/*
 * Shows the service terms screen before a phone or video appointment, titles it from the "type"
 * extra, and lets the user continue only after ticking an agree checkbox. The static go method
 * puts type, doctor details and "come" into the intent, and onCreate reads them back. The agree
 * flag starts true, and each tap on the checkbox row flips it and swaps the icon. Submitting while
 * agreed opens AddConsultationActivity for the same type and doctor when come is "1", and
 * otherwise just closes this screen.
 */
package com.drarivia.user.make.an.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.entity.DocDetail;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;

public class ServiceDescriptionActivity extends SecondActivity {
    LinearLayout ck_ll;
    ImageView ck_iv;
    TextView tv_sub;
    DocDetail docInfo;
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        @Override
        public void onLeftButtonClick() {
            finish();
        }
        @Override
        public void onRightButtonClick() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_description);
        // The doctor object is not shown on this screen; it is only passed on to
        // AddConsultationActivity.
        docInfo = (DocDetail) getIntent().getSerializableExtra("data");
        come = getIntent().getStringExtra("come");
        String title = "";
        type = getIntent().getStringExtra("type");
        // type must be set, because a switch on a null String throws NullPointerException; a type
        // other than "phone" or "vido" leaves the title empty.
        switch (type){
            case "phone":
                title = "预约电话";
                break;
            case "vido":
                title = "视频咨询预约";
                break;
        }
        init(true,title,false,"",0);
        setOnLeftAndRightClickListener(listener);
        ck_ll = (LinearLayout) findViewById(R.id.ck_ll);
        ck_iv = (ImageView) findViewById(R.id.ck_iv);
        tv_sub = (TextView) findViewById(R.id.tv_sub);
        ck_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheck=!isCheck;
                if(isCheck) {
                    ck_iv.setBackground(getResources().getDrawable(R.drawable.check_ok));
                } else {
                    ck_iv.setBackground(getResources().getDrawable(R.drawable.check_no));
                }
            }
        });
        tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCheck) {
                    // With come "1" and a type other than "phone" or "vido", the tap does nothing.
                    // This screen stays in the back stack after AddConsultationActivity starts,
                    // since nothing calls finish on that path.
                    if(TextUtils.equals("1",come)) {
                        if (TextUtils.equals("phone",type)) {
                            AddConsultationActivity.go(ServiceDescriptionActivity.this, "phone",docInfo);

                        } else if (TextUtils.equals("vido",type)) {
                            AddConsultationActivity.go(ServiceDescriptionActivity.this, "vido",docInfo);
                        }
                    } else {
                        finish();
                    }

                } else {
                    toast.getInstance(ServiceDescriptionActivity.this).say("请同意服务条款");
                }
            }
        });
        ActivityStackManage.getInstance().AddActivity(this);
    }
    String type="";
    String come="";
    /**
     * Starts as agreed, so submitting without touching the checkbox goes ahead.
     */
    boolean isCheck=true;
    @Override
    public void handleMsg(Message msg) {

    }
    /**
     * The three extra keys must match the keys onCreate reads: "type", "data" and "come".
     */
    public static void go(Activity activity, String type, DocDetail info, String come) {
        Intent intent = new Intent(activity,ServiceDescriptionActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("data",info);
        intent.putExtra("come",come);
        activity. startActivity(intent);
    }

}
