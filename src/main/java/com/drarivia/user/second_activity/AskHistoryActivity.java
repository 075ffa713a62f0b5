/*
 * Shows the user's past questions. Each onResume posts the stored uid, and handleMsg case 1
 * refills the history list for TuWenAdapter from the AskHistory JSON reply. Tapping a row whose
 * doctor id is 0 only shows a tip dialog; any other row opens ConsultActivity with the uid, doctor
 * id, question id and replay value. The history list object is shared with the adapter and is
 * changed in place.
 */
package com.drarivia.user.second_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarivia.user.adapter.TuWenAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.AskHistory;
import com.drarivia.user.entity.AskHistoryItem;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.ConsultActivity;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AskHistoryActivity extends SecondActivity {

    private AskHistoryActivity context = this;
    private ListView list;
    /**
     * Filled in place and never reassigned, so it stays the same list object given to the adapter
     * in initView.
     */
    private List<AskHistoryItem> history = new ArrayList<>();
    private TuWenAdapter mAdapter;

    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {

        }

        @Override
        public void onLeftButtonClick() {

            AskHistoryActivity.this.finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        init(true, getString(R.string.title_text_ask_history),false,null,0);
        setOnLeftAndRightClickListener(listener);

        initView();
        registerListener();

    }

    private void initView() {

        list = (ListView) findViewById(R.id.history_list);
        mAdapter = new TuWenAdapter(context, history);
        list.setAdapter(mAdapter);
    }

    private void registerListener() {

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows with doc_id 0 get the ask_history_tip dialog instead of a consultation
                // screen.
                if (TextUtils.equals("0", history.get(position).getDoc_id())) {

                    new AlertDialog(context)
                            .builder()
                            .setTitle("")
                            .setMsg(getString(R.string.ask_history_tip))
                            .show();
                } else {
                    // uid is read from prefs at click time and sent along with the row's ids;
                    // history.get(position) relies on rows matching history one to one.
                    String uid = MSharePrefsUtils.getStringPrefs("uid",getApplicationContext(),Constant.INFO);
                    Intent intent = new Intent();
                    intent.putExtra("uid", uid);
                    String doc_id=history.get(position).getDoc_id();
                    intent.putExtra("doc_id", doc_id);
                    String talkCode = history.get(position).getQues_id();
                    intent.putExtra("ques_id", talkCode);
                    String replay =history.get(position).getReplay();
                    intent.putExtra("replay", replay);
                    intent.setClass(context, ConsultActivity.class);
                    startActivity(intent);
                }

            }
        });
    }


    private void requestData() {
        HashMap<String,Object> map = new HashMap<>();
        String uid = MSharePrefsUtils.getStringPrefs("uid",getApplicationContext(),Constant.INFO);
        map.put("uid",uid);
        // Tagged 1, so the reply is handled in case 1 of handleMsg.
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_his_question", map);
    }


    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                String json = msg.getData().getString("json");
                LogUtils.v("request ask history json:"+json);
                try{
                    // Cleared before parsing, so if the JSON fails to parse the list is left
                    // empty, yet the adapter is not notified until the next successful reply.
                    history.clear();
                    Gson gson = new Gson();
                    AskHistory info = gson.fromJson(json,AskHistory.class);
                    List<AskHistoryItem> list = info.getList();
                    for (AskHistoryItem item:list){
                        // Null entries in the reply are skipped, so row positions line up only
                        // with the non-null items.
                        if (item != null){
                            history.add(item);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    // A null reply or a missing list throws above and is only logged here.
                    LogUtils.e("parase ask history json error :"+e.getMessage());
                }
                break;
            case 2:
                toast.getInstance(context).say(R.string.nodata_string);
                break;
            case 3:
                toast.getInstance(context).say(
                        R.string.nonet_string);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // The request runs on every resume, before super.onResume, so the history refreshes after
        // coming back from ConsultActivity.
        requestData();
        super.onResume();
    }
}
