/*
 * Lists topics fetched from the get_per_docu_title endpoint and opens DetailActivity in "every"
 * mode for the tapped topic. onCreate starts the POST request, binds the data list to a
 * MyListAdapter and sets the header; handleMsg later fills data from the JSON reply and refreshes
 * the adapter. The last row of the list is not opened but answered with a toast.
 */
package com.drarivia.user.main_activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarivia.user.adapter.MyListAdapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.ExamineItem;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EveryActivity extends SecondActivity {
    EveryActivity mContext = this;
    private ListView item;
    /**
     * Filled only by handleMsg; row positions in the click handler index straight into it.
     */
    private List<ExamineItem> data = new ArrayList<>();
    private MyListAdapter myAdapter;
    private static String sfrom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugery);
        // Passing null sends the request with no parameters.
        getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_per_docu_title", null);
        item = (ListView) findViewById(R.id.mylist);
        myAdapter = new MyListAdapter(getApplicationContext(), data);
        init(true, getString(R.string.home_daill_care), false, null, 0);
        item.setAdapter(myAdapter);
        setOnLeftAndRightClickListener(listener);
        item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row never opens a detail page: with 4 rows, position 3 shows the toast
                // while positions 0 to 2 open DetailActivity.
                if(position==(data.size()-1)){
                    toast.getInstance(mContext).say("敬请期待");
                    return;
                }
                // The row's title and id become the title and id extras that DetailActivity posts
                // and shows.
                DetailActivity.go(mContext, "every", position, data.get(position).getTitle(), data.get(position).getId());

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


    @Override
    public void handleMsg(Message msg) {
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 1:
                LogUtils.w(json);
                Gson g = new Gson();
                CommonList<ExamineItem> info = g.fromJson(json, new TypeToken<CommonList<ExamineItem>>() {
                }.getType());
                // Each reply replaces the whole list instead of adding to it.
                data.clear();
                for (ExamineItem i : info.getList()) {
                    // Null entries are dropped so the click handler never calls getTitle or getId
                    // on a null row, and the last-row check counts only real rows.
                    if(i!=null) {
                        data.add(i);
                    }
                }

                myAdapter.notifyDataSetChanged();
                break;
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string));
                break;
            case 3:
                toast.getInstance(this).say(getString(R.string.nonet_string));
                break;

        }
    }
}
