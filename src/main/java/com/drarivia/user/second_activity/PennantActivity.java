/*
 * Lets the user send a chosen number of flags with a thank-you note to one doctor, and shows that
 * doctor's profile and thank wall. initData fires two requests, tagged 291 for the wall and 1 for
 * the profile. Every reply lands in handleMsg, which dispatches on msg.what. Sending is a chain:
 * the submit click asks for the user's mobile (292), only a bound mobile leads to the send request
 * (10), and a reply code of 3 there offers an exchange (293). getNum turns the checked radio
 * button into the count used by both the send and the exchange, and dialog holds the progress
 * dialog that handleMsg closes.
 */
package com.drarivia.user.second_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.drarivia.user.adapter.DocThankListAdapter;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.DocDetail;
import com.drarivia.user.entity.Evaluate;
import com.drarivia.user.entity.Thank;
import com.drarivia.user.fragment.ui.CircleNetworkImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.BFImageCache;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 送锦旗
 */
public class PennantActivity extends SecondActivity implements View.OnClickListener {

    /**
     * Kept as a named reference so the anonymous listeners below can pass the activity as a
     * Context, where this would mean the listener.
     */
    private PennantActivity mContext = this;
    private ImageLoader imageLoader;
    /**
     * The queue is created in initView and stopped in onDestroy. The image loader fetches the
     * doctor portrait through it, using the shared image cache.
     */
    private RequestQueue requestQueue;
    private MyListView pennant_list;
    private CircleNetworkImage evaluate_head;
    private TextView pennant_submit;
    private RadioButton two,eight,twelve,eighteen;
    private EditText ask_content;
    private TextView doc_realname,doc_hospital,pennant_num,doc_position;
    /**
     * Holds the progress dialog in use. initData and the exchange button replace it, and handleMsg
     * dismisses it on any reply.
     */
    private AlertDialog dialog;

    /**
     * Each wall reply replaces this list as a whole, and a new adapter is built around it.
     */
    private List<Thank> evaList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pennant_acitivity);
        init(true, "送锦旗",false,"",0);
        initView();
        // onResume also calls initData, so on first start the requests go out here and again on
        // resume. The dismiss at the top of initData keeps only one dialog on screen.
        initData();
        initListener();
    }

    private void initView() {
        // This must run before initData, because the profile reply in case 1 uses imageLoader to
        // load the portrait.
        requestQueue = Volley.newRequestQueue(mContext);
        imageLoader = new ImageLoader(requestQueue, BFImageCache.getInstance());

        pennant_list = (MyListView) findViewById(R.id.pennant_list);
        evaluate_head = (CircleNetworkImage) findViewById(R.id.doc_head);
        pennant_submit = (TextView) findViewById(R.id.pennant_submit);
        evaluate_head.setType(1);
        evaluate_head.setDefaultImageResId(R.drawable.default_doctor_head);

        ask_content = (EditText) findViewById(R.id.ask_content);
        two = (RadioButton) findViewById(R.id.two);
        eight = (RadioButton) findViewById(R.id.eight);
        twelve = (RadioButton) findViewById(R.id.twelve);
        eighteen = (RadioButton) findViewById(R.id.eighteen);
        doc_realname = (TextView) findViewById(R.id.doc_realname);
        doc_hospital = (TextView) findViewById(R.id.doc_hospital);
        pennant_num = (TextView) findViewById(R.id.pennant_num);
        doc_position = (TextView) findViewById(R.id.doc_position);

        tv1=(TextView)findViewById(R.id.tv1);
        tv1.setText(getIntent().getStringExtra("doc_name")+"的感谢墙");
    }

    TextView tv1;

    @Override
    protected void onResume() {
        // Reloads the profile and the wall each time the screen comes back to the front, for
        // example after returning from the account screen opened in case 292.
        initData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue on destroy halts pending portrait loads tied to this activity.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void initData() {
        // Closes the dialog from a previous call before showing a new one, so repeated calls do
        // not stack dialogs.
        if (dialog != null) {
            dialog.dissmiss();
        }
        dialog = new AlertDialog(this).builder().setTitle("")
                .setProgress("加载中...").setCancelable(true).show();
        HashMap<String,Object> listMap = new HashMap<>();
        listMap.put("doc_id", getIntent().getStringExtra("doc_id"));
        // Only page 1 of the thank wall is requested.
        listMap.put("p", "1");
        getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_thankflag", listMap);

        Map<String,Object> map = new HashMap<>();
        map.put("uid", AppConfig.getUserId());
        map.put("doc_id", getIntent().getStringExtra("doc_id"));
        // Both requests are in flight together, and whichever reply arrives first dismisses the
        // dialog in handleMsg.
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_famous_detail", map);
    }

    private void initListener() {
        setOnLeftAndRightClickListener(listener);
        pennant_submit.setOnClickListener(this);
    }

    /**
     * 标题栏的回调接口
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
    public void handleMsg(Message msg) {
        // Runs for every message, including the 291, 292 and 10 replies, so the dialog closes on
        // the first reply of any kind.
        if (dialog != null) {
            dialog.dissmiss();
        }
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 1:
                DocDetail info = new Gson().fromJson(json, DocDetail.class);
                doc_realname.setText(info.getRealname());
                doc_hospital.setText(info.getHospital_name());
                // An empty or missing count shows as (0); for example, a thankflag of 5 shows as
                // (5).
                pennant_num.setText("(" + (TextUtils.isEmpty(info.getThankflag()) ? "0" : info.getThankflag()) + ")");
                // This matches only a null title; an empty string is set as it is and leaves the
                // label blank.
                if (TextUtils.equals(null,info.getZhicheng())) {
                    doc_position.setText("尚无职称");
                } else {
                    doc_position.setText(info.getZhicheng());
                }

                if (!TextUtils.isEmpty(info.getPortrait())) {
                    // The portrait value is a path appended to the server root. An empty one
                    // leaves the default doctor head image from initView.
                    evaluate_head.setImageUrl("https://203.0.113.10:443" + info.getPortrait(), imageLoader);
                }
                info.getStop_time();
                info.getReason();
                break;
            case 2:
                toast.getInstance(this).say(R.string.nodata_string);
                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
            case 10://送锦旗
                // Only the code of this reply is read: 1 means the flags were sent, and 3 means
                // the user has no flags left.
                CommonList<Evaluate> evaInfo = new Gson().fromJson(json, new TypeToken<CommonList<Evaluate>>() {
                }.getType());
                if (TextUtils.equals("1", evaInfo.getCode())) {
                    toast.getInstance(mContext).say("感谢您的评价!");
                    // Closes the screen after a successful send, so the thank wall is not reloaded
                    // here.
                    finish();
                } else if (TextUtils.equals("3", evaInfo.getCode())) {
                    new AlertDialog(mContext).builder()
                            .setTitle("提示")
                            .setMsg("您没有剩余的小锦旗啦")
                            .setPositiveButton("马上兑换", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This dialog cannot be cancelled, so the user waits for the
                                    // 293 reply, and handleMsg dismisses it first thing.
                                    dialog = new AlertDialog(mContext).builder().setTitle("")
                                            .setProgress("兑换中...").setCancelable(false).show();
                                    Map<String,Object> map = new HashMap<>();
                                    map.put("uid", AppConfig.getUserId());
                                    // Exchanges the same count that was being sent, which is 0 if
                                    // no option is checked.
                                    map.put("num", getNum() + "");
                                    getData("POST", 293, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/change_thankflag", map);
                                }
                            })
                            .setNegativeButton("一会再说", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }
                break;
            case 291://感谢墙列表
                try {
                    CommonList<Thank> evaInfo1 = new Gson().fromJson(json, new TypeToken<CommonList<Thank>>() {
                    }.getType());
                    // Replaces both the list and the adapter. A parse failure is swallowed and
                    // leaves the previous wall showing.
                    evaList = evaInfo1.getList();
                    DocThankListAdapter adapter = new DocThankListAdapter(mContext, evaList, getIntent().getStringExtra("doc_name"));
                    pennant_list.setAdapter(adapter);
                } catch (Exception e) {

                }
                break;
            case 292:
                try {
                    JSONObject phone = new JSONObject(json);
                    String code = phone.getString("code");
                    // Code 1 means the account has a mobile. It is cached under the mobile key
                    // before the send goes out.
                    if (TextUtils.equals("1", code)) {
                        MSharePrefsUtils.storePrefs("mobile", phone.getString("mobile"), mContext, Constant.INFO);
                        Map<String, Object> map = new HashMap<>();
                        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", mContext, Constant.INFO));
                        map.put("doc_id", getIntent().getStringExtra("doc_id"));
                        // The content was checked as non-empty in onClick, but it is read again
                        // here, so any edits made while waiting are what gets sent.
                        map.put("content", ask_content.getText().toString());
                        // num is 2, 8, 12 or 18 depending on the checked option, or 0 when none is
                        // checked.
                        map.put("num", getNum() + "");
                        getData("POST", 10, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_send_thankflag", map);
                    } else {
                        // Any other code sends nothing and offers the account security screen
                        // instead; choosing the later button does nothing.
                        new AlertDialog(mContext).builder()
                                .setTitle("安全验证")
                                .setMsg("您的账号未绑定手机，为保证账号中虚拟资产安全，请先绑定安全手机")
                                .setPositiveButton("马上绑定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AccountSecurityActivity.go(mContext);
                                    }
                                }).setNegativeButton("一会再说", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }

                        }).show();
                    }
                } catch (Exception e) {
                    // A missing code or mobile key throws a JSONException and ends up here, so
                    // nothing is sent.
                    e.printStackTrace();
                }
                break;
            case 293:
                DocDetail info1 = new Gson().fromJson(json, DocDetail.class);
                // Codes 1, 2 and 3 show the success, not-enough and failure toasts; any other code
                // shows nothing.
                if (TextUtils.equals("1", info1.getCode())) {
                    toast.getInstance(mContext).say("兑换成功!");
                } else if (TextUtils.equals("2", info1.getCode())) {
                    toast.getInstance(mContext).say("您的湾宝数量不够兑换锦旗!");
                } else if (TextUtils.equals("3", info1.getCode())) {
                    toast.getInstance(mContext).say("兑换失败!");
                }
                break;
        }
    }

    /**
     * 页面跳转
     */
    public static void go(Context context, String doc_id, String doc_name) {
        Intent intent = new Intent();
        intent.setClass(context, PennantActivity.class);
        intent.putExtra("doc_id", doc_id);
        intent.putExtra("doc_name", doc_name);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pennant_submit:
                // Empty text stops here with a prompt, and no request is made.
                if(TextUtils.isEmpty(ask_content.getText().toString())){
                    toast.getInstance(mContext).say("请输入感谢内容");
                }else{
                    Map<String,Object> map = new HashMap<>();
                    // The uid is read from preferences here, whereas initData takes it from
                    // AppConfig.getUserId().
                    map.put("uid", MSharePrefsUtils.getStringPrefs("uid", mContext, Constant.INFO));
                    // Starts the send chain by checking for a bound mobile; the actual send
                    // happens in case 292.
                    getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_mobile", map);
                }
                break;
        }
    }

    /**
     * The buttons are tested in the order two, eight, twelve, eighteen, and the first checked one
     * wins; the method returns 0 when none is checked.
     */
    private int getNum() {
        int num = 0;
        if (two.isChecked()) {
            num = 2;
        } else if (eight.isChecked()) {
            num = 8;
        } else if (twelve.isChecked()) {
            num = 12;
        } else if (eighteen.isChecked()) {
            num = 18;
        }
        return num;
    }
}
