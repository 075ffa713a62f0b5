/*
 * Shows a list of items for one record. The id and title arrive as intent extras. onCreate sets
 * the title bar from the title, binds an adapter to an initially empty list, and then posts the id
 * to the server. The reply comes back through handleMsg, which refills the same list the adapter
 * holds and asks it to redraw. The left title-bar button closes the screen.
 */
package com.drarivia.user.second_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.drarivia.user.adapter.MyListAdapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.ExamineItem;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewDetailActivity extends SecondActivity {

    private NewDetailActivity mContext = this;
    private MyListAdapter myAdapter;

    private ListView item;

    /**
     * This list is shared with the adapter, so handleMsg must change it in place rather than
     * replace it, or the ListView will not see the new rows.
     */
    private List<ExamineItem> data = new ArrayList<>();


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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_detial_activity);
        init(true, getIntent().getStringExtra("title"), false, "", 0);

        // initView runs before initData so that myAdapter already exists when a reply reaches
        // handleMsg.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));

        // The tag 1 passed here matches the case 1 branch in handleMsg that parses the item list.
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/new_get_document", map);
    }

    private void initView() {

        item = (ListView) findViewById(R.id.new_detail_listview);

        myAdapter = new MyListAdapter(mContext, data);
        item.setAdapter(myAdapter);
    }

    private void initListener() {
        setOnLeftAndRightClickListener(listener);
    }

    @Override
    public void handleMsg(Message msg) {
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 1: {
                LogUtils.w(json);
                CommonList<ExamineItem> info = new Gson().fromJson(json, new TypeToken<CommonList<ExamineItem>>() {
                }.getType());
                // Clearing first means a repeated reply replaces the rows instead of adding
                // duplicates after the old ones.
                data.clear();
                for (ExamineItem item : info.getList()) {
                    data.add(item);
                }
                myAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                // A msg.what of 2 or 3 shows the no-data or no-network string; any other value is
                // ignored.
                toast.getInstance(this).say(getString(R.string.nodata_string));
                break;
            }
            case 3: {
                toast.getInstance(this).say(getString(R.string.nonet_string));
                break;
            }
        }
    }

    public static void go(Context context, String id, String title) {
        Intent intent = new Intent();
        intent.setClass(context, NewDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

}
