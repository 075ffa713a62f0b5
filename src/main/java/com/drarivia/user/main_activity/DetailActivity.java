/*
 * Shows a list of document entries: onCreate reads the from, title and id extras, sets the header
 * text and posts the id to one of two endpoints chosen by from. The reply arrives in handleMsg,
 * which parses it with Gson into the data list and notifies the list adapter. Tapping a row opens
 * WebActivity with that row's URL, so rows can only be opened after a reply has filled data. Other
 * screens start this one through go, which writes the extras under the keys onCreate reads.
 */
package com.drarivia.user.main_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarivia.user.adapter.MyListDetailAdapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.ExamineItem;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailActivity extends SecondActivity {
    private ListView item;
    DetailActivity mContext = this;
    /**
     * Backs the list: handleMsg clears and refills it in place, and the click handler indexes it
     * by row position.
     */
    private List<ExamineItem> data = new ArrayList<>();
    private MyListDetailAdapter myAdapter;
    /**
     * Decides the header text, the endpoint and the web page title; the code compares it with
     * "every", "know" and "san".
     */
    private String sfrom;
    private String title,id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugery_second);
        sfrom = getIntent().getStringExtra("from");
        title = getIntent().getStringExtra("title");
        id=getIntent().getStringExtra("id");
        // In "san" mode the header is the title extra as given; any other mode prefixes a category
        // string and a dash.
        if (TextUtils.equals("san",sfrom)) {//扫一扫的网页界面链接
            init(true, title, false, null, 0);
        } else {
            // For example, from "every" with title "A" gives the R.string.home_daill_care text
            // followed by "-A"; any other value gives the R.string.home_daill_knowledge text
            // followed by "-A".
            init(true, sfrom.equals("every") ?getString(R.string.home_daill_care) + "-" + title : getString(R.string.home_daill_knowledge) + "-" + title, false, null, 0);
        }
        item = (ListView) findViewById(R.id.mylist);
        // The only posted parameter is the id extra.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        myAdapter = new MyListDetailAdapter(getApplicationContext(), data);
       // "every" and the other two modes use different endpoints; a from value matching none of
       // them sends no request, so the list stays empty.
       if(sfrom.equals("every")){
            getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/new_get_per_docu", map);
        }else if(sfrom.equals("know")||sfrom.equals("san")){
           getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/new_get_document",map);
       }
        item.setAdapter(myAdapter);
        setOnLeftAndRightClickListener(listener);
        item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scanned entries open under their own item title; the others reuse the same
                // prefixed header built in onCreate.
                if (TextUtils.equals("san",sfrom)) {//扫一扫的网页界面链接
                    WebActivity.go(mContext, data.get(position).getUrl(), data.get(position).getTitle());
                } else {
                    WebActivity.go(mContext, data.get(position).getUrl(), sfrom.equals("every") ? getString(R.string.home_daill_care) + "-" + title : getString(R.string.home_daill_knowledge) + "-" + title);
                }
            }
        });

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

    /**
     * Extra keys here must match the getStringExtra keys in onCreate.
     */
    public static void go(Activity context, String from, int position, String title, String id) {
        Intent intent = new Intent();
        intent.putExtra("from", from);
        intent.putExtra("position", position);
        intent.putExtra("title",title);
        intent.putExtra("id",id);
        intent.setClass(context, DetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void handleMsg(Message msg) {
        // The response body travels in the message bundle under the "json" key.
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 1:
                LogUtils.w(json);
                Gson g = new Gson();
                // Gson needs the TypeToken to keep the ExamineItem type argument of the generic
                // wrapper.
                CommonList<ExamineItem> info = g.fromJson(json, new TypeToken<CommonList<ExamineItem>>() {
                }.getType());
                // Clearing first makes each reply replace the list rather than append to it.
                data.clear();
                for (ExamineItem i : info.getList()) {
                    data.add(i);
                }
                myAdapter.notifyDataSetChanged();
                break;
            case 2:
                // Cases 2 and 3 only show a toast and leave the current list as it is.
                toast.getInstance(this).say(getString(R.string.nodata_string));
                break;
            case 3:
                toast.getInstance(this).say(getString(R.string.nonet_string));
                break;

        }
    }
}
