/*
 * Lists reward tasks fetched from the server and sends a tap on an unfinished task to the screen
 * where it can be done. onResume reloads the list each time the screen returns to the front, so a
 * task finished elsewhere shows its new status on return. handleMsg puts the parsed list into both
 * elist and the adapter. A tap looks up elist by position and branches on the task's type text; a
 * message of 已完成 only shows a toast. Sign-in is done in place, and its reply is handled under code
 * 291.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarivia.user.adapter.EarnWanBaoListAdapter;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.EarnWanBao;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.log_register.PersonalInfoActivity;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.make.an.appointment.MyServiceActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.MoreDocActivity;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赚湾宝
 */
public class EarnWanBaoActivity extends SecondActivity
{

    private AlertDialog dialog;

    /**
     * Inside the anonymous listeners "this" means the listener, so this field supplies the
     * Activity for intents and toasts.
     */
    EarnWanBaoActivity activity = this;
    List<EarnWanBao> elist = new ArrayList<>();
    ListView lv;
    EarnWanBaoListAdapter adapter;
    /**
     * Public and static, so it can be read outside this activity. It starts at "-1" and is set to
     * "1" only by the two community tasks, just before MainActivity opens.
     */
    public static String goMain = "-1";


    OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener()
    {
        @Override
        public void onRightButtonClick()
        {

        }

        @Override
        public void onLeftButtonClick()
        {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_wan_bao);
        setOnLeftAndRightClickListener(listener);
        init(true, "赚湾宝", false, "", 0);
        lv = (ListView) findViewById(R.id.lv);
        // The adapter starts from the empty elist; rows appear only after handleMsg handles the
        // load reply.
        adapter = new EarnWanBaoListAdapter(activity,elist);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                    // The position indexes elist, so elist must be the list the adapter shows;
                    // handleMsg assigns both from the same parsed list.
                    EarnWanBao ew = elist.get(position);

                    // The switch compares the type text with equals; any type not listed,
                    // including a changed wording, falls to the default toast.
                    switch (ew.getType())
                    {
                        case "完善信息":
                            if (TextUtils.equals("已完成",ew.getMessage())){
                                AppConfig.Toast("该任务已完成");
                            }else {
                                toast.getInstance(activity).say(ew.getType());
                                Intent intent = new Intent(activity, PersonalInfoActivity.class);
                                intent.putExtra("data", "2");
                                startActivity(intent);
                            }
                            break;
                        case "签到":
                            if (TextUtils.equals("已完成",ew.getMessage())){
                                AppConfig.Toast("该任务已完成");
                            }else {
                                // Unlike the other tasks, sign-in sends the uid directly with
                                // request code 291 instead of opening another screen.
                                Map<String, Object> map = new HashMap<>();
                                map.put("uid", AppConfig.getUserId());
                                // The list is not reloaded after this request, so the row keeps
                                // its old status until the next onResume.
                                getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_sign", map);
                            }
                            break;
                        case "图文问诊":
                            if (TextUtils.equals("已完成",ew.getMessage())){
                                AppConfig.Toast("该任务已完成");
                            }else {
                                toast.getInstance(activity).say(ew.getType());
                                MyServiceActivity.go(activity);
                            }
                            break;
                        case "视频问诊":
                            if (TextUtils.equals("已完成",ew.getMessage())){
                                AppConfig.Toast("该任务已完成");
                            }else {
                                toast.getInstance(activity).say(ew.getType());
                                MoreDocActivity.go(activity);
                            }
                            break;
                        case "电话问诊":
                            if (TextUtils.equals("已完成",ew.getMessage())){
                                AppConfig.Toast("该任务已完成");
                            }else {
                                toast.getInstance(activity).say(ew.getType());
                                MoreDocActivity.go(activity);
                            }
                            break;
                        case "社区回复":
                            if (TextUtils.equals("已完成",ew.getMessage())){
                                AppConfig.Toast("该任务已完成");
                            }else {
                                toast.getInstance(activity).say(ew.getType());
                                goMain = "1";
                                MainActivity.go(activity);
                            }
                            break;
                        case "发表话题":
                            if (TextUtils.equals("已完成",ew.getMessage())){
                                AppConfig.Toast("该任务已完成");
                            }else {
                                toast.getInstance(activity).say(ew.getType());
                                goMain = "1";
                                MainActivity.go(activity);
                            }
                            break;
                        default:
                            toast.getInstance(activity).say("该功能未上线");
                            break;
                    }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new dialog is created on every resume, and the load reply in handleMsg dismisses it.
        dialog = new AlertDialog(this).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", AppConfig.getUserId());
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_make_wanbao", map);
    }

    public static void go(Activity activity)
    {
        Intent intent = new Intent(activity, EarnWanBaoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void handleMsg(Message msg)
    {
        dialog.dissmiss();
        String json = msg.getData().getString("json");
        switch (msg.what)
        {
            case 2:
                toast.getInstance(activity).say(getString(R.string.nodata_string) + "请再次尝试");
                break;
            case 3:
                toast.getInstance(activity).say(R.string.nonet_string);
                break;
            case 1:
                try
                {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type, so Gson builds EarnWanBao
                    // objects instead of maps.
                    CommonList<EarnWanBao>  glist = gson.fromJson(json,new TypeToken<CommonList<EarnWanBao>>(){}.getType());
                    // On any other code, or if parsing throws, the exception is swallowed and the
                    // previous list stays on screen.
                    if (TextUtils.equals("1",glist.getCode())) {
                        elist = glist.getList();
                        adapter.updateAdapter(elist);
                    }
                } catch (Exception e)
                {

                }
                break;
            case 291:
                // UserInfo is used here only to read the reply's code field.
                UserInfo u = new Gson().fromJson(json,UserInfo.class);
                    if (TextUtils.equals("1", u.getCode())) {
                        toast.getInstance(this).say("签到成功");
                    } else {
                        toast.getInstance(this).say("签到失败");
                    }
                break;
        }
    }
}
