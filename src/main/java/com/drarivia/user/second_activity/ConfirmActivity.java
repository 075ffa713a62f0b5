/*
 * Lets the user view and edit a confirmation record, made of a date and CD4 and VL values, and
 * post it to the server. onCreate reads the ConfirmModel passed by go, binds the three text views
 * and fills them from the model. Tapping a row opens a date picker or a numeric input dialog that
 * writes back into the matching view. The right title button either warns that an imported record
 * can't be changed or posts the values with request code 291. handleMsg then finishes on success
 * for that code.
 */
package com.drarivia.user.second_activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.ConfirmModel;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.Calendar;
import java.util.HashMap;

public class ConfirmActivity extends SecondActivity implements View.OnClickListener {
    /**
     * Seeded with today's date in initData and used as the initial selection each time the date
     * picker opens; picking a date does not update them.
     */
    private int year, monthOfYear, dayOfMonth;
    private ConfirmModel confirmModel;
    private ConfirmActivity context = this;
    private TextView mText_time, mText_cd4, mText_vl;
    private EditText edit;
    /**
     * Holds the last trimmed value confirmed in the input dialog before it is copied into the CD4
     * or VL view.
     */
    String tmpText;
    /**
     * Recreated on every myDialog call, so the yes and no handlers dismiss whichever dialog is
     * currently open.
     */
    private Dialog builder = null;

    /**
     * The model must be Serializable-compatible because onCreate reads it back with
     * getSerializableExtra under the same "s" key.
     */
    public static void go(Activity activity, ConfirmModel s) {
        Intent intent = new Intent(activity, ConfirmActivity.class);
        intent.putExtra("s", s);
        activity.startActivity(intent);
    }

    /**
     * Shown instead of posting when the record is marked imported; the OK button does nothing
     * beyond closing the dialog.
     */
    public void promptDialog() {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.builder().setTitle("提示").setMsg("病历已经专业医生编辑，修改无效。如欲修改请与蓝溪助手联系。添加新数据，请确保数据准确！")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setCancelable(true).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_confirm_time:
                @SuppressWarnings("deprecation")
                DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so a month index of 2 is shown as 3;
                        // the day and month are not zero-padded.
                        mText_time.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, year, monthOfYear, dayOfMonth);
                dpd.show();
                break;
            case R.id.ll_confirm_cd4:
                // Both numeric fields share one dialog; the title string passed here is later
                // compared to decide which view receives the input.
                myDialog(getString(R.string.PleaseEnterBaseCD4), 255);
                break;
            case R.id.ll_confirm_vl:
                myDialog(getString(R.string.PleaseEnterBaseVL), 255);
                break;
        }
    }

    /**
     * The title doubles as the target selector: the yes handler matches it against the CD4 and VL
     * prompt strings, so any other title leaves the yes button without effect.
     */
    public void myDialog(final String title, final int length) {
        builder = new Dialog(this);
        builder.show();
        builder.setTitle(title);
        LayoutInflater inflater = LayoutInflater.from(this);
        View sexdialog = inflater.inflate(R.layout.edit_dialog_text, null);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // The dialog content is 90% of the screen width, for example 972 px on a 1080 px display.
        ViewGroup.LayoutParams paramas = new ViewGroup.LayoutParams(width * 90 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(sexdialog, paramas);
        Button yes = (Button) sexdialog.findViewById(R.id.edit_btn_yes);
        Button no = (Button) sexdialog.findViewById(R.id.edit_btn_no);
        edit = (EditText) sexdialog.findViewById(R.id.dialog_edit);
        // Accepts digits and a decimal point but no sign.
        edit.setKeyListener(new DigitsKeyListener(false, true));
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cut the input back to the allowed length
                if (s.length() > length) {
                    // For example, pasting 300 characters keeps the first 255 and moves the cursor
                    // to the end; setText fires this callback again, but the length now equals the
                    // limit, so it does not recurse further.
                    edit.setText(s.subSequence(0, length));
                    edit.setSelection(s.subSequence(0, length).length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The text is trimmed before it is shown, so input of only spaces clears the field.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(title, getString(R.string.PleaseEnterBaseCD4))) {
                    tmpText = edit.getText().toString().trim();
                    mText_cd4.setText(tmpText);
                    builder.dismiss();
                } else if (TextUtils.equals(title, getString(R.string.PleaseEnterBaseVL))) {
                    tmpText = edit.getText().toString().trim();
                    mText_vl.setText(tmpText);
                    builder.dismiss();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {
            // An imported record is never sent; only records not marked "1" reach the upload
            // branch.
            if (TextUtils.equals(confirmModel.getIs_import(),"1")){
                promptDialog();
            }else {
                HashMap<String, Object> map = new HashMap<>();
                long testtime = DataString.StrData(mText_time.getText().toString());
                map.put("is_import", "0");
                // The current time is divided by 1000, so the parsed date is compared as seconds
                // since the epoch; a date later than now is rejected with a toast and nothing is
                // sent.
                if (testtime <= System.currentTimeMillis() / 1000) {
                    map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getApplicationContext(), Constant.INFO));
                    map.put("hiv_time", testtime + "");
                    map.put("cd4", mText_cd4.getText().toString());
                    map.put("vl", mText_vl.getText().toString());
                    // The request code 291 is what handleMsg matches to treat the reply as a
                    // successful save.
                    getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_confirmation", map);
                } else {
                    toast.getInstance(context).say("确诊日期不能超过今日");
                }
            }
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    @Override
    public void handleMsg(Message msg) {
        msg.getData().getString("json");
        switch (msg.what) {
            // On a successful save the screen closes right after the toast.
            case 291:
                AppConfig.Toast("修改成功");
                finish();
                break;
            // Logs the returned JSON and shows the no-data message while keeping the screen open.
            case 2:
                String data_no = msg.getData().getString("json");
                LogUtils.v("json:" + data_no);
                toast.getInstance(context).say(R.string.nodata_string);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm);
        init(true, getString(R.string.main_center_use_confirm_record), true, getString(R.string.save), 0);
        // The model must be read before initData, which dereferences it, and initView must run
        // first so the text views exist when they are filled.
        confirmModel = (ConfirmModel) getIntent().getSerializableExtra("s");
        initView();
        initData();
    }

    private void initView() {
        mText_time = (TextView) findViewById(R.id.confirm_time);
        mText_cd4 = (TextView) findViewById(R.id.confirm_cd4);
        mText_vl = (TextView) findViewById(R.id.confirm_vl);
        registerListener();
    }

    private void registerListener() {
        setOnLeftAndRightClickListener(listener);
        findViewById(R.id.ll_confirm_time).setOnClickListener(this);
        findViewById(R.id.ll_confirm_cd4).setOnClickListener(this);
        findViewById(R.id.ll_confirm_vl).setOnClickListener(this);
    }

    private void initData() {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        monthOfYear = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        // Each field is filled only when the model has a value, so the layout's default text stays
        // in place for missing ones.
        if (confirmModel.getHiv_time() != null) {
            mText_time.setText(DataString.getStrTim2(confirmModel.getHiv_time()));
        }
        if (confirmModel.getCd4() != null) {
            mText_cd4.setText(confirmModel.getCd4());
        }
        if (confirmModel.getVl() != null) {
            mText_vl.setText(confirmModel.getVl());
        }
    }
}
