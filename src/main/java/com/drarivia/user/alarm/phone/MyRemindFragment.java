/*
 * Lists one of the two reminder-card lists, chosen by the "id" argument, and in add mode returns
 * the tapped card to the hosting activity. When the view is created it binds the ListView, takes
 * its list from MyRemindCardActivity.rlist and installs the click listener. handleMsg can later
 * replace that list from a JSON reply.
 */
package com.drarivia.user.alarm.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarivia.user.entity.CommonList;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

//我的电话提醒卡可使用，已失效列表
public class MyRemindFragment extends BaseFragment {
    MyRemindListAdapter adapter;
    static MyRemindFragment fragment;
    String id;//0可使用，1已失效
    ListView lv_list;
    List<RemindPhoneItem> list = new ArrayList<>();
    boolean isAdd = true;//是否是添加提醒

    /**
     * Keeps one shared instance and overwrites its arguments on every call, so the last arguments
     * passed win.
     */
    public static synchronized MyRemindFragment getInstance(Bundle args) {
        if (fragment == null) {
            fragment = new MyRemindFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleMsg(Message msg) {
        String json = msg.getData().getString("json");

        switch (msg.what) {
            case 1:
                // Code 1 replaces both list and adapter together, so item clicks keep indexing the
                // list that is on screen.
                CommonList<RemindPhoneItem> clist = new Gson().fromJson(json, new TypeToken<CommonList<RemindPhoneItem>>() {
                }.getType());
                list = clist.getList();
                adapter = new MyRemindListAdapter(getActivity(), list);
                lv_list.setAdapter(adapter);
                break;
            case 2:
                toast.getInstance(getActivity()).say(getString(R.string.nodata_string) + "请再次尝试");

                break;
            case 3:
                toast.getInstance(getActivity()).say(R.string.nonet_string);

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_remind, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListener();
    }

    private void initListener() {
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside add mode taps do nothing.
                if (isAdd) {
                    toast.getInstance(getActivity()).say(position + "");
                    //返回到添加页面
                    Intent intent = new Intent();
                    // position indexes list, the same object the adapter shows, so the extra is
                    // the tapped row's item. Result code 1 goes to whoever started the host with
                    // startActivityForResult.
                    intent.putExtra("data", list.get(position));
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                }
            }
        });
    }

    private void initData() {

        // id and isAdd come from the arguments set by MyRemindCardActivity's adapter; an id other
        // than "0" or "1" leaves list as the empty ArrayList.
        id = getArguments().getString("id");
        isAdd = getArguments().getBoolean("isAdd");
        if (TextUtils.equals("0", id)) {
            // Reads the static list, so the host must have set rlist before this view is created.
            list = MyRemindCardActivity.rlist.getList();
        } else if (TextUtils.equals("1", id)) {
            list = MyRemindCardActivity.rlist.getList1();
        }
        adapter = new MyRemindListAdapter(getActivity(), list);
        lv_list.setAdapter(adapter);
    }

    private void initView(View view) {
        lv_list = (ListView) view.findViewById(R.id.lv_list);
    }
}
