/*
 * Shows and submits one user's drug tolerance record: four lists of drug names (hight, middle, low
 * and potential), three free-text fields and a date. onCreate builds the four list sections, each
 * backed by a String list that its adapter shares. initData then requests the stored record as
 * message 291. handleMsg splits each "+"-joined string into its list and refreshes all sections.
 * The add buttons start RegistDrugListActivity with request codes 1–4, and onActivityResult
 * appends the returned names, rejecting any batch that repeats a listed name. The right title
 * button joins the lists with "+" and posts them with the fields and date as message 1, while
 * picking a date reloads the record for that day.
 */
package com.drarivia.user.second_activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Drug;
import com.drarivia.user.log_register.RegistDrugListActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handles every section button and the date row, dispatched by view id; the four inner
 * adapters render the lists and handle row deletion.
 */
public class DrugToleranceActivity extends SecondActivity implements View.OnClickListener {

    /**
     * medicine_editN opens the drug picker and medicine_deleteN toggles delete mode for one
     * section; medicine_edit2/medicine_delete2 belong to the potential section and
     * medicine_edit3/medicine_delete3 to the low section, as wired in the init methods.
     */
    private LinearLayout medicine_edit, medicine_edit1, medicine_edit2, medicine_edit3,
            medicine_delete, medicine_delete1, medicine_delete2, medicine_delete3,
            ll_select_time;
    /**
     * Each list is hidden when its backing list is empty, and the matching unfind text is shown in
     * its place.
     */
    private MyListView hight_list, middle_list, low_list, potential_list;
    /**
     * unfind, unfind1, unfind2 and unfind3 are the empty-list placeholders for the hight, middle,
     * potential and low sections. tv1–tv4 are the toggle labels whose text is the delete-mode
     * state (tv3 is low, tv4 is potential), and tv_time holds the selected date text.
     */
    private TextView unfind, unfind1, unfind2, unfind3,tv1,tv2,tv3,tv4,tv_time,tv44,tv33,tv22,tv11,tv55;
    private EditText et_pi, et_nrti, et_nnrti;
    /**
     * iv1–iv4 are the icons beside the toggle labels; they are hidden in delete mode and shown
     * greyed when the list is empty. iv_select_time swaps its arrow image while the date picker is
     * open.
     */
    private ImageView iv1,iv2,iv3,iv4,iv_select_time;
    /**
     * This instance is passed to HightAdapter and later to its updata, so additions and removals
     * here become visible once the adapter calls notifyDataSetChanged.
     */
    private List<String> hightTolerance = new ArrayList<>();
    /**
     * Alias for the activity, used as Context and click listener inside anonymous and inner
     * classes.
     */
    private DrugToleranceActivity main = DrugToleranceActivity.this;

    private List<String> middleTolerance = new ArrayList<>();
    private List<String> lowTolerance = new ArrayList<>();
    private List<String> potentialTolerance = new ArrayList<>();
    /**
     * Becomes true after the first 291 reply arrives; the submit check then allows sending a
     * record with every list and field empty.
     */
    boolean isUpdate = false;
    HightAdapter heightAdapter;
    MiddleAdapter middleAdapter;
    LowAdapter lowAdapter;
    PotentialAdapter potentialAdapter;
    /**
     * Progress dialog shown before each getData call; handleMsg dismisses whichever instance was
     * assigned last.
     */
    private AlertDialog dialog;
    /**
     * Set once to today's date in initData and used as the picker's initial date; onDateSet's
     * parameters shadow these fields, so the picker always reopens at the day the activity was
     * created. monthOfYear is zero-based.
     */
    private int year, monthOfYear, dayOfMonth;

    /**
     * Holds the most recent list returned by the picker activity.
     */
    List<Drug> druglist = new ArrayList<>();

    /**
     * The single Intent is shared by all four add cases; the request code alone tells
     * onActivityResult which list receives the result.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(main, RegistDrugListActivity.class);
        switch (v.getId()) {
            case R.id.medicine_edit:
                // Only the hight section passes its current names, wrapped as Drug objects under
                // "druglist"; the other add cases start the picker with no extras.
                List<Drug> hightDrugList = new ArrayList<>();
                for (int i = 0; i < hightTolerance.size(); i++) {
                    Drug d = new Drug();
                    d.setName(hightTolerance.get(i));
                    hightDrugList.add(d);
                }
                intent.putExtra("druglist", (Serializable) hightDrugList);
                // Request code 1 routes the result into hightTolerance.
                startActivityForResult(intent, 1);
                break;
            //往中耐药添加药物
            case R.id.medicine_edit1:
                startActivityForResult(intent, 2);
                break;
            // 往低耐药添加药物
            case R.id.medicine_edit3:
                startActivityForResult(intent, 3);
                break;
            // 往潜在耐药添加药物
            case R.id.medicine_edit2:
                startActivityForResult(intent, 4);
                break;
            // With an empty list the label is greyed and the method returns without entering
            // delete mode. Otherwise the label text decides the direction: "编辑" enters delete mode
            // and any other text leaves it.
            case R.id.medicine_delete:
                if (hightTolerance.size() == 0) {
                    iv1.setVisibility(View.VISIBLE);
                    iv1.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                    tv1.setTextColor(getResources().getColor(R.color.btn_ba));
                    return;
                }
                // The label text doubles as the mode flag, so every place that sets tv1 must use
                // exactly "编辑" or "确定" or this toggle will pick the wrong branch.
                if (TextUtils.equals("编辑", tv1.getText().toString())) {
                    heightAdapter.edit(true);
                    iv1.setVisibility(View.GONE);
                    tv1.setTextColor(getResources().getColor(R.color.black));
                    tv1.setText("确定");
                } else {
                    // Leaving delete mode hides the row delete icons and restores the normal edit
                    // icon.
                    heightAdapter.edit(false);
                    iv1.setVisibility(View.VISIBLE);
                    iv1.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                    tv1.setTextColor(getResources().getColor(R.color.black));
                    tv1.setText("编辑");
                }
                break;
            case R.id.medicine_delete1:
                if (middleTolerance.size() == 0) {
                    iv2.setVisibility(View.VISIBLE);
                    iv2.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                    tv2.setTextColor(getResources().getColor(R.color.btn_ba));
                    return;
                }
                if (TextUtils.equals("编辑", tv2.getText().toString())) {
                    middleAdapter.edit(true);
                    iv2.setVisibility(View.GONE);
                    tv2.setTextColor(getResources().getColor(R.color.black));
                    tv2.setText("确定");
                } else {
                    middleAdapter.edit(false);
                    iv2.setVisibility(View.VISIBLE);
                    iv2.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                    tv2.setTextColor(getResources().getColor(R.color.black));
                    tv2.setText("编辑");
                }
                break;
            // This id controls the potential section, so the branch works on potentialTolerance,
            // potentialAdapter, iv4 and tv4.
            case R.id.medicine_delete2:
                if (potentialTolerance.size() == 0) {
                    iv4.setVisibility(View.VISIBLE);
                    iv4.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                    tv4.setTextColor(getResources().getColor(R.color.btn_ba));
                    return;
                }
                if (TextUtils.equals("编辑", tv4.getText().toString())) {
                    potentialAdapter.edit(true);
                    iv4.setVisibility(View.GONE);
                    tv4.setText("确定");
                    tv4.setTextColor(getResources().getColor(R.color.black));
                } else {
                    potentialAdapter.edit(false);
                    iv4.setVisibility(View.VISIBLE);
                    iv4.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                    tv4.setTextColor(getResources().getColor(R.color.black));
                    tv4.setText("编辑");
                }
                break;
            // This id controls the low section, so the branch works on lowTolerance, lowAdapter,
            // iv3 and tv3.
            case R.id.medicine_delete3:
                if (lowTolerance.size() == 0) {
                    iv3.setVisibility(View.VISIBLE);
                    iv3.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                    tv3.setTextColor(getResources().getColor(R.color.btn_ba));
                    return;
                }
                if (TextUtils.equals("编辑", tv3.getText().toString())) {
                    lowAdapter.edit(true);
                    iv3.setVisibility(View.GONE);
                    tv3.setTextColor(getResources().getColor(R.color.black));
                    tv3.setText("确定");
                } else {
                    lowAdapter.edit(false);
                    iv3.setVisibility(View.VISIBLE);
                    iv3.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                    tv3.setTextColor(getResources().getColor(R.color.black));
                    tv3.setText("编辑");
                }
                break;
            // Before the picker opens, every section still in delete mode is switched back, so the
            // reload started by onDateSet does not leave delete icons visible. This needs all four
            // adapters, which initView creates.
            case R.id.ll_select_time:
                iv_select_time.setBackground(getResources().getDrawable(R.drawable.shang));
                if (!TextUtils.equals("编辑", tv1.getText().toString())) {
                    heightAdapter.edit(false);
                    iv1.setVisibility(View.VISIBLE);
                    iv1.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                    tv1.setTextColor(getResources().getColor(R.color.black));
                    tv1.setText("编辑");
                }
                if (!TextUtils.equals("编辑", tv2.getText().toString())) {
                    middleAdapter.edit(false);
                    iv2.setVisibility(View.VISIBLE);
                    tv2.setText("编辑");
                    iv2.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                    tv2.setTextColor(getResources().getColor(R.color.black));
                }
                if (!TextUtils.equals("编辑", tv3.getText().toString())) {
                    lowAdapter.edit(false);
                    iv3.setVisibility(View.VISIBLE);
                    iv3.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                    tv3.setTextColor(getResources().getColor(R.color.black));
                    tv3.setText("编辑");
                }
                if (!TextUtils.equals("编辑", tv4.getText().toString())) {
                    potentialAdapter.edit(false);
                    iv4.setVisibility(View.VISIBLE);
                    tv4.setText("编辑");
                    iv4.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                    tv4.setTextColor(getResources().getColor(R.color.black));
                }
                // The dialog starts at the year, month and day fields, not at the date currently
                // shown in tv_time.
                new DatePickerDialog(main, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so index 0 is shown as 1. The label is later
                        // parsed with the pattern "yyyy年MM月dd日", so this text format has to stay
                        // compatible with it.
                        tv_time.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                        iv_select_time.setBackground(getResources().getDrawable(R.drawable.xia));
                        // Reloads with message 291, so handleMsg replaces all four lists and the
                        // text fields with the record for the chosen day.
                        selectAllInfo();
                    }
                }, year, monthOfYear, dayOfMonth).show();
                break;
        }
    }

    /**
     * If the picker returns without an Intent, data.getSerializableExtra throws a
     * NullPointerException. The catch block then only re-syncs the visibility of the section named
     * by requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // isOne stays true only if no returned name equals any name already in any of the four
            // lists. One match rejects the whole batch: if hight holds A and code 2 returns [A,
            // B], neither A nor B is added.
            boolean isOne = true;
            druglist = (List<Drug>) data.getSerializableExtra("info");
            // An empty result changes nothing and shows no message.
            if (druglist.size() > 0) {
                // The four lists are merged so the duplicate check spans all categories, which
                // keeps each drug name in at most one list.
                List<String> all = new ArrayList<>();
                for (int i = 0; i < hightTolerance.size(); i++) {
                    all.add(hightTolerance.get(i));
                }
                for (int i = 0; i < middleTolerance.size(); i++) {
                    all.add(middleTolerance.get(i));
                }
                for (int i = 0; i < lowTolerance.size(); i++) {
                    all.add(lowTolerance.get(i));
                }
                for (int i = 0; i < potentialTolerance.size(); i++) {
                    all.add(potentialTolerance.get(i));
                }
                for (int i = 0; i < druglist.size(); i++) {
                    for (int j = 0; j < all.size(); j++) {
                        if (TextUtils.equals(druglist.get(i).getName(), all.get(j))) {
                            isOne = false;
                            // This break leaves only the inner loop; the outer loop keeps
                            // scanning, but isOne cannot become true again.
                            break;
                        }
                    }
                }

                switch (requestCode) {
                    case 1:
                        if (isOne) {
                            for (int i = 0; i < druglist.size(); i++) {
                                hightTolerance.add(druglist.get(i).getName());
                            }
                            if (hightTolerance.size() == 0) {
                                unfind.setVisibility(View.VISIBLE);
                                hight_list.setVisibility(View.GONE);
                                iv1.setVisibility(View.VISIBLE);
                                iv1.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                                tv1.setTextColor(getResources().getColor(R.color.btn_ba));
                            } else {
                                // The list now has entries, so it is shown and the section is
                                // reset to normal mode with the label "编辑", keeping label and
                                // adapter state in step.
                                unfind.setVisibility(View.GONE);
                                hight_list.setVisibility(View.VISIBLE);
                                heightAdapter.edit(false);
                                iv1.setVisibility(View.VISIBLE);
                                iv1.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                                tv1.setTextColor(getResources().getColor(R.color.black));
                                tv1.setText("编辑");
                            }
                            // updata receives the same list the adapter already holds, so the call
                            // amounts to a redraw.
                            heightAdapter.updata(hightTolerance);
                        } else {
                            toast.getInstance(main).say("不能添加重复的药物");
                        }
                        break;
                    case 2:
                        if (isOne) {
                            for (int i = 0; i < druglist.size(); i++) {
                                middleTolerance.add(druglist.get(i).getName());
                            }
                            if (middleTolerance.size() == 0) {
                                unfind1.setVisibility(View.VISIBLE);
                                middle_list.setVisibility(View.GONE);
                                iv2.setVisibility(View.VISIBLE);
                                iv2.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                                tv2.setTextColor(getResources().getColor(R.color.btn_ba));
                            } else {
                                // Same reset as the hight case, applied to the middle section's
                                // views.
                                unfind1.setVisibility(View.GONE);
                                middle_list.setVisibility(View.VISIBLE);
                                middleAdapter.edit(false);
                                iv2.setVisibility(View.VISIBLE);
                                iv2.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                                tv2.setTextColor(getResources().getColor(R.color.black));
                                tv2.setText("编辑");
                            }
                            middleAdapter.updata(middleTolerance);
                        } else {
                            toast.getInstance(main).say("不能添加重复的药物");
                        }
                        break;
                    case 3:
                        if (isOne) {
                            for (int i = 0; i < druglist.size(); i++) {
                                lowTolerance.add(druglist.get(i).getName());
                            }
                            if (lowTolerance.size() == 0) {
                                unfind3.setVisibility(View.VISIBLE);
                                low_list.setVisibility(View.GONE);
                                iv3.setVisibility(View.VISIBLE);
                                iv3.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                                tv3.setTextColor(getResources().getColor(R.color.btn_ba));
                            } else {
                                // Request code 3 comes from medicine_edit3 and fills the low
                                // section, whose placeholder is unfind3.
                                unfind3.setVisibility(View.GONE);
                                low_list.setVisibility(View.VISIBLE);
                                lowAdapter.edit(false);
                                iv3.setVisibility(View.VISIBLE);
                                iv3.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                                tv3.setTextColor(getResources().getColor(R.color.black));
                                tv3.setText("编辑");
                            }
                            lowAdapter.updata(lowTolerance);
                        } else {
                            toast.getInstance(main).say("不能添加重复的药物");
                        }
                        break;
                    case 4:
                        if (isOne) {
                            for (int i = 0; i < druglist.size(); i++) {
                                potentialTolerance.add(druglist.get(i).getName());
                            }
                            if (potentialTolerance.size() == 0) {
                                unfind2.setVisibility(View.VISIBLE);
                                potential_list.setVisibility(View.GONE);
                                iv4.setVisibility(View.VISIBLE);
                                iv4.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                                tv4.setTextColor(getResources().getColor(R.color.btn_ba));
                            } else {
                                // Request code 4 comes from medicine_edit2 and fills the potential
                                // section, whose placeholder is unfind2.
                                unfind2.setVisibility(View.GONE);
                                potential_list.setVisibility(View.VISIBLE);
                                potentialAdapter.edit(false);
                                iv4.setVisibility(View.VISIBLE);
                                iv4.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                                tv4.setTextColor(getResources().getColor(R.color.black));
                                tv4.setText("编辑");
                            }
                            potentialAdapter.updata(potentialTolerance);
                        } else {
                            toast.getInstance(main).say("不能添加重复的药物");
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            // Error path: only the visibility of the list and its placeholder is re-derived from
            // the list size. Labels and icons keep their current state.
            switch (requestCode) {
                case 1:
                    if (hightTolerance.size() == 0) {
                        unfind.setVisibility(View.VISIBLE);
                        hight_list.setVisibility(View.GONE);
                    } else {
                        unfind.setVisibility(View.GONE);
                        hight_list.setVisibility(View.VISIBLE);
                    }
                    heightAdapter.updata(hightTolerance);
                    break;
                case 2:
                    if (middleTolerance.size() == 0) {
                        unfind1.setVisibility(View.VISIBLE);
                        middle_list.setVisibility(View.GONE);
                    } else {
                        unfind1.setVisibility(View.GONE);
                        middle_list.setVisibility(View.VISIBLE);
                    }
                    middleAdapter.updata(middleTolerance);
                    break;
                case 3:
                    if (lowTolerance.size() == 0) {
                        unfind3.setVisibility(View.VISIBLE);
                        low_list.setVisibility(View.GONE);
                    } else {
                        unfind3.setVisibility(View.GONE);
                        low_list.setVisibility(View.VISIBLE);
                    }
                    lowAdapter.updata(lowTolerance);
                    break;
                case 4:
                    if (potentialTolerance.size() == 0) {
                        unfind2.setVisibility(View.VISIBLE);
                        potential_list.setVisibility(View.GONE);
                    } else {
                        unfind2.setVisibility(View.GONE);
                        potential_list.setVisibility(View.VISIBLE);
                    }
                    potentialAdapter.updata(potentialTolerance);
                    break;
            }

        }
    }


    /**
     * Receives the replies to getData: 1 answers a submit, 291 answers a fetch, and 2 and 3 show
     * the no-data and no-network strings. Every path first dismisses the dialog, so each request
     * must have assigned and shown one.
     */
    @Override
    public void handleMsg(Message msg) {
        dialog.dissmiss();
        String json = msg.getData().getString("json");
        switch (msg.what){
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
            case 2:
                toast.getInstance(this).say(this.getString(R.string.nodata_string));
                break;
            case 1:
                // The submit reply is parsed as a Drug only to read its code. "1" closes the
                // screen; any other code shows a failure toast and keeps the edits.
                Drug dd = new Gson().fromJson(json, Drug.class);
                if (TextUtils.equals("1", dd.getCode())) {
                    AppConfig.Toast("提交成功");
                    finish();
                } else {
                    AppConfig.Toast("提交失败");
                }
                break;
            // All lists and fields are cleared before parsing, so a record with fewer entries
            // leaves no stale names. If the code is not "1", the screen stays empty and every
            // section shows its placeholder.
            case 291:
                isUpdate = true;
                hightTolerance.clear();
                middleTolerance.clear();
                lowTolerance.clear();
                potentialTolerance.clear();
                et_pi.setText("");
                et_nrti.setText("");
                et_nnrti.setText("");
                CommonList<Drug> pic = new Gson().fromJson(json, new TypeToken<CommonList<Drug>>() {
                }.getType());
                if (TextUtils.equals("1", pic.getCode())) {
                    // Only the first element of the returned list is used. Its time is parsed with
                    // Long.valueOf and formatted back into the date label.
                    Drug drug = pic.getList().get(0);
                    tv_time.setText(DataTimeUtils.shijianzTOString3(Long.valueOf(drug.getTime())));
                    String gh = drug.getHdrug();
                    if (!TextUtils.isEmpty(gh)) {
                        // split takes a regular expression, in which a bare "+" is a quantifier,
                        // so the separator is escaped. "A+B+C" becomes A, B and C, and a string
                        // without "+" is added whole.
                        if (gh.contains("+")) {
                            String[] g = gh.split("\\+");
                            for (int i = 0; i < g.length; i++) {
                                hightTolerance.add(g[i]);
                            }
                        } else {
                            hightTolerance.add(gh);
                        }
                    }
                    String sh = drug.getSdrug();
                    if (!TextUtils.isEmpty(sh)) {
                        if (sh.contains("+")) {
                            String[] g = sh.split("\\+");
                            for (int i = 0; i < g.length; i++) {
                                middleTolerance.add(g[i]);
                            }
                        } else {
                            middleTolerance.add(sh);
                        }
                    }
                    String dh = drug.getDdrug();
                    if (!TextUtils.isEmpty(dh)) {
                        if (dh.contains("+")) {
                            String[] g = dh.split("\\+");
                            for (int i = 0; i < g.length; i++) {
                                lowTolerance.add(g[i]);
                            }
                        } else {
                            lowTolerance.add(dh);
                        }
                    }
                    String qh = drug.getQdrug();
                    if (!TextUtils.isEmpty(qh)) {
                        if (qh.contains("+")) {
                            String[] g = qh.split("\\+");
                            for (int i = 0; i < g.length; i++) {
                                potentialTolerance.add(g[i]);
                            }
                        } else {
                            potentialTolerance.add(qh);
                        }
                    }
                    // The three free-text fields are filled directly from the record.
                    et_pi.setText(drug.getPi());
                    et_nrti.setText(drug.getNrti());
                    et_nnrti.setText(drug.getNnrti());
                }
                // Each section is refreshed from its list size: the placeholder or list is shown,
                // and the icon and label colour signal whether delete mode is available.
                if (hightTolerance.size() == 0) {
                    unfind.setVisibility(View.VISIBLE);
                    hight_list.setVisibility(View.GONE);
                    iv1.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                    tv1.setTextColor(getResources().getColor(R.color.btn_ba));
                } else {
                    unfind.setVisibility(View.GONE);
                    hight_list.setVisibility(View.VISIBLE);
                    iv1.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                    tv1.setTextColor(getResources().getColor(R.color.black));
                }
                heightAdapter.updata(hightTolerance);
                if (middleTolerance.size() == 0) {
                    unfind1.setVisibility(View.VISIBLE);
                    middle_list.setVisibility(View.GONE);
                    iv2.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                    tv2.setTextColor(getResources().getColor(R.color.btn_ba));
                } else {
                    unfind1.setVisibility(View.GONE);
                    middle_list.setVisibility(View.VISIBLE);
                    iv2.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                    tv2.setTextColor(getResources().getColor(R.color.black));
                }
                middleAdapter.updata(middleTolerance);
                if (lowTolerance.size() == 0) {
                    unfind3.setVisibility(View.VISIBLE);
                    low_list.setVisibility(View.GONE);
                    iv3.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                    tv3.setTextColor(getResources().getColor(R.color.btn_ba));
                } else {
                    unfind3.setVisibility(View.GONE);
                    low_list.setVisibility(View.VISIBLE);
                    iv3.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                    tv3.setTextColor(getResources().getColor(R.color.black));
                }
                lowAdapter.updata(lowTolerance);
                if (potentialTolerance.size() == 0) {
                    unfind2.setVisibility(View.VISIBLE);
                    potential_list.setVisibility(View.GONE);
                    iv4.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                    tv4.setTextColor(getResources().getColor(R.color.btn_ba));
                } else {
                    unfind2.setVisibility(View.GONE);
                    potential_list.setVisibility(View.VISIBLE);
                    iv4.setBackground(getResources().getDrawable(R.drawable.drug_edit));
                    tv4.setTextColor(getResources().getColor(R.color.black));
                }
                potentialAdapter.updata(potentialTolerance);
                break;
        }
    }

    /**
     * Order matters: the layout must be set before initView looks up views, and initView creates
     * the adapters that handleMsg calls for the 291 reply requested by initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drug_tolerance_activity);
        // The SecondActivity title bar is configured with this screen's title and a right button
        // labelled "添加", whose click reaches listener.onRightButtonClick.
        init(true, getString(R.string.test_tolerance), true, "添加", 0);
        initView();
        initData();
        setOnLeftAndRightClickListener(listener);
    }

    private void initView() {
        ll_select_time = (LinearLayout) findViewById(R.id.ll_select_time);
        ll_select_time.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_select_time = (ImageView) findViewById(R.id.iv_select_time);
        et_pi = (EditText) findViewById(R.id.et_pi);
        et_nrti = (EditText) findViewById(R.id.et_nrti);
        et_nnrti = (EditText) findViewById(R.id.et_nnrti);
        iv1 = (ImageView) findViewById(R.id.iv1);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv11 = (TextView) findViewById(R.id.tv11);
        iv2 = (ImageView) findViewById(R.id.iv2);
        tv2 = (TextView) findViewById(R.id.tv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        tv3 = (TextView) findViewById(R.id.tv3);
        iv4 = (ImageView) findViewById(R.id.iv4);
        tv4 = (TextView) findViewById(R.id.tv4);
        // Each init method binds one section's buttons to this activity's onClick and attaches an
        // adapter that shares the section's field list.
        initHightTolerance();
        initMiddleTolerance();
        initLowTolerance();
        initPotentialTolerance();
    }

    /**
     * 初始化低耐药
     */
    private void initLowTolerance() {
        medicine_edit3 = (LinearLayout) findViewById(R.id.medicine_edit3);
        medicine_delete3 = (LinearLayout) findViewById(R.id.medicine_delete3);
        medicine_edit3.setOnClickListener(main);
        medicine_delete3.setOnClickListener(main);
        low_list = (MyListView) findViewById(R.id.low_list);
        unfind3 = (TextView) findViewById(R.id.un_find3);
        lowAdapter = new LowAdapter(lowTolerance);
        low_list.setAdapter(lowAdapter);
        if (lowTolerance.size() == 0) {
            unfind3.setVisibility(View.VISIBLE);
            low_list.setVisibility(View.GONE);
        } else {
            unfind3.setVisibility(View.GONE);
            low_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化潜在耐药
     */
    private void initPotentialTolerance() {
        medicine_edit2 = (LinearLayout) findViewById(R.id.medicine_edit2);
        medicine_delete2 = (LinearLayout) findViewById(R.id.medicine_delete2);
        medicine_edit2.setOnClickListener(main);
        medicine_delete2.setOnClickListener(main);
        potential_list = (MyListView) findViewById(R.id.potential_list);
        unfind2 = (TextView) findViewById(R.id.un_find2);
        potentialAdapter = new PotentialAdapter(potentialTolerance);
        potential_list.setAdapter(potentialAdapter);
        if (potentialTolerance.size() == 0) {
            unfind2.setVisibility(View.VISIBLE);
            potential_list.setVisibility(View.GONE);
        } else {
            unfind2.setVisibility(View.GONE);
            potential_list.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 初始化中耐药
     */
    private void initMiddleTolerance() {
        medicine_edit1 = (LinearLayout) findViewById(R.id.medicine_edit1);
        medicine_delete1 = (LinearLayout) findViewById(R.id.medicine_delete1);
        medicine_edit1.setOnClickListener(main);
        medicine_delete1.setOnClickListener(main);
        middle_list = (MyListView) findViewById(R.id.middle_list);
        unfind1 = (TextView) findViewById(R.id.un_find1);
        middleAdapter = new MiddleAdapter(middleTolerance);
        middle_list.setAdapter(middleAdapter);
        if (middleTolerance.size() == 0) {
            unfind1.setVisibility(View.VISIBLE);
            middle_list.setVisibility(View.GONE);
        } else {
            unfind1.setVisibility(View.GONE);
            middle_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化高耐药
     */
    private void initHightTolerance() {
        medicine_edit = (LinearLayout) findViewById(R.id.medicine_edit);
        medicine_delete = (LinearLayout) findViewById(R.id.medicine_delete);
        medicine_edit.setOnClickListener(main);
        medicine_delete.setOnClickListener(main);
        hight_list = (MyListView) findViewById(R.id.hight_list);
        unfind = (TextView) findViewById(R.id.un_find);
        heightAdapter = new HightAdapter(hightTolerance);
        hight_list.setAdapter(heightAdapter);
        if (hightTolerance.size() == 0) {
            unfind.setVisibility(View.VISIBLE);
            hight_list.setVisibility(View.GONE);
        } else {
            unfind.setVisibility(View.GONE);
            hight_list.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The dialog is shown before the request because handleMsg dismisses it unconditionally.
     * Today's date fills the label and seeds the picker, and the first fetch sends only the user
     * id, with no time.
     */
    private void initData() {
        dialog = new AlertDialog(this).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();
        /* 当前日期 */
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        tv_time.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
        Map<String, Object> map = new HashMap<>();
        map.put("uid", AppConfig.getUserId());
        getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_new_drugres", map);
    }


    /**
     * The left title button closes the screen. The right button validates the input, serialises
     * the four lists and posts everything as message 1.
     */
    private SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {
            String pi = et_pi.getText().toString().trim();
            String nrti = et_nrti.getText().toString().trim();
            String nnrti = et_nnrti.getText().toString().trim();
            // Submission is refused only when no record has been loaded yet and every list and
            // text field is empty.
            if (!isUpdate && hightTolerance.size() == 0 && middleTolerance.size() == 0 && lowTolerance.size() == 0 && potentialTolerance.size() == 0 && TextUtils.isEmpty(pi) && TextUtils.isEmpty(nrti) && TextUtils.isEmpty(nnrti)) {
                AppConfig.Toast("不能全部为空");
                return;
            }
            dialog = new AlertDialog(DrugToleranceActivity.this).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();
            // The date label is parsed back with the pattern "yyyy年MM月dd日" into the time value
            // sent to the server.
            String time = DataTimeUtils.StringToShiJianChuo(tv_time.getText().toString().trim(), "yyyy年MM月dd日");
            String gao = "";
            String zhong = "";
            String di = "";
            String qian = "";
            // Joins the list with "+" and no trailing separator: [A, B, C] gives "A+B+C", one item
            // gives "A", and an empty list gives "". handleMsg reverses this with split, so a name
            // that contains "+" returns as separate names on reload.
            for (int i = 0; i < hightTolerance.size(); i++) {
                if (i + 1 == hightTolerance.size()) {
                    gao = gao + hightTolerance.get(i);
                } else {
                    gao = gao + hightTolerance.get(i) + "+";
                }
            }
            for (int i = 0; i < middleTolerance.size(); i++) {
                if (i + 1 == middleTolerance.size()) {
                    zhong = zhong + middleTolerance.get(i);
                } else {
                    zhong = zhong + middleTolerance.get(i) + "+";
                }
            }
            for (int i = 0; i < lowTolerance.size(); i++) {
                if (i + 1 == lowTolerance.size()) {
                    di = di + lowTolerance.get(i);
                } else {
                    di = di + lowTolerance.get(i) + "+";
                }
            }
            for (int i = 0; i < potentialTolerance.size(); i++) {
                if (i + 1 == potentialTolerance.size()) {
                    qian = qian + potentialTolerance.get(i);
                } else {
                    qian = qian + potentialTolerance.get(i) + "+";
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("uid", AppConfig.getUserId());
            map.put("hdrug", gao);
            map.put("sdrug", zhong);
            map.put("ddrug", di);
            map.put("qdrug", qian);
            map.put("pi", pi);
            map.put("nrti", nrti);
            map.put("nnrti", nnrti);
            map.put("time", time);
            // The reply arrives in handleMsg as case 1.
            getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_drugres", map);
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };


    /**
     * Fetches the record for the date shown in tv_time. The reply uses message 291, so handleMsg
     * handles it like the initial load.
     */
    public void selectAllInfo() {
        dialog = new AlertDialog(this).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();
        String time = DataTimeUtils.StringToShiJianChuo(tv_time.getText().toString().trim(), "yyyy年MM月dd日");
        Map<String, Object> map = new HashMap<>();
        map.put("uid", AppConfig.getUserId());
        map.put("time", time);
        getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_mydrugres", map);
    }

    /**
     * Starts this screen with no extras; its content always comes from the fetch in initData.
     */
    public static void go(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DrugToleranceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Renders the hight list as rows of tolerance_item. The other three adapters repeat this class
     * and differ only in the field list and section views their delete handler updates.
     */
    class HightAdapter extends BaseAdapter {
        private List<String> tolerance;
        private LayoutInflater layoutInflater;
        /**
         * When true, every row shows its delete icon; toggled through edit.
         */
        boolean IsDelete = false;

        public HightAdapter(List<String> tolerance) {
            this.tolerance = tolerance;
            layoutInflater = LayoutInflater.from(main);
        }

        /**
         * Stores the mode and redraws, so every visible row updates its delete icon.
         */
        public void edit(boolean IsDelet) {
            IsDelete = IsDelet;
            this.notifyDataSetChanged();
        }

        /**
         * Replaces the list reference and redraws. Callers pass hightTolerance, keeping the
         * adapter and the field bound to the same list.
         */
        public void updata(List<String> s) {
            tolerance = s;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tolerance.size();
        }

        @Override
        public Object getItem(int position) {
            return tolerance.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the views cached in its tag, so findViewById runs only for
            // newly inflated rows.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.tolerance_item, null);
                holder = new ViewHolder();
                holder.tv_txt = (TextView) convertView.findViewById(R.id.tolerance_item_drug);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (tolerance.size() == 0) {
                holder.tv_txt.setText(main.getString(R.string.NoDrugResistance));
            } else {
                holder.tv_txt.setText(tolerance.get(position));
            }

            if (IsDelete) {
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delete.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind so the captured position matches the row's
            // current index. Removal acts on hightTolerance, the same list the adapter displays.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hightTolerance.remove(position);
                    HightAdapter.this.notifyDataSetChanged();
                    // Deleting the last row leaves delete mode and greys the label. Otherwise
                    // delete mode stays on with the label "确定", so from [A, B, C], deleting row 1
                    // leaves [A, C] with icons still shown.
                    if (hightTolerance.size() == 0) {
                        unfind.setVisibility(View.VISIBLE);
                        hight_list.setVisibility(View.GONE);
                        heightAdapter.edit(false);
                        iv1.setVisibility(View.VISIBLE);
                        tv1.setText("编辑");
                        iv1.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                        tv1.setTextColor(getResources().getColor(R.color.btn_ba));
                    } else {
                        unfind.setVisibility(View.GONE);
                        hight_list.setVisibility(View.VISIBLE);
                        heightAdapter.edit(true);
                        iv1.setVisibility(View.GONE);
                        tv1.setText("确定");
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches a row's text and delete icon so that rebinding avoids view lookups.
         */
        class ViewHolder {
            TextView tv_txt;
            ImageView iv_delete;
        }
    }

    /**
     * Same as HightAdapter, bound to middleTolerance with unfind1, middle_list, iv2 and tv2.
     */
    class MiddleAdapter extends BaseAdapter {
        private List<String> tolerance;
        private LayoutInflater layoutInflater;
        boolean IsDelete = false;

        public MiddleAdapter(List<String> tolerance) {
            this.tolerance = tolerance;
            layoutInflater = LayoutInflater.from(main);
        }

        public void edit(boolean IsDelet) {
            IsDelete = IsDelet;
            this.notifyDataSetChanged();
        }

        public void updata(List<String> s) {
            tolerance = s;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tolerance.size();
        }

        @Override
        public Object getItem(int position) {
            return tolerance.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.tolerance_item, null);
                holder = new ViewHolder();
                holder.tv_txt = (TextView) convertView.findViewById(R.id.tolerance_item_drug);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (tolerance.size() == 0) {
                holder.tv_txt.setText(main.getString(R.string.NoDrugResistance));
            } else {
                holder.tv_txt.setText(tolerance.get(position));
            }

            if (IsDelete) {
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delete.setVisibility(View.GONE);
            }
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes from middleTolerance, the list this adapter shows, then updates the
                    // middle section's label and placeholder.
                    middleTolerance.remove(position);
                    MiddleAdapter.this.notifyDataSetChanged();
                    if (middleTolerance.size() == 0) {
                        unfind1.setVisibility(View.VISIBLE);
                        middle_list.setVisibility(View.GONE);
                        middleAdapter.edit(false);
                        iv2.setVisibility(View.VISIBLE);
                        tv2.setText("编辑");
                        iv2.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                        tv2.setTextColor(getResources().getColor(R.color.btn_ba));
                    } else {
                        unfind1.setVisibility(View.GONE);
                        middle_list.setVisibility(View.VISIBLE);
                        middleAdapter.edit(true);
                        iv2.setVisibility(View.GONE);
                        tv2.setText("确定");
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_txt;
            ImageView iv_delete;
        }
    }

    /**
     * Same as HightAdapter, bound to lowTolerance with unfind3, low_list, iv3 and tv3.
     */
    class LowAdapter extends BaseAdapter {
        private List<String> tolerance;
        private LayoutInflater layoutInflater;
        boolean IsDelete = false;

        public LowAdapter(List<String> tolerance) {
            this.tolerance = tolerance;
            layoutInflater = LayoutInflater.from(main);
        }

        public void edit(boolean IsDelet) {
            IsDelete = IsDelet;
            this.notifyDataSetChanged();
        }

        public void updata(List<String> s) {
            tolerance = s;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tolerance.size();
        }

        @Override
        public Object getItem(int position) {
            return tolerance.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.tolerance_item, null);
                holder = new ViewHolder();
                holder.tv_txt = (TextView) convertView.findViewById(R.id.tolerance_item_drug);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (tolerance.size() == 0) {
                holder.tv_txt.setText(main.getString(R.string.NoDrugResistance));
            } else {
                holder.tv_txt.setText(tolerance.get(position));
            }

            if (IsDelete) {
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delete.setVisibility(View.GONE);
            }
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes from lowTolerance and updates the low section, which uses unfind3,
                    // iv3 and tv3.
                    lowTolerance.remove(position);
                    LowAdapter.this.notifyDataSetChanged();
                    if (lowTolerance.size() == 0) {
                        unfind3.setVisibility(View.VISIBLE);
                        low_list.setVisibility(View.GONE);
                        lowAdapter.edit(false);
                        iv3.setVisibility(View.VISIBLE);
                        tv3.setText("编辑");
                        iv3.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                        tv3.setTextColor(getResources().getColor(R.color.btn_ba));
                    } else {
                        unfind3.setVisibility(View.GONE);
                        low_list.setVisibility(View.VISIBLE);
                        lowAdapter.edit(true);
                        iv3.setVisibility(View.GONE);
                        tv3.setText("确定");
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_txt;
            ImageView iv_delete;
        }
    }

    /**
     * Same as HightAdapter, bound to potentialTolerance with unfind2, potential_list, iv4 and tv4.
     */
    class PotentialAdapter extends BaseAdapter {
        private List<String> tolerance;
        private LayoutInflater layoutInflater;
        boolean IsDelete = false;

        public PotentialAdapter(List<String> tolerance) {
            this.tolerance = tolerance;
            layoutInflater = LayoutInflater.from(main);
        }

        public void edit(boolean IsDelet) {
            IsDelete = IsDelet;
            this.notifyDataSetChanged();
        }

        public void updata(List<String> s) {
            tolerance = s;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tolerance.size();
        }

        @Override
        public Object getItem(int position) {
            return tolerance.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.tolerance_item, null);
                holder = new ViewHolder();
                holder.tv_txt = (TextView) convertView.findViewById(R.id.tolerance_item_drug);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (tolerance.size() == 0) {
                holder.tv_txt.setText(main.getString(R.string.NoDrugResistance));
            } else {
                holder.tv_txt.setText(tolerance.get(position));
            }

            if (IsDelete) {
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delete.setVisibility(View.GONE);
            }
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes from potentialTolerance and updates the potential section, which
                    // uses unfind2, iv4 and tv4.
                    potentialTolerance.remove(position);
                    PotentialAdapter.this.notifyDataSetChanged();
                    if (potentialTolerance.size() == 0) {
                        unfind2.setVisibility(View.VISIBLE);
                        potential_list.setVisibility(View.GONE);
                        potentialAdapter.edit(false);
                        iv4.setVisibility(View.VISIBLE);
                        tv4.setText("编辑");
                        iv4.setBackground(getResources().getDrawable(R.drawable.drug_edit_no));
                        tv4.setTextColor(getResources().getColor(R.color.btn_ba));
                    } else {
                        unfind2.setVisibility(View.GONE);
                        potential_list.setVisibility(View.VISIBLE);
                        potentialAdapter.edit(true);
                        iv4.setVisibility(View.GONE);
                        tv4.setText("确定");
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_txt;
            ImageView iv_delete;
        }
    }
}
