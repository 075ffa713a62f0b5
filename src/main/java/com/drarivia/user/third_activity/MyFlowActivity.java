/*
 * Fetches a list of FlowItem records for the current user and shows them, and lets the user submit
 * a new value typed into the edit field. onCreate loads the layout, sets a hint from the "value"
 * intent extra, and sends request 1 with the uid from shared preferences; handleMsg parses that
 * reply into a FlowAdapter. The right title button checks the input and sends request 9, whose
 * reply only shows a toast and closes the screen.
 */
package com.drarivia.user.third_activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import com.drarivia.user.adapter.FlowAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.FlowItem;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFlowActivity extends SecondActivity {

    private static final String title = "病毒载量";
    private static final boolean left = true;
    private static final String left_text = "返回";
    private static final boolean right = true;
    private static final String right_text = "提交";
    private ListView flowList;

    /**
     * **************顶部导航条左右两边按钮响应事件************
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        public void onRightButtonClick() {
            String input = mEdt.getText().toString();
            // Blank input stops here with a toast, so request 9 is never sent with an empty
            // exp_num.
            if (TextUtils.isEmpty(mEdt.getText().toString())) {
                toast.getInstance(getApplicationContext()).say("内容不能为空");
                return;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            String uid = MSharePrefsUtils.getStringPrefs("uid",
                    getApplicationContext(), Constant.INFO);
            map.put("uid", uid);
            map.put("exp_num", mEdt.getText().toString());
            // Code 9 routes the reply to the case that reports success and finishes.
            getData("POST", 9, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/add_user_bd", map);

        }

        public void onLeftButtonClick() {
            MyFlowActivity.this.finish();
        }
    };
    private EditText exp_num;
    private EditText mEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_change);
        init(true, "病毒载量", true, "提交", 0);
        mEdt = (EditText) findViewById(R.id.flow_index_in);
        flowList = (ListView) findViewById(R.id.flow_list);
        // The caller's "value" extra becomes the hint; without it getStringExtra returns null and
        // no hint is shown.
        mEdt.setHint(getIntent().getStringExtra("value"));
        setOnLeftAndRightClickListener(listener);

        Map<String, Object> map = new HashMap<String, Object>();
        String uid = MSharePrefsUtils.getStringPrefs("uid",
                getApplicationContext(), Constant.INFO);
        map.put("uid", uid);
        // Request code 1 ties this reply to the list-building case in handleMsg.
        getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_user_bd", map);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                String json = msg.getData().getString("json");
                List<FlowItem> mlist = new ArrayList<FlowItem>();
                // The reply is parsed as CommonList<FlowItem>, and the empty list built above is
                // replaced by getList.
                CommonList<FlowItem> info = new Gson()
                        .fromJson(json, new TypeToken<CommonList<FlowItem>>() {
                        }.getType());

                mlist = info.getList();
                // A new adapter is created for each reply rather than updating an existing one, so
                // each reply replaces the whole list.
                FlowAdapter adapter = new FlowAdapter(getApplicationContext(), mlist);
                flowList.setAdapter(adapter);
                break;
            case 2:
                toast.getInstance(getApplicationContext()).say("请求失败");
                break;
            case 3:
                toast.getInstance(getApplicationContext()).say("网络错误");
                break;
            case 9:
                // The reply body is not checked here; reaching code 9 is treated as a successful
                // upload.
                toast.getInstance(getApplicationContext()).say("上传成功");
                finish();
                break;
        }
    }

}
