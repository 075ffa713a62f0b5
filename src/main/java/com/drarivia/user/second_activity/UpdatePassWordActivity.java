/*
 * Lets the user change their login password. The button handler checks the old, new and repeated
 * entries, then posts them with the stored uid through getData with tag 1, and handleMsg acts on
 * the parsed reply. On a success code the same old/new pair is sent to the JMessage chat account,
 * and the new password is written to preferences whether or not that second step succeeds. The
 * pass and firsts fields carry the entered values from the click to the asynchronous reply.
 */
package com.drarivia.user.second_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class UpdatePassWordActivity extends SecondActivity {
    UpdatePassWordActivity selfActivity = this;

    EditText et_pass;
    EditText first;
    EditText second;
    CheckBox cb_is_wbao;

    TextView reg_btn_reg;
    String pass;
    String firsts;

    @Override
    public void handleMsg(Message msg) {
        // msg.what is either the request tag or a base-class status: 1 is this page's password
        // request, while 2 and 3 are the generic error and no-network messages, which carry no
        // bundle data and never read value.
        Bundle bundle = msg.getData();
        String value = bundle.getString("json");//获取数据包中的值
        switch (msg.what) {
            case 1:
                UserInfo  userInfo=new Gson().fromJson(value, UserInfo.class);
                // Code "1" means the server accepted the change; only then is the chat password
                // updated, using the old value pass and new value firsts captured at click time.
                if(TextUtils.equals("1",userInfo.getCode())){

                    JMessageClient.updateUserPassword(pass, firsts, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            // Result 0 from the JMessage callback means the chat password changed
                            // too; the new pwd is saved, the activity stack is exited and this
                            // page finishes.
                            if(i==0){

                                MSharePrefsUtils.storePrefs("pwd", firsts,getApplicationContext(), Constant.INFO);
                                toast.getInstance(selfActivity).say("操作成功");
                                ActivityStackManage.getInstance().exit();
                                finish();
                            }else{
                                // The server side already changed, so the new pwd is stored anyway
                                // and only the chat sync is reported as failed; the page stays
                                // open.
                                MSharePrefsUtils.storePrefs("pwd", firsts,getApplicationContext(), Constant.INFO);
                                toast.getInstance(selfActivity).say("密码已修改，聊天密码同步失败");
                            }
                        }
                    });




                }else if(TextUtils.equals("3",userInfo.getCode())){
                    toast.getInstance(selfActivity).say("旧密码错误");
                }
                else{
                    toast.getInstance(selfActivity).say("修改失败");
                }
                break;
            case 2:
                toast.getInstance(selfActivity).say(getString(R.string.nodata_string) + "请再次尝试");
                break;
            case 3:
                toast.getInstance(selfActivity).say(R.string.nonet_string);
                break;
        }
    }

    /**
     * Static launcher, so callers only need their current activity.
     */
    public static void go(Activity activity) {
        Intent intent = new Intent(activity, UpdatePassWordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pass_word);

        et_pass = (EditText) findViewById(R.id.et_pass);
        first = (EditText) findViewById(R.id.forgect_pwd);
        second = (EditText) findViewById(R.id.forget_pwd_repeat);
        reg_btn_reg = (TextView) findViewById(R.id.reg_btn_reg);
        cb_is_wbao = findViewById(R.id.cb_is_wbao);
        // Only the first new-password field switches between visible and hidden; the old-password
        // and repeat fields keep their layout input type.
        cb_is_wbao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    first.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    return;
                } else {//否则隐藏密码

                    first.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        // The title bar's left click forwards to this listener, so it has to be registered for the
        // back area to work.
        setOnLeftAndRightClickListener(listener);
        init(true, "修改密码", false, null, 0);
        reg_btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in fields rather than locals because handleMsg reads pass and firsts
                // later, when the reply arrives.
                pass = et_pass.getText().toString();
                firsts = first.getText().toString();
                String seconds = second.getText().toString();
                // Checks run in order, so an empty old password is reported first; an empty repeat
                // entry gets the same message as an empty new one.
                if (TextUtils.isEmpty(pass)) {
                    toast.getInstance(selfActivity).say("旧密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(firsts)) {
                    toast.getInstance(selfActivity).say("新密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(seconds)) {
                    toast.getInstance(selfActivity).say("新密码不能为空");
                    return;
                }
                // A request is only sent when both new entries match exactly; for example "abc"
                // and "abd" show the mismatch toast and nothing is posted.
                if (firsts.equals(seconds)) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("uid", MSharePrefsUtils.getStringPrefs("uid", selfActivity, Constant.INFO));
                    map.put("oldpassword", pass);
                    map.put("password", firsts);
                    // Tag 1 returns as msg.what 1 in handleMsg.
                    getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_edit_password", map);
                } else {
                    toast.getInstance(selfActivity).say("两次密码不一致");
                }

            }
        });
        ActivityStackManage.getInstance().exit();
    }

    /**
     * Only the left button does anything, since init is called with the right side hidden.
     */
    SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };
}
