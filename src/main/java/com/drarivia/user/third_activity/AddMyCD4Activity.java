/*
 * Lets a patient record a new CD4 count with its test date, or edit an existing one when the
 * launching intent carries a non-empty "id" extra. onCreate picks the title from that extra,
 * initView pre-fills the count and date in edit mode, and initListener attaches the date picker
 * only when adding. The save button validates the input, posts a form through the base class
 * getData with request code 9 and shows a non-cancelable progress dialog. handleMsg later
 * dismisses that dialog and reacts to the numeric code in the server's reply. The field start
 * holds the chosen date as produced by DataString.StrData and is the value sent as "time".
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
 * 病人模块中添加cd4或修改cd4
 *
 */
public class AddMyCD4Activity extends SecondActivity implements View.OnClickListener {
    private static final boolean left = true;
    private static final String left_text = "返回";
    private static final boolean right = true;
    private static final String right_text = "保存";
    /**
     * Not final because onCreate replaces it with the edit title when an "id" extra is present.
     */
    private String title = "添加数据";
    private AddMyCD4Activity context = AddMyCD4Activity.this;
    // 隐藏式输入框
    private EditText mEdt;
    // 时间选择器
    private int year, monthOfYear, dayOfMonth;
    /**
     * Shows the chosen date as year-month-day text; the save checks compare it with a fixed
     * placeholder string to detect that no date was picked.
     */
    private TextView time;
    /**
     * Progress dialog created on each submit; handleMsg dismisses it, so it must be set before any
     * reply arrives.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd4_change);
        // A missing or empty "id" means add mode; any other value means editing that record.
        if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            title = "添加数据";
        } else {
            title = getString(R.string.ModifyCD4Value);
        }
        init(left, title, right, right_text, 0);
        initView();
        initListener();
    }

    public void initListener() {
        setOnLeftAndRightClickListener(listener);
        // In edit mode the picker is never attached, so the record's date cannot be changed.
        if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            time.setOnClickListener(this);
        }
    }

    private SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {
            // Uses the same "id" test as onCreate to route the save to add or update.
            if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
                addCd4();
            } else {
                modificationCd4();
            }
        }

        @Override
        public void onLeftButtonClick() {
            AddMyCD4Activity.this.finish();

        }

        // 修改自己的CD4值
        public void modificationCd4() {
            Map<String, Object> map = new HashMap<String, Object>();
            // Checks run in order: non-empty count, range, date picked, date not in the future;
            // the first failure shows a toast and nothing is sent.
            if (!TextUtils.isEmpty(mEdt.getText().toString().trim())) {
                int cd4 = Integer.parseInt(mEdt.getText().toString().trim());
                // The update accepts 0 through 2000 inclusive, so 2001 is rejected and 0 passes.
                if (cd4 > 2000 || cd4 < 0) {
                    toast.getInstance(getApplicationContext()).say(getString(R.string.CD4_unreasonable));
                } else {
                    if (TextUtils.equals("点击选择日期", time.getText())) {
                        toast.getInstance(getApplicationContext()).say("请选择时间");

                    } else {
                        // The parsed date is compared with the current time in seconds, so any
                        // date after now is rejected.
                        if (DataString.StrData(time.getText().toString()) > System.currentTimeMillis() / 1000) {
                            toast.getInstance(getApplicationContext()).say(getString(R.string.Select_appropriate_time));
                        } else {
                            // 提交数据
                            String uid = MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO);
                            // The record id tells the server which entry to change; start here
                            // still holds the "day" value loaded in initView.
                            map.put("id", getIntent().getStringExtra("id"));
                            map.put("uid", uid);
                            map.put("exp_num", mEdt.getText().toString());
                            map.put("time", "" + start);
                            // Request code 9 is what handleMsg matches to parse the reply.
                            getData("POST", 9, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/update_cd4", map);
                            // Non-cancelable so the user cannot act again until the reply
                            // dismisses it.
                            dialog = new AlertDialog(context).builder().setCancelable(false).setProgress("提交中...").show();
                        }
                    }

                }
            } else {
                toast.getInstance(context).say(getString(R.string.PleaseEnterYouCD4));
            }
        }

        public void addCd4() {
            Map<String, Object> map = new HashMap<String, Object>();
            if (!TextUtils.isEmpty(mEdt.getText().toString().trim())) {
                int cd4 = Integer.parseInt(mEdt.getText().toString().trim());
                // Adding rejects 0, so only 1 through 2000 pass.
                if (cd4 > 2000 || cd4 <= 0) {
                    toast.getInstance(getApplicationContext()).say(getString(R.string.CD4_unreasonable));
                } else {
                    if (TextUtils.equals("点击选择日期", time.getText())) {
                        toast.getInstance(getApplicationContext()).say("请选择时间");
                    } else {
                        if (DataString.StrData(time.getText().toString()) > System.currentTimeMillis() / 1000) {
                            toast.getInstance(getApplicationContext()).say(getString(R.string.Select_appropriate_time));
                        } else {
                            if (Integer.parseInt(mEdt.getText().toString()) > 2000) {
                                toast.getInstance(getApplicationContext()).say("您输入的CD4值过大");
                            } else {
                                // 提交数据
                                String uid = MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO);
                                // No id is sent, so the server treats this as a new entry.
                                map.put("uid", uid);
                                map.put("exp_num", mEdt.getText().toString());
                                // start was set by onDateSet, which must have run because the
                                // placeholder check above passed.
                                map.put("time", "" + start);
                                getData("POST", 9, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/add_user_cd4", map);
                                dialog = new AlertDialog(context).builder().setCancelable(false).setProgress("提交中...").show();
                            }

                        }
                    }
                }
            } else {
                toast.getInstance(context).say(getString(R.string.PleaseEnterYouCD4));
            }

        }
    };

    public void initView() {
        mEdt = (EditText) findViewById(R.id.cd4_change_num);
        // While the field is empty, focus moves the hint into the tag and blanks it, blur puts it
        // back, and the soft keyboard is requested either way.
        mEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(mEdt.getText().toString().trim())) {
                    if (!hasFocus) {
                        // With no saved tag the current hint is kept.
                        mEdt.setHint(mEdt.getTag() == null ? mEdt.getHint() : mEdt.getTag().toString());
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
        time = (TextView) findViewById(R.id.cd4_change_time);
        // Edit mode pre-fills the count from "num" and the date from "day"; start is parsed from
        // "day" so an unchanged record can be saved without opening the picker.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            mEdt.setText(getIntent().getStringExtra("num"));
            time.setText(DataString.getStrTime2(getIntent().getStringExtra("day")));
            start = Long.parseLong(getIntent().getStringExtra("day"));
        }

    }

    /**
     * Zero until a date is picked or loaded in edit mode.
     */
    long start;

    @Override
    public void handleMsg(Message msg) {
        // The reply body travels in the message bundle under "json".
        String json = msg.getData().getString("json");
        dialog.dissmiss();
        switch (msg.what) {

            // Code 2 is the request failure case, which is reported here with a toast.
            case 2:
                toast.getInstance(getApplicationContext()).say("请求失败");
                break;
            case 9:
                try {

                    Gson gson = new Gson();
                    CD4_Flow cd4_flow = gson.fromJson(json, CD4_Flow.class);
                    // The server sends the code as a string; a missing or non-numeric code throws
                    // and is caught below, and codes other than 1 to 4 give no feedback.
                    int code = Integer.parseInt(cd4_flow.getCode());
                    switch (code) {
                        // 上传CD4数据成功
                        case 1:
                            // Reports the year of start and the yearly count from the reply, then
                            // returns that year under "back" with RESULT_OK so the caller can
                            // refresh that year.
                            toast.getInstance(getApplicationContext()).say("上传成功," + DataString.getYear("" + start) + "年共上传了" + cd4_flow.getNum() + "条数据");
                            Intent intent = new Intent();
                            intent.putExtra("back", DataString.getYear("" + start));
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        // Code 3 reports that more than seven entries were uploaded this year.
                        case 3:
                            toast.getInstance(getApplicationContext()).say("本年上传数据超过7条");
                            break;
                        // 上传CD4数据失败
                        case 2:
                            toast.getInstance(getApplicationContext()).say("上传遇到了一些问题，请稍后再试");
                            break;
                        case 4:
                            // This local dialog shadows the field, leaving the progress dialog
                            // reference untouched.
                            AlertDialog dialog = new AlertDialog(context).builder().setCancelable(false).setTitle("您已经上传过这一天的CD4值了，如果想修改，请返回上一页点击需要修改的值进行修改");
                            dialog.show();
                            break;
                    }
                } catch (Exception e) {
                    toast.getInstance(getApplicationContext()).say("请求失败");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Starts the screen in add mode.
     */
    public static void go(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AddMyCD4Activity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the screen in edit mode for the given id.
     */
    public static void go(Context context, String id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(context, AddMyCD4Activity.class);
        context.startActivity(intent);
    }

    // =============================点击事件 跳转==================
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cd4_change_time:
                // Resets the fields to today so the picker opens on the current date.
                initDay();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added; picking March 5 gives
                        // monthOfYear 2 and text ending "-3-5", without zero padding.
                        time.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        // start is parsed from the same text that is shown, so the displayed date
                        // and the sent time agree.
                        start = DataString.StrData(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, year, monthOfYear, dayOfMonth).show();
                break;

            default:
                break;
        }
    }

    // 初始化为当前日期
    public void initDay() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        monthOfYear = now.get(Calendar.MONTH);
        dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
    }

}
