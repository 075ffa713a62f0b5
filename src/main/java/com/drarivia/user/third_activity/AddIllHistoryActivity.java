/*
 * Screen for adding or editing one entry of the user's illness history. An entry holds a disease,
 * taken from a server-loaded list or typed as free text, plus a start date, an end date or the
 * ongoing marker "至今", a drug text and a two-choice status. onCreate reads the add/edit flag and,
 * when editing, the passed SickHistoryBean, then wires the views and requests the disease list.
 * handleMsg fills the spinner from that reply and, in edit mode, matches the stored disease name.
 * The right title button validates the dates and posts an add or update request, and handleMsg
 * closes the screen when the matching reply code arrives.
 */
package com.drarivia.user.third_activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.AllergyBean;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.SickHistoryBean;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.widget.SpinnerLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 添加或修改病史
 */
public class AddIllHistoryActivity extends SecondActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Alias of the activity so that anonymous listeners can pass it where a Context is needed.
     */
    private AddIllHistoryActivity context = this;
    private CheckBox box;
    private TextView mText_start, mText_end;
    private EditText mText_drug;
    /**
     * These date fields are seeded with today in initData and reset to today when the box is
     * unchecked. Both date pickers open on them, not on the text currently shown. monthOfYear is
     * zero-based as Calendar gives it, hence the +1 wherever it is formatted.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private LinearLayout out;
    private SpinnerLayout ill;
    /**
     * Id of the disease picked from the list; it is sent only when other is empty.
     */
    private String disease_id;
    private ImageView has, hasnt;
    private AlertDialog dialog;
    private List<AllergyBean> dislist;
    private List<String> ids;
    private EditText edit;
    /**
     * Free-text disease name from the input dialog, or a stored name that matched no list entry.
     * When non-empty it is sent instead of disease_id.
     */
    private String other;
    private LinearLayout ll_no, ll_yes;
    private ImageView no;
    private ImageView yes;
    /**
     * Title bar buttons: the left one leaves without saving, the right one validates and submits.
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        @Override
        public void onLeftButtonClick() {
            finish();
        }

        @Override
        public void onRightButtonClick() {
            HashMap<String, Object> map = new HashMap<>();
            // Both dates are parsed from their displayed text and compared with
            // System.currentTimeMillis() / 1000, so the code treats them as epoch seconds. The end
            // stays 0 when its text is the ongoing marker that the checkbox sets.
            long start_time = DataString.StrData(mText_start.getText().toString());
            long end_time = 0;
            if (!TextUtils.equals("至今", mText_end.getText().toString()))
                end_time = DataString.StrData(mText_end.getText().toString());
            String drug = mText_drug.getText().toString().trim();
            // isYes maps to status "2". Anything else, including both choices cleared, sends "1".
            if (isYes)
                map.put("status", "2");
            else
                map.put("status", "1");
            map.put("drug", drug);
            if (TextUtils.isEmpty(other))//是否是其他类型
                map.put("disease_id", disease_id);
            else
                map.put("other", other);//其他类型
            // If the spinner still shows the "其他" label, that entry was chosen but no free-text
            // name replaced it, so nothing is sent and a prompt is shown.
            if (!TextUtils.equals("其他", ill.getContent())) {
                if (end_time != 0) {
                    // A closed period needs the end before now and the start strictly before the
                    // end. With start S and end E, S == E is rejected.
                    if (end_time < System.currentTimeMillis() / 1000 && start_time < end_time) {//结束时间在当前时间之前
                        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getApplicationContext(), Constant.INFO));
                        map.put("start_time", "" + start_time);
                        map.put("end_time", "" + end_time);
                        if (isAdd)
                            getData("POST", 9, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/new_add_user_history", map);
                        else {
                            // Updates identify the record by the id of the bean passed in through
                            // go.
                            map.put("id", sb.getId());
                            getData("POST", 291, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/update_user_history", map);
                        }
                    } else {
                        toast.getInstance(getApplicationContext()).say("请选择正确的起始或终止日期");
                    }
                } else {
                    // Ongoing illness: only the start is checked against now, and end_time goes
                    // out as "0".
                    if (start_time <= System.currentTimeMillis() / 1000) {
                        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getApplicationContext(), Constant.INFO));
                        map.put("start_time", "" + start_time);
                        map.put("end_time", "" + end_time);
                        if (isAdd)
                            getData("POST", 9, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/new_add_user_history", map);
                        else {
                            map.put("id", sb.getId());
                            getData("POST", 291, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/update_user_history", map);
                        }
                    } else {
                        toast.getInstance(context).say("起始时间不正确");
                    }
                }
            } else {
                toast.getInstance(context).say(getString(R.string.Please_enter_disease));
            }
        }
    };

    /**
     * Starts this screen. The extras keys "data" and "s" must match what onCreate reads. s is only
     * read when isAdd is false.
     */
    public static void go(Activity activity, boolean isAdd, SickHistoryBean s) {
        Intent intent = new Intent(activity, AddIllHistoryActivity.class);
        intent.putExtra("data", isAdd);
        intent.putExtra("s", s);
        activity.startActivity(intent);
    }

    /**
     * These defaults cover the add case; onCreate overwrites isAdd and, for edits, sb from the
     * intent.
     */
    boolean isAdd = true;
    SickHistoryBean sb = new SickHistoryBean();
    /**
     * Two separate toggles for the yes/no status rows; only isYes is read when saving.
     */
    boolean isYes = true;
    boolean isNo = false;
    private Dialog builder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_history_ill);
        // Sets the add title first; it is replaced below in edit mode.
        init(true, getString(R.string.title_text_add_ill_history), true, getString(R.string.save), 0);
        isAdd = getIntent().getBooleanExtra("data", true);
        if (!isAdd) {
            init(true, getString(R.string.RevisionHistory), true, getString(R.string.save), 0);
            sb = (SickHistoryBean) getIntent().getSerializableExtra("s");
        }
        // initView must run before initData, which writes to these views and, in edit mode, reads
        // sb.
        initView();
        registerListener();
        initData();
    }

    private void initView() {
        box = (CheckBox) findViewById(R.id.cure);
        mText_start = (TextView) findViewById(R.id.add_medicine_record_begain);
        mText_end = (TextView) findViewById(R.id.add_medicine_record_stop);
        mText_drug = (EditText) findViewById(R.id.add_drug_drug);
        out = (LinearLayout) findViewById(R.id.add_drug);
        ill = (SpinnerLayout) findViewById(R.id.ill_spin);
        has = (ImageView) findViewById(R.id.yes);
        hasnt = (ImageView) findViewById(R.id.no);
        ll_yes = (LinearLayout) findViewById(R.id.ll_yes);
        ll_no = (LinearLayout) findViewById(R.id.ll_no);
        yes = (ImageView) findViewById(R.id.yes);
        no = (ImageView) findViewById(R.id.no);
        // Tapping a row toggles its own flag. Turning it on clears the other flag and swaps the
        // icons, while turning it off leaves both rows unselected.
        ll_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isYes = !isYes;
                if (isYes) {
                    isNo = false;
                    no.setBackground(context.getResources().getDrawable(R.drawable.unselect));
                    yes.setBackground(context.getResources().getDrawable(R.drawable.select));
                } else {
                    yes.setBackground(context.getResources().getDrawable(R.drawable.unselect));
                }
            }
        });
        ll_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNo = !isNo;
                if (isNo) {
                    isYes = false;
                    yes.setBackground(context.getResources().getDrawable(R.drawable.unselect));
                    no.setBackground(context.getResources().getDrawable(R.drawable.select));
                } else {
                    no.setBackground(context.getResources().getDrawable(R.drawable.unselect));
                }
            }
        });
    }

    private void registerListener() {
        setOnLeftAndRightClickListener(listener);
        box.setOnCheckedChangeListener(this);
        findViewById(R.id.ll_add_medicine_record_begain).setOnClickListener(this);
        findViewById(R.id.ll_add_medicine_record_stop).setOnClickListener(this);

        // Positions map straight into ids because handleMsg adds names and ids in step, skips null
        // entries in both, and appends "other"/"其他" last. For example, three diseases give four
        // items, and position 3 opens the free-text dialog.
        ill.setItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (dislist != null && dislist.size() > 0) {
                    if (TextUtils.equals("other", ids.get(i))) {
                        myDialog(getString(R.string.PleaseEnterDisease), 255);
                    } else {
                        disease_id = ids.get(i);
                        // Clearing other makes the save handler send this list id again.
                        other = "";
                    }
                }
            }
        });
    }

    /**
     * Shows a free-text input dialog capped at length characters. Confirming a non-empty trimmed
     * text stores it in other and shows it in the spinner; an empty text only shows a toast.
     */
    public void myDialog(String title, final int length) {
        builder = new Dialog(this);
        builder.show();
        builder.setTitle(title);
        View sexdialog = LayoutInflater.from(this).inflate(R.layout.edit_dialog_text, null);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // The dialog width is 90 percent of the screen width; for example, 1080 px gives 972 px.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width * 90 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(sexdialog, layoutParams);
        Button yes = (Button) sexdialog.findViewById(R.id.edit_btn_yes);
        Button no = (Button) sexdialog.findViewById(R.id.edit_btn_no);
        edit = (EditText) sexdialog.findViewById(R.id.dialog_edit);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trims over-long input back to length and moves the cursor to the end. For
                // example, pasting 300 characters with length 255 leaves 255 characters and the
                // cursor at 255. setText re-enters this watcher, but the new text no longer
                // exceeds the cap, so it stops there.
                if (charSequence.length() > length) {
                    edit.setText(charSequence.subSequence(0, length));
                    // 设置新的光标所在位置
                    edit.setSelection(charSequence.subSequence(0, length).length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                    toast.getInstance(context).say(getString(R.string.Disease_not_empty));
                } else {
                    other = edit.getText().toString().trim();
                    ill.setText(other);
                    builder.dismiss();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
    }

    /**
     * Shows a non-cancelable loading dialog and requests the disease list; handleMsg dismisses the
     * dialog. In edit mode the stored values replace today's dates, and the status icons follow
     * sb's status, where "1" selects no.
     */
    private void initData() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        mText_start.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        mText_end.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        dialog = new AlertDialog(context).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();
        getData("POST", 6, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_disease_name", null);
        if (!isAdd) {
            mText_start.setText(DataString.getStrTim2(sb.getStart_time()));
            mText_end.setText(DataString.getStrTim2(sb.getEnd_time()));
            ill.setText(sb.getDisease_name());
            mText_drug.setText(sb.getDrug());
            if ("1".equals(sb.getStatus())) {
                isYes = false;
                yes.setBackground(context.getResources().getDrawable(R.drawable.unselect));
                no.setBackground(context.getResources().getDrawable(R.drawable.select));
            } else {
                isYes = true;
                yes.setBackground(context.getResources().getDrawable(R.drawable.select));
                no.setBackground(context.getResources().getDrawable(R.drawable.unselect));
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Every reply dismisses the loading dialog first, so this relies on initData having
        // created it.
        dialog.dissmiss();
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 2: {
                String data_no = msg.getData().getString("json");
                LogUtils.v("json:" + data_no);
                toast.getInstance(context).say(R.string.nodata_string);
                break;
            }
            case 5: {
                CommonList list = new Gson().fromJson(json, new TypeToken<CommonList<AllergyBean>>() {
                }.getType());
            }
            // 继续按病种列表处理
            case 6: {
                CommonList<AllergyBean> dis = new Gson().fromJson(json, new TypeToken<CommonList<AllergyBean>>() {
                }.getType());
                List<String> data = new ArrayList<>();
                // ids is rebuilt on every reply so that it stays index-aligned with data.
                ids = new ArrayList<>();
                dislist = dis.getList();
                for (int i = 0; i < dislist.size(); i++) {
                    if (dislist.get(i) != null) {
                        data.add(dislist.get(i).getDisease_name());
                        ids.add(dislist.get(i).getId());
                    }
                }
                ids.add("other");
                data.add("其他");
                ill.setData(data);
                // New records default to the first list entry until another one is picked.
                if (isAdd) {
                    disease_id = ids.get(0);
                } else {
                    // Edit mode: a name match sets disease_id and selects that entry in the
                    // spinner. No match means the record was saved as free text, so the name is
                    // kept in other.
                    boolean isA = false;
                    for (int i = 0; i < dislist.size(); i++) {
                        if (dislist.get(i) != null && TextUtils.equals(sb.getDisease_name(), dislist.get(i).getDisease_name())) {
                            disease_id = dislist.get(i).getId();
                            ill.setMsg(dislist.get(i).getDisease_name());
                            isA = true;
                        }
                    }
                    if (!isA) {
                        other = sb.getDisease_name();
                        ill.setText(sb.getDisease_name());
                    }
                }
                break;
            }
            // Reply codes 9 and 291 are the ones the save handler uses for add and update.
            case 9:
                AppConfig.Toast("添加成功");
                finish();
                break;
            case 291:
                AppConfig.Toast("修改成功");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked marks the illness as ongoing. It shows the drug area, locks the end date row and
        // sets the end to "至今", which the save handler turns into end_time 0.
        out.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (isChecked) {
            this.findViewById(R.id.ll_add_medicine_record_stop).setClickable(false);
            mText_end.setText("至今");
        } else {
            // Unchecking unlocks the end row and resets both the end text and the fields the
            // pickers open on to today.
            this.findViewById(R.id.ll_add_medicine_record_stop).setClickable(true);
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            monthOfYear = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            mText_end.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        }
    }

    @Override
    public void onClick(View view) {
        // Both pickers open on the stored year/month/day fields and write back only the text,
        // because the callback parameters shadow those fields. A picked date therefore does not
        // change where the next picker opens.
        switch (view.getId()) {
            case R.id.ll_add_medicine_record_begain:
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        mText_start.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, year, monthOfYear, dayOfMonth).show();
                break;
            case R.id.ll_add_medicine_record_stop:
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        mText_end.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, year, monthOfYear, dayOfMonth).show();
                break;
        }
    }
}
