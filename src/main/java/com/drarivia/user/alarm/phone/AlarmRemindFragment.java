/*
 * Lists the user's medication alarms from the server in a swipeable list and keeps the local alarm
 * store in step with it. Each resume posts request 1. handleMsg then refills the shared alert list
 * that the adapter reads and recreates local alarms for enabled entries that Alarms.getAlarm
 * cannot find. Swiping a row offers edit, which opens AddAlertActivity, or delete, which removes
 * the local alarm and posts request 15; success reloads the list. Tapping a checkbox builds the
 * shared alarm field, flips it and posts request 19, whose reply refreshes the list and passes
 * that alarm to Alarms.setAlarm.
 */
package com.drarivia.user.alarm.phone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.drarivia.user.alarm.Alarm;
import com.drarivia.user.alarm.Alarms;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.MyAlert;
import com.drarivia.user.entity.MyDrug;
import com.drarivia.user.patient.R;
import com.drarivia.user.receive.ActionService;
import com.drarivia.user.util.DensityUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmRemindFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    static final String PREFERENCES = "AlarmClock";
    static final boolean DEBUG = false;
    private SwipeMenuListView mAlarmsList;
    private AlertAdapter adapter;
    private Context context;
    /**
     * Backing list shared by reference with AlertAdapter, so clearing and refilling it, followed
     * by notifyDataSetChanged, is how the rows update.
     */
    private List<MyAlert> alert = new ArrayList<>();
    private AlarmManager am;
    private AlertDialog dialog;
    private static AlarmRemindFragment single = null;
    private RelativeLayout back;
    /**
     * Holds the server id of the last tapped row, not its index. The adapter compares row ids
     * against it, and it is reset to empty after a successful delete.
     */
    private String currentPosition = "";
    private MyDrug myDrug = new MyDrug();
    boolean isClick = false;
    /**
     * Filled by getAlarm when a checkbox is tapped and read later in the request-19 reply, so it
     * carries state from the click to the response.
     */
    Alarm alarm;
    /**
     * Lazily creates one shared instance; synchronized so that two concurrent first calls cannot
     * each build their own.
     */
    public static synchronized AlarmRemindFragment getInstance() {
        if (single == null)
            single = new AlarmRemindFragment();
        return single;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is taken before super.onCreate and is later used by the adapter, the preference
        // lookups and the Alarms calls, all of which run after this point.
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_me,
                null);
        initView(view);
        initListenenr();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initListenenr() {

        mAlarmsList.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initView(View view) {

        mAlarmsList = (SwipeMenuListView) view.findViewById(R.id.my_alert_list);
        back = (RelativeLayout) view.findViewById(R.id.alert_me_background);
        adapter = new AlertAdapter(context, alert);
        mAlarmsList.setAdapter(adapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Items are added in the order edit, then delete, which gives them menu indexes 0 and
            // 1 in the click listener below.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor("#FE9516")));
                openItem.setTitle("编辑");
                openItem.setTitleSize(18);
                openItem.setTitleColor(getResources().getColor(R.color.white));
                openItem.setWidth(DensityUtils.dp2px(getActivity(), 90));
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FD3D3A")));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setWidth(DensityUtils.dp2px(getActivity(), 90));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mAlarmsList.setMenuCreator(creator);
        mAlarmsList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the item's position from the creator: 0 opens the editor for this row,
                // and 1 asks for confirmation before deleting.
                switch (index) {
                    case 0:
                        // 编辑
                        AddAlertActivity.go(getActivity(),alert.get(position),false);
                        break;
                    case 1:
                        new AlertDialog(getActivity()).builder().setTitle("确定删除闹钟?").setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The local alarm is removed first, keyed by the server id parsed
                                // as an int. Integer.valueOf throws NumberFormatException for a
                                // non-numeric id before any request goes out.
                                Alarms.deleteAlarm(context,Integer.valueOf(alert.get(position).getId()));
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("id",alert.get(position).getId());
                                getData("POST", 15, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/del_alarm", map);
                            }
                        }).setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setCancelable(false).show();
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    public void initData() {
        // Stored in the field that handleMsg dismisses for every reply code.
        dialog = new AlertDialog(getActivity()).builder().setProgress("正在加载...").setCanceledOnTouchOutside(false).show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_alarm", params);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMsg(Message msg) {
        // Every reply closes the dialog from the last initData call, including replies to the
        // delete and status requests, which open no dialog of their own.
        dialog.dissmiss();
        Bundle bundle = msg.getData();
        String json = bundle.getString("json");
        switch (msg.what) {
            case 1:
                CommonList<MyAlert> commonList = new Gson().fromJson(json, new TypeToken<CommonList<MyAlert>>() {
                }.getType());
                // Replaces the contents in place rather than the list object, because the adapter
                // holds this same reference.
                alert.clear();
                alert.addAll(commonList.getList());
                adapter.notifyDataSetChanged();
                // An empty result hides the list and shows the background layout; a non-empty
                // result does the opposite.
                if (alert.isEmpty()) {
                    back.setVisibility(View.VISIBLE);
                    mAlarmsList.setVisibility(View.GONE);
                } else {
                    back.setVisibility(View.GONE);
                    mAlarmsList.setVisibility(View.VISIBLE);
                }
                // Only entries with status "1" are considered. For each one, the content URI with
                // the id appended is queried and the cursor closed at once. Only a non-null cursor
                // leads on to the Alarms.getAlarm lookup.
                for (int i = 0; i < alert.size(); i++) {
                    if (TextUtils.equals("1", alert.get(i).getStatus())) {
                        Cursor c = context.getContentResolver().query(
                                ContentUris.withAppendedId(
                                        Alarm.Columns.CONTENT_URI, Integer
                                                .parseInt(alert.get(i).getId())), Alarm.Columns.ALARM_QUERY_COLUMNS,
                                null, null, null);

                        if (null != c) {
                            c.close();
                            Alarm mAlarm1 = Alarms.getAlarm(context
                                    .getContentResolver(), Integer.parseInt(alert
                                    .get(i).getId()));

                            // No local alarm exists for this id, so one is rebuilt from the server
                            // fields.
                            if (mAlarm1 == null) {

                                // remind_time is split on ':'; for "08:30" this gives mHour 8 and
                                // mMinutes 30. saveAlarm reads these fields, so they must be set
                                // before it is called.
                                mHour = Integer.parseInt(alert.get(i).getRemind_time().split(":")[0]);
                                mMinutes = Integer.parseInt(alert.get(i).getRemind_time().split(":")[1]);
                                int mId = Integer.parseInt(alert.get(i).getId());
                                myDrug = alert.get(i).getUser_pharmacy();
                                long id_db = Integer.parseInt("0");
                                // Accepts any hour below 24 plus exactly 24:00, so "25:10" skips
                                // saving. The early offset passed is "0", so saveAlarm keeps the
                                // parsed time unchanged.
                                if (mHour < 24 || (mHour == 24 && mMinutes == 0)) {
                                    id_db = saveAlarm(mId, alert.get(i).getNum(), "0",
                                            alert.get(i).getRepeat_time(),
                                            alert.get(i).getTime_cha(),alert.get(i).getType(),
                                            alert.get(i).getVoice(),alert.get(i).getContent());
                                }
                            }
                        }
                    }
                }
                break;
            case 2:
                toast.getInstance(context).say(R.string.nodata_string);
                break;

            // Delete reply: code "1" clears the tapped-row marker and reloads, which also re-syncs
            // local alarms; any other code changes nothing.
            case 15:
                CommonList<MyAlert> alerts = new Gson().fromJson(json, new TypeToken<CommonList<MyAlert>>() {
                }.getType());
                if (TextUtils.equals("1", alerts.getCode())) {
                    currentPosition = "";
                    initData();
                }
                break;
            // Status-toggle reply: the list is refilled from the response, and the alarm built by
            // getAlarm, with its flipped enabled flag, is handed to Alarms.setAlarm.
            case 19:
                CommonList<MyAlert> serverAlerts = new Gson().fromJson(json, new TypeToken<CommonList<MyAlert>>() {
                }.getType());
                alert.clear();
                alert.addAll(serverAlerts.getList());
                adapter.notifyDataSetChanged();
                Alarms.setAlarm(context, alarm);
                break;
        }
    }

    private int mHour;
    private int mMinutes;

    /**
     * Adapter over the fragment's alert list; row views are recycled through ViewHolder tags.
     */
    class AlertAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private List<MyAlert> list;

        public AlertAdapter(Context context, List<MyAlert> list) {
            this.context = context;
            this.list = list;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.my_alert_item, null);
                holder = new ViewHolder();
                holder.set = (LinearLayout) convertView.findViewById(R.id.my_alert_set);
                holder.drug = (TextView) convertView.findViewById(R.id.my_alert_item_drug);
                holder.time = (TextView) convertView.findViewById(R.id.my_alert_item_time);
                holder.dosis = (TextView) convertView.findViewById(R.id.my_alert_item_dosis);
                holder.countdown = (TextView) convertView.findViewById(R.id.my_alert_item_countdown);
                holder.remind = (CheckBox) convertView.findViewById(R.id.my_alert_item_remind);
                holder.remark = (TextView) convertView.findViewById(R.id.my_alert_item_remark);
                holder.compile = (TextView) convertView.findViewById(R.id.my_alert_compile);
                holder.delete = (TextView) convertView.findViewById(R.id.my_alert_delete);
                holder.alert_type = (TextView) convertView.findViewById(R.id.alert_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The inline edit/delete bar shows only for the row whose id matches currentPosition
            // while isClick is true. Every other row hides it explicitly, since recycled views
            // keep their old visibility.
            if (TextUtils.equals(alert.get(position).getId(), currentPosition) && isClick) {
                holder.set.setVisibility(View.VISIBLE);
                holder.compile.setClickable(true);
                holder.compile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                holder.delete.setClickable(true);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                holder.set.setVisibility(View.GONE);
            }
            // Binds type, remind time, repeat days and dose number in that order; note that the
            // drug view holds the time and the time view holds the repeat days.
            holder.alert_type.setText(list.get(position).getType());
            holder.drug.setText(list.get(position).getRemind_time());
            holder.time.setText(list.get(position).getRepeat_time());
            holder.dosis.setText(list.get(position).getNum());

            // The checkbox is checked for any status other than "0".
            holder.remind.setChecked(!list.get(position).getStatus().equals("0"));
            // The listener is reattached on every bind so that it captures this row's position.
            // The enabled flag is flipped on a locally built Alarm before the server replies.
            holder.remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAlarm(list, position);
                    alarm.enabled = !alarm.enabled;
                    Map<String, Object> params = new HashMap<>();
                    params.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
                    params.put("id", list.get(position).getId());
                    getData("POST", 19, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/update_alarm_status", params);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView drug, time, dosis, countdown, remark, compile, delete, alert_type;
            CheckBox remind;
            LinearLayout set;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the row's server id, not its index, then redraws so getView can match rows
        // against it.
        currentPosition = alert.get(position).getId();
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds and stores a local alarm, moving the time back by early minutes with a one-hour
     * borrow. For example, mHour 8, mMinutes 5 and early "10" give 5-10<0, so hour 7 and minutes
     * 60-(10-5)=55. With early "0" the time is kept as is. Label and drug are left empty, the
     * alarm starts enabled, and the result is whatever Alarms.addAlarm returns.
     */
    private long saveAlarm(int mId, String drug_num, String early, String str, String interval,String type,String voice,String content) {
        Alarm alarm = new Alarm();
        if (mMinutes - Integer.parseInt(early) < 0) {
            alarm.hour = (mHour - 1);
            alarm.minutes = (60 - (Integer.parseInt(early) - mMinutes));
        } else {
            alarm.hour = mHour;
            alarm.minutes = mMinutes;
        }
        alarm.daysOfWeek = getDaysOfWeek(str);
        alarm.label = "";
        alarm.drug = "";
        alarm.dosage = drug_num;
        alarm.early = early;
        alarm.local_id = mId;
        alarm.enabled = true;
        alarm.interval = interval;
        alarm.type = type;
        alarm.voice = voice;
        alarm.content = content;
        long time = Alarms.addAlarm(context, alarm);
        return time;
    }

    public void startAlarm(int id, long start, long interval) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The request code is the alarm id, so each id gets its own PendingIntent for the service.
        PendingIntent pi = PendingIntent.getService(context, id, new Intent(context, ActionService.class), 268435456);
        am.setInexactRepeating(2, start, interval, pi);
    }

    /**
     * Same confirm-then-delete flow as the swipe menu, but for an id already held as an int.
     */
    private void deleteAlarm(final int mId) {
        new AlertDialog(context).builder().setTitle("确定删除闹钟?").setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alarms.deleteAlarm(context, mId);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", mId + "");
                getData("POST", 15, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/del_alarm", map);
            }
        }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setCancelable(false).show();

    }

    /**
     * Maps a space-separated repeat string onto day indexes 0 to 6, from 周一 to 周日. Tokens combine,
     * so "周一 周三" sets 0 and 2. "每日" sets all seven, "工作日" the first five, and "周末" sets 5 and 6.
     * Unknown tokens are skipped, and a blank string yields no days.
     */
    public static Alarm.DaysOfWeek getDaysOfWeek(String str) {
        Alarm.DaysOfWeek mDaysOfWeek = new Alarm.DaysOfWeek(0);
        // Splitting on a single space means runs of spaces produce empty tokens, which match no
        // case and are ignored.
        String[] day = str.trim().split(" ");
        for (int i = 0; i < day.length; i++) {
            switch (day[i]) {
                case "周一":
                    mDaysOfWeek.set(0, true);
                    break;
                case "周二":
                    mDaysOfWeek.set(1, true);
                    break;
                case "周三":
                    mDaysOfWeek.set(2, true);
                    break;
                case "周四":
                    mDaysOfWeek.set(3, true);
                    break;
                case "周五":
                    mDaysOfWeek.set(4, true);
                    break;
                case "周六":
                    mDaysOfWeek.set(5, true);
                    break;
                case "周日":
                    mDaysOfWeek.set(6, true);
                    break;
                case "每日":
                    for (int j = 0; j < 7; j++) {
                        mDaysOfWeek.set(j, true);
                    }
                    break;
                case "工作日":
                    for (int j = 0; j < 5; j++) {
                        mDaysOfWeek.set(j, true);
                    }
                    break;
                case "周末":
                    mDaysOfWeek.set(5, true);
                    mDaysOfWeek.set(6, true);
                    break;
            }
        }
        return mDaysOfWeek;
    }
    /**
     * Rebuilds the shared alarm field from one list row. The server id is used as both id and
     * local_id, and the time uses the same H:MM split as the sync loop. enabled reflects the
     * current status, so the caller's flip yields the requested new state.
     */
    public void getAlarm(List<MyAlert> list,int position){
        alarm = new Alarm();
        alarm.id = Integer.parseInt(list.get(position).getId());
        alarm.hour = Integer.parseInt(list.get(position).getRemind_time().split(":")[0]);
        alarm.minutes = Integer.parseInt(list.get(position).getRemind_time().split(":")[1]);
        alarm.daysOfWeek = getDaysOfWeek(list.get(position).getRepeat_time());
        alarm.enabled = TextUtils.equals("1", list.get(position).getStatus());
        alarm.type = list.get(position).getType();
        alarm.voice = list.get(position).getVoice();
        alarm.content = list.get(position).getContent();
        alarm.interval = list.get(position).getTime_cha();
        MyDrug mdg = list.get(position).getUser_pharmacy();
        alarm.local_id = Integer.parseInt(list.get(position).getId());
    }
}
