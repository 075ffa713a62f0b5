/*
 * Shows the user's illness history as a list and, above it, a grid of the names of entries whose
 * status is "1", reloaded from the server each time the screen resumes. requestData posts the
 * stored uid through the inherited getData, and handleMsg parses the reply into illnessList and
 * rebuilds currentIllnessList from it. Both lists are refilled in place and the two adapters are
 * notified, so neither adapter is handed a new list. changeStatus flips one entry's status through
 * its own Volley queue and patches the local data on success. Delete confirms in a dialog and
 * reloads through handleMsg case 15.
 */
package com.drarivia.user.second_activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drarivia.user.adapter.CureHistoryAdapter;
import com.drarivia.user.adapter.MedicineAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.SickHistoryBean;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.AddIllHistoryActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的病史页面
 */
public class HistoryOfIllness extends SecondActivity implements MedicineAdapter.OnViewClickListener {

    /**
     * Kept as a field so the anonymous listeners and the inner adapter can reach the activity as a
     * Context.
     */
    private HistoryOfIllness context = HistoryOfIllness.this;
    private GridView add_ill;
    private ListView mList;
    /**
     * Last list parsed from the server reply; OnDeleteClick and OnUpdateClick index into it, and
     * it stays null until the first reply is handled.
     */
    private List<SickHistoryBean> list;
    private CureHistoryAdapter mAdapter;
    /**
     * Rows of the history ListView, filled with the same items as list after each load.
     */
    private List<SickHistoryBean> illnessList = new ArrayList<>();
    /**
     * Disease names shown in the grid, taken from entries with status "1"; rebuilt after each load
     * and after each successful status change.
     */
    private List<String> currentIllnessList = new ArrayList<>();
    /**
     * Id of the entry awaiting delete confirmation, read by the dialog's positive button.
     */
    String msgId;
    private AlertDialog dialog;
    private CurrentIllnessAdapter currentIllnessAdapter;
    /**
     * Created on the first changeStatus call and stopped in onDestroy.
     */
    private RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_ill);
        init(true, getString(R.string.main_center_illness_history), true, getString(R.string.add), R.drawable.post_msg_press);
        setOnLeftAndRightClickListener(listener);
        iniView();
    }

    /**
     * 右上角的标题的监听。
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {//右侧添加现在的疾病
            // Opens the editor with true and no item; OnUpdateClick opens it with false and the
            // tapped entry.
            AddIllHistoryActivity.go(context, true, null);
        }

        @Override
        public void onLeftButtonClick() {//关闭上一个页面
            finish();
        }
    };

    /**
     * 初始化控件
     */
    private void iniView() {
        add_ill = (GridView) findViewById(R.id.ill_grid);
        currentIllnessAdapter = new CurrentIllnessAdapter();
        add_ill.setAdapter(currentIllnessAdapter);

        mList = (ListView) findViewById(R.id.history_list);
        // handleMsg refills illnessList in place and then notifies this adapter, so no new list is
        // handed to it after this point.
        mAdapter = new CureHistoryAdapter(this, illnessList);
        // The adapter's delete and update callbacks come back to OnDeleteClick and OnUpdateClick
        // below.
        mAdapter.setViewClickListener(this);
        mList.setAdapter(mAdapter);

    }

    /**
     * 请求网络数据
     */
    private void requestData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
        // The reply comes back through handleMsg, whose case 1 matches the code passed here.
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_user_history", map);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                String json = msg.getData().getString("json");
                Gson gson = new Gson();
                Type type = new TypeToken<CommonList<SickHistoryBean>>() {
                }.getType();
                CommonList<SickHistoryBean> info = gson.fromJson(json, type);
                list = info.getList();

                // Rebuilds the grid names: for example, statuses "1", "2", "1" on entries A, B, C
                // leave the grid showing A and C.
                currentIllnessList.clear();
                for (SickHistoryBean bean : list) {
                    if ("1".equals(bean.getStatus())) {
                        currentIllnessList.add(bean.getDisease_name());
                    }
                }
                currentIllnessAdapter.notifyDataSetChanged();

                // Refilled in place so the history adapter sees the new rows.
                illnessList.clear();
                illnessList.addAll(list);
                mAdapter.notifyDataSetChanged();
                break;
            case 2:
                toast.getInstance(this).say(R.string.nodata_string);
                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
            // Answers the delete posted with code 15 from OnDeleteClick, then reloads the whole
            // list so both views drop the entry.
            case 15:
                toast.getInstance(this).say(R.string.delete_succeed);
                requestData();
                break;
        }
    }

    /**
     * 点击正在使用、使用结束等文字 更改状态，即使用状态即不使用，不使用状态即使用状态。
     *
     * @param position 列表中所点击 的item的position
     * @param status   该item当前的使用状态
     */
    public void changeStatus(final int position, final String status, final String id) {
        // The queue is created lazily and reused for later status changes until onDestroy clears
        // it.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        Map<String, String> map = new HashMap<>();
        // Sends the opposite status: "2" becomes "1", and any other value, "1" included, becomes
        // "2".
        map.put("status", "2".equals(status) ? "1" : "2");
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
        map.put("id", id);
        StringRequest sr = new StringRequest(Request.Method.POST, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/edit_history", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                // An empty reply is ignored without a toast.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                Gson gson = new Gson();
                UserInfo userInfo = gson.fromJson(json, UserInfo.class);
                String code = userInfo.getCode();
                Log.w("mark", code + "=== json === " + json);
                // Only code "1" counts as success, and the local entry is then updated without a
                // reload.
                if ("1".equals(code)) {
                    toast.getInstance(context).say(R.string.modify_success);
                    // Flips the local entry at the same position ("1" becomes "2", any other value
                    // becomes "1"). The grid is then rebuilt from illnessList the same way
                    // handleMsg does it.
                    illnessList.get(position).setStatus("1".equals(status) ? "2" : "1");
                    currentIllnessList.clear();
                    for (SickHistoryBean bean : illnessList) {
                        if ("1".equals(bean.getStatus())) {
                            currentIllnessList.add(bean.getDisease_name());
                        }
                    }
                    currentIllnessAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                } else {
                    toast.getInstance(context).say(R.string.modify_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                toast.getInstance(context).say(R.string.nonet_string);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        queue.add(sr);
    }

    @Override
    protected void onResume() {
        // Every return to the screen, including the return from the editor, reloads the history.
        requestData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers; the reference is cleared so a later
        // changeStatus would build a new one.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    /**
     * Grid adapter over currentIllnessList: each cell shows one disease name, with its position as
     * its id.
     */
    class CurrentIllnessAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentIllnessList.size();
        }

        @Override
        public Object getItem(int position) {
            return currentIllnessList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_take_pill_group_item2, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv_pill);
                holder.llAdd = (LinearLayout) convertView.findViewById(R.id.ll_iv_add_item);
                // The add area is hidden once at inflation; recycled views keep that state, so
                // reuse does not repeat it.
                holder.llAdd.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText(String.valueOf(getItem(position)));

            return convertView;
        }

        class ViewHolder {
            TextView tv;
            LinearLayout llAdd;
        }
    }

    @Override
    public void OnDeleteClick(int pos) {
        // Takes the id from list, the last parsed reply, whose order matches illnessList shown by
        // the history adapter.
        msgId = list.get(pos).getId();
        dialog = new AlertDialog(context).builder();
        dialog.setMsg("是否删除该历史")
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("id", msgId);
                        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
                        // Code 15 routes the result to the case 15 branch of handleMsg, which
                        // shows a toast and reloads.
                        getData("POST", 15, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/del_user_history", map);
                    }
                })
                .show();
    }

    @Override
    public void OnUpdateClick(int pos) {
        // Passes the tapped entry to the editor with false, whereas the add button passes true and
        // null.
        AddIllHistoryActivity.go(context, false, list.get(pos));
    }
}
