/*
 * Lists the user's medicine records, loading them from the server in onCreate and again on each
 * resume, and lets the user add, edit or delete them. The is_import intent extra switches the
 * screen. With "1", a notice appears on open, and the add button and long press show a
 * doctor-entry notice instead of acting; the value is also handed to the adapter. Deletes, by long
 * press or by the adapter's delete callback, confirm in a dialog and post the record id with code
 * 15; handleMsg case 15 then reloads the list. record backs the adapter and is refilled in place.
 */
package com.drarivia.user.second_activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.adapter.MedicineAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.MedicineRecord;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.AddMedicineRecordActivity;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用药记录的列表
 */
public class MedicineRecordActivity extends SecondActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, MedicineAdapter.OnViewClickListener {

    /**
     * Kept as a field so the anonymous listeners can reach the activity as a Context.
     */
    private MedicineRecordActivity context = MedicineRecordActivity.this;
    private ListView list;
    /**
     * Adapter rows; handleMsg clears and refills this list, and delete and edit index into it by
     * position.
     */
    private List<MedicineRecord> record = new ArrayList<>();
    private MedicineAdapter adapter;
    private TextView tv_delete, tv_update;
    /**
     * Id of the record awaiting delete confirmation, read when the dialog's positive button is
     * pressed.
     */
    String msgId;
    private AlertDialog dialog;
    /**
     * Value of the is_import intent extra; "1" blocks adding and long-press deletion and is passed
     * on to the adapter.
     */
    private String is_import;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medicine_record);
        // onResume runs after onCreate and calls refresh too, so opening the screen sends this
        // request twice.
        refresh();
        init(true, getString(R.string.main_center_use_medicine_record), true, getString(R.string.medicine_record_add), R.drawable.post_msg_press);
        setOnLeftAndRightClickListener(listener);
        list = (ListView) findViewById(R.id.medicine_record_list);
        // A missing extra gives null, which TextUtils.equals treats as not equal to "1".
        is_import = getIntent().getStringExtra("is_import");
        if (TextUtils.equals(is_import, "1")) {
            promptDialog();
        }
        adapter = new MedicineAdapter(this, record, is_import);
        adapter.setViewClickListener(this);
        list.setAdapter(adapter);
        list.setOnItemLongClickListener(this);
    }

    /**
     * 右上角的标题的监听。
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {//右侧添加用药记录
            if (TextUtils.equals(is_import, "1")) {
                // With is_import "1", the doctor-entry notice replaces the add screen.
                promptDialog2();
            } else {
                AddMedicineRecordActivity.go(context, true, null);
            }

        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };


    /**
     * 信息不可修改的提示框
     */
    public void promptDialog() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.builder()
                .setTitle("提示")
                .setMsg("病历已经专业医生编辑，修改无效。如欲修改请与青松岭助手联系。添加新数据，请确保数据准确！")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * 信息不可修改的提示框
     */
    public void promptDialog2() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.builder()
                .setTitle("提示")
                .setMsg("此数据为医生录入，不可修改！")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming the doctor-entry notice closes the whole screen, while Cancel
                        // leaves it open.
                        finish();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * 从网络上重新获取用药记录的数据
     */
    private void refresh() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getApplicationContext(), Constant.INFO));
        // The reply arrives in handleMsg as code 1.
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_user_pharmacy", map);
    }

    @Override
    public void handleMsg(Message msg) {
        // The json string is read for every message, but only case 1 uses it.
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 1:
                // Parsing is guarded: a malformed reply, or one without a list, logs the message
                // and shows the data_error toast.
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<CommonList<MedicineRecord>>() {
                    }.getType();
                    CommonList<MedicineRecord> info = gson.fromJson(json, type);
                    record.clear();
                    record.addAll(info.getList());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Appending "" turns a null exception message into the text "null", so the log
                    // call always gets a string.
                    LogUtils.w(e.getMessage() + "");
                    toast.getInstance(context).say(R.string.data_error);
                }
                break;
            case 2:
                toast.getInstance(context).say(R.string.nodata_string);
                break;
            case 3:
                toast.getInstance(context).say(R.string.nonet_string);
                break;
            // Answers a delete sent with code 15, then reloads so the removed row leaves the list.
            case 15:
                toast.getInstance(this).say(R.string.delete_succeed);
                refresh();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * 跳转界面的点击监听
     *
     * @param v 当前被点击的控件
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long press deletes by list position. With is_import "1" the doctor-entry notice shows instead.
        if (TextUtils.equals(is_import, "1")) {
            promptDialog2();
            return false;
        }
        // Stores the id so the confirmation button posts the record that was long-pressed.
        msgId = record.get(position).getId();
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
                        getData("POST", 15, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/del_pharmacy", map);
                    }
                })
                .show();
        // Returns false, as in the notice branch, so the long press is reported as not consumed.
        return false;
    }

    @Override
    public void OnDeleteClick(int pos) {
        // A pos of -31802 from the adapter shows the doctor-entry notice; any other value is used
        // as an index into record.
        if (pos == -31802) {
            promptDialog2();
        } else {
            msgId = record.get(pos).getId();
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
                            // Code 15 sends the reply to handleMsg case 15, which shows a toast
                            // and reloads.
                            getData("POST", 15, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/del_pharmacy", map);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void OnUpdateClick(int pos) {
        // Same -31802 check as delete; otherwise the record at pos opens in the editor with false.
        if (pos == -31802) {
            promptDialog2();
        } else {
            AddMedicineRecordActivity.go(context, false, record.get(pos));
        }
    }
}
