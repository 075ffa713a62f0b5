/*
 * Shows the user's recorded values and lets them submit a new one. onCreate fills the input hint
 * from the "value" extra and requests the user's list by uid under code 1, and handleMsg turns
 * that reply into a fresh FlowAdapter. The right title button posts the typed text as exp_num
 * under code 9, whose reply shows a success toast and closes the screen; the left button just
 * closes it.
 */
package com.drarivia.user.second_activity;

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
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowActivity extends SecondActivity {
    private static final String left_text = "返回";
    private static final boolean left = true;
    private static final boolean right = true;
    private static final String right_text = "提交";
    private static final String title = "病毒载量";
    private EditText exp_num;
    private ListView flowList;

    /**
     * Created before onCreate runs, but it reads mEdt only on a click, and by then onCreate has
     * assigned it.
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {
            String one = mEdt.getText().toString();
            // Only zero-length text is rejected, so text made only of spaces is still sent.
            if (TextUtils.isEmpty(mEdt.getText().toString())) {
                toast.getInstance(getApplicationContext()).say("内容不能为空");
            } else {

                Map<String, Object> map = new HashMap<String, Object>();
                String uid = MSharePrefsUtils.getStringPrefs("uid", getApplicationContext(), Constant
                        .INFO);
                map.put("uid", uid);
                map.put("exp_num", mEdt.getText().toString());
                // The reply arrives in handleMsg as code 9.
                getData("POST", 9, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/add_user_bd", map);
            }
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };
    private EditText mEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_change);
        init(left, title, right, right_text, 0);
        mEdt = (EditText) findViewById(R.id.flow_index_in);
        flowList = (ListView) findViewById(R.id.flow_list);
        mEdt.setHint(getIntent().getStringExtra("value"));
        setOnLeftAndRightClickListener(listener);
        Map<String, Object> map = new HashMap<String, Object>();
        String uid = MSharePrefsUtils.getStringPrefs("uid", getApplicationContext(), Constant.INFO);
        map.put("uid", uid);
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_user_bd", map);

    }


    @Override
    public void handleMsg(Message msg) {

        switch (msg.what) {
            case 1:
                String json = msg.getData().getString("json");
                List<FlowItem> list = new ArrayList<>();
                Gson g = new Gson();
                // Each code-1 reply builds a new adapter, replacing whatever the list showed
                // before.
                CommonList<FlowItem> li = g.fromJson(json, new TypeToken<CommonList<FlowItem>>() {
                }
                        .getType());
                list = li.getList();
                FlowAdapter adapter = new FlowAdapter(getApplicationContext(), list);
                flowList.setAdapter(adapter);
                break;
            case 2:
                toast.getInstance(getApplicationContext()).say("请求失败");
                break;
            case 3:
                // 网络问题
                toast.getInstance(getApplicationContext()).say("网络错误");
                break;
            // Code 9 is the submit reply. It shows success and closes the screen without parsing
            // the reply.
            case 9:
                toast.getInstance(getApplicationContext()).say("上传成功");
                finish();
                break;

            default:
                break;
        }
    }
}
