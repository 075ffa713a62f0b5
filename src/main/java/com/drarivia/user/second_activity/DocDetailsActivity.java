/*
 * Shows a doctor's profile page and routes the user into the consultation flows. Every onResume
 * sends six POST requests through getData, each tagged with a numeric code (1 profile, 291
 * evaluations, 293/294/304 service prices, 295 follow state), and handleMsg switches on that code
 * to fill the views. Clicks start further tagged requests (292 follow toggle, 297 then 296 for
 * phone, 296 for video) or open other screens. Fields such as info, doc_id, selectType, tw_price
 * and evaList carry values from replies to later clicks, so those clicks depend on the matching
 * reply having arrived first. A nested fragment shows the full introduction over the page's root
 * container.
 */
package com.drarivia.user.second_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.drarivia.user.adapter.EvaluateAdapter;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.DocDetail;
import com.drarivia.user.entity.Evaluate;
import com.drarivia.user.entity.MakeAnAppointment;
import com.drarivia.user.entity.User;
import com.drarivia.user.entity.WeekTime;
import com.drarivia.user.fragment.ui.CircleNetworkImage;
import com.drarivia.user.main_activity.AskActivity;
import com.drarivia.user.main_activity.NewAskActivity;
import com.drarivia.user.make.an.appointment.AddConsultationActivity;
import com.drarivia.user.make.an.appointment.ServiceDescriptionActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.BFImageCache;
import com.drarivia.user.util.CommonUtil;
import com.drarivia.user.util.DataTimeUtils;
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
 * 医生详情页面
 */
public class DocDetailsActivity extends SecondActivity implements View.OnClickListener {

    /**
     * Same object as this; passed as the context from inside anonymous listeners and reply
     * handling.
     */
    private DocDetailsActivity mContext = this;
    //标题栏
    private String title = "**医生";
    /**
     * These three constants are the fixed arguments for the inherited init call made in reply 1.
     */
    private static final boolean left = true;
    private static final boolean right = false;
    private static final String right_text = null;
    //医生粗略信息
    private TextView mText_Hospital, mText_Position, mText_Introduce;
    private CircleNetworkImage doc_head;
    private TextView mText_realName;
    /**
     * Bound only in reply 1, after the stop-notice stub has been inflated, because these ids live
     * in the stub's layout; they are null before the first profile reply.
     */
    private TextView mText_Inform_start,mText_Inform_end;
    LinearLayout ll_chu_zhen;
    TextView tv_chu_zhen;
    /**
     * Stop-notice layout; it is inflated on the first profile reply and shown only when the doctor
     * has a term value.
     */
    private ViewStub stub;
    //医生详细信息
    private String doc_intro = "暂无简介";				//医生简介
    private TextView textView9;                 // 电话咨询价格
    private TextView doc_eva_num;

    private TextView textView15;                 // 视频咨询价格

    private TextView textView12;                 // 图文咨询价格
    private TextView mText_doc_more;                        //全文简介
    private TextView pennant_num;
    //评价和关注相关
    private List<Evaluate> evaList = new ArrayList<Evaluate>();		//评价列表
    private TextView call;
    private TextView attention, pennant, doc_eva_more;

    private MyListView list;
    EvaluateAdapter adapter;
    //医生信息，也用于预约跳转
    DocDetail info = new DocDetail();
    /**
     * Null until reply 1 sets it from the profile's uid; several clicks pass it on.
     */
    private String doc_id;
    /**
     * Set to "mo" or "vo" by the phone or video click and read by reply 296 to choose which screen
     * to open; it stays "" until one of them is clicked.
     */
    String selectType =  "";
    private TextView doc_talk,consult;//视频咨询、图文咨询
    /**
     * Loading dialog created in initData and closed only by reply codes 1, 2 or 3.
     */
    private AlertDialog dialog;
    /**
     * Rows that reply 1 turns visible when the profile lists services of that kind; otherwise they
     * keep their layout visibility.
     */
    private RelativeLayout rl_tuwen;
    private RelativeLayout rl_dianhua;
    private RelativeLayout rl_shipin;


    /**
     * Loads the doctor's portrait through the activity's own queue and the shared image cache.
     */
    private ImageLoader imageLoader;
    private RequestQueue imageQueue;

    /**
     * Set by reply 304; when non-empty the text-consult click opens NewAskActivity with this price
     * instead of AskActivity.
     */
    private String tw_price;

    /**
     * Binds views and listeners once; data loading is left to onResume so each return to the page
     * refreshes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_details);
        initView();
        registerListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops the image queue created in initView so its pending requests end with the activity.
        if (imageQueue != null) {
            imageQueue.stop();
        }
        super.onDestroy();
    }

    private void initView() {
        tv_chu_zhen = (TextView) findViewById(R.id.tv_chu_zhen);
        ll_chu_zhen = (LinearLayout) findViewById(R.id.ll_chu_zhen);
        rl_tuwen= (RelativeLayout) findViewById(R.id.rl_tuwen);
        rl_dianhua= (RelativeLayout) findViewById(R.id.rl_dianhua);
        rl_shipin= (RelativeLayout) findViewById(R.id.rl_shipin);
        // A dedicated Volley queue on the application context, used only for image loading and
        // stopped in onDestroy.
        imageQueue = Volley.newRequestQueue(getApplicationContext());
        imageLoader = new ImageLoader(imageQueue, BFImageCache.getInstance());

        mText_realName = (TextView) findViewById(R.id.doc_realname);
        textView9 = (TextView) findViewById(R.id.textView9);
        textView15 = (TextView) findViewById(R.id.textView15);
        textView12 = (TextView) findViewById(R.id.textView12);
        mText_Hospital = (TextView) findViewById(R.id.doc_hospital);
        mText_Position = (TextView) findViewById(R.id.doc_position);
        mText_Introduce = (TextView) findViewById(R.id.doc_introduce);
        stub = (ViewStub) findViewById(R.id.viewstub_doc_introduce_stop_see);

        doc_head = (CircleNetworkImage) findViewById(R.id.doc_head);
        doc_head.setType(1);
        // Both the placeholder and the failure image use the default doctor head.
        doc_head.setDefaultImageResId(R.drawable.default_doctor_head);
        doc_head.setErrorImageResId(R.drawable.default_doctor_head);

        // 电话
        call = (TextView) findViewById(R.id.textView10);
        // 图文咨询
        consult = (TextView) findViewById(R.id.textView13);
        // 视频咨询
        doc_talk = (TextView) findViewById(R.id.textView16);


        mText_doc_more = (TextView) findViewById(R.id.doc_more); // 全文简介
        list = (MyListView) findViewById(R.id.introduce_evaluate_list);
        attention = (TextView) findViewById(R.id.attention);
        pennant = (TextView) findViewById(R.id.pennant);
        doc_eva_more = (TextView) findViewById(R.id.doc_eva_more);
        doc_eva_num = (TextView) findViewById(R.id.doc_eva_num);
        pennant_num = (TextView) findViewById(R.id.pennant_num);

    }

    /**
     * Shows a blocking loading dialog, then sends six requests, all keyed by the doctor id from
     * the "uid" intent extra; their replies arrive in handleMsg in whatever order they return.
     */
    private void initData() {
        dialog = new AlertDialog(this).builder().setTitle("").setProgress(
                "加载中...").setCancelable(false).show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", AppConfig.getUserId());
        map.put("doc_id", getIntent().getStringExtra("uid"));
        // Code 1 is the profile reply, the only successful reply that closes the loading dialog.
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_famous_detail", map);

        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("doc_id", getIntent().getStringExtra("uid"));
        map4.put("status", "1");
        // Code 291 fetches evaluations with status "1".
        getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_evaluate", map4);

        Map<String, Object> videoParams = new HashMap<String, Object>();
        videoParams.put("doc_id", getIntent().getStringExtra("uid"));
        videoParams.put("type", "vo");
        // Codes 293 and 294 use the same service endpoint and differ only in type ("vo" video,
        // "mo" phone); each fills its own price label.
        getData("POST", 293, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_service", videoParams);

        Map<String, Object> phoneParams = new HashMap<String, Object>();
        phoneParams.put("doc_id", getIntent().getStringExtra("uid"));
        phoneParams.put("type", "mo");
        getData("POST", 294, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_service", phoneParams);

        HashMap<String, Object> followMap = new HashMap<>();
        followMap.put("doc_id", getIntent().getStringExtra("uid"));
        followMap.put("uid", MSharePrefsUtils.getStringPrefs("uid",this,Constant.INFO));
        // Same endpoint as code 1, but with the uid from shared preferences; reply 295 reads only
        // the follow flag from it.
        getData("POST", 295, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_famous_detail", followMap);


        HashMap<String, Object> twMap = new HashMap<>();
        twMap.put("doc_id", getIntent().getStringExtra("uid"));
        twMap.put("type", "to");
        // Code 304 fetches the "to" service, whose price sets tw_price.
        getData("POST", 304, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_service", twMap);
    }

    private void registerListener() {
        // Title bar button handling; see listener below.
        setOnLeftAndRightClickListener(listener);

        mText_doc_more.setOnClickListener(this);
        call.setOnClickListener(this);
        doc_talk.setOnClickListener(this);
        consult.setOnClickListener(this);
        attention.setOnClickListener(this);
        pennant.setOnClickListener(this);
        doc_eva_more.setOnClickListener(this);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Opens the question behind the tapped evaluation; doc_id is null if reply 1 has
                // not arrived yet.
                QuestoneDetailsActivity.go(DocDetailsActivity.this,doc_id,evaList.get(position).getQuestion_id());
            }
        });

    }

    @Override
    public void handleMsg(android.os.Message msg) {
        // Every response lands here; the loading dialog closes on the doctor reply or on an
        // error reply.
        if (msg.what == 1 || msg.what == 2 || msg.what == 3) {
            dialog.dissmiss();
        }
        // Every reply carries its body under the "json" key of the message data.
        String json = msg.getData().getString("json");


        switch (msg.what) {
            case 1:
                // Replaces info entirely, so later appointment clicks send the newest profile.
                info = new Gson().fromJson(json, DocDetail.class);
                // Missing video or phone service lists leave those rows in their layout
                // visibility; rendering of the rest carries on.
                try{
                    if (info.getVo() != null && info.getVo().size() > 0){
                        rl_shipin.setVisibility(View.VISIBLE);
                    }
                    if (info.getMo() != null && info.getMo().size() > 0) {
                        rl_dianhua.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                title = info.getRealname();
                doc_id = info.getUid();
                // Redraws the title bar with the doctor's name, a left button and no right button.
                init(left,title, right, right_text, 0);
                //1.标题栏显示医生名字
                //2.名字
                mText_realName.setText(title);
                //3.医院
                mText_Hospital.setText(info.getHospital_name());
                //4.彩旗数量
                pennant_num.setText("(" + (!TextUtils.isEmpty(info.getThankflag()) ? info.getThankflag() : "0") + ")");
                // The clinic schedule row is hidden when the profile has no week entries.
                if(info.getWeek() == null || info.getWeek().isEmpty()){
                    ll_chu_zhen.setVisibility(View.GONE);
                }else {
                    StringBuffer sb = new StringBuffer();
                    // Only the first three entries are shown. For entries with week "1", day "1"
                    // and week "3", day "3" the text is "周1上午,周3全天"; a day other than "1"–"3" adds
                    // nothing after the week part.
                    int length = (info.getWeek().size()) <=3?info.getWeek().size():3;
                    for(int i=0;i<length;i++){
                        WeekTime weekTime= info.getWeek().get(i);
                        sb.append("周"+weekTime.getWeek());
                        switch (weekTime.getDay()) {
                            case "1":
                                sb.append( "上午");
                                break;
                            case "2":
                                sb.append ("下午");
                                break;
                            case "3":
                                sb.append("全天");
                                break;
                        }
                        // Adds a comma between entries but not after the last one.
                        if(i+1 != length){
                            sb.append(",");
                        }
                    }
                    tv_chu_zhen.setText(sb.toString());
                }
                //5.职称 info.getZhicheng()
                if(TextUtils.equals(null,info.getZhicheng())){
                    mText_Position.setText("尚无职称");
                }else {
                    mText_Position.setText(info.getZhicheng());
                }


                //6.简介
                //当info中的介绍信息不为空的时候，先把doc_intro赋为info中的介绍信息
                doc_intro = !TextUtils.isEmpty(info.getMember_desc())?info.getMember_desc():"暂无简介";
                // Longer descriptions are cut to their first 149 characters plus "..." and the
                // "more" link is shown; the full text stays in doc_intro for the fragment.
                if (doc_intro.length() > 150) {
                    mText_Introduce.setText((doc_intro.substring(0, 149) + "..."));
                    mText_doc_more.setVisibility(View.VISIBLE);
                } else {
                    mText_Introduce.setText(doc_intro);
                }

                //医生头像
                String image = info.getPortrait();
                if (!TextUtils.isEmpty(image)) {
                    // The portrait is a path, so the server base is prefixed before loading.
                    doc_head.setImageUrl("https://203.0.113.10:443"+image, imageLoader);
                }


                //停诊信息
                String stop_time = info.getTerm();
                info.getReason();

                try{
                    // The first inflate replaces the stub with its layout; on later profile
                    // replies the stub no longer has a parent and inflate throws, which the catch
                    // absorbs so rendering continues.
                    stub.inflate();
                }catch(Exception e){
                    e.printStackTrace();
                }

                mText_Inform_start = (TextView) findViewById(R.id.doc_inform_start);
                mText_Inform_end = (TextView) findViewById(R.id.doc_inform_end);

                // After inflation, ViewStub.setVisibility applies to the inflated layout, so these
                // calls show or hide the stop notice itself.
                if(TextUtils.isEmpty(stop_time)){
                    stub.setVisibility(View.GONE);
                }else{
                    stub.setVisibility(View.VISIBLE);
                    try {
                        // term is parsed as a number for the date formatter; a value like
                        // "12345.6" fails Long.valueOf and the fallback parses only the part
                        // before the dot, "12345".
                        mText_Inform_start.setText(DataTimeUtils.shijianzTOString3(Long.valueOf(stop_time)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        mText_Inform_start.setText(DataTimeUtils.shijianzTOString3(Long.valueOf(stop_time.substring(0, stop_time.indexOf(".")))));
                    }
                }

                break;
            case 2:
                // Codes 2 and 3 are error replies: they close the loading dialog and show the
                // no-data or no-network toast.
                toast.getInstance(this).say(R.string.nodata_string);
                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
            // Replaces evaList and rebuilds the adapter so clicks see the new rows; the count
            // shows "(0)" when empty. A parse failure is logged and the old list stays.
            case 291:

                try {
                    CommonList<Evaluate> evaInfo = new Gson().fromJson(json,
                            new TypeToken<CommonList<Evaluate>>() {
                            }.getType());
                    evaList = evaInfo.getList();
                    adapter = new EvaluateAdapter(mContext, evaList);
                    list.setAdapter(adapter);
                    doc_eva_num.setText("(" + (!TextUtils.isEmpty(evaInfo.getCount()) ? evaInfo.getCount() : "0") + ")");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Reply to either follow request; on code "1" the button label flips, and that label
            // is the only record of follow state that onClick reads. Parse errors are silently
            // ignored.
            case 292:

                try {
                    CommonList<Evaluate> objList = new Gson().fromJson(json, new TypeToken<CommonList<Evaluate>>() {
                    }.getType());

                    if (objList.getCode().equals("1")) {
                        toast.getInstance(mContext).say("操作成功");
                        if (TextUtils.equals("取消关注", attention.getText().toString().trim())) {
                            attention.setText("关注");
                        } else if (TextUtils.equals("关注", attention.getText().toString().trim())) {
                            attention.setText("取消关注");
                        }

                    }
                } catch (Exception e) {

                }
                break;
            // Prices show as price元/time分钟, e.g. price "50" and time "15" give "50元/15分钟"; any
            // code other than "1" leaves the label unchanged.
            case 293:

                MakeAnAppointment makeAnAppointment = new Gson().fromJson(json,MakeAnAppointment.class);
                if (TextUtils.equals("1",makeAnAppointment.getCode())){
                    textView15.setText(makeAnAppointment.getPrice()+"元/"+makeAnAppointment.getTime()+"分钟");
                }
                break;

            case 294:

                MakeAnAppointment makeAnAppointment1 = new Gson().fromJson(json,MakeAnAppointment.class);
                if (TextUtils.equals("1",makeAnAppointment1.getCode())){
                    textView9.setText(makeAnAppointment1.getPrice()+"元/"+makeAnAppointment1.getTime()+"分钟");
                }
                break;

            // Follow flag "1" shows the unfollow label; any other value, including null, shows the
            // follow label.
            case 295:

                DocDetail docDetail = new Gson().fromJson(json,DocDetail.class);
                if (TextUtils.equals("1",docDetail.getFollow())){
                    attention.setText("取消关注");
                }else {
                    attention.setText("关注");
                }
                break;

            // Reply to the appointment check: selectType picks video or phone; num "0" opens
            // ServiceDescriptionActivity with "1", any other num opens AddConsultationActivity.
            // Other selectType values or codes do nothing.
            case 296://预约服务查询回调

                User user = new Gson().fromJson(json,User.class);
                if (TextUtils.equals("1",user.getCode())){
                    switch (selectType){
                        case "vo":
                            if (!TextUtils.equals("0",user.getNum())){

                                AddConsultationActivity.go(mContext,"vido",info);
                            }else {
                                ServiceDescriptionActivity.go(mContext,"vido",info,"1");
                            }
                            break;

                        case "mo":
                            if (!TextUtils.equals("0",user.getNum())){
                                AddConsultationActivity.go(mContext,"phone",info);
                            }else {
                                ServiceDescriptionActivity.go(mContext,"phone",info,"1");
                            }
                            break;
                    }
                }
                break;

            // First step of the phone flow: code "1" chains straight into request 296 with type
            // "mo"; any other code offers a dialog that opens AccountSecurityActivity.
            case 297:
            /*判断用户手机号是否绑定*/
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");

                    if (TextUtils.equals("1",code)){
                        Map<String, Object> mobileNum = new HashMap<String, Object>();
                        mobileNum.put("uid", AppConfig.getUserId());
                        mobileNum.put("type", "mo");
                        getData("POST", 296, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_ismo_appointment",mobileNum);
                    }else {
                        new AlertDialog(this).builder()
                                .setTitle("安全验证")
                                .setMsg("账户未绑定手机号，需绑定后使用")
                                .setPositiveButton("马上绑定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AccountSecurityActivity.go(DocDetailsActivity.this);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Stores the text-consult price for the consult click and shows it as price元/次.
            case 304:
                MakeAnAppointment makeAnAppointment2 = new Gson().fromJson(json,MakeAnAppointment.class);
                if (TextUtils.equals("1",makeAnAppointment2.getCode())){
                    tw_price = makeAnAppointment2.getPrice();
                    textView12.setText(makeAnAppointment2.getPrice()+"元/次");
                }
            default:
                break;
        }
    };

    /**
     * Title bar handling; the right button does nothing.
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {

        }

        @Override
        public void onLeftButtonClick() {
            // Pops the introduction fragment first when it is on the back stack, so the left
            // button returns to the profile instead of closing the page.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                getSupportFragmentManager().popBackStack();
            else
                finish();
        }
    };

    @Override
    public void onClick(View v) {
        Map<String, Object> map;
        switch (v.getId()) {
            // 医生简介全文
            case R.id.doc_more:
                // Puts the full introduction over sc_root_doc and adds it to the back stack so the
                // left button can pop it.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.sc_root_doc, DocIntroduceDetail.newInstance(doc_intro));
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            // 彩旗
            case R.id.pennant:
                // Passes the doctor id from the intent and the name currently displayed.
                PennantActivity.go(mContext, getIntent().getStringExtra("uid"),mText_realName.getText().toString());

                break;
            // 关注
            case R.id.attention:
                map = new HashMap<String, Object>();
                map.put("uid", MSharePrefsUtils.getStringPrefs("uid", mContext, Constant.INFO));
                map.put("doc_id", getIntent().getStringExtra("uid"));
                // The current label decides between follow and unfollow; both replies return as
                // 292, and any other label sends nothing.
                if (TextUtils.equals("关注", attention.getText().toString().trim())) {
                    getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_follow", map);
                } else if (TextUtils.equals("取消关注", attention.getText().toString().trim())) {
                    getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_del_follow", map);
                }

                break;

            case R.id.textView10:     //电话
                // Phone consults take two steps: request 297 checks the user's phone binding, and
                // only then does its reply send 296.
                selectType = "mo";
                Map<String, Object> mapmo = new HashMap<String, Object>();
                mapmo.put("uid", AppConfig.getUserId());
                getData("POST", 297, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_mobile",mapmo);

                break;

            case R.id.textView16:  //视频
                // Video consults skip the phone check and go straight to the appointment check
                // 296.
                selectType = "vo";

                Map<String, Object> map_v = new HashMap<String, Object>();
                map_v.put("uid", AppConfig.getUserId());
                map_v.put("type", "vo");
                getData("POST", 296, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_ismo_appointment",map_v);
                break;
            case R.id.textView13:      //图文
                // A loaded text price opens NewAskActivity with that price; otherwise AskActivity
                // gets only the doctor id.
                if (tw_price != null && !"".equals(tw_price)){
                    Intent cs = new Intent(this, NewAskActivity.class);
                    cs.putExtra("doc",doc_id);
                    cs.putExtra("price",tw_price);

                    startActivity(cs);
                }else {
                    Intent cs3 = new Intent(this, AskActivity.class);
                    cs3.putExtra("doc", doc_id);

                    startActivity(cs3);
                }
                break;
            // 查看全部评价
            case R.id.doc_eva_more:
                // Collects the question ids of the evaluations loaded so far and hands them to the
                // full list screen.
                ArrayList<String> questionList = new ArrayList<String>();
                for(int i = 0 ; i < evaList.size() ; i ++){
                    questionList.add(evaList.get(i).getQuestion_id());
                }
                AllPennantActivity.go(mContext,doc_id,questionList);

                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation, then opens the dialer with the service number filled in; DIAL only
     * prefills, the user still places the call.
     */
    private void dialingDialog() {

        final AlertDialog dialog = new AlertDialog(this);

        dialog.builder()
                .setTitle("是否拨打?")
                .setMsg("示例医疗为您提供就医电话问诊服务（20-600元）付款后由示例医疗助手为您预约时间问诊，详情请拨打4000000000咨询")
                .setNegativeButton("否", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("是", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent_hospitalize = new Intent("android.intent.action.DIAL", Uri
                        .parse("tel:" + "4000000000"));

                intent_hospitalize.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_hospitalize);

            }
        }).show();

    }

    /**
     * Same dialer intent as dialingDialog but without the confirmation dialog.
     */
    private void toDialing() {
        Intent intent_hospitalize = new Intent("android.intent.action.DIAL", Uri
                .parse("tel:" + "4000000000"));

        intent_hospitalize.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_hospitalize);
    }

    /**
     * Full-screen introduction; the text travels in the fragment arguments under "data", so it is
     * restored with the fragment.
     */
    public static class DocIntroduceDetail extends Fragment {
        public static DocIntroduceDetail newInstance(String detail) {
            Bundle args = new Bundle();
            args.putString("data", detail);

            DocIntroduceDetail fragment = new DocIntroduceDetail();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A full-size padded TextView with a white background; ScrollingMovementMethod lets
            // long text scroll inside it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            TextView detail = new TextView(getActivity());
            int padding = CommonUtil.dip2px(getActivity(), 16);
            detail.setPadding(padding, padding, padding, padding);
            detail.setLayoutParams(lp);
            detail.setBackgroundResource(R.color.white);
            String detailText = getArguments().getString("data");
            // Shows a fixed label line followed by the introduction text.
            detail.setText("医生简介：\n" + detailText);
            detail.setTextColor(getResources().getColor(R.color.black));
            detail.setScrollContainer(true);
            detail.setMovementMethod(ScrollingMovementMethod.getInstance());
            return detail;
        }
    }
}
