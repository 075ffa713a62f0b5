/*
 * Lets a patient record a viral load result with its date, or edit one when the launching intent
 * carries an "id" extra. onCreate chooses the title, initView pre-fills the value and date in edit
 * mode, and initListener attaches the date picker only when adding. Saving re-parses the displayed
 * date into start, validates it, and hands off to add_BD or upload_BD, which post a form with
 * request code 9 and show a non-cancelable progress dialog. handleMsg dismisses the dialog and
 * maps the server's numeric code to a result or a message.
 */
package com.drarivia.user.third_activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CD4_Flow;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 病人模块中添加病毒载量或修改病毒载量
 */
public class AddMyFlowActivity extends SecondActivity implements View.OnClickListener {
    private static final boolean left = true;
    private static final String left_text = "返回";
    private static final boolean right = true;
    private static final String right_text = "保存";
    /**
     * Used only in add mode; edit mode takes its title from a string resource.
     */
    private static final String title = "添加数据";
    private AddMyFlowActivity context = AddMyFlowActivity.this;
    private EditText mEdt;
    // 时间选择器
    private int year, monthOfYear, dayOfMonth;
    private TextView time;
    private AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_change);
        if (getIntent().getStringExtra("id") != null) {
            init(left, getString(R.string.ModifyViralLoad), right, right_text, 0);

        } else {
            init(left, title, right, right_text, 0);
        }
        initView();
        initListener();
    }

    public void initListener() {
        setOnLeftAndRightClickListener(listener);
        if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            time.setOnClickListener(this);
        }
    }

    private SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {

            // The placeholder text means no date was chosen, so nothing else is checked.
            if (!TextUtils.equals("点击选择日期", time.getText())) {
                // start is rebuilt from the shown text on every save because onDateSet only
                // updates the text; in edit mode this replaces the value loaded in initView.
                start = DataString.StrData(time.getText().toString());
                // Only emptiness is checked here; the value is sent exactly as typed, with no
                // range limit.
                if (TextUtils.isEmpty(mEdt.getText().toString())) {
                    toast.getInstance(getApplicationContext()).say(getString(R.string.PleaseEnterViralLoad));
                } else {
                    // Rejects dates later than the current time in seconds.
                    if (DataString.StrData(time.getText().toString()) > System.currentTimeMillis() / 1000) {
                        toast.getInstance(getApplicationContext()).say(getString(R.string.Select_appropriate_time));
                    } else {
                        // A missing or empty "id" routes to add, anything else to update.
                        if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
                            add_BD(start);
                        } else {
                            upload_BD(start);
                        }
                    }
                }
            } else {
                toast.getInstance(getApplicationContext()).say("请选择时间");
            }

        }
        // 修改病毒载量
        public void upload_BD(long start) {
            // The update sends the record id, value and time, but no uid.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", getIntent().getStringExtra("id"));
            map.put("exp_num", mEdt.getText().toString());
            // The parameter shadows the field and carries the value just computed in
            // onRightButtonClick.
            map.put("time", start + "");
            // Request code 9 is what handleMsg matches to parse the reply.
            getData("POST", 9, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/update_bd", map);
            dialog = new AlertDialog(context).builder().setCancelable(false).setProgress("提交中...").show();
        }

        public void add_BD(long start) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The user id is read from shared preferences stored under Constant.INFO.
            String uid = MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO);
            map.put("uid", uid);
            map.put("exp_num", mEdt.getText().toString());
            map.put("time", start + "");
            getData("POST", 9, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/add_user_bdd", map);
            dialog = new AlertDialog(context).builder().setCancelable(false).setProgress("提交中...").show();
        }

        @Override
        public void onLeftButtonClick() {
            AddMyFlowActivity.this.finish();
        }
    };

    public void initView() {
        mEdt = (EditText) findViewById(R.id.flow_index_in);
        // Same hint trick as the CD4 screen, but on blur the hint is restored only if one was
        // saved in the tag.
        mEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(mEdt.getText().toString().trim())) {
                    if (!hasFocus) {
                        if (mEdt.getTag() != null) mEdt.setHint(mEdt.getTag().toString());
                    } else {
                        String hint = mEdt.getHint().toString();
                        mEdt.setTag(hint);
                        mEdt.setHint("  ");
                    }
                    InputMethodManager inputManager = (InputMethodManager) mEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mEdt, 0);
                }
            }
        });
        time = (TextView) findViewById(R.id.flow_change_time);
        // Edit mode pre-fills the value from "num" and the date from "day", parsing "day" into
        // start.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            mEdt.setText(getIntent().getStringExtra("num"));
            time.setText(DataString.getStrTime2(getIntent().getStringExtra("day")));
            start = Long.parseLong(getIntent().getStringExtra("day"));
        }

    }

    private long start;

    @Override
    public void handleMsg(Message msg) {
        // Assumes a submit created the progress dialog before this reply arrived.
        dialog.dissmiss();
        String json = msg.getData().getString("json");
        switch (msg.what) {

            case 2:
                toast.getInstance(getApplicationContext()).say("请求失败");
                break;
            case 9:

                try {
                    Gson gson = new Gson();
                    CD4_Flow cd4_flow = gson.fromJson(json, CD4_Flow.class);
                    // The code arrives as a string; a parse failure is caught below, and codes
                    // other than 1 to 4 give no feedback.
                    int code = Integer.parseInt(cd4_flow.getCode());
                    switch (code) {
                        // 上传病毒载量数据成功
                        case 1:
                            // Success returns RESULT_OK with an empty intent, carrying no year.
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();

                            break;
                        // On this screen code 4 is the yearly limit of seven entries, and code 3
                        // is the duplicate-day dialog.
                        case 4:
                            toast.getInstance(getApplicationContext()).say("本年上传数据超过7条");
                            break;
                        // 上传病毒载量数据失败
                        case 2:
                            toast.getInstance(getApplicationContext()).say("上传遇到了一些问题，请稍后再试");
                            break;
                        case 3:
                            // This local dialog shadows the progress dialog field.
                            AlertDialog dialog = new AlertDialog(context).builder().setCancelable(false).setTitle("您已经上传过这一天的病毒载量值了，如果想修改，请返回上一页点击需要修改的值进行修改");
                            dialog.show();
                            break;
                    }
                } catch (Exception e) {
                    // Any parse or null error in the reply shows the generic upload failure
                    // message.
                    toast.getInstance(getApplicationContext()).say("上传遇到了一些问题，请稍后再试");
                }

                break;
            default:
                break;
        }
    }

    // ================================点击事件跳转=======================
    public static void go(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AddMyFlowActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flow_change_time:
                initDay();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only the text is updated; start is derived from it when saving.
                        time.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, year, monthOfYear, dayOfMonth).show();
                break;

            default:
                break;
        }
    }

    // 初始化为当前日期
    public void initDay() {
        // Fills the picker's starting fields with today's date.
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        monthOfYear = now.get(Calendar.MONTH);
        dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
    }
}
