/*
 * Runs a message-center menu: a swipe-to-delete list of the user's messages plus a popup with
 * clear actions. getQuest sends a Volley POST, replaces msg with the returned list, attaches a new
 * MessageAdapter, then broadcasts and stores whether any messages exist. one_Editall after a tap,
 * one_Editall_Del after a swipe and markReadMsg go through getQuests, whose answer only triggers
 * get_Message to reload the list. All requests share one queue, created on first use and stopped
 * in onDestroy.
 */
package com.drarivia.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.drarivia.user.adapter.MessageAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.constant.URLProtocal;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.MsgBean;
import com.drarivia.user.entity.Topic;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.ConsultActivity;
import com.drarivia.user.third_activity.TopicDetailActivity;
import com.drarivia.user.util.BroadcastController;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HmenuRightFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Activity activity;
    private View mView;
    private ImageView mText_more;
    private SwipeMenuListView mListView;
    MessageAdapter adapter;
    /**
     * Rows behind the list; getQuest swaps in a new list from each answer, and taps and swipes
     * index into it by position.
     */
    private List<MsgBean> msg = new ArrayList<MsgBean>();
    private AlertDialog dialog;
    /**
     * Created on first use by requestQueue, then stopped and cleared in onDestroy.
     */
    private RequestQueue mQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the Volley callbacks, preferences and dialogs, which all use this activity
        // reference.
        activity = getActivity();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns it without inflating again
        // or fetching messages again.
        if (mView == null) {
            initView(inflater, container);
        }
        return mView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.right_menu, container, false);
        mText_more = (ImageView) mView.findViewById(R.id.right_menu_more);
        mListView = (SwipeMenuListView) mView.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mText_more.setOnClickListener(this);
        // Messages load here only when the "ischeck" flag is stored in the Constant.INFO
        // preferences.
        if (MSharePrefsUtils.getBooleanPrefsOfFirstUsedApp("ischeck",
                getActivity(), Constant.INFO)) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", MSharePrefsUtils.getStringPrefs("uid",
                    getActivity(), Constant.INFO));
            RequestQueue queue = requestQueue();
            getQuest(map, queue, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/message_center");
        } else {
            msg.clear();
            adapter = new MessageAdapter(getActivity(), msg);
            adapter.notifyDataSetChanged();
        }
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delete = new SwipeMenuItem(getActivity());
                delete.setBackground(new ColorDrawable(Color.rgb(0xfc, 0xec,
                        0xec)));
                delete.setWidth(dp2px(90));
                delete.setTitle("删除");
                delete.setTitleSize(16);
                delete.setTitleColor(Color.RED);
                menu.addMenuItem(delete);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                switch (index) {
                    // 删除
                    case 0:
                        // The bean is read before removal so the delete request carries the swiped
                        // message's id and type; the list is then fetched here and once more when
                        // the delete request answers.
                        one_Editall_Del(msg.get(position));
                        msg.remove(position);
                        get_Message();
                        break;


                }
                return false;
            }
        });
    }

    public void getQuest(final Map<String, String> map, RequestQueue queue,
                         String url) {
        // The POST body comes from map through the getParams override below.
        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String json) {
                        LogUtils.w("" + json);
                        // An empty or unparsable answer leaves the current list and adapter
                        // untouched.
                        if (TextUtils.isEmpty(json)) {
                            return;
                        }
                        CommonList<MsgBean> info;
                        try {
                            info = new Gson().fromJson(json,
                                    new TypeToken<CommonList<MsgBean>>() {
                                    }.getType());
                        } catch (JsonParseException e) {
                            return;
                        }
                        if (info == null) {
                            return;
                        }
                        // The returned list replaces msg outright, and a new adapter is attached
                        // instead of notifying the old one.
                        msg = info.getList();
                        adapter = new MessageAdapter(activity, msg);
                        mListView.setAdapter(adapter);
                        // A non-empty list broadcasts true and stores "show" as true in the
                        // "config" preferences; an empty or null list sends and stores false.
                        if (msg != null && msg.size() > 0) {
                            BroadcastController.sendUserChangeBroadcase(
                                    activity, true);
                            MSharePrefsUtils.storePrefs("show", true, activity,
                                    "config");
                        } else {
                            BroadcastController.sendUserChangeBroadcase(
                                    activity, false);
                            MSharePrefsUtils.storePrefs("show", false, activity,
                                    "config");
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        queue.add(sr);
    }

    private RequestQueue requestQueue() {
        // Built from the application context and reused by every request until onDestroy.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        return mQueue;
    }

    private int dp2px(int dp) {
        // applyDimension multiplies by the display density: 90 dp at density 2.0 gives 180 px,
        // truncated to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (msg != null && msg.size() > 0) {
            MsgBean bean = msg.get(position);
            // Type 1 opens a consultation with the stored uid, the sender's id and the question
            // id; types 2 and 3 follow, and any other type only finishes the activity.
            if (TextUtils.equals("1", bean.getType())) {
                String uid = MSharePrefsUtils.getStringPrefs("uid", activity,
                        Constant.INFO);
                Intent intent = new Intent();
                intent.putExtra("uid", uid);
                String doc_id = bean.getS_u_id();
                intent.putExtra("doc_id", doc_id);
                String talkCode = bean.getQues_id();
                intent.putExtra("ques_id", talkCode);
                intent.setClass(getActivity(), ConsultActivity.class);
                startActivity(intent);
            } else if (TextUtils.equals("2", bean.getType())) {
                // Content is Base64-decoded with default flags and shown as a system message; its
                // button reloads the list.
                dialog = new AlertDialog(activity).builder().setTitle("系统消息")
                        .setMsg(new String(Base64.decode(bean.getContent(), 0)))
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        get_Message();
                                    }
                                }).show();
                // The return skips the finish below, so the activity stays open while the dialog
                // shows.
                one_Editall(bean);
                return;
            } else if (TextUtils.equals("3", bean.getType())) {

                Topic topic = bean.getTopic();
                TopicDetailActivity.go(getActivity(), topic);
                one_Editall(bean);
            }
        }
        // Every tap except on a system message closes the host activity, including after starting
        // ConsultActivity or the topic screen.
        activity.finish();
    }

    public void one_Editall(MsgBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("id", bean.getId());
        map.put("type", bean.getType());
        RequestQueue queue = requestQueue();
        // Called after a tap on a type 2 or 3 message; its answer leads to get_Message.
        getQuests(map, queue, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/one_editall");
    }

    public void one_Editall_Del(MsgBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("id", bean.getId());
        map.put("type", bean.getType());
        RequestQueue queue = requestQueue();
        getQuests(map, queue, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/one_editall_del");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_menu_more:
                showPopupWindow(v);
                break;
            // clear message
            case R.id.pop_clean:
                // Both popup entries run cleanMsg, whose answer goes through getQuest and so
                // replaces the list directly.
                cleanMsg();
                break;

            case R.id.pop_delete:
                cleanMsg();
                break;

        }
    }

    public void cleanMsg() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", activity,
                Constant.INFO));
        RequestQueue queue = requestQueue();
        getQuest(map, queue, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/editall");
    }

    public void deletetAllMsg() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", activity,
                Constant.INFO));
        RequestQueue queue = requestQueue();
        // Goes through getQuest, so the server's answer becomes the new list.
        getQuest(map, queue, URLProtocal.EDIT_DEL);
    }

    public void markReadMsg() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", activity,
                Constant.INFO));
        RequestQueue queue = requestQueue();
        // Posts to the same endpoint as cleanMsg, but through getQuests, so the list comes from a
        // separate get_Message request rather than from this answer.
        getQuests(map, queue, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/editall");
    }

    public void getQuests(final Map<String, String> map, RequestQueue queue,
                          String url) {
        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String json) {
                        LogUtils.w("" + json);
                        if (TextUtils.isEmpty(json)) {
                            return;
                        }
                        CommonList<MsgBean> info = new Gson().fromJson(json,
                                new TypeToken<CommonList<MsgBean>>() {
                                }.getType());
                        // Any non-empty answer leads to a fresh message list; an empty one returns
                        // before this.
                        get_Message();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        queue.add(sr);
    }

    public void get_Message() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", activity,
                Constant.INFO));
        RequestQueue queue = requestQueue();
        getQuest(map, queue, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/message_center");
    }

    /**
     * 显示popupWindow
     *
     * @param view
     */
    private void showPopupWindow(View view) {
        // 设置contentView
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.mypop, null);
        TextView clean = (TextView) contentView.findViewById(R.id.pop_clean);
        TextView delete = (TextView) contentView.findViewById(R.id.pop_delete);
        clean.setOnClickListener(this);
        delete.setOnClickListener(this);
        // The fourth argument makes the window focusable; a new popup is built on each tap of the
        // more icon.
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves each touch to the popup's own handling.
                return false;
            }
        });
        popupWindow
                .setBackgroundDrawable(getResources().getDrawable(R.drawable.draw_down));
        popupWindow.showAsDropDown(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // Stopping halts the queue's dispatch threads; clearing the field lets requestQueue
            // build a new queue if a request comes later.
            mQueue.stop();
            mQueue = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
