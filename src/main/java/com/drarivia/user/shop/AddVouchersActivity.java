/*
 * Redeems a voucher code for the current user. The submit button rejects an empty code, shows a
 * non-cancelable progress dialog and posts the user id from shared preferences with the trimmed
 * code under message code 1. handleMsg closes the dialog and turns the server's result code into a
 * toast, finishing the screen only on success.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.Vouchers;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;
import java.util.Map;

public class AddVouchersActivity extends SecondActivity {
    AddVouchersActivity activity = this;
    TextView tv_submit;
    EditText et_discount_num;
    /**
     * Progress dialog shown during a request. It stays null until the first submit, which is why
     * handleMsg checks it for null.
     */
    private AlertDialog dialog;
    @Override
    public void handleMsg(Message msg) {
        // The dialog is closed before any case runs, so a network or no-data failure also releases
        // the non-cancelable spinner.
        if (dialog != null)
            dialog.dissmiss();
        String json = msg.getData().getString("json");
        Vouchers vouchers;
        switch (msg.what) {
            case 1://添加
                try {
                    vouchers = new Gson().fromJson(json, Vouchers.class);
                    // Result codes 1 to 5 mean success, failure, already added by this user, used
                    // by someone else, and not found. Only 1 finishes the activity, and any other
                    // code shows no toast.
                    if (TextUtils.equals("1", vouchers.getCode()))
                    {
                        toast.getInstance(this).say("添加成功");
                        finish();
                    }
                    else if (TextUtils.equals("2", vouchers.getCode()))
                    {
                        toast.getInstance(this).say("添加失败");
                    }
                    else if (TextUtils.equals("3", vouchers.getCode()))
                    {
                        toast.getInstance(this).say("您已经添加过此抵用券!");
                    }
                    else if (TextUtils.equals("4", vouchers.getCode()))
                    {
                        toast.getInstance(this).say("该抵用券已被其他人使用!");
                    }
                    else if (TextUtils.equals("5", vouchers.getCode()))
                    {
                        toast.getInstance(this).say("该抵用券不存在!");
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                    toast.getInstance(this).say(getString(R.string.nodata_string)+"请再次尝试");
                }
                break;
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string)+"请再次尝试");
                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_discount);
        init(true,"领取抵用券",false,"",0);
        setOnLeftAndRightClickListener(listener);
        et_discount_num = (EditText) findViewById(R.id.et_discount_num);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed here and again when it is sent, so surrounding spaces are
                // neither counted nor posted.
                if (TextUtils.isEmpty(et_discount_num.getText().toString().trim()))
                {
                    toast.getInstance(AddVouchersActivity.this).say("请输入抵用券");
                    return;
                }
                dialog = new AlertDialog(AddVouchersActivity.this).builder()
                        .setTitle("")
                        .setProgress("加载中...")
                        .setCancelable(false)
                        .show();
                Map<String, Object> map = new HashMap<>();
                map.put("user_id", MSharePrefsUtils.getStringPrefs("uid",activity, Constant.INFO));
                map.put("bonus_sn", et_discount_num.getText().toString().trim());
                getData("POST",1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_vouchers",map);
            }
        });
    }


    SecondActivity.OnLeftAndRightClickListener  listener = new OnLeftAndRightClickListener(){

        // The right button has no action; init is called with the right-button flag off.
        @Override
        public void onRightButtonClick() {

        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }

    };

    public static void go(Activity activity) {
        Intent intent = new Intent(activity, AddVouchersActivity.class);
        activity.startActivity(intent);
    }

}
