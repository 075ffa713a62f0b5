/*
 * Lists all evaluations for one doctor. go passes a doctor id and a string list, onCreate sends a
 * POST for that doctor's evaluations, and handleMsg case 1 parses the JSON reply into evaList and
 * hands it to EvaluateAdapter. Tapping a row opens QuestoneDetailsActivity with the doctor id and
 * the listq entry at the same position, so listq must line up with the evaluations shown.
 */
package com.drarivia.user.second_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarivia.user.adapter.EvaluateAdapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Evaluate;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllPennantActivity extends SecondActivity{
    private EvaluateAdapter adapter;
    private ListView all_pennanted;

    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {

        }

        @Override
        public void onLeftButtonClick() {
            AllPennantActivity.this.finish();
        }
    };

    private List<Evaluate> evaList = new ArrayList<Evaluate>();
    private AllPennantActivity mContext = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_pennant_activity);
        init(true, "全部评价", false, "", 0);
        all_pennanted = (ListView) this.findViewById(R.id.all_pennanted);
        // The extra keys a and doc_di must match those written in go; getStringArrayListExtra
        // gives null when the extra is absent.
        listq = getIntent().getStringArrayListExtra("a");
        doc_id = getIntent().getStringExtra("doc_di");
        initData();
        initListener();
        adapter = new EvaluateAdapter(mContext, evaList);
        all_pennanted.setAdapter(adapter);
    }

    ArrayList<String> listq = new ArrayList<>();
    String doc_id = "";
    private void initData() {
        HashMap<String, Object> listMap = new HashMap<String, Object>();

        listMap.put("doc_id", doc_id);

        // The request body is the doctor id and a fixed status of 2; it is tagged 1, matching case
        // 1 in handleMsg.
        listMap.put("status", "2");
        getData("POST", 1,
                "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_evaluate", listMap);
    }
    private void initListener() {

        setOnLeftAndRightClickListener(listener);

        all_pennanted.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                QuestoneDetailsActivity.go(AllPennantActivity.this,doc_id,listq.get(position));

            }
        });
    }
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 2:
                toast.getInstance(this).say(R.string.nodata_string);
                break;

            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;

            // The reply JSON is read from key json of the message data.
            case 1:
                String evaJson = msg.getData().getString("json");
                try {
                    Gson gson = new Gson();
                    CommonList<Evaluate> evaInfo = gson.fromJson(
                            evaJson,
                            new TypeToken<CommonList<Evaluate>>() {
                            }.getType());
                    // The parsed list replaces evaList. A null or malformed reply throws inside
                    // the try and leaves the shown list as it was.
                    evaList = evaInfo.getList();
                    adapter.updateAdapter(evaList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Callers must pass a list in the same order as the evaluations shown, because row clicks
     * index into it.
     */
    public static void go(Context context,String doc_id,ArrayList<String> listq) {
        Intent intent = new Intent();
        intent.setClass(context, AllPennantActivity.class);
        intent.putExtra("doc_di",doc_id);
        intent.putStringArrayListExtra("a",listq);
        context.startActivity(intent);
    }
}
