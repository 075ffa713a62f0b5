/*
 * Shows a doctor's profile for an existing chat and lets the patient manage that chat. onCreate
 * reads the doctor id and chat target from the intent and fetches the JMessage conversation's
 * target user. It then looks up the views, sends four POST requests and attaches the listeners, in
 * that order. Each server reply comes back through handleMsg, whose cases match the codes passed
 * to getData: 1 fills the profile, 293 and 294 fill the two service prices, 295 labels the follow
 * button, and 292 confirms a follow toggle. The no-disturb switch writes straight to the chat
 * user, and clearing the chat returns a result to the caller.
 */
package com.drarivia.user.third_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.DocDetail;
import com.drarivia.user.entity.Evaluate;
import com.drarivia.user.entity.MakeAnAppointment;
import com.drarivia.user.entity.WeekTime;
import com.drarivia.user.fragment.ui.CircleNetworkImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.DocDetailsActivity;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.BFImageCache;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;
import java.util.Map;

public class DocDetailsPatitionActivity extends SecondActivity {
    CircleNetworkImage doc_head;
    TextView doc_realname, doc_position, doc_hospital;
    TextView dianhua, dianhua_jiage, shipin, shipin_jiage;
    ImageView dianhua_ico, shipin_ico;
    String doc_id;
    ImageLoader imageLoader;
    private RequestQueue requestQueue;
    /**
     * Set to true only around the programmatic setChecked in the failure branch. The listener that
     * setChecked triggers then returns at once instead of calling setNoDisturb again.
     */
    private boolean revertingNoDisturb;
    LinearLayout ll_chu_zhen;
    TextView tv_chu_zhen;
    /**
     * Keeps the full introduction text, so the "more" fragment can show it uncut while the card
     * shows a shortened copy.
     */
    String doc_intro;

    TextView doc_introduce;
    TextView doc_more;

    /**
     * Chat target read from the intent. targetId and targetAppKey locate the conversation, and
     * userName is passed back in the result after the messages are deleted.
     */
    String targetId, targetAppKey, userName;

    /**
     * Chat user of the conversation. initView reads its no-disturb state to set the switch, and
     * the switch listener writes that state back.
     */
    UserInfo mUserInfo;

    CheckBox msg_btn;

    RelativeLayout delete_chat;

    AlertDialog dialog;

    TextView attention;
    /**
     * Only the left title button has an action: it closes the screen without setting a result.
     */
    SecondActivity.OnLeftAndRightClickListener listener=new OnLeftAndRightClickListener(){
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
        setContentView(R.layout.activity_doc_details_patition);
        init(true, "医生详情", false, "", 0);
        setOnLeftAndRightClickListener(listener);
        doc_id = getIntent().getStringExtra("doc_id");
        requestQueue = Volley.newRequestQueue(this);
        // The image loader shares this activity's request queue, so stopping the queue in
        // onDestroy also stops pending portrait loads.
        imageLoader = new ImageLoader(requestQueue,
                BFImageCache.getInstance());
        targetId = getIntent().getStringExtra("targetId");
        targetAppKey = getIntent().getStringExtra("targetAppKey");
        userName = getIntent().getStringExtra("userName");

        //根据用户名和appKey获取会话
        Conversation mConv =
                JMessageClient.getSingleConversation(targetId, targetAppKey);
        // mUserInfo must be set here, before initView, because initView reads its no-disturb value
        // to set the switch.
        mUserInfo = (UserInfo) mConv.getTargetInfo();

        // initView must run first, because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initListener() {


        // Opens the full introduction as a fragment in the sc_root_doc container. Adding it to the
        // back stack lets Back close the fragment rather than the activity.
        doc_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                mFragmentTransaction.replace(R.id.sc_root_doc, DocDetailsActivity.DocIntroduceDetail.newInstance(doc_intro));
                mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();
            }
        });
        msg_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (revertingNoDisturb) {
                    return;
                }
                // The switch has already changed on screen, so the callback only confirms it.
                // Status 0 shows a toast, and any other status flips the switch back to its
                // earlier value.
                mUserInfo.setNoDisturb(isChecked ? 1 : 0, new BasicCallback() {

                    @Override
                    public void gotResult(int status, String desc) {
                        if (status == 0) {
                            if (isChecked) {
                                //有免打扰
                                AppConfig.Toast("成功加入免打扰");
                            } else {
                                //无免打扰
                                AppConfig.Toast("已移除免打扰");
                            }
                        } else {
                            // On failure the switch is flipped back without sending the old
                            // value to setNoDisturb again.
                            revertingNoDisturb = true;
                            if (isChecked) {
                                msg_btn.setChecked(false);
                            } else {
                                msg_btn.setChecked(true);
                            }
                            revertingNoDisturb = false;
                        }
                    }
                });
            }
        });
        //删除本地消息
        delete_chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The conversation is looked up again rather than reused. If none exists, the tap
                // does nothing.
                Conversation mConv =
                        JMessageClient.getSingleConversation(targetId,
                                targetAppKey);
                if (mConv != null) {
                    if (mConv.deleteAllMessage()) {
                        AppConfig.Toast("删除成功");
                        Intent intent = new Intent();
                        intent.putExtra("deleteMsg", true);
                        intent.putExtra("userName", userName);
                        // Result code 15 with deleteMsg=true tells the caller, which go started
                        // with request code 14, that the messages for userName were removed.
                        setResult(15, intent);
                        finish();
                    } else {
                        AppConfig.Toast("删除失败");

                    }
                }
            }
        });

        attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label picks the endpoint: "关注" adds a follow and "取消关注"
                // removes it. Both go out as request 292, and any other label sends nothing.
                Map<String,Object> map=new HashMap<>();
                map.put("uid", AppConfig.getUserId());
                map.put("doc_id",doc_id);
                String url="";
                if (TextUtils.equals("关注",attention.getText().toString().trim())){
                    url="https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_follow";
                    getData("POST",292, url,map);
                }else if (TextUtils.equals("取消关注",attention.getText().toString().trim())){
                    url="https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_del_follow";
                    getData("POST",292, url,map);

                }


            }
        });


    }

    private void initData() {

        // All four requests share this one loading dialog, and handleMsg dismisses it on every
        // reply.
        dialog=new AlertDialog(this).builder().setTitle("")
                .setProgress("加载中...")
                .setCancelable(false).show();
        String url = "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_famous_detail";
        Map<String, Object> map = new HashMap<>();
        map.put("uid", AppConfig.getUserId());
        map.put("doc_id", doc_id);
        // Request 1 fetches the profile shown on the card.
        getData("POST", 1, url, map);

        String mo_url = "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_service";
        Map<String, Object> mo_map = new HashMap<>();
        mo_map.put("doc_id", doc_id);
        mo_map.put("type", "vo");
        // Sends type "vo" as request 293; its reply sets the video price text (shipin_jiage).
        getData("POST", 293, mo_url, mo_map);

        String vo_url = "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_service";
        Map<String, Object> vo_map = new HashMap<>();
        vo_map.put("doc_id", doc_id);
        vo_map.put("type", "mo");
        // Sends type "mo" as request 294; its reply sets the phone price text (dianhua_jiage).
        getData("POST", 294, vo_url, vo_map);

        String urls = "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_famous_detail";
        Map<String, Object> mapss = new HashMap<>();
        mapss.put("doc_id", doc_id);
        mapss.put("uid",AppConfig.getUserId());
        // Calls the same detail endpoint again as request 295; only its follow field is used, to
        // label the follow button.
        getData("POST", 295, urls, mapss);
    }

    private void initView() {
        doc_head = (CircleNetworkImage) findViewById(R.id.doc_head);
        doc_head.setType(1);
        // The default and error images are the same, so a missing or failed portrait still shows
        // the placeholder head.
        doc_head.setDefaultImageResId(R.drawable.default_doctor_head);
        doc_head.setErrorImageResId(R.drawable.default_doctor_head);
        doc_realname = (TextView) findViewById(R.id.doc_realname);
        doc_position = (TextView) findViewById(R.id.doc_position);
        doc_hospital = (TextView) findViewById(R.id.doc_hospital);
        dianhua = (TextView) findViewById(R.id.dianhua);
        dianhua_ico = (ImageView) findViewById(R.id.dianhua_ico);
        dianhua_jiage = (TextView) findViewById(R.id.dianhua_jiage);
        shipin = (TextView) findViewById(R.id.shipin);
        shipin_ico = (ImageView) findViewById(R.id.shipin_ico);
        shipin_jiage = (TextView) findViewById(R.id.shipin_jiage);

        ll_chu_zhen = (LinearLayout) findViewById(R.id.ll_chu_zhen);
        tv_chu_zhen = (TextView) findViewById(R.id.tv_chu_zhen);

        doc_introduce=(TextView) findViewById(R.id.doc_introduce);
        doc_more=(TextView) findViewById(R.id.doc_more);

        msg_btn = (CheckBox) findViewById(R.id.msg_btn);
        // A value of 1 means no-disturb is on; any other value leaves the switch off. This
        // setChecked runs before initListener attaches the listener, so it sends nothing to the
        // server.
        if (1 == mUserInfo.getNoDisturb()) {
            //有免打扰
            msg_btn.setChecked(true);
        } else {
            //无免打扰
            msg_btn.setChecked(false);
        }

        delete_chat = (RelativeLayout) findViewById(R.id.delete_chat);

        attention=(TextView) findViewById(R.id.attention);

    }

    @Override
    public void handleMsg(Message msg) {
        // Runs for every reply code, including the error cases 2 and 3.
        dialog.dissmiss();
        Bundle data = msg.getData();
        String json = data.getString("json");

        switch (msg.what) {
            case 1:
                Gson mGson = new Gson();
                DocDetail mDetail = mGson.fromJson(json, DocDetail.class);
                String portrait = mDetail.getPortrait();
                if (!TextUtils.isEmpty(portrait)) {
                    // The portrait is a path relative to the server root, so the host is put in
                    // front of it. An empty path keeps the default image.
                    doc_head.setImageUrl("https://203.0.113.10:443" + portrait, imageLoader);
                }
                doc_realname.setText(mDetail.getRealname());
                doc_hospital.setText(mDetail.getHospital_name());
                // TextUtils.equals(null, x) is true only when x is null, so an empty title string
                // is shown as it is.
                if (TextUtils.equals(null, mDetail.getZhicheng())) {
                    doc_position.setText("尚无职称");
                } else {
                    doc_position.setText(mDetail.getZhicheng());
                }

                // A non-empty mo list styles the phone row with title_bg_color and the dianhua
                // icon. An empty one greys it with individer_line_color and the dianhuahuise icon,
                // and vo does the same for the video row. Any exception here is only printed, and
                // the rows not yet styled stay as they were.
                try {
                    if (mDetail.getMo().size() > 0) {
                        dianhua.setTextColor(getResources().getColor(R.color.title_bg_color));
                        dianhua_ico.setBackgroundDrawable(getResources().getDrawable(R.drawable.dianhua));
                        dianhua_jiage.setTextColor(getResources().getColor(R.color.title_bg_color));
                    } else {
                        dianhua.setTextColor(getResources().getColor(R.color.individer_line_color));
                        dianhua_ico.setBackgroundDrawable(getResources().getDrawable(R.drawable.dianhuahuise));
                        dianhua_jiage.setTextColor(getResources().getColor(R.color.individer_line_color));
                    }
                    if (mDetail.getVo().size() > 0) {
                        shipin.setTextColor(getResources().getColor(R.color.title_bg_color));
                        shipin_ico.setBackgroundDrawable(getResources().getDrawable(R.drawable.shipin));
                        shipin_jiage.setTextColor(getResources().getColor(R.color.title_bg_color));
                    } else {
                        shipin.setTextColor(getResources().getColor(R.color.individer_line_color));
                        shipin_ico.setBackgroundDrawable(getResources().getDrawable(R.drawable.shipinhuise));
                        shipin_jiage.setTextColor(getResources().getColor(R.color.individer_line_color));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty week list hides the whole clinic-hours row.
                if (mDetail.getWeek().isEmpty()) {
                    ll_chu_zhen.setVisibility(View.GONE);
                } else {

                    // Shows at most the first three entries. For example, four entries with
                    // week/day values 1/1, 3/2, 5/3 and 6/1 give "周1上午,周3下午,周5全天". A day value
                    // outside 1 to 3 adds no period text.
                    int size = 0; //只显示出诊信息的前三条
                    StringBuffer week=new StringBuffer();
                    if (mDetail.getWeek().size()<=3){
                        size=mDetail.getWeek().size();
                    }else {
                        size=3;
                    }
                    for (int i = 0; i <size; i++) {
                        WeekTime weekTime = mDetail.getWeek().get(i);
                        week.append("周" + weekTime.getWeek());
                        switch (weekTime.getDay()) {
                            case "1":
                                week.append("上午");
                                break;
                            case "2":
                                week.append("下午");
                                break;
                            case "3":
                                week.append("全天");
                                break;
                            default:
                                break;
                        }
                        // The comma goes only between entries, never after the last one.
                        if (i + 1 != size) {
                            week.append(",");
                        }
                    }
                    tv_chu_zhen.setText(week.toString());
                }
                String member_desc="";
                if (!TextUtils.isEmpty(mDetail.getMember_desc())){
                    member_desc=mDetail.getMember_desc();
                }else{
                    member_desc="暂无简介";
                }
                doc_intro=member_desc;
                // Text longer than 150 chars is cut to its first 149 chars plus "..." and doc_more
                // is shown; a 200-char intro, for example, shows 149 chars. Shorter text is shown
                // in full, and doc_more keeps its layout visibility.
                if (member_desc.length()>150){
                    doc_introduce.setText(doc_intro.substring(0,149)+"...");
                    doc_more.setVisibility(View.VISIBLE);
                }else{
                    doc_introduce.setText(doc_intro);
                }

                break;
            case 292:
                try {
                    Gson gson = new Gson();
                    CommonList<Evaluate> result = gson.fromJson(json, new TypeToken<CommonList<Evaluate>>() {
                    }.getType());
                    // Only code "1" counts as success, and then the label flips to the opposite
                    // action. Other codes and parse errors change nothing and show nothing.
                    if (result.getCode().equals("1")) {
                        AppConfig.Toast("操作成功");
                        if (TextUtils.equals("取消关注",attention.getText().toString().trim())){
                            attention.setText("关注");
                        }else if (TextUtils.equals("关注",attention.getText().toString().trim())){
                            attention.setText("取消关注");
                        }

                    }
                } catch (Exception e) {

                }
                break;
            case 293:
                MakeAnAppointment videoService = new Gson().fromJson(json, MakeAnAppointment.class);
                // The price text is built as price + "元/" + time + "分钟"; for example, price "50"
                // and time "15" give "50元/15分钟". A code other than "1" leaves the text unchanged.
                if (TextUtils.equals("1", videoService.getCode())) {

                    String s = videoService.getPrice();
                    shipin_jiage.setText(s + "元/" + videoService.getTime() + "分钟");
                }
                break;
            case 294:
                MakeAnAppointment phoneService = new Gson().fromJson(json, MakeAnAppointment.class);
                if (TextUtils.equals("1", phoneService.getCode())) {
                    String s = phoneService.getPrice();
                    dianhua_jiage.setText(s + "元/" + phoneService.getTime() + "分钟");
                }
                break;
            case 295:
                Gson g = new Gson();
                DocDetail s=g.fromJson(json, DocDetail.class);
                // A follow value of "1" means the doctor is already followed, so the button offers
                // to unfollow. Any other value offers to follow.
                if (TextUtils.equals("1",s.getFollow())){
                    attention.setText("取消关注");
                }else{
                    attention.setText("关注");
                }
                break;
            // Cases 2 and 3 are not codes this activity sends; they show the no-data and
            // no-network messages.
            case 2:
                toast.getInstance(DocDetailsPatitionActivity.this).say(
                        R.string.nodata_string);
                break;
            case 3:
                toast.getInstance(DocDetailsPatitionActivity.this).say(
                        R.string.nonet_string);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue so pending profile, price and image requests end with the screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Starts the screen with request code 14. The data argument is the doctor id and is stored as
     * "doc_id".
     */
    public static void go(Activity context , String targetId, String targetAppKey, String data, String userName) {
        Intent intent = new Intent(context,DocDetailsPatitionActivity.class);
        intent.putExtra("targetId",targetId);
        intent.putExtra("targetAppKey",targetAppKey);
        intent.putExtra("doc_id",data);
        intent.putExtra("userName",userName);
        context.startActivityForResult(intent,14);
    }



}
