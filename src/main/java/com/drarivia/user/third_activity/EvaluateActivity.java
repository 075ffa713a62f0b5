/*
 * Lets a patient rate a doctor for a question and submit that rating. go passes the doctor and
 * question details as extras, and onCreate shows the name, title, extra text and portrait taken
 * from them. The right title button sends the text, a rating of 0 to 3 from getEva and both ids to
 * the server as request 1. handleMsg reads the numeric code in the reply, shows the outcome as a
 * toast and closes the screen on success.
 */
package com.drarivia.user.third_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.fragment.ui.CircleNetworkImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.BFImageCache;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EvaluateActivity extends SecondActivity {
    private TextView evaluate_name, evaluate_title, evaluate_good;
    private CircleNetworkImage evaluate_head;
    private EditText edit;
    private RadioButton evaluate_satisfied, evaluate_middle, evaluate_normal;
    private EvaluateActivity mContext = this;
    /**
     * Request parameters, reused across submit taps. Each request that is actually sent has all
     * five keys overwritten first.
     */
    private Map<String, Object> map = new HashMap<>();
    private AlertDialog dialog;
    private RequestQueue requestQueue;
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {//提交按钮
            dialog = new AlertDialog(EvaluateActivity.this).builder().setTitle("")
                    .setProgress("加载中...")
                    .setCancelable(false).show();
            // uid comes from shared preferences under Constant.INFO. doc_id and ques_id come from
            // the intent that launched the screen.
            map.put("uid", MSharePrefsUtils.getStringPrefs("uid", mContext, Constant.INFO));
            map.put("doc_id", getIntent().getStringExtra("doc_id"));
            // Only an empty box is refused; text made only of spaces is still sent.
            if (!TextUtils.isEmpty(edit.getText().toString())) {
                map.put("content", edit.getText().toString());
                // sta is getEva's result as a string, and it is "0" when no rating button is
                // checked.
                map.put("sta", "" + getEva());
                map.put("question_id", getIntent().getStringExtra("ques_id"));
            } else {
                // no request is sent, so the progress dialog has to be closed here
                dialog.dissmiss();
                toast.getInstance(EvaluateActivity.this).say("评价内容不能为空");
                return;
            }

            getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_evaluate", map);
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_activity);
        init(true, "评价", true, "提交", 0);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        setOnLeftAndRightClickListener(listener);
    }

    private void initData() {
        Intent intent1 = getIntent();
        evaluate_name.setText(intent1.getStringExtra("name"));
        evaluate_title.setText(intent1.getStringExtra("title"));
        evaluate_good.setText(intent1.getStringExtra("good"));

        requestQueue = Volley.newRequestQueue(mContext);
        ImageLoader image = new ImageLoader(requestQueue,
                BFImageCache.getInstance());
        // The pic extra is a server-relative path, so the host is put in front of it. The default
        // doctor head shows until the image loads.
        evaluate_head.setImageUrl("https://203.0.113.10:443" + intent1.getStringExtra("pic"), image);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void initView() {
        evaluate_name = (TextView) findViewById(R.id.evaluate_name);
        evaluate_title = (TextView) findViewById(R.id.evaluate_title);
        evaluate_good = (TextView) findViewById(R.id.evaluate_good);

        evaluate_head = (CircleNetworkImage) findViewById(R.id.evaluate_head);
        evaluate_head.setType(1);
        evaluate_head.setDefaultImageResId(R.drawable.default_doctor_head);

        edit = (EditText) findViewById(R.id.evaluate_content);

        evaluate_satisfied = (RadioButton) findViewById(R.id.evaluate_satisfied);
        evaluate_middle = (RadioButton) findViewById(R.id.evaluate_middle);
        evaluate_normal = (RadioButton) findViewById(R.id.evaluate_normal);

    }

    @Override
    public void handleMsg(Message msg) {
        // dialog is still null if nothing has been submitted yet, hence the check.
        if (null != dialog) dialog.dissmiss();
        Bundle data = msg.getData();
        String json = data.getString("json");
        switch (msg.what) {
            case 1:
                try {
                    JSONObject object = new JSONObject(json);
                    Object oo = object.get("code");
                    // The cast succeeds only when code is a JSON integer; a quoted "1" throws
                    // ClassCastException, which the catch only logs. Code 1 shows success and
                    // closes the screen, 2 and 3 show failure and already-rated, and any other
                    // code shows nothing.
                    int code = (int) oo;
                    if (code == 1) {
                        toast.getInstance(mContext).say("评价成功");
                        finish();
                    } else if (code == 2) {
                        toast.getInstance(mContext).say("提交评价失败 请稍后再试");
                    } else if (code == 3) {
                        toast.getInstance(mContext).say("您已评价过该医生");
                    }

                } catch (Exception e) {
                    LogUtils.e("send msg error:" + e.getMessage());
                }
                break;

            case 2:
                toast.getInstance(mContext).say(R.string.nodata_string);
                break;
            case 3:
                toast.getInstance(mContext).say(R.string.nonet_string);
                break;
        }

    }

    /**
     * All six values travel as string extras. doc_id and ques_id are read again at submit time,
     * and the others are read in initData.
     */
    public static void go(Context mContext, String name, String pic, String title, String good, String doc_id, String ques_id) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("pic", pic);
        intent.putExtra("title", title);
        intent.putExtra("good", good);
        intent.putExtra("doc_id", doc_id);
        intent.putExtra("ques_id", ques_id);
        intent.setClass(mContext,EvaluateActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Returns 1, 2 or 3 for the first checked button among satisfied, middle and normal, in that
     * order, or 0 when none is checked.
     */
    public int getEva() {
        if (evaluate_satisfied.isChecked()) {
            return 1;
        } else if (evaluate_middle.isChecked()) {
            return 2;
        } else if (evaluate_normal.isChecked()) {
            return 3;
        }
        return 0;
    }
}
