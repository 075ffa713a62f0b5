/*
 * Shows a single test report carried in a Drug passed through the intent, and offers save and sync
 * actions on it. go() puts the Drug under "data", onCreate reads it back into the drug field, and
 * initView fills the code, user mobile, formatted time, value and report image from it. The title
 * bar's right button opens moreDialog, whose items either save the report image to storage or send
 * POST requests through getData. Replies come back to handleMsg by request code: 291 is a check
 * that may lead, directly or after a confirm dialog, to a code 1 request, and a code 1 reply
 * decides success and closes the screen.
 */
package com.drarivia.user.third_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Drug;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.ScreenShot;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;
import java.util.Map;

public class FlowReportActivity extends SecondActivity {

    /**
     * Held so the inner listeners and dialogs can use the activity as their Context without
     * writing FlowReportActivity.this.
     */
    private FlowReportActivity mContext = this;
    TextView flow_code, flow_name, flow_time, value_check;
    ImageView suspected_report;
    /**
     * The right button opens the action sheet; the left button closes the screen.
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        public void onRightButtonClick() {
            moreDialog();
        }

        public void onLeftButtonClick() {
            finish();
        }
    };

    /**
     * Placeholder until onCreate replaces it with the Drug from the intent; every view and request
     * in this class reads this field.
     */
    Drug drug = new Drug();

    private void initView() {

        flow_code = (TextView) findViewById(R.id.flow_code);
        flow_code.setText(drug.getCard_sn());

        flow_name = (TextView) findViewById(R.id.flow_name);
        flow_name.setText(AppConfig.getUserMobile());

        flow_time = (TextView) findViewById(R.id.flow_time);
        // Long.valueOf needs addtime to be a decimal string; an empty or non-numeric value throws
        // NumberFormatException before the remaining views are filled.
        flow_time.setText(DataTimeUtils.shijianzTOString2(Long.valueOf(drug.getAddtime())));

        value_check = (TextView) findViewById(R.id.value_check);
        value_check.setText(drug.getExp_num());

        suspected_report = (ImageView) findViewById(R.id.suspected_report);
        // The image path is appended directly after the port of the fixed server base, so getPic
        // must start with a slash to form a valid URL.
        DisplayImage.DisplayPic("https://203.0.113.1:443" + drug.getPic(), suspected_report, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_report);
        init(true, "病载结果", true, "更多", 0);
        // Must run before initView, which reads drug; if the intent has no "data" extra,
        // getSerializableExtra returns null and drug becomes null.
        drug = (Drug) getIntent().getSerializableExtra("data");

        initView();
        initListener();
    }

    private void initListener() {
        setOnLeftAndRightClickListener(listener);
    }

    /**
     * Dispatches replies by the request code this class gives to getData: 291 for the check before
     * syncing, 1 for the sync or report upload; json is read up front but only parsed in those two
     * cases.
     */
    public void handleMsg(Message msg) {

        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 1: {
                CommonList<Drug> info = new Gson()
                        .fromJson(json, new TypeToken<CommonList<Drug>>() {
                        }.getType());
                // Only the server code "1" counts as success; any other code, including a missing
                // one, shows the failure toast and keeps the screen open.
                if (TextUtils.equals("1", info.getCode())) {
                    toast.getInstance(mContext).say("同步成功");
                    finish();
                } else {
                    toast.getInstance(mContext).say("同步失败");
                }
                break;
            }
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string));
                break;
            case 3:
                toast.getInstance(this).say(getString(R.string.nonet_string));
                break;
            case 291: {
                CommonList<Drug> info = new Gson()
                        .fromJson(json, new TypeToken<CommonList<Drug>>() {
                        }.getType());
                // Code "1" sends the sync request at once, with the same id, type and uid that the
                // confirmed path below uses.
                if (TextUtils.equals("1", info.getCode())) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", drug.getId());
                    map.put("type", "1");
                    map.put("uid", AppConfig.getUserId());
                    getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_synchro", map);

                } else if (TextUtils.equals("2", info.getCode())) {
                    // Code "2" asks for confirmation first: the positive button sends the same
                    // request as the code "1" branch, the negative one does nothing, and any other
                    // code is ignored silently.
                    new AlertDialog(mContext).builder().setTitle("提示")
                            .setMsg("您已存在该日信息，是否覆盖？")
                            .setPositiveButton("是", new View.OnClickListener() {
                                public void onClick(View v) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("id", drug.getId());
                                    map.put("type", "1");
                                    map.put("uid", AppConfig.getUserId());
                                    getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_synchro", map);
                                }
                            })
                            .setNegativeButton("否",
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                        }
                                    }).show();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Entry point that carries the Drug as a Serializable extra under "data", the key onCreate
     * reads.
     */
    public static void go(Context context, Drug data) {
        Intent intent = new Intent(context, FlowReportActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    private void moreDialog() {

        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setTitle("年龄");
        dialog.addSheetItem("保存电子版到相册", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Appending the current time in milliseconds gives each save a new file
                        // name, so earlier saves are not overwritten.
                        ScreenShot.savePicForView(suspected_report, "sdcard/com.drarivia.user/temp/", "检测报告(病载结果)"
                                + System.currentTimeMillis() + ".png");
                        toast.getInstance(getApplicationContext()).say("保存成功，请到com.care.user/temp目录下查看");
                    }
                });
        dialog.addSheetItem("同步结果到患者资料", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Unlike the other two requests this one sends no id, only type and uid;
                        // its reply goes to case 291.
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", "1");
                        map.put("uid", AppConfig.getUserId());
                        getData("POST", 291, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_whe_cover", map);
                    }
                });
        dialog.addSheetItem("同步电子版到最新检测报告", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Uploads straight away with code 1, so its reply goes through the same
                        // success check and finish as the sync path.
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", drug.getId());
                        map.put("type", "1");
                        map.put("uid", AppConfig.getUserId());
                        getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_rec_report", map);
                    }
                });

        dialog.show();
    }
}
