/*
 * Collects a patient's infection stage, HIV-positive date, and optional CD4 and viral-load
 * results, then passes them to DrugInfoActivity in a shared Bundle. onCreate takes that Bundle and
 * the "data" flag from the incoming Intent, binds the views, sets the default selections and wires
 * listeners. When the flag is "2", it posts a request, and handleMsg fills the form from the first
 * returned User. The selector taps in onClick, the date pickers in showTime and the checks in
 * checkData all write into the same Bundle, so earlier keys stay there across repeated attempts.
 * goNext runs only after every check in checkData passes.
 */
package com.drarivia.user.log_register;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.User;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class GetInfoActivity extends SecondActivity implements View.OnClickListener {

    /**
     * Today's date, filled by initDay just before each picker opens and used as the picker's
     * starting day; the onDateSet parameters of the same names shadow these fields.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    /**
     * unConfirmed, confirmed and drug act as one radio group; every handler that selects one of
     * them clears the other two.
     */
    private TextView unConfirmed;
    private TextView confirmed;
    private TextView drug;
    /**
     * CD4UnTest/CD4Test and flowTest/flowUnTest are two more exclusive pairs; selecting the tested
     * side enables the matching date view and number field.
     */
    private TextView CD4UnTest;
    private TextView CD4Test;
    private TextView flowTest;
    private TextView flowUnTest;
    private TextView cd4_day;
    private TextView flow_day;
    private TextView next;
    private TextView final_diagnosis;
    private AlertDialog dialog;
    /**
     * Holds every value sent to the next screen; it is reused across taps, so keys written by a
     * checkData run that fails part-way stay in place until a later run overwrites them.
     */
    private Bundle bundle;
    /**
     * drawable marks a date view as choosable and drawable_unchoose marks it as disabled; handlers
     * swap between them alongside setEnabled/setClickable.
     */
    private Drawable drawable;
    private Drawable drawable_unchoose;
    private EditText cd4_num;
    private EditText flow_num;
    /**
     * Overwritten in onCreate by the "data" extra, which may be null; TextUtils.equals treats null
     * as unequal to "2", so no reload happens then.
     */
    String isAsk = "0";
    private GetInfoActivity mContext = this;

    @Override
    public void handleMsg(Message msg) {
        // The dialog is shown only by initData, which issues the request this message answers.
        dialog.dissmiss();
        String json = msg.getData().getString("json");
        switch (msg.what) {
            // 1 is the request code passed to getData in initData.
            case 1:
                CommonList<User> users = new Gson().fromJson(json, new TypeToken<CommonList<User>>() {
                }.getType());
                // A code of "1" counts as success; any other code leaves the form at its defaults.
                if (TextUtils.equals("1", users.getCode())) {
                    User user = users.getList().get(0);
                    // Any failure here, such as an empty or null hiv list or a time that
                    // Long.valueOf cannot parse, drops to the catch below, which shows the
                    // confirmed state with the date placeholder.
                    try {
                        // hiv_id is stored before the stage switch, so it is kept even when the
                        // stage matches no case.
                        bundle.putString("hiv_id", user.getHiv().get(0).getId());
                        String hivTime = user.getHiv().get(0).getTime();
                        //2 已确诊 3 服药
                        switch (user.getStage()) {
                            // Stage "0" keeps unConfirmed if it is already selected; otherwise it
                            // falls back to confirmed with an active date view.
                            case "0":
                                if (unConfirmed.isSelected()) {

                                } else {
                                    confirmed.setSelected(true);
                                    final_diagnosis.setBackground(drawable);
                                    final_diagnosis.setEnabled(true);
                                    final_diagnosis.setClickable(true);
                                }
                                drug.setSelected(false);
                                break;
                            // Stage "1" shows confirmed but resets the date to the placeholder, so
                            // checkData will require a new pick.
                            case "1":
                                confirmed.setSelected(true);
                                final_diagnosis.setText(getString(R.string.choose_final_time));
                                final_diagnosis.setBackground(drawable);
                                final_diagnosis.setEnabled(true);
                                final_diagnosis.setClickable(true);
                                unConfirmed.setSelected(false);
                                drug.setSelected(false);
                                break;
                            case "2":
                                confirmed.setSelected(true);
                                final_diagnosis.setBackground(drawable);
                                final_diagnosis.setEnabled(true);
                                final_diagnosis.setClickable(true);
                                unConfirmed.setSelected(false);
                                drug.setSelected(false);
                                // The stored time is formatted for display, and that same
                                // displayed text is what goes into hiv_time; checkData later
                                // converts it again with DataString.StrData.
                                if (!TextUtils.isEmpty(hivTime)) {
                                    final_diagnosis.setText(DataTimeUtils.shijianzTOString2(Long.valueOf(hivTime)));
                                    bundle.putString("hiv_time", final_diagnosis.getText().toString());
                                }
                                break;
                            // Stage "3" selects drug and fills the date in the same way as stage
                            // "2".
                            case "3":
                                drug.setSelected(true);
                                final_diagnosis.setBackground(drawable);
                                final_diagnosis.setEnabled(true);
                                final_diagnosis.setClickable(true);
                                confirmed.setSelected(false);
                                unConfirmed.setSelected(false);
                                if (!TextUtils.isEmpty(hivTime)) {
                                    final_diagnosis.setText(DataTimeUtils.shijianzTOString2(Long.valueOf(hivTime)));
                                    bundle.putString("hiv_time", final_diagnosis.getText().toString());
                                }
                                break;
                        }
                    } catch (Exception e) {
                        confirmed.setSelected(true);
                        final_diagnosis.setText(getString(R.string.choose_final_time));
                        final_diagnosis.setBackground(drawable);
                        final_diagnosis.setEnabled(true);
                        final_diagnosis.setClickable(true);
                        unConfirmed.setSelected(false);
                        drug.setSelected(false);
                    }
                    // CD4 and viral-load prefills run in separate try blocks, so a failure in one
                    // leaves the other section's prefill intact.
                    try {
                        // A non-empty cd4 list switches the section to tested and shows the first
                        // entry's date and number.
                        if (user.getCd4().size() > 0) {
                            bundle.putString("cd_id",user.getCd4().get(0).getId());
                            if (CD4Test.isSelected()) {

                            } else {
                                CD4Test.setSelected(true);
                                cd4_day.setEnabled(true);
                                cd4_day.setClickable(true);
                                cd4_day.setBackground(drawable);
                                cd4_num.setEnabled(true);
                                cd4_num.setClickable(true);
                            }
                            // CD4UnTest is cleared before the time is parsed; if Long.valueOf then
                            // throws, the catch sees it unselected and switches the section fully
                            // to untested.
                            CD4UnTest.setSelected(false);
                            String cd4Time = user.getCd4().get(0).getTime();
                            String cd4Num = user.getCd4().get(0).getExp_num();
                            cd4_day.setText(DataTimeUtils.shijianzTOString2(Long.valueOf(cd4Time)));
                            cd4_num.setText(cd4Num);
                            // last_cd4_time is taken from the formatted text on screen rather than
                            // the raw server value, which matches how showTime and checkData store
                            // it.
                            bundle.putString("last_cd4_time", DataString.StrData(cd4_day.getText().toString()) + "");
                        } else {
                            if (CD4UnTest.isSelected()) {

                            } else {
                                CD4UnTest.setSelected(true);
                                cd4_day.setEnabled(false);
                                cd4_day.setClickable(false);
                                cd4_day.setText(getString(R.string.choose_test_time));
                                cd4_day.setBackground(drawable_unchoose);
                                cd4_num.setText("");
                                cd4_num.setEnabled(false);
                            }
                            CD4Test.setSelected(false);

                        }
                    } catch (Exception e) {
                        if (CD4UnTest.isSelected()) {

                        } else {
                            CD4UnTest.setSelected(true);
                            cd4_day.setEnabled(false);
                            cd4_day.setClickable(false);
                            cd4_day.setText(getString(R.string.choose_test_time));
                            cd4_day.setBackground(drawable_unchoose);
                            cd4_num.setText("");
                            cd4_num.setEnabled(false);
                        }
                        CD4Test.setSelected(false);
                    }
                    try {
                        // Same pattern as the CD4 block, using the bd list and the flow views and
                        // writing bd_id and last_bd_time.
                        if (user.getBd().size() > 0) {
                            bundle.putString("bd_id",user.getBd().get(0).getId());
                            if (flowTest.isSelected()) {

                            } else {
                                flowTest.setSelected(true);
                                flow_day.setEnabled(true);
                                flow_day.setClickable(true);
                                flow_day.setBackground(drawable);
                                flow_num.setEnabled(true);
                                flow_num.setClickable(true);
                            }
                            flowUnTest.setSelected(false);
                            String bdTime = user.getBd().get(0).getTime();
                            String bd4Num = user.getBd().get(0).getExp_num();
                            flow_day.setText(DataTimeUtils.shijianzTOString2(Long.valueOf(bdTime)));
                            flow_num.setText(bd4Num);
                            bundle.putString("last_bd_time", DataString.StrData(flow_day.getText().toString()) + "");
                        } else {
                            if (flowUnTest.isSelected()) {

                            } else {
                                flowUnTest.setSelected(true);
                                flow_day.setClickable(false);
                                flow_day.setText(getString(R.string.choose_test_time));
                                flow_day.setEnabled(false);
                                flow_day.setBackground(drawable_unchoose);
                                flow_num.setText("");
                                flow_num.setEnabled(false);
                            }
                            flowTest.setSelected(false);
                        }
                    } catch (Exception e) {
                        if (flowUnTest.isSelected()) {

                        } else {
                            flowUnTest.setSelected(true);
                            flow_day.setClickable(false);
                            flow_day.setText(getString(R.string.choose_test_time));
                            flow_day.setEnabled(false);
                            flow_day.setBackground(drawable_unchoose);
                            flow_num.setText("");
                            flow_num.setEnabled(false);
                        }
                        flowTest.setSelected(false);
                    }

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, which looks up views by id in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_info);
        init(true, "感染信息", true, "下一步", 0);
        if (getIntent() != null) {
            bundle = getIntent().getBundleExtra("bundle");
            isAsk = getIntent().getStringExtra("data");
            // A missing "bundle" extra starts an empty Bundle, so the later putString calls always
            // have a target.
            if (bundle == null) {
                bundle = new Bundle();
            }
        }
        // The order matters: initStatus and setListener use the view fields that initView assigns,
        // and the prefill in initData assumes the defaults set by initStatus.
        initView();
        initStatus();
        setListener();
        // Registers this activity with ActivityStackManage.
        ActivityStackManage.getInstance().AddActivity(this);
        // Only the "2" flag loads existing data; in other cases the form starts from the defaults.
        if (TextUtils.equals("2", isAsk)) {
            initData();

        }
    }

    private void initData() {
        // Non-cancelable progress dialog; handleMsg dismisses it when the response arrives.
        dialog = new AlertDialog(this).builder()
                .setTitle("")
                .setProgress("加载中...")
                .setCancelable(false)
                .show();
        Map<String, Object> assistant = new HashMap<String, Object>();
        // The only request parameter is the current user id from AppConfig.
        assistant.put("uid", AppConfig.getUserId());
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_perfect", assistant);
    }

    /**
     * Defaults: confirmed stage, with both tests marked as not done, so both test date views stay
     * inactive until a tested option is tapped.
     */
    private void initStatus() {
        confirmed.setSelected(true);
        CD4UnTest.setSelected(true);
        flowUnTest.setSelected(true);
    }

    private void initView() {
        // Loaded once here and reused by every handler that toggles a date view's look.
        drawable_unchoose = getResources().getDrawable(R.drawable.time_picker_background_unchoose);
        drawable = getResources().getDrawable(R.drawable.time_picker_background);
        unConfirmed = (TextView) findViewById(R.id.unConfirmed);
        confirmed = (TextView) findViewById(R.id.Confirmed);
        drug = (TextView) findViewById(R.id.upDrug);
        CD4UnTest = (TextView) findViewById(R.id.cd4_unCheck);
        CD4Test = (TextView) findViewById(R.id.cd4_Checked);
        flowTest = (TextView) findViewById(R.id.flow_Checked);
        flowUnTest = (TextView) findViewById(R.id.flow_unCheck);

        cd4_day = (TextView) findViewById(R.id.cd4_day);
        flow_day = (TextView) findViewById(R.id.flow_day);

        next = (TextView) findViewById(R.id.getinfo_next);
        final_diagnosis = (TextView) findViewById(R.id.final_diagnosis);

        cd4_num = (EditText) findViewById(R.id.cd4_num);
        flow_num = (EditText) findViewById(R.id.flow_num);
    }

    private void setListener() {
        confirmed.setOnClickListener(this);
        unConfirmed.setOnClickListener(this);
        drug.setOnClickListener(this);
        CD4UnTest.setOnClickListener(this);
        CD4Test.setOnClickListener(this);
        flowTest.setOnClickListener(this);
        flowUnTest.setOnClickListener(this);
        cd4_day.setOnClickListener(this);
        flow_day.setOnClickListener(this);
        next.setOnClickListener(this);
        final_diagnosis.setOnClickListener(this);
        // The title bar's right button runs checkData, as the next view does, and the left button
        // finishes this activity.
        setOnLeftAndRightClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Each selector case updates the related views only if it was not already selected, then
        // always clears its partners, so repeated taps are harmless.
        switch (v.getId()) {
            case R.id.unConfirmed:
                // Choosing unConfirmed resets the date to the placeholder and makes it
                // unclickable; checkData then stops at the missing-date check until another stage
                // is chosen and a date is picked.
                if (unConfirmed.isSelected()) {

                } else {
                    unConfirmed.setSelected(true);
                    final_diagnosis.setText(getString(R.string.choose_final_time));
                    final_diagnosis.setBackground(drawable_unchoose);
                    final_diagnosis.setClickable(false);
                }
                confirmed.setSelected(false);
                drug.setSelected(false);
                break;
            case R.id.Confirmed:
                if (confirmed.isSelected()) {

                } else {
                    confirmed.setSelected(true);
                    final_diagnosis.setBackground(drawable);
                    final_diagnosis.setEnabled(true);
                    final_diagnosis.setClickable(true);
                }
                unConfirmed.setSelected(false);
                drug.setSelected(false);
                break;
            case R.id.upDrug:
                if (drug.isSelected()) {

                } else {
                    drug.setSelected(true);
                    final_diagnosis.setBackground(drawable);
                    final_diagnosis.setEnabled(true);
                    final_diagnosis.setClickable(true);
                }
                confirmed.setSelected(false);
                unConfirmed.setSelected(false);
                break;
            case R.id.cd4_unCheck:
                // Going back to untested clears the typed number and resets the date text, so
                // values entered earlier are lost.
                if (CD4UnTest.isSelected()) {

                } else {
                    CD4UnTest.setSelected(true);
                    cd4_day.setEnabled(false);
                    cd4_day.setClickable(false);
                    cd4_day.setText(getString(R.string.choose_test_time));
                    cd4_day.setBackground(drawable_unchoose);
                    cd4_num.setText("");
                    cd4_num.setEnabled(false);
                }
                CD4Test.setSelected(false);
                break;
            case R.id.cd4_Checked:
                // Going to tested only enables the fields; the date still shows the placeholder
                // until one is picked.
                if (CD4Test.isSelected()) {

                } else {
                    CD4Test.setSelected(true);
                    cd4_day.setEnabled(true);
                    cd4_day.setClickable(true);
                    cd4_day.setBackground(drawable);
                    cd4_num.setEnabled(true);
                    cd4_num.setClickable(true);
                }
                CD4UnTest.setSelected(false);
                break;
            case R.id.flow_unCheck:
                if (flowUnTest.isSelected()) {

                } else {
                    flowUnTest.setSelected(true);
                    flow_day.setClickable(false);
                    flow_day.setText(getString(R.string.choose_test_time));
                    flow_day.setEnabled(false);
                    flow_day.setBackground(drawable_unchoose);
                    flow_num.setText("");
                    flow_num.setEnabled(false);
                }
                flowTest.setSelected(false);
                break;
            case R.id.flow_Checked:
                if (flowTest.isSelected()) {

                } else {
                    flowTest.setSelected(true);
                    flow_day.setEnabled(true);
                    flow_day.setClickable(true);
                    flow_day.setBackground(drawable);
                    flow_num.setEnabled(true);
                    flow_num.setClickable(true);
                }
                flowUnTest.setSelected(false);
                break;
            // Each date view passes the Bundle key that the picked date is written under.
            case R.id.cd4_day:
                showTime(cd4_day, "last_cd4_time");
                break;
            case R.id.flow_day:
                showTime(flow_day, "last_bd_time");
                break;
            case R.id.final_diagnosis:
                showTime(final_diagnosis, "hiv_time");
                break;
            case R.id.getinfo_next:
                checkData();
                break;
        }
    }

    /**
     * Opens a picker that starts on today's date, then writes the choice both to the view and,
     * after conversion by DataString.StrData, to the Bundle.
     */
    private void showTime(final TextView textview, final String type) {
        initDay();
        new DatePickerDialog(GetInfoActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, so +1 gives the shown month; a pick in
                        // the third month gives monthOfYear 2 and text "year-3-day", with no zero
                        // padding.
                        textview.setText(year + "-"
                                + (monthOfYear + 1) + "-"
                                + dayOfMonth);
                        bundle.putString(type, DataString.StrData(textview.getText().toString()) + "");
                    }
                }, year, monthOfYear, dayOfMonth).show();
    }

    private void checkData() {
        // Both flags set is handled first and skips the HIV date checks altogether.
        if (confirmed.isSelected() && drug.isSelected()) {
            bundle.putString("stage", "2");
        } else {
            // The stage check runs first; any failing check shows a toast and returns, so goNext
            // is never reached.
            if (final_diagnosis.getText().toString().equals(getString(R.string.choose_final_time))) {
                toast.showToast(mContext, "请设置HIV抗体阳性日期", 1000);
                return;
            } else if (DataString.StrData(final_diagnosis.getText().toString()) > (System.currentTimeMillis() / 1000)) {
                toast.getInstance(getApplicationContext()).say("请选择合适的HIV抗体阳性日期");
                return;
            } else {
                bundle.putString("hiv_time", DataString.StrData(final_diagnosis.getText().toString()) + "");
                // Mapping: confirmed gives stage "2" and medicine "1"; any other stage reaching
                // here gives stage "3" and medicine "2".
                if (confirmed.isSelected()) {
                    bundle.putString("stage", "2");
                    bundle.putString("medicine", "1");
                } else {
                    bundle.putString("stage", "3");
                    bundle.putString("medicine", "2");
                }
            }
        }
        if (CD4Test.isSelected()) {
            // Both a number and a picked date are required; the placeholder text means no date was
            // picked.
            if (cd4_num.getText().toString().trim().isEmpty() || cd4_day.getText().equals(getString(R.string.choose_test_time))) {
                toast.showToast(mContext, "请设置CD4相关信息", 1000);
                return;
            } else if (DataString.StrData(cd4_day.getText().toString()) > (System.currentTimeMillis() / 1000)) {
                toast.getInstance(getApplicationContext()).say("请选择合适的CD4日期");
                return;
            } else {
                // last_cd4_time is written before the number is checked, so a rejected number
                // still leaves the new date in the Bundle.
                bundle.putString("last_cd4_time", DataString.StrData(cd4_day.getText().toString()) + "");
                int cd4;
                try {
                    // Non-numeric text, or a value outside the int range, throws and gets the same
                    // message as an out-of-range value.
                    cd4 = Integer.parseInt(cd4_num.getText().toString().trim());
                } catch (NumberFormatException e) {
                    toast.getInstance(getApplicationContext()).say("CD4不合理请重新输入");
                    return;
                }
                // The accepted range is 0 to 2000 inclusive; for example, "2000" passes and "2001"
                // is rejected.
                if (cd4 > 2000 || cd4 < 0) {
                    toast.getInstance(getApplicationContext()).say("CD4不合理请重新输入");
                    return;
                }
                // The trimmed text is stored, not the parsed int, so a leading "+" that parseInt
                // accepts stays in the stored value.
                bundle.putString("cd4_data", cd4_num.getText().toString().trim());
                bundle.putString("cd4_whe", "1");
            }
        } else {
            // The whe flags mark a test as done ("1") or not done ("2").
            bundle.putString("cd4_whe", "2");
        }

        if (flowTest.isSelected()) {
            if (flow_num.getText().toString().trim().isEmpty() || flow_day.getText().equals(getString(R.string.choose_test_time))) {
                toast.showToast(mContext, "请设置病载相关信息", 1000);
                return;
            } else if (DataString.StrData(flow_day.getText().toString()) > (System.currentTimeMillis() / 1000)) {
                toast.getInstance(getApplicationContext()).say("请选择合适的病载日期");
                return;
            } else {
                bundle.putString("last_bd_time", DataString.StrData(flow_day.getText().toString()) + "");
                int flow;
                try {
                    flow = Integer.parseInt(flow_num.getText().toString().trim());
                } catch (NumberFormatException e) {
                    toast.getInstance(getApplicationContext()).say("病载不合理请重新输入");
                    return;
                }
                // The viral-load range is 0 to 10000000 inclusive; "10000001" is rejected.
                if (flow > 10000000 || flow < 0) {
                    toast.getInstance(getApplicationContext()).say("病载不合理请重新输入");
                    return;
                }
                bundle.putString("bd_data", flow_num.getText().toString().trim());
                bundle.putString("bd_whe", "1");
            }
        } else {
            bundle.putString("bd_whe", "2");
        }
        // Reached only when the stage, CD4 and viral-load checks have all passed.
        goNext();
    }

    /**
     * Field initializer; it is assigned before onCreate runs, so setListener never passes null.
     */
    private SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {
            checkData();
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    /**
     * Forwards the shared Bundle and the isAsk flag; this activity stays open, so returning from
     * DrugInfoActivity shows the form as it was left.
     */
    private void goNext() {
        Intent intent = new Intent();
        intent.setClass(this, DrugInfoActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("data", isAsk);
        startActivity(intent);
    }

    /**
     * Uses the device's default calendar and time zone; MONTH is zero-based, which matches what
     * DatePickerDialog expects.
     */
    public void initDay() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

}
