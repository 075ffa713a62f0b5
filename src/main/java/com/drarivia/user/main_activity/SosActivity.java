/*
 * Collects and sends an emergency help request. The screen shows the user's name, sex and age from
 * preferences, and lets the user enter a contact number, take a location fix, choose whether drugs
 * are needed, pick or type drug names, and pick or type the situation. Drug names live in
 * drugGroup, which the list adapter renders; the Drug objects returned by the picker screen live
 * in drugList, and onActivityResult refills both together. The title bar's confirm button resets
 * the per-submit fields, joins the drug names, checks for duplicates and calls submit, which
 * validates and posts a form map. Network replies come back through handleMsg keyed by the same
 * what codes passed to getData: 4 for the drug list and 9 for the submit.
 */
package com.drarivia.user.main_activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.Drug;
import com.drarivia.user.log_register.RegistDrugListActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.PermissionUtil;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.EditNameDialogFragment;
import com.drarivia.user.view.EditNameDialogFragment.OnEditTextClickListener;
import com.drarivia.user.view.TestListView;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.zf.iosdialog.widget.ActionSheetDialog.SheetItemColor;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click and list-item listener and receives the runtime permission result, so the
 * view ids and request codes below are routed through this one class.
 */
public class SosActivity extends SecondActivity implements OnItemClickListener, OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private SosActivity mContext = this;
    private String TAG = SosActivity.class.getSimpleName();

    private TextView tvUserMsg;
    private EditText tvPhone;
    private TextView tvLocation;
    /**
     * The selection state of these two images encodes the yes/no answer to needing drugs. The yes
     * and no clicks keep exactly one of them selected, and initView starts with yes.
     */
    private ImageView has, hasnt;
    private LinearLayout location_layout;

    private TestListView mListView;
    private GroupPillAdapter mAdapter;
    private LocationClient mLocationClient;
    private AlertDialog dialog;

    /**
     * drugGroup holds the names the list shows and submit joins. drugList holds the Drug objects
     * from the picker. Deleting a row removes the same index from both.
     */
    private List<String> drugGroup = new ArrayList<String>();
    List<Drug> drugList = new ArrayList<Drug>();

    /**
     * Filled by the location listener on each fix and sent as "city"; it stays empty until a fix
     * arrives.
     */
    private String city = "";

    private AlertDialog delDialog;
    private View record_lin4;
    private TextView spSelectSituation;
    /**
     * Raw JSON of the what-4 reply, kept as received.
     */
    String get_drug;
    /**
     * isRepeat, send, drug and location are scratch state for one confirm; cleanData resets all
     * four (and temp) before each attempt and after each failed validation.
     */
    boolean isRepeat = false;
    /**
     * Position of the row awaiting delete confirmation, read later by the dialog's "yes" callback.
     */
    int i;
    HashMap<String, Object> send = new HashMap<String, Object>();
    String drug = "";
    String location = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        // Sets up the base title bar with the emergency-help title and a confirm button; confirm
        // reaches listener.onRightButtonClick.
        init(true, getString(R.string.home_emergency_help), true, getString(R.string.confirm), 0);
        setOnLeftAndRightClickListener(listener);
        // Order matters: initView assigns mListView, tvLocation, tvUserMsg and tvPhone, which
        // registerListener and initData then use.
        initView();
        registerListener();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location:
            case R.id.location_layout:
                // From Android M on, location permissions are granted at run time, so they are
                // checked first; older versions grant them at install and can locate straight
                // away. Checked exceptions are rethrown unchecked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        // sv is the scroll view; showContacts only passes it on to the permission
                        // request.
                        showContacts(sv);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    try {
                        initBaiduLocation();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                break;
            case R.id.no:
                // Selecting "no" hides the whole drug section through setView.
                if (!hasnt.isSelected()) {
                    hasnt.setSelected(true);
                }
                has.setSelected(false);
                setView();
                break;
            case R.id.phone_layout:
                // Opens a text dialog with a 100 filter; only callback code 1 copies the typed
                // text into the phone field.
                final EditNameDialogFragment mEditNameWindow = new EditNameDialogFragment(this);
                mEditNameWindow.setFilters(100);
                mEditNameWindow.setOnEditTextClickListener(new OnEditTextClickListener() {
                    @Override
                    public void onEditClick(View v, int what, String name) {
                        switch (what) {
                            case 1:
                                tvPhone.setText(mEditNameWindow.getEditText());
                                break;
                            default:
                                break;
                        }
                    }
                });
                mEditNameWindow.show(getFragmentManager(), "EditNameDialog");
                break;
            case R.id.sos_situation:
                // Opens the drug picker screen with the current selection.
                getDrug();
                break;
            case R.id.sp_select_situation:
                // The three situation labels, in the order they appear in the sheet.
                final List<String> data = new ArrayList<String>();
                data.add(getString(R.string.sos_content_one));
                data.add(getString(R.string.sos_content_two));
                data.add(getString(R.string.sos_content_other));
                final ActionSheetDialog d = new ActionSheetDialog(this);
                // setCancelable(false) forces the user to pick one of the items.
                d.builder().setTitle("选择具体情况");
                d.setCancelable(false);
                for (int i = 0; i < data.size(); i++) {
                    d.addSheetItem(data.get(i), SheetItemColor.Red, new OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Sheet items are numbered from 1, so which - 1 maps back to the list:
                            // tapping the second item gives which = 2 and data.get(1).
                            spSelectSituation.setText(data.get(which - 1));
                            // Opens the free-text dialog, capped at 255 characters, only when the
                            // chosen label equals this literal "other" text.
                            if (TextUtils.equals("其他", spSelectSituation.getText())) {
                                myDialog("请输入具体情况", 255);
                            }
                        }
                    });
                }
                d.show();
                break;
            case R.id.yes:
                if (!has.isSelected()) {
                    has.setSelected(true);
                }
                hasnt.setSelected(false);
                setView();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the title bar: the right (confirm) button builds and submits the request, the left
     * one closes the screen.
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {
            // Read here so both the direct call and the dialog callback below send the same uid.
            String uid = MSharePrefsUtils.getStringPrefs("uid",
                    getApplicationContext(), Constant.INFO);
            // Each confirm starts fresh, so a submit that failed leaves no drugs or fields behind.
            cleanData();
            // 将用户选择的药品组合成一个字符串
            for (int i = 0; i < drugGroup.size(); i++) {
                // drug is appended to, starting from the empty string cleanData left.
                // Example: ["A","B"] gives "A+B".
                if (i == 0) {
                    drug += drugGroup.get(i);
                } else {
                    drug += "+" + drugGroup.get(i);
                }
            }

            // 判断药品是否有重复的
            for (int i = 0; i < drugGroup.size() - 1; i++) {
                // Each name is compared with every later one through the field temp. Example:
                // ["A","B","A"] matches at i = 0, j = 2 and sets isRepeat.
                temp = drugGroup.get(i);
                for (int j = i + 1; j < drugGroup.size(); j++) {
                    if (temp.equals(drugGroup.get(j))) {
                        isRepeat = true;
                    }
                }
            }
            // The placeholder text means no fix was taken, so an empty location is sent instead.
            location = TextUtils.equals("点击定位",
                    tvLocation.getText().toString().trim()) ? "" : tvLocation
                    .getText().toString().trim();
            // With no usable contact, submit falls back to the stored mobile number; the dialog
            // lets the user accept that first.
            if (TextUtils.isEmpty(tvPhone.getText().toString().trim())
                    || TextUtils.equals("点击输入联系方式",
                    tvPhone.getText().toString().trim())) {
                // The button labelled "cancel" is the positive one and only clears state; the one
                // labelled "confirm" submits.
                new AlertDialog(mContext).builder().setCancelable(true)
                        .setMsg("您未填写联系方式，将默认使用您的手机号作为联系方式")
                        .setPositiveButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cleanData();
                            }
                        }).setNegativeButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The drug, isRepeat and location fields are read when the button is
                        // clicked, not when the dialog was built.
                        submit(send, uid, drug, isRepeat, location);
                    }
                }).show();
            }else{
                submit(send, uid, drug, isRepeat, location);
            }

        }

        @Override
        public void onLeftButtonClick() {
            // Closes the screen without sending anything.
            finish();
        }
    };

    @Override
    protected void onStop() {
        // Stops periodic fixes while the screen is hidden.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the updates that onStop stopped, so a fix still arrives and closes the progress
        // dialog.
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    /**
     * Resets every per-submit field so the next confirm starts from an empty map and empty
     * strings.
     */
    public void cleanData() {
        send.clear();
        drug = "";
        temp = "";
        isRepeat = false;
        location = "";
    }

    /**
     * Every call stops the previous client and builds a new client and listener. The progress
     * dialog stays up until the listener receives its first result.
     */
    private void initBaiduLocation() throws Exception {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // A fresh client gets a fresh listener, so an earlier client's listener is not carried
        // over.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new MyLocationListener());    //注册监听函数

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        // Results use the gcj02 coordinate system.
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        // With a 1000 ms span the client keeps reporting about once a second while started, and
        // each report rewrites tvLocation and city.
        option.setScanSpan(1000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);//stop时不杀死定位进程
        mLocationClient.setLocOption(option);
        // Kept in a field so the listener can dismiss it when a result arrives; it cannot be
        // cancelled by the user.
        dialog = new AlertDialog(mContext).builder().setProgress("定位中...")
                .setCancelable(false).show();
        mLocationClient.start();
        // Asks for a fix at once rather than waiting for the first periodic one.
        mLocationClient.requestLocation();
    }

    /**
     * Validates in a fixed order: situation first, then (only when "yes" is selected) a non-empty,
     * duplicate-free drug string. It posts only when those pass, and otherwise toasts and clears
     * state.
     */
    public void submit(HashMap<String, Object> send, String uid, String drug, boolean isRepeat, String location) {
        String contact = "";
        // An empty field or the placeholder falls back to the mobile number stored in preferences.
        if (TextUtils.isEmpty(tvPhone.getText().toString().trim())
                || TextUtils.equals("点击输入联系方式",
                tvPhone.getText().toString().trim())) {
            contact = MSharePrefsUtils.getStringPrefs("mobile",
                    getApplicationContext(), Constant.INFO);
        } else {
            contact = tvPhone.getText().toString().trim();
        }
        // Fails when the situation is still the placeholder or the bare "other" label, meaning
        // free text was never entered.
        if (TextUtils.equals("其他", spSelectSituation.getText().toString()
                .trim())
                || TextUtils.equals("请点击选择具体情况", spSelectSituation.getText()
                .toString().trim())) {
            toast.getInstance(mContext)
                    .say("请选输入您的具体情况");
            cleanData();
        } else if (has.isSelected()) {
            // drug is empty when drugGroup was empty during the join.
            if (!TextUtils.isEmpty(drug)) {
                if (!isRepeat) {
                    send.put("drug", drug);
                    send.put("uid", uid);
                    // The situation is sent Base64-encoded from the platform-default bytes of the
                    // trimmed text; Base64.DEFAULT wraps long output and ends with a line break.
                    send.put(
                            "question",
                            Base64.encodeToString(spSelectSituation.getText()
                                    .toString().trim().getBytes(), Base64.DEFAULT));
                    send.put("location", location);
                    send.put("contact", contact);
                    send.put("city", city);
                    // What code 9 brings the reply to handleMsg case 9, which shows success and
                    // closes the screen.
                    getData("POST", 9,
                            "https://203.0.113.10:443/index.php?s=/mobile/NewUser/post_sos_topic", send);
                } else {
                    // Rejects the whole submit rather than dropping the duplicate.
                    toast.getInstance(mContext).say("所需药品不得重复");
                    cleanData();
                }
            } else {
                toast.getInstance(mContext)
                        .say("请选择您需要的药品");
                cleanData();
            }
        } else {
            // No drug key here. The map was cleared by cleanData at the start of this confirm.
            send.put("uid", uid);
            send.put("question",
                    Base64.encodeToString(spSelectSituation.getText()
                            .toString().trim().getBytes(), Base64.DEFAULT));
            send.put("location", location);
            send.put("contact", contact);
            send.put("city", city);
            getData("POST", 9,
                    "https://203.0.113.10:443/index.php?s=/mobile/NewUser/post_sos_topic", send);
        }
    }

    /**
     * Turns each location result into the address text on screen and the city field.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // City is taken before the type check, so it is set even for failed results.
            city = location.getCity();
            StringBuffer sb = new StringBuffer(256);
            // Only the GPS, network and offline types append an address. The error types toast,
            // and any other type leaves the buffer empty, so the location text becomes empty.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {

                sb.append(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {

                sb.append(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {

                sb.append(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                toast.getInstance(mContext).say(
                        "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                toast.getInstance(mContext).say(
                        "网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                toast.getInstance(mContext).say(
                        "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            // An empty text differs from the placeholder, so submit then sends the location as "".
            tvLocation.setText(sb.toString());
            // Dismissed on every result, successful or not, so the progress dialog never outlives
            // the first callback.
            if (dialog != null) {
                dialog.dissmiss();
            }
        }

    }

    private void initView() {
        // Assigned first because setView, called below, reads it.
        sos_situation = (RelativeLayout) findViewById(R.id.sos_situation);
        tvUserMsg = (TextView) findViewById(R.id.user_msg);
        tvPhone = (EditText) findViewById(R.id.phone);
        // While the field is empty, focusing stashes the hint in the view tag and blanks it, and
        // losing focus restores it from the tag; the soft keyboard is requested on each change.
        tvPhone.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(tvPhone.getText().toString().trim())) {
                    if (!hasFocus) {
                        //输入框失去焦点恢复hint
                        if (tvPhone.getTag() != null) tvPhone.setHint(tvPhone.getTag().toString());
                    } else {
                        String hint = tvPhone.getHint().toString();
                        tvPhone.setTag(hint);
                        tvPhone.setHint("  ");
                    }
                    InputMethodManager inputManager =
                            (InputMethodManager) tvPhone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(tvPhone, 0);
                }
            }
        });
        tvLocation = (TextView) findViewById(R.id.location);
        record_lin4 = findViewById(R.id.record_lin4);
        record_lin4.setVisibility(View.GONE);
        has = (ImageView) findViewById(R.id.yes);
        hasnt = (ImageView) findViewById(R.id.no);
        // Starts in the "drugs needed" state.
        has.setSelected(true);
        spSelectSituation = (TextView) findViewById(R.id.sp_select_situation);
        spSelectSituation.setOnClickListener(this);
        location_layout = (LinearLayout) findViewById(R.id.location_layout);
        // Fetches the drug list; the reply arrives later in handleMsg case 4, which sets the list
        // adapter.
        getData("POST", 4, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_pharmacy", null);
        mListView = (TestListView) findViewById(R.id.gv_group_take_pill_list);
        // Needs has and mListView already assigned.
        setView();
        has.setOnClickListener(this);
        hasnt.setOnClickListener(this);
        sos_situation.setOnClickListener(this);
        location_layout.setOnClickListener(this);
        sv = findViewById(R.id.sos_scroll);
    }

    /**
     * The drug list and its header show only when "yes" is selected and both drug lists are
     * non-empty; "no" hides the whole section.
     */
    private void setView() {
        if (has.isSelected()) {
            sos_situation.setVisibility(View.VISIBLE);
            if (drugGroup.size() > 0 && drugList.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                record_lin4.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
                record_lin4.setVisibility(View.GONE);
            }
        } else {
            sos_situation.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            record_lin4.setVisibility(View.GONE);
        }
    }

    private void registerListener() {
        mListView.setOnItemClickListener(this);
        tvLocation.setOnClickListener(this);
    }

    /**
     * Builds "name(sex,age)" from preferences, leaving out a part whose value is an unset marker.
     * Example: "X", "F", "30" gives "X(F,30)"; with age unset it gives "X(F)"; with sex unset it
     * gives "X(30)".
     */
    private void initData() {
        String name = MSharePrefsUtils.getStringPrefs("nickname", this,
                Constant.INFO);
        String sex = MSharePrefsUtils.getStringPrefs("sex", this,
                Constant.INFO);
        String age = MSharePrefsUtils.getStringPrefs("age", this,
                Constant.INFO);
        String mobile = "";
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.equals("", name)) {
            sb.append(name);
        }
        if (!TextUtils.equals("性别未选择", sex)
                && !TextUtils.equals("性别未设置", sex)) {
            if (!TextUtils.equals("年龄未选择", age)
                    && !TextUtils.equals("年龄未设置", age)) {
                // Leaves the bracket open for the age branch below to close.
                sb.append("(" + sex);
            } else {
                sb.append("(" + sex + ")");
            }
        }
        if (!TextUtils.equals("年龄未选择", age)
                && !TextUtils.equals("年龄未设置", age)) {
            if (!TextUtils.equals("性别未选择", sex)
                    && !TextUtils.equals("性别未设置", sex)) {
                sb.append("," + age + ")");
            } else {
                sb.append("(" + age + ")");
            }
        }
        tvUserMsg.setText(sb.toString());
        // mobile is the empty local above, so the field starts empty and shows its hint.
        tvPhone.setText("" + mobile);
    }

    @Override
    public void handleMsg(Message msg) {
        // Codes: 2 no data, 3 no network, 4 drug list loaded, 9 submit accepted.
        switch (msg.what) {
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
            case 4:
                get_drug = msg.getData().getString("json");
                // The new adapter renders drugGroup; the JSON is only stored.
                mAdapter = new GroupPillAdapter();
                mListView.setAdapter(mAdapter);
                break;
            case 9:
                toast.getInstance(this).say(R.string.submit_success);
                finish();
                break;
            case 2:
                toast.getInstance(this).say(R.string.nodata_string);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows within drugGroup ask to delete; any position at or past its size opens the picker.
        if (position < drugGroup.size()) {
            // Saved in a field because the dialog callback runs later.
            i = position;
            delDialog = new AlertDialog(mContext).builder();
            delDialog.setMsg("是否删除?").setNegativeButton("否", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    delDialog.dissmiss();
                }
            }).setPositiveButton("是", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again because the list can change while the dialog is open.
                    if (i < drugGroup.size()) {
                        // Removes the same index from both lists, which keeps them aligned.
                        drugGroup.remove(i);
                        drugList.remove(i);
                        // The list view itself stays visible; only the section header is hidden
                        // when the lists become empty.
                        if (drugGroup.size() == 0 && drugList.size() == 0) {
                            record_lin4.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
            delDialog.show();
        } else {
            getDrug();
        }
    }

    private void getDrug() {
        // onActivityResult takes a result with request code 1 and an "info" extra as the new
        // selection.
        RegistDrugListActivity.go(this, drugList);
    }

    /**
     * Offers the drugList names plus an "other" item, adding the chosen name to drugGroup unless
     * it already holds 3.
     */
    private void showDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(mContext);
        dialog.builder().setTitle(getString(R.string.sos_pill_list));

        for (int i = 0; i < drugList.size(); i++) {
            dialog.addSheetItem(drugList.get(i).getName(), SheetItemColor.Red,
                    new OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            if (drugGroup.size() == 3) {
                                toast.getInstance(mContext).say(
                                        R.string.medicine_add_medicine_max);
                            } else {
                                // Sheet items count from 1, so which - 1 indexes drugList.
                                drugGroup.add(drugList.get(which - 1).getName());
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
        }

        // Free-text entry is capped at 20 characters and also respects the limit of 3.
        dialog.addSheetItem("其他", SheetItemColor.Red,
                new OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        if (drugGroup.size() == 3) {
                            toast.getInstance(mContext).say(
                                    R.string.medicine_add_medicine_max);
                        } else {
                            drugDialog("您所使用的药品", 20);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });

        dialog.show();
    }

    /**
     * One row per drugGroup name, reusing recycled rows through the ViewHolder in the view tag.
     */
    class GroupPillAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return drugGroup.size();
        }

        @Override
        public Object getItem(int position) {
            return drugGroup.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.list_take_pill_group_item, null);
                holder = new ViewHolder();
                holder.tv = (TextView) view.findViewById(R.id.tv_pill);
                holder.iv = (TextView) view.findViewById(R.id.list_delete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Only the name is bound; the delete view is looked up but not set here.
            holder.tv.setText(String.valueOf(getItem(position)));
            return view;
        }

        class ViewHolder {
            TextView iv;
            TextView tv;
        }
    }

    /**
     * Holds the name under comparison in the duplicate check; cleanData resets it.
     */
    String temp = "";
    private String other;
    /**
     * One shared Dialog and button/edit fields: each myDialog or drugDialog call replaces them
     * with the newest dialog's views.
     */
    private Dialog builder = null;
    private Button yes;
    private Button no;
    private EditText edit;
    private RelativeLayout sos_situation;
    private View sv;

    /**
     * Shows a text-entry dialog whose input is capped at length; a non-empty confirm becomes the
     * situation text.
     */
    public void myDialog(String title, final int length) {
        builder = new Dialog(this);
        builder.setTitle(title);
        // The dialog is shown before its content is set; setContentView then replaces the content
        // of the already visible window.
        builder.show();

        View sexdialog = LayoutInflater.from(this).inflate(
                R.layout.edit_dialog_text, null);
        Display display = getWindowManager().getDefaultDisplay();

        // The dialog takes 90% of the screen width, for example 1080 px gives 972 px.
        int width = display.getWidth();// 获得当前屏幕的宽度
        // 设置dialog的宽度
        LayoutParams layoutParams = new LayoutParams(width * 9 / 10,
                LayoutParams.WRAP_CONTENT);
        builder.setContentView(sexdialog, layoutParams);

        yes = (Button) sexdialog.findViewById(R.id.edit_btn_yes);
        no = (Button) sexdialog.findViewById(R.id.edit_btn_no);
        edit = (EditText) sexdialog.findViewById(R.id.dialog_edit);
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any paste or keystroke past the cap is cut back: with a cap of 255, a
                // 260-character text keeps its first 255 and moves the cursor to the end. The
                // setText call runs this again with a length within the cap, so it stops there.
                if (s.length() > length) {
                    edit.setText(s.subSequence(0, length));
                    edit.setSelection(s.subSequence(0, length).length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty or blank input is refused and the dialog stays open.
                if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                    toast.getInstance(mContext).say(
                            "具体情况不能为空");
                } else {
                    other = edit.getText().toString().trim();
                    // Replacing the "other" label with the typed text lets submit's situation
                    // check pass.
                    spSelectSituation.setText(other);
                    builder.dismiss();
                }

            }
        });
        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    /**
     * Same dialog as myDialog, but a confirmed name is added to drugGroup only; drugList gets no
     * matching Drug.
     */
    public void drugDialog(String title, final int length) {
        builder = new Dialog(this);
        builder.setTitle(title);
        builder.show();

        View sexdialog = LayoutInflater.from(this).inflate(
                R.layout.edit_dialog_text, null);
        Display display = getWindowManager().getDefaultDisplay();

        int width = display.getWidth();// 获得当前屏幕的宽度
        // 设置dialog的宽度
        LayoutParams layoutParams = new LayoutParams(width * 9 / 10,
                LayoutParams.WRAP_CONTENT);
        builder.setContentView(sexdialog, layoutParams);

        yes = (Button) sexdialog.findViewById(R.id.edit_btn_yes);
        no = (Button) sexdialog.findViewById(R.id.edit_btn_no);
        edit = (EditText) sexdialog.findViewById(R.id.dialog_edit);
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > length) {
                    edit.setText(s.subSequence(0, length));
                    edit.setSelection(s.subSequence(0, length).length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                    toast.getInstance(mContext).say(
                            "药品不能为空");
                } else {
                    drugGroup.add(edit.getText().toString().trim());
                    builder.dismiss();
                }

            }
        });
        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    private final static int REQUEST_LOCATION = 2;


    /**
     * Request code 1 replaces both drug lists from the "info" extra and rebuilds the adapter. For
     * example, two returned Drug objects give two names in drugGroup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A cancelled picker leaves the current selection untouched.
                if (resultCode == RESULT_OK) {
                    drugGroup = new ArrayList<String>();
                    drugList = (List<Drug>) data.getSerializableExtra("info");
                    for (int i = 0; i < drugList.size(); i++) {
                        drugGroup.add(drugList.get(i).getName());
                    }
                    mAdapter = new GroupPillAdapter();
                    mListView.setAdapter(mAdapter);
                    // The list and header are shown here even when "no" is selected.
                    mListView.setVisibility(View.VISIBLE);
                    record_lin4.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    // 所需的定位权限
    private String[] PERMISSIONS_CONTACT = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Permission results come through onRequestPermissionsResult and activity results through
     * onActivityResult, so sharing the value 1 with the picker does not mix the two.
     */
    private int REQUEST_CONTACTS = 1;

    /**
     * Starts locating only when all four permissions are held; otherwise requests them and waits
     * for the callback.
     */
    public void showContacts(View v) throws Exception {
        // Check if the location, storage and phone state permissions have been granted
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            // Permissions have been granted. Start locating.
            initBaiduLocation();
        } else {
            // Permissions have not been granted yet. Request them.
            requestContactsPermissions(v);
        }
    }

    /**
     * Requests the three permissions in PERMISSIONS_CONTACT under REQUEST_CONTACTS.
     */
    private void requestContactsPermissions(View v) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        } else {
            // Permissions have not been granted yet. Request them directly.
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the base class.
        if (requestCode == REQUEST_CONTACTS) {
            // When PermissionUtil.verifyPermissions accepts the results, locating starts.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // 接收到有关的请求允许
                try {
                    initBaiduLocation();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                toast.getInstance(mContext).say(
                        "权限不足，请调整权限!");
                // A refused request closes the whole help screen.
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
