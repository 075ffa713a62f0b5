/*
 * Shows the user's liver test records in a paged list with pull-down refresh and pull-up loading.
 * The page field drives every request: requestData posts the uid and page through the inherited
 * getData. handleMsg replaces the rows for page 1 and appends them for later pages, and it ends
 * the list's loading state on success and on the two failure codes. onResume, pull-down and a
 * finished delete reset page to 1, while pull-up advances it. Records whose is_import is "1"
 * cannot be edited or deleted and show a notice instead.
 */
package com.drarivia.user.second_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.drarivia.user.adapter.LiverAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.LiverTestModel;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.AddLiverActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.MyListViewUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 展示肝功能列表的页面
 */
public class LiverTestActivity extends SecondActivity implements View.OnClickListener, LiverAdapter.OnViewClickListener, MyListViewUtils.LoadListener {
    /**
     * 当前上下文
     */
    private LiverTestActivity context = LiverTestActivity.this;
    /**
     * Custom list view whose pull-down and pull-up reach PullLoad and onLoad through the listener
     * set in initView.
     */
    private MyListViewUtils mList;
    /**
     * Rows of the latest reply only; liverlist is what the adapter shows.
     */
    private List<LiverTestModel> list;
    /**
     * Rows gathered across loaded pages, cleared when page 1 arrives or on pull-down.
     */
    private List<LiverTestModel>liverlist=new ArrayList<>();
    private LiverAdapter mAdapter;
    /**
     * Starts at 1 in initView, rises by one on each pull-up, and is reset to 1 on resume, on
     * pull-down and after a delete.
     */
    private int page;//用于分页
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liver_test);
        init(true, getString(R.string.main_center_liver_history), true, getString(R.string.add_liver), R.drawable.post_msg_press);
        setOnLeftAndRightClickListener(listener);
        initView();
    }


    /**
     * 右上角的标题的监听。
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {//右侧添加肝功能测试
            // true with no record opens AddLiverActivity for a new test; OnUpdateClick passes
            // false with the chosen record.
            AddLiverActivity.go(context, true, null);
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    /**
     * 开始界面的跳转
     * @param context
     */
    public static void go(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LiverTestActivity.class);
        context.startActivity(intent);
    }


    /**
     * 初始化控件
     */
    private void initView() {


        mList = (MyListViewUtils) findViewById(R.id.liver_list);

        mAdapter = new LiverAdapter(this, liverlist);
        mAdapter.setViewClickListener(this);
        mList.setAdapter(mAdapter);
        mList.setInteface(this);//加载数据加载接口的监听
        page=1;

    }

    /**
     * 请求网络数据
     */
    private void requestData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
        // The page goes out with a trailing space, for example page 2 is sent as "2 ".
        map.put("p",page+" ");
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_liver", map);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                String json = msg.getData().getString("json");
                Gson gson = new Gson();
                Type type = new TypeToken<CommonList<LiverTestModel>>() {
                }.getType();
                CommonList<LiverTestModel> info = gson.fromJson(json, type);
                list = info.getList();
                // Page 1 replaces the shown rows, later pages are appended to them.
                if(page==1){
                    liverlist.clear();
                }
                liverlist.addAll(list);
                mAdapter.notifyDataSetChanged();
                // Ends the list's loading state once the rows are in; the failure cases below end
                // it too.
                mList.loadComplete();
                break;
            case 2:
                toast.getInstance(this).say(R.string.nodata_string);
                mList.loadComplete();
                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                mList.loadComplete();
                break;
            case 15:
                toast.getInstance(this).say(R.string.delete_succeed);
                // After a delete the list restarts from page 1, so the removed row disappears and
                // paging begins again.
                page=1;
                requestData();
                break;
        }
    }


    @Override
    protected void onResume() {
        // Reloads from page 1, which replaces the shown rows.
        page=1;
        requestData();
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Id of the record awaiting delete confirmation, read when the dialog's positive button is
     * pressed.
     */
    String msgId;
    private AlertDialog dialog;

    /**
     * 检验信息不可修改的提示框
     */
    public void promptDialog() {
        // Notice dialog whose single button only closes it; shown for records whose is_import is
        // "1".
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
     * 删除数据的回调数据
     * @param pos
     */
    @Override
    public void OnDeleteClick(int pos) {
        // Records with is_import "1" are not deleted; only the notice is shown.
        if (TextUtils.equals(liverlist.get(pos).getIs_import(), "1")) {
            promptDialog();
            return;
        }
        msgId = liverlist.get(pos).getId();
        dialog = new AlertDialog(context).builder();
        dialog.setMsg("是否删除该记录")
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
                        // Code 15 brings the reply to handleMsg case 15, which resets to page 1
                        // and reloads.
                        getData("POST", 15, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_del_liver", map);
                    }
                })
                .show();
    }

    @Override
    public void OnUpdateClick(int pos) {
        // Same is_import guard as delete, before the editor opens with false and the record.
        if (TextUtils.equals(liverlist.get(pos).getIs_import(), "1")) {
            promptDialog();
            return;
        }
        AddLiverActivity.go(context, false, liverlist.get(pos));
    }

    /**
     * 上拉加载更多数据
     */
    @Override
    public void onLoad() {
        // After a 3000 ms delay the next page is requested, and handleMsg appends its rows because
        // page is no longer 1. For example, pages 1, 2 and 3 loaded in turn end up shown together.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                page++;
                requestData();
            }
        }, 3000);

    }

    /**
     * 下拉刷新
     */
    @Override
    public void PullLoad() {
        // After 3000 ms the rows are cleared at once and page 1 is requested again, so the list
        // stays empty until the reply arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                page=1;
                liverlist.clear();
                mAdapter.notifyDataSetChanged();
                requestData();
            }
        }, 3000);

    }
}
