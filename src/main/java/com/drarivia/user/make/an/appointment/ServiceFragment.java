/*
 * Drives one of three list pages, chosen by the "id" argument: "0" pages through the user's
 * consultation records, "1" shows three fixed consultation categories, and "2" lists the user's
 * doctors. Modes "0" and "2" send requests through getData with codes 291 and 292, and handleMsg
 * parses the replies with Gson under those codes into an adapter and item click handling.
 * onRefresh and onLoadMore route the pull gestures by id, and onResume calls onRefresh, so the
 * page reloads every time it comes back. A "push" broadcast, registered in onCreate and
 * unregistered in onDestroy, can also start a mode "0" reload through umengHandler.
 */
package com.drarivia.user.make.an.appointment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.drarivia.user.adapter.AskHistoryAdapter;
import com.drarivia.user.adapter.HistorySetAdapter;
import com.drarivia.user.adapter.MyServerDocListAdapter;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Consultation;
import com.drarivia.user.entity.Doctor;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.DocDetailsActivity;
import com.drarivia.user.third_activity.ConsultActivity;
import com.drarivia.user.util.BroadcastController;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.drarivia.user.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView lv_service;
    private String id;
    private MyServerDocListAdapter adapter;
    private MyServiceActivity mContext;
    private List<Doctor> list;
    /**
     * The page number mode "0" requests. It is reset to 1 on refresh and raised by one on each
     * load-more, and handleMsg checks whether it is 1 to decide between replacing and appending
     * rows.
     */
    int pageIndex = 1;
    boolean isRefresh = false;
    int pageIndex2 = 1;
    boolean isRefresh2 = false;
    /**
     * Rows behind mode "0". Each 291 reply replaces or extends them, and initListener's click
     * handler indexes into them, so they must stay in step with the adapter built from them.
     */
    private List<Consultation> history = new ArrayList<Consultation>();
    private AskHistoryAdapter mAdapter;
    private HistorySetAdapter mHistoryAdapter;
    /**
     * Fixed labels for mode "1"; their order must match positions 0 to 2 in initHistoryListener,
     * which map to "tuwen", "dianhua" and "shipin".
     */
    private List<String> mDatas = Arrays.asList("图文咨询", "电话咨询", "视频咨询");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be MyServiceActivity or this cast throws ClassCastException;
        // mContext then serves as the context for prefs, dialogs and intents.
        mContext = (MyServiceActivity) getActivity();
        BroadcastController.registerUserChangeReceiver(getActivity(), receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stays registered for the
        // fragment's whole life, not only while its view exists.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry "id". A null id makes the switch throw, and any value other
        // than "0", "1" or "2" leaves the list with no adapter.
        id = getArguments().getString("id");
        initView(view);
        switch (id){
            case "0":
                // Only mode "0" allows pull-to-refresh; load-more stays off until a reply with
                // enough rows turns it on in handleMsg.
                lv_service.setPullRefreshEnable(true);
                lv_service.setPullLoadEnable(false);
                requestData();
                initListener();
                break;
            case "1":
                lv_service.setPullRefreshEnable(false);
                lv_service.setPullLoadEnable(false);
                initView();
                initHistoryListener();
                break;
            case "2":
                lv_service.setPullRefreshEnable(false);
                lv_service.setPullLoadEnable(false);
                askdata();
                break;
        }
        // Set for every mode after the switch, so onRefresh and onLoadMore must branch on id
        // themselves.
        lv_service.setXListViewListener(this);
    }

    private void askdata() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", mContext, Constant.INFO));
        // The reply is handled in handleMsg under code 292.
        getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_mydoctor", map);


    }

    private void initHistoryListener() {
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one maps position 1 to the first label; position 0 and positions
                // past 3 match no case and do nothing.
                switch (position-1){
                    case 0://图文咨询
                        ConsultationListActivity.go(mContext,"tuwen");
                        break;
                    case 1://电话咨询
                        ConsultationListActivity.go(mContext,"dianhua");
                        break;
                    case 2://视频咨询
                        ConsultationListActivity.go(mContext,"shipin");
                        break;
                }
            }
        });
    }

    private void initView() {
        mHistoryAdapter = new HistorySetAdapter(getActivity(),mDatas);
        lv_service.setAdapter(mHistoryAdapter);
        // The divider is one pixel tall.
        lv_service.setDividerHeight(1);
    }

    private void initListener() {
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The minus one maps list positions to history indexes, so the list's first
                // position is not a history row. type chooses between "twzx", "mo" and "vo", and
                // any other type is ignored.
                String type = history.get(position - 1).getType();
                switch (type) {
                    case "twzx":
                        // A doc_id of "0" shows only the tip dialog and opens nothing.
                        if (TextUtils.equals("0",history.get(position-1).getDoc_id())) {
                            AlertDialog alertDialog = new AlertDialog(mContext).builder().setTitle("");
                            alertDialog.setMsg(getString(R.string.ask_history_tip));
                            alertDialog.show();
                            return;
                        }
                        String uid = MSharePrefsUtils.getStringPrefs("uid",mContext,Constant.INFO);
                        Intent intent = new Intent();
                        intent.putExtra("uid",uid);
                        String doc_id = history.get(position-1).getDoc_id();
                        intent.putExtra("doc_id",doc_id);
                        // The record's own id is sent as "ques_id" and its replay field as
                        // "replay", alongside the stored uid and the record's doc_id.
                        String talkCode = history.get(position-1).getId();
                        intent.putExtra("ques_id",talkCode);
                        String replay = history.get(position-1).getReplay();
                        intent.putExtra("replay",replay);
                        intent.setClass(mContext, ConsultActivity.class);
                        startActivity(intent);
                        break;
                    case "mo":
                        Consultation cc = history.get(position - 1);
                        // Status picks the screen: "1" opens the loading screen, "2" the
                        // successful one, "7" the start screen, and "3" to "6" and "8" the over
                        // screen, all with the "phone" label. Any other status opens nothing.
                        switch (cc.getStatus()){
                            case "1":
                                ConsultationLoadingActivity.go(getActivity(),"phone",cc);
                                break;
                            case "2":
                                ConsultationSuccessfulActivity.go(getActivity(), "phone", cc);
                                break;
                            case "3":
                                ConsultationOverActivity.go(getActivity(), "phone", cc);
                                break;
                            case "4":
                                ConsultationOverActivity.go(getActivity(), "phone", cc);
                                break;
                            case "5":
                                ConsultationOverActivity.go(getActivity(), "phone", cc);
                                break;
                            case "6":
                                ConsultationOverActivity.go(getActivity(), "phone", cc);
                                break;
                            case "7":
                                StartConsultActivity.go(getActivity(), "phone", cc);
                                break;
                            case "8":
                                ConsultationOverActivity.go(getActivity(), "phone", cc);
                                break;
                        }
                        break;
                    case "vo":
                        Consultation c1 = history.get(position - 1);
                        // Same status mapping as the "mo" branch, but with the "vido" label.
                        switch (c1.getStatus()){
                            case "1":
                                ConsultationLoadingActivity.go(getActivity(),"vido",c1);
                                break;
                            case "2":
                                ConsultationSuccessfulActivity.go(getActivity(), "vido", c1);
                                break;
                            case "3":
                                ConsultationOverActivity.go(getActivity(), "vido", c1);
                                break;
                            case "4":
                                ConsultationOverActivity.go(getActivity(), "vido", c1);
                                break;
                            case "5":
                                ConsultationOverActivity.go(getActivity(), "vido", c1);
                                break;
                            case "6":
                                ConsultationOverActivity.go(getActivity(), "vido", c1);
                                break;
                            case "7":
                                StartConsultActivity.go(getActivity(), "vido", c1);
                                break;
                            case "8":
                                ConsultationOverActivity.go(getActivity(), "vido", c1);
                                break;
                        }
                        break;
                }
            }
        });
    }
    private void initView(View view) {
        lv_service = (XListView) view.findViewById(R.id.service_list);
    }

    /**
     * Sends the current pageIndex as "p" with type "all"; the reply is handled in handleMsg under
     * code 291.
     */
    private void requestData() {
        HashMap<String,Object> map=new HashMap<String,Object>();
        map.put("uid", AppConfig.getUserId());
        map.put("p",""+pageIndex);
        map.put("type","all");
        getData("POST",291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_my_service",map);
    }

    @Override
    public void handleMsg(Message msg) {
        // Runs first for every message, so the refresh and load-more indicators stop on errors as
        // well as on data.
        stopListViewLoad();
        String json = msg.getData().getString("json");
        switch (msg.what) {
            // Codes 2 and 3 only show a toast; history and the adapter stay as they were.
            case 2:
                toast.getInstance(getActivity()).say(getString(R.string.nodata_string)+"请再次尝试");
                break;
            case 3:
                toast.getInstance(getActivity()).say(R.string.nonet_string);
                break;
            case 291:
                try {
                    CommonList<Consultation> pic = new Gson().fromJson(json, new TypeToken<CommonList<Consultation>>() {}.getType());
                    if(TextUtils.equals("1",pic.getCode())) {
                        // Page 1 replaces the rows and later pages append. A code other than "1"
                        // clears all rows only on page 1; later pages keep the loaded rows.
                        if (pageIndex==1){
                            history.clear();
                        }
                        history.addAll(pic.getList());
                    } else if (pageIndex == 1) {
                        history.clear();
                    }
                    // A new adapter is built on every reply, including appended pages, so the list
                    // is always drawn from the full history.
                    mAdapter = new AskHistoryAdapter(getActivity(), history);
                    lv_service.setAdapter(mAdapter);
                    // Load-more is offered only when this page returned 10 or more rows: 10 rows
                    // turn it on and 9 turn it off. The count is for this page alone, not the
                    // whole history.
                    if(pic.getList().size()>9) {
                        lv_service.setPullLoadEnable(true);
                    }else{
                        lv_service.setPullLoadEnable(false);
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed reply keeps the earlier rows and only turns load-more off.
                    e.printStackTrace();
                    lv_service.setPullLoadEnable(false);
                }
                break;
            case 292:
                try {
                    CommonList<Doctor> info = new Gson().fromJson(json, new TypeToken<CommonList<Doctor>>() {}.getType());
                    // The doctor list is replaced in full on each reply; this mode never appends.
                    list = info.getList();
                    adapter = new MyServerDocListAdapter(list, getActivity());
                    lv_service.setAdapter(adapter);
                    // The click handler is attached only once data has arrived. It takes the
                    // doctor at position minus one and passes that doctor's uid to
                    // DocDetailsActivity.
                    lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String uid = list.get(position - 1).getUid();
                            Intent intent = new Intent();
                            intent.setClass(mContext, DocDetailsActivity.class);
                            intent.putExtra("uid",uid);
                            startActivity(intent);
                        }
                    });
                    // The threshold here is more than 10, so 11 rows turn load-more on and 10 do
                    // not, unlike the 10-row cut for code 291.
                    if (list.size()>10){
                        lv_service.setPullLoadEnable(true);
                    }else {
                        lv_service.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                    lv_service.setPullLoadEnable(false);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // In mode "0", refresh goes back to page 1 so that the 291 reply replaces the rows; mode
        // "1" only rebuilds the fixed adapter.
        switch (id){
            case "0":
                pageIndex = 1;
                isRefresh = true;
                requestData();
                break;
            case "1":
                initView();
                break;
            case "2":
                pageIndex2 = 1;
                isRefresh2 = true;
                askdata();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment resumes, so coming back from a detail screen brings fresh
        // data.
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        switch (id){
            case "0":
                // Moves to the next page, and because pageIndex is no longer 1 the 291 reply
                // appends. Example: after a first page of 10 rows, load-more requests p=2, and a
                // reply of 4 rows makes 14 rows and turns load-more off.
                pageIndex++;
                isRefresh = false;
                requestData();
                break;
            case "1":
                initView();
                break;
            case "2":
                pageIndex2++;
                isRefresh2 = false;
                askdata();
                break;
        }
    }

    private void stopListViewLoad() {
        // 停止刷新
        lv_service.stopRefresh();
        // 停止加载
        lv_service.stopLoadMore();
    }

    /**
     * Registered through BroadcastController in onCreate; instead of loading directly, it hands
     * off to umengHandler.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only a "push" action while the "ischeck" pref is true posts message 1; it calls
            // requestData with the current pageIndex only when this fragment's id is "0".
            if (MSharePrefsUtils.getBooleanPrefsOfFirstUsedApp("ischeck", getActivity(), Constant.INFO)) {
                if (intent.getAction().equals("push")) {
                    Message msg = new Message();
                    msg.what = 1;
                    umengHandler.sendMessage(msg);
                }
            }
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that creates the fragment. It ignores msg.what and reads the "ischeck" pref again at
     * delivery, so turning the pref off between broadcast and delivery cancels the reload.
     */
    private Handler umengHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ("0".equals(id) && MSharePrefsUtils.getBooleanPrefsOfFirstUsedApp("ischeck", getActivity(), Constant.INFO)) {
                requestData();
            }
        }
    };
    long time = 0;
    long time2 = 0;
    String placeholderText = "";
}
