/*
 * Shows the current user's phone reminder card usage records. onCreate sets up the title bar and
 * the list, then initData posts the user id through getData with message code 1 and binds an
 * adapter over the still empty list. The reply reaches handleMsg, which parses it into a
 * CommonList and replaces the list only when its code is "1". Codes 2 and 3 raise toasts instead.
 */
package com.drarivia.user.alarm.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//使用记录
public class RemindCardUseRecordActivity extends SecondActivity {
    ListView lv_list;
    RemindCardUseRecordListAdapter adapter;
    List<RemindPhoneItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_remind_card_use_record);
        init(true, "使用记录", false, "", 0);
        setOnLeftAndRightClickListener(listener);
        lv_list = (ListView) findViewById(R.id.lv_list);
        // Rows are clickable, but a tap does nothing.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        initData();
    }

    private void initData() {
        Map<String, Object> map = new HashMap<>();

        map.put("uid", AppConfig.getUserId());
        // The 1 is the message code under which handleMsg receives the reply.
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_phoneremind_record", map);
        // The empty list stays on screen until the reply arrives.
        adapter = new RemindCardUseRecordListAdapter(this, list);
        lv_list.setAdapter(adapter);
    }

    @Override
    public void handleMsg(Message msg) {
        String json = msg.getData().getString("json");

        switch (msg.what) {
            case 1:
                CommonList<RemindPhoneItem> clist = new Gson().fromJson(json, new TypeToken<CommonList<RemindPhoneItem>>() {
                }.getType());
                // Any other code leaves the current list in place and shows no message.
                if (TextUtils.equals("1", clist.getCode())) {
                    list = clist.getList();
                    adapter = new RemindCardUseRecordListAdapter(this, list);
                    lv_list.setAdapter(adapter);
                }

                break;
            case 2:
                toast.getInstance(RemindCardUseRecordActivity.this).say(getString(R.string.nodata_string) + "请再次尝试");

                break;
            case 3:
                toast.getInstance(RemindCardUseRecordActivity.this).say(R.string.nonet_string);

                break;
        }
    }


    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {


        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    public static void go(Activity activity) {
        Intent intent = new Intent(activity, RemindCardUseRecordActivity.class);
        activity.startActivity(intent);

    }
}
