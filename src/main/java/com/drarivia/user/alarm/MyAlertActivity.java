/*
 * Shows the user's medication reminders fetched from the server and copies the enabled ones into
 * the local alarm store. On API 23 and above, startup first goes through a runtime-permission
 * check; after that initView, initData and initListener run. initData posts a request whose reply
 * comes back to handleMsg under the same request code, which refills the shared alert list,
 * switches between the list and the empty background, and creates any missing local alarms.
 * Tapping a row sets currentPosition so the adapter shows edit and delete actions for it. The
 * reminder checkbox and the delete action send their own requests (codes 19 and 15), whose replies
 * also come back through handleMsg.
 */
package com.drarivia.user.alarm;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.drarivia.user.alarm.phone.AddAlertActivity;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.MyAlert;
import com.drarivia.user.entity.MyDrug;
import com.drarivia.user.patient.R;
import com.drarivia.user.receive.ActionService;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.PermissionUtil;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAlertActivity extends SecondActivity implements
        AdapterView.OnItemClickListener {

    static final boolean DEBUG = false;
    static final String PREFERENCES = "AlarmClock";

    private MyAlertActivity mContext = this;
    private SharedPreferences mPrefs;
    private LayoutInflater mFactory;
    private ListView mAlarmsList;
    private Cursor mCursor;
    /**
     * Shared with AlertAdapter: handleMsg clears and refills this same instance, so the adapter
     * shows new data after notifyDataSetChanged without being rebuilt.
     */
    private List<MyAlert> alert = new ArrayList<MyAlert>();
    private AlertAdapter adapter;
    private AlarmManager am;
    private RelativeLayout back;
    private AlertDialog dialog;
    /**
     * mHour, mMinutes and myDrug are scratch state written by the sync loop in handleMsg and read
     * by saveAlarm, so they must be set before each saveAlarm call.
     */
    private int mHour;
    private int mMinutes;
    private MyDrug myDrug;
    /**
     * Server id of the row whose action panel is open; the empty string means no row is open,
     * because server ids are compared to it with TextUtils.equals.
     */
    private String currentPosition = "";
    /**
     * Set by getAlarm when a reminder checkbox is tapped and used when the code 19 reply arrives,
     * so it carries the toggled alarm across the network round trip; a second tap before the reply
     * replaces it.
     */
    Alarm alarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_me);
        init(true, "我的提醒", true, "添加", R.drawable.post_msg_press);

        /**
         * Android 6.0特有的权限请求
         */
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above the screen is built only after showContacts finds or obtains the
            // permissions; below that, runtime permission checks do not apply and initActivity
            // runs directly.
            showContacts(findViewById(R.id.alert_layout));
        } else {
            initActivity();
        }
    }

    /**
     * 初始化控件，开始执行业务流程
     */
    private void initActivity() {
        // Order matters: initView creates the list and adapter that initListener wires up and that
        // the reply to initData fills.
        initView();
        initData();
        initListener();
    }

    /**
     * 监听
     */
    private void initListener() {
        mAlarmsList.setOnItemClickListener(this);
        setOnLeftAndRightClickListener(listener);
    }

    /**
     * 实例化控件
     */
    private void initView() {
        mAlarmsList = (ListView) findViewById(R.id.my_alert_list);
        back = (RelativeLayout) findViewById(R.id.alert_me_background);
        adapter = new AlertAdapter(mContext, alert);
        mAlarmsList.setAdapter(adapter);
    }

    private void updateLayout() {
        setContentView(R.layout.alert_me);

        mAlarmsList = (ListView) findViewById(R.id.my_alert_list);
        mAlarmsList.setVerticalScrollBarEnabled(true);
        mAlarmsList.setOnItemClickListener(this);
        mAlarmsList.setOnCreateContextMenuListener(this);
    }

    /**
     * Schedules ActionService on an inexact repeating alarm. mCreateTime is read on the
     * elapsed-realtime clock because of ELAPSED_REALTIME_WAKEUP. mId is the PendingIntent request
     * code, so with FLAG_CANCEL_CURRENT a later call with the same mId cancels and replaces the
     * earlier PendingIntent.
     */
    public void startAlarm(int mId, long mCreateTime, long mRepeatTime) {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, ActionService.class);
        PendingIntent pi = PendingIntent.getService(this, mId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                mCreateTime, mRepeatTime, pi);
    }

    /**
     * 加载数据
     */
    public void initData() {
        Map<String, Object> params = new HashMap<>();
        // The uid stored in the INFO preferences selects whose alarms are fetched; the reply
        // reaches handleMsg with what == 1.
        params.put("uid", MSharePrefsUtils.getStringPrefs("uid", mContext, Constant.INFO));
        getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_alarm", params);
    }

    @Override
    public void handleMsg(Message msg) {
        // Dispatches on the request code given to getData: 1 is the alarm list, 15 the delete
        // reply and 19 the status-toggle reply, while code 2 shows the no-data toast. The loading
        // dialog is dismissed first for every message, so onResume must have created it.
        dialog.dissmiss();
        String json = msg.getData().getString("json");
        CommonList<MyAlert> info;
        switch (msg.what) {
            case 1:
                info = new Gson().fromJson(json,
                        new TypeToken<CommonList<MyAlert>>() {
                        }.getType());
                alert.clear();
                alert.addAll(info.getList());
                adapter.notifyDataSetChanged();
                // An empty list hides the ListView and shows the background placeholder instead.
                if (alert.isEmpty()) {
                    back.setVisibility(View.VISIBLE);
                    mAlarmsList.setVisibility(View.GONE);
                } else {
                    back.setVisibility(View.GONE);
                    mAlarmsList.setVisibility(View.VISIBLE);
                }
                //添加手机上没有的闹钟到手机
                for (int i = 0; i < alert.size(); i++) {
                    // Only reminders whose status is "1" are copied to the device, and the server
                    // id is used as the local alarm id.
                    if (TextUtils.equals("1", alert.get(i).getStatus())) {
                        ContentResolver resolver = getContentResolver();
                        Cursor cursor = resolver.query(
                                ContentUris.withAppendedId(
                                        Alarm.Columns.CONTENT_URI,
                                        Integer.parseInt(alert.get(i)
                                                .getId())),
                                Alarm.Columns.ALARM_QUERY_COLUMNS, null, null,
                                null);
                        // A null cursor skips the row. Otherwise the cursor is closed at once,
                        // Alarms.getAlarm does the real lookup, and only an id with no local alarm
                        // gets new entries.
                        if (cursor != null) {
                            cursor.close();
                            Alarm a = Alarms.getAlarm(mContext.getContentResolver(),
                                            Integer.parseInt(alert.get(i).getId()));
                            if (a == null) {
                                mHour = Integer.parseInt(alert.get(i)
                                        .getRemind_time().split(":")[0]);
                                mMinutes = Integer.parseInt(alert.get(i)
                                        .getRemind_time().split(":")[1]);
                                int id = Integer.parseInt(alert.get(i).getId());
                                myDrug = alert.get(i).getUser_pharmacy();
                                int interval = Integer.parseInt(alert.get(i).getTime_cha());
                                // One local alarm per dose slot through the day: remind_time
                                // "08:30" with time_cha "4" gives rp = 16 / 4 = 4. The loop then
                                // runs five times with mHour 8, 12, 16, 20 and 24; the last pass
                                // fails the check because the minutes are 30, leaving four alarms
                                // at 08:30, 12:30, 16:30 and 20:30. time_cha must be a positive
                                // integer, since zero throws ArithmeticException here.
                                int rp = (24 - mHour) / interval;
                                for (int j = 0; j <= rp; j++) {
                                    // A slot is kept only if it falls before midnight, with
                                    // exactly 24:00 allowed. mHour advances only when a slot is
                                    // saved, so once one slot fails, every later pass fails too.
                                    if (mHour < 24
                                            || (mHour == 24 && mMinutes == 0)) {
                                        // saveAlarm reads the mHour, mMinutes and myDrug values
                                        // set above, so this call must come after those
                                        // assignments.
                                        saveAlarm(
                                                id,
                                                alert.get(i).getNum(),
                                                alert.get(i)
                                                        .getEarly_remind_time(),
                                                alert.get(i).getRepeat_time(), alert.get(i).getTime_cha());
                                        mHour += interval;
                                    }
                                }
                            }
                        }

                    }
                }
                break;
            case 2:
                toast.getInstance(this).say(R.string.nodata_string);
                break;
            case 15:
                CommonList<MyAlert> response = new Gson().fromJson(json,
                        new TypeToken<CommonList<MyAlert>>() {
                        }.getType());
                // Only a code of "1" counts as a successful delete; it closes the action panel and
                // reloads the list from the server.
                if (TextUtils.equals("1", response.getCode())) {
                    currentPosition = "";
                    initData();
                }
                break;
            case 19://修改状态的请求返回data
                info = new Gson().fromJson(json,
                        new TypeToken<CommonList<MyAlert>>() {
                        }.getType());
                // The reply carries the refreshed list, which replaces the rows before the alarm
                // toggled by the checkbox is written back locally through Alarms.setAlarm.
                alert.clear();
                alert.addAll(info.getList());
                adapter.notifyDataSetChanged();
                Alarms.setAlarm(mContext, alarm);
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter stays null until initActivity has run, so no fetch starts while a permission
        // request is pending. After that, every return to the screen reloads the list and shows a
        // loading dialog that cannot be cancelled by touching outside it; handleMsg dismisses it.
        if (adapter != null) {
            initData();
            dialog = new AlertDialog(mContext).builder().setProgress("正在加载...")
                    .setCanceledOnTouchOutside(false).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Stores the row's server id, not its position, and redraws so only the matching row shows
        // its edit and delete panel.
        currentPosition = alert.get(position).getId();
        adapter.notifyDataSetChanged();
    }

    /**
     * ListView list_view adapter 页面
     */
    class AlertAdapter extends BaseAdapter {
        private Context context;//上下文
        private List<MyAlert> list;
        private LayoutInflater layoutInflater;

        public AlertAdapter(Context context, List<MyAlert> list) {
            this.context = context;
            this.list = list;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int location) {
            return list.get(location);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id of their own, so the position is returned.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the ViewHolder kept in the view tag, so every field below
            // is reset on each bind, not only when the row is inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.my_alert_item, null);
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
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //监听item来控制编辑等TextView的隐藏和出现
            if (TextUtils.equals(alert.get(position).getId(), currentPosition)) {
                holder.set.setVisibility(View.VISIBLE);
                holder.compile.setClickable(true);
                holder.compile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, AddAlertActivity.class);
                        // The whole MyAlert is passed as a Serializable extra for AddAlertActivity
                        // to edit.
                        intent.putExtra("alert", (Serializable) list.get(position));
                        startActivity(intent);
                    }
                });
                holder.delete.setClickable(true);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteAlarm asks for confirmation before anything is removed.
                        deleteAlarm(Integer.parseInt(list.get(position).getId()));
                    }
                });
            } else {
                holder.set.setVisibility(View.GONE);
            }
            holder.drug.setText(list.get(position).getUser_pharmacy().getName());
            String r_time = "";
            // remind_time must be "H:M" with integer parts, or parseInt throws.
            int mHour = Integer.parseInt(list.get(position).getRemind_time().split(":")[0]);
            int mMin = Integer.parseInt(list.get(position).getRemind_time().split(":")[1]);
            int rp = Integer.parseInt(list.get(position).getTime_cha());
            // Builds the same slot list as the sync loop in handleMsg: "08:30" with interval 4
            // gives count 4. The first pass writes "08:30" and later passes add 12:30, 16:30 and
            // 20:30. The last pass adds nothing because 24 with 30 minutes is past midnight,
            // giving "08:30 12:30 16:30 20:30".
            int count = (24 - mHour) / rp;
            for (int i = 0; i <= count; i++) {
                if (TextUtils.isEmpty(r_time)) {
                    // Hours and minutes under 10 get a leading zero so each time reads as HH:MM.
                    r_time = (mHour < 10 ? ("0" + mHour) : mHour)
                            + ":"
                            + (mMin < 10 ? ("0" + mMin) : mMin);
                } else {
                    if ((mHour + rp) < 24 || ((mHour + rp) == 24 && mMin == 0)) {
                        mHour += rp;
                        r_time = r_time + " "
                                + (mHour < 10 ? ("0" + mHour) : mHour)
                                + ":"
                                + (mMin < 10 ? ("0" + mMin) : mMin);
                    }

                }
            }
            holder.time.setText(r_time);
            holder.dosis.setText(list.get(position).getNum());
            holder.countdown.setText(list.get(position).getEarly_remind_time());
            // Any status other than "0" shows as checked, while the sync in handleMsg treats only
            // "1" as enabled.
            holder.remind.setChecked(!list.get(position).getStatus().equals("0"));
            holder.remark.setText(list.get(position).getUser_pharmacy().getRemark());
            holder.remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAlarm rebuilds the activity's alarm field from this row. Its enabled flag
                    // is then flipped and the status request goes out with code 19; handleMsg
                    // writes that alarm locally only when the reply arrives.
                    getAlarm(list, position);

                    alarm.enabled = !alarm.enabled;
                    Map<String, Object> map = new HashMap<>();
                    map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
                    map.put("id", list.get(position).getId());

                    getData("POST", 19, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/update_alarm_status", map);

                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout set;
            TextView delete;
            TextView compile;
            CheckBox remind;
            TextView dosis;
            TextView time;
            TextView drug;
            TextView countdown;
            TextView remark;
        }
    }

    /**
     * Turns a space-separated list of weekday tokens into a DaysOfWeek value where index 0 is 周一
     * (Monday) and 6 is 周日 (Sunday). 工作日 sets indices 0 to 4, 周末 sets 5 and 6, and 每日 sets all
     * seven. Unknown tokens, and the empty tokens produced by doubled spaces, match no case and
     * are ignored.
     */
    public static Alarm.DaysOfWeek getDaysOfWeek(String repeat_time) {
        Alarm.DaysOfWeek mDaysOfWeek = new Alarm.DaysOfWeek(0);
        String[] day = repeat_time.trim().split(" ");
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
                case "周末":
                    mDaysOfWeek.set(5, true);
                    mDaysOfWeek.set(6, true);
                    break;
                case "工作日":
                    for (int j = 0; j < 5; j++) {
                        mDaysOfWeek.set(j, true);
                    }
                    break;
            }
        }
        return mDaysOfWeek;
    }

    /**
     * 删除功能
     */
    private void deleteAlarm(final int mId) {
        // Only the "是" button acts: it removes the local alarm first, then posts the server delete
        // with code 15, and handleMsg reloads the list when the server reports success.
        // setCancelable(false) makes the user choose a button to close the dialog.
        new AlertDialog(mContext).builder()
                .setTitle("确定删除闹钟?")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Alarms.deleteAlarm(mContext, mId);
                        //网络请求删除信息
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", "" + mId);
                        getData("POST", 15, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/del_alarm", map);
                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setCancelable(false).show();
    }

    /**
     * Writes one enabled local alarm for the slot held in mHour and mMinutes, moved earlier by
     * early minutes, and returns what Alarms.addAlarm returns. early must parse as an integer.
     */
    private long saveAlarm(int mId, String drug_num, String early,
                           String repeat, String interval) {
        Alarm alarm = new Alarm();

        // 判断是否需要提前
        int total = ((mHour * 60 + mMinutes - Integer.parseInt(early)) % 1440 + 1440) % 1440;
        // total is minutes after midnight wrapped into 0..1439, and the second modulo corrects
        // Java's negative remainder. Example: 00:10 with early 30 gives -20, then (-20 % 1440 +
        // 1440) % 1440 = 1420, which is 23:40. A 24:00 slot with early 0 gives 1440 % 1440 = 0,
        // which is 00:00.
        alarm.hour = total / 60;
        alarm.minutes = total % 60;
        alarm.daysOfWeek = MyAlertActivity.getDaysOfWeek(repeat);
        alarm.label = myDrug.getRemark();
        alarm.drug = myDrug.getName();
        alarm.dosage = drug_num;
        alarm.early = early;
        // local_id carries the server id, so all slots saved for one reminder share it.
        alarm.local_id = mId;
        alarm.enabled = true;
        alarm.interval = interval;
        long time = Alarms.addAlarm(MyAlertActivity.this, alarm);
        return time;
    }

    /**
     * Rebuilds a full Alarm from a server row into the activity's alarm field, including id and
     * voice. It uses the unshifted remind_time, unlike saveAlarm, which applies the early offset;
     * status "1" maps to enabled.
     */
    public void getAlarm(List<MyAlert> list, int position) {
        alarm = new Alarm();
        alarm.id = Integer.parseInt(list.get(position).getId());
        alarm.hour = Integer.parseInt(list.get(position).getRemind_time().split(":")[0]);
        alarm.minutes = Integer.parseInt(list.get(position).getRemind_time().split(":")[1]);
        alarm.daysOfWeek = MyAlertActivity.getDaysOfWeek(list.get(position).getRepeat_time());
        alarm.enabled = TextUtils.equals("1", list.get(position).getStatus()) ? true : false;
        MyDrug drug = list.get(position).getUser_pharmacy();
        alarm.label = drug.getRemark();
        alarm.drug = drug.getName();
        alarm.dosage = list.get(position).getNum();
        alarm.early = list.get(position).getEarly_remind_time();
        alarm.interval = list.get(position).getTime_cha();
        alarm.local_id = Integer.parseInt(list.get(position).getId());
        alarm.voice = list.get(position).getVoice();
    }

    private void addAlarm(int mId, String drug_num, String early,
                          String repeat) {
        Alarm alarm = new Alarm();

        alarm.id = mId;
        alarm.hour = mHour;
        alarm.minutes = mMinutes;
        alarm.daysOfWeek = MyAlertActivity.getDaysOfWeek(repeat);
        alarm.label = myDrug.getRemark();
        alarm.drug = myDrug.getName();
        alarm.dosage = drug_num;
        alarm.early = early;
        alarm.local_id = mId;
    }

    /**
     * Header buttons: the right one opens AddAlertActivity to create a new reminder, and the left
     * one closes the screen.
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {
            Intent intent = new Intent();
            intent.setClass(mContext, AddAlertActivity.class);
            startActivity(intent);
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    /**
     * 以下是Android 6.0 运行时权限设置
     */
    private int REQUEST_CONTACTS = 1;
    /**
     * 存储权限
     */
    private String[] PERMISSIONS_CONTACT = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 检查定位、存储和电话权限
     */
    public void showContacts(View v) {
        // All four permissions must already be granted for the screen to build at once. Otherwise
        // a request is made for the permissions in PERMISSIONS_CONTACT, and initActivity runs
        // later from onRequestPermissionsResult.
        if ((ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)&&
                (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)&&

                (ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)&&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            //有权限，执行初始化
            initActivity();
        } else {
            //没有权限进行申请
            requestContactsPermissions(v);
        }

    }

    /**
     * 申请权限
     */
    private void requestContactsPermissions(View v) {
        // Both branches issue the same request with code REQUEST_CONTACTS; the rationale check
        // only decides which branch runs.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)||
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        } else {
            // 没有权限进行申请
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        }
    }

    /**
     * 申请权限后的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // REQUEST_CONTACTS ties this reply to the request above. If
        // PermissionUtil.verifyPermissions accepts the results, the screen is built; otherwise a
        // toast is shown and the activity closes.
        if(requestCode == REQUEST_CONTACTS) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                //权限已被申请
                initActivity();
            } else {
                //被拒绝后提示并关闭页面
                toast.getInstance(mContext).say("权限不足，请在设置中调整!");
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
