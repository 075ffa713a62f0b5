/*
 * Shows the reward amount earned by a submitted comment, which go() passes in as the string extra
 * "wanbao". The amount is shown in red inside an HTML-formatted sentence. onCreate ends by calling
 * exit on the shared ActivityStackManage, where CommentGoodsActivity registered itself. The only
 * title-bar action is back, which finishes the screen.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;

/**
 * 评价成功
 */
public class CommentSuccessActivity extends SecondActivity
{



    TextView tv;
    String wanbao  = "";
    OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener()
    {
        @Override
        public void onLeftButtonClick()
        {
            finish();
        }

        @Override
        public void onRightButtonClick()
        {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_success);
        init(true, "评价成功", false, "", 0);
        setOnLeftAndRightClickListener(listener);
        wanbao = getIntent().getStringExtra("wanbao");
        tv = (TextView) findViewById(R.id.tv);
        // Only these exact strings count as zero: "0.000" or " 0" still show the line. The text is
        // set even when the view is hidden.
        if (TextUtils.isEmpty(wanbao) || TextUtils.equals("0",wanbao) || TextUtils.equals("0.0",wanbao)|| TextUtils.equals("0.00",wanbao)){
            tv.setVisibility(View.GONE);
        }
        tv.setText(Html.fromHtml("恭喜您获得<font color=\"#FF0000\">"+wanbao+"</font>湾宝!"));
        ActivityStackManage.getInstance().exit();
    }

    public static void go(Activity activity,String wanbao)
    {
        Intent intent = new Intent(activity, CommentSuccessActivity.class);
        intent.putExtra("wanbao", wanbao);
        activity.startActivity(intent);
    }

    @Override
    public void handleMsg(Message msg)
    {

    }
}
