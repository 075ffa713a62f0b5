/*
 * Lets the user bind a reminder card number to their account. The submit button checks that the
 * field is not blank, shows a blocking progress dialog and posts the stored uid and the card
 * number through getData with request code 1. The reply comes back into handleMsg, which closes
 * the dialog, parses the JSON as a MyAlert, and either finishes the screen on success or shows a
 * toast for the result code.
 */
package com.drarivia.user.alarm.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.MyAlert;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;
import java.util.Map;

public class AddRemindCardActivity extends SecondActivity {
    private AlertDialog dialog;
    EditText ed_remind_card;
    TextView tv_sub;
    AddRemindCardActivity hostActivity = this;
    /**
     * Title-bar callbacks registered in onCreate: the left button closes the screen and the right
     * button is ignored.
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {

        }
        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remind_card);
        setOnLeftAndRightClickListener(listener);
        init(true,"添加提醒卡",false,"",0);
        ed_remind_card = (EditText)findViewById(R.id.ed_remind_card);
        tv_sub = (TextView)findViewById(R.id.tv_sub);
        tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = ed_remind_card.getText().toString().trim();
                // Blank or whitespace-only input stops here with a prompt, so no dialog is shown
                // and no request is sent.
                if(TextUtils.isEmpty(str)){
                    toast.getInstance(AddRemindCardActivity.this).say("请输入提醒卡号");
                }else{
                    // Kept in a field so handleMsg can dismiss it when the reply arrives; touches
                    // outside the dialog do not cancel it.
                    dialog = new AlertDialog(hostActivity).builder().setProgress("加载中...").setCanceledOnTouchOutside(false).show();
                    Map<String,Object> map = new HashMap<>();
                    map.put("uid",MSharePrefsUtils.getStringPrefs("uid",AddRemindCardActivity.this,Constant.INFO));
                    map.put("cardid",ed_remind_card.getText().toString().trim());
                    // Request code 1 is the value handleMsg switches on to recognise this reply.
                    getData("POST",1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_phoneremind_card",map);
                }
            }
        });
    }
    @Override
    public void handleMsg(Message msg) {
        // The dialog stays null until the first valid submit, hence the check before dismissing.
        if (dialog != null) {
            dialog.dissmiss();
        }
        Bundle bundle = msg.getData();
        String json = bundle.getString("json");
        switch (msg.what) {
            case 1:
                MyAlert myAlert = new Gson().fromJson(json,MyAlert.class);
                // Code "1" means the card was added and closes the screen. Codes "3" and "2" each
                // get their own toast. Any other code leaves the screen open with no message.
                if(TextUtils.equals("1",myAlert.getCode())){
                    toast.getInstance(this).say("添加成功");
                    finish();
                }else {
                    if(TextUtils.equals("3",myAlert.getCode())){
                        toast.getInstance(this).say("添加失败");
                    }else if(TextUtils.equals("2",myAlert.getCode())){
                        toast.getInstance(this).say("该卡号不存在");
                    }
                }
                break;
            // Codes 2 and 3 only show the no-data and no-network string resources and never parse
            // the JSON.
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
        }
    }
    /**
     * Static launcher, so callers need only an Activity to open this screen.
     */
    public static void go(Activity act){
        Intent in = new Intent(act,AddRemindCardActivity.class);
        act.startActivity(in);
    }
}
