/*
 * Shows the message thread of one question between the user and a doctor, and lets the user ask
 * again. go passes the doctor and question ids, and onCreate copies them into fields before
 * initView and initData use them. initData posts uid, doc_id and ques_id under request tag 1.
 * handleMsg checks the reply's code, builds a new adapter from the parsed DetailInformation and
 * scrolls toward the end. The submit button opens AskActivity for the same doctor.
 */
package com.drarivia.user.second_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.adapter.QuestoneDetailsListAdapter;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.AskDocInformation;
import com.drarivia.user.entity.DetailInformation;
import com.drarivia.user.main_activity.AskActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuestoneDetailsActivity extends SecondActivity{
    /**
     * A named reference so the anonymous click listener can use the activity as a Context.
     */
    private QuestoneDetailsActivity context = QuestoneDetailsActivity.this;
    private QuestoneDetailsListAdapter mAdapter;
    private  ListView mListView;
    private TextView tv_form_submit;
    private String uid = "";
    private String doc_id = "";
    private String ques_id = "";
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

    public static void go(Context c,String doc_id,String ques_id){
        Intent intent=new Intent(c, QuestoneDetailsActivity.class);
        intent.putExtra("doc_id",doc_id);
        intent.putExtra("ques_id",ques_id);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questone_details);
        init(true,"提问详情",false,"",0);
        setOnLeftAndRightClickListener(listener);
        // These are read before initView and initData because the button uses doc_id and the
        // request uses both ids.
        doc_id=getIntent().getStringExtra("doc_id");
        ques_id=getIntent().getStringExtra("ques_id");
        initView();
        initData();
    }
    /**
     * 初始化视图
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.chat_list);
        tv_form_submit = (TextView) findViewById(R.id.tv_form_submit);
        tv_form_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cs=new Intent(context,AskActivity.class);
                // AskActivity receives the doctor id under the key doc, not doc_id.
                cs.putExtra("doc",doc_id);
                startActivity(cs);
            }
        });

    }

    /**
     * 数据的加载与初始化
     */
    private void initData() {
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("uid", AppConfig.getUserId());
        map.put("doc_id",doc_id);
        map.put("ques_id",ques_id);
        getData("POST",1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_chatnew",map);
    }

    /**
     * Starts as an empty object so it is not null before the first reply; each successful reply
     * replaces it.
     */
    DetailInformation info=new DetailInformation();
    private AskDocInformation doc;
    @Override
    public void handleMsg(Message msg) {
        String json=msg.getData().getString("json");
            switch (msg.what){
                case 1:
                    try {
                        JSONObject object=new JSONObject(json);
                        // The code must be a JSON integer. A string value makes this cast throw,
                        // which the catch below logs, and no thread is shown.
                        int code=(int)object.get("code");
                        if(1==code){
                            info=new Gson().fromJson(json,DetailInformation.class);
                            // doc is taken only from the first successful reply and kept on later
                            // ones.
                            if(doc==null){
                                doc=info.getDoc();
                            }
                            // A new adapter is built for each reply, so the whole thread is
                            // rebuilt rather than appended to.
                            mAdapter = new QuestoneDetailsListAdapter(context,info);
                            mListView.setAdapter(mAdapter);
                            //创建完毕后显示最新一条聊天记录
                            mListView.setSelection(info.getList().size());
                        }else{
                            // A reply with any code other than 1 is handled the same way as the
                            // no-data case.
                            toast.getInstance(context).say(R.string.nodata_string);
                        }
                    }catch (Exception e){
                        // Malformed JSON, a missing code key or a Gson failure all end here with
                        // only a log entry.
                        LogUtils.e("send msg error:"+e.getMessage());
                    }
                    break;
                case 2:
                    toast.getInstance(context).say(R.string.nodata_string);
                    break;
                case 3:
                    toast.getInstance(context).say(R.string.nonet_string);
                    break;
            }

    }
}
