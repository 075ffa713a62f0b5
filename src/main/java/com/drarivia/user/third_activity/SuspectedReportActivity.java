/*
 * Shows one drug-resistance test result that arrives as a Drug extra: initView copies its fields
 * into text views and loads its report image from the server. The title bar's right button opens
 * an action sheet with three actions: save a capture of the report image, sync the result to the
 * patient's profile, or sync the image to the latest test report. Server replies are handled in
 * handleMsg by the numeric tag given to getData. The profile sync first asks whether a record for
 * that day already exists (tag 291), then posts the sync itself (tag 1), asking the user before
 * overwriting.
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

import java.lang.reflect.Type;
import java.util.HashMap;

public class SuspectedReportActivity extends SecondActivity {

    private SuspectedReportActivity mContext = this;
    private ImageView mImageView;
    /**
     * Replaced in onCreate by the Drug extra. If the extra is missing it becomes null, and
     * initView fails on its first getter call.
     */
    Drug drug = new Drug();
    private TextView code, name, time, hi_su, mi_su, low_su, qian, pi, nrti, nnrti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suspected_report_activity);
        init(true, "耐药结果", true, "更多", 0);
        // Must run before initView, which reads every displayed value from drug; go() is the
        // launcher that puts this extra.
        drug = (Drug) getIntent().getSerializableExtra("data");
        initView();
        initListener();
    }

    private void initListener() {
        setOnLeftAndRightClickListener(listener);
    }

    private void initView() {

        code = (TextView) findViewById(R.id.suspected_code);
        code.setText(drug.getCard_sn());
        name = (TextView) findViewById(R.id.suspected_name);
        // The name row shows the logged-in user's mobile number from AppConfig, not a field of the
        // Drug.
        name.setText(AppConfig.getUserMobile());
        time = (TextView) findViewById(R.id.suspected_time);
        // getTime() must hold a numeric string; Long.valueOf throws NumberFormatException on
        // anything else, including null or empty, and onCreate would then fail.
        time.setText(DataTimeUtils.shijianzTOString2(Long.valueOf(drug.getTime())));
        hi_su = (TextView) findViewById(R.id.suspected_hight);
        hi_su.setText(drug.getHdrug());
        mi_su = (TextView) findViewById(R.id.suspected_middle);
        mi_su.setText(drug.getSdrug());
        low_su = (TextView) findViewById(R.id.suspected_low);
        low_su.setText(drug.getDdrug());
        qian = (TextView) findViewById(R.id.suspected_q);
        qian.setText(drug.getQdrug());
        pi = (TextView) findViewById(R.id.suspected_pi);
        pi.setText(drug.getPi());
        nrti = (TextView) findViewById(R.id.suspected_nrti);
        nrti.setText(drug.getNrti());
        nnrti = (TextView) findViewById(R.id.suspected_nnrti);
        nnrti.setText(drug.getNnrti());
        mImageView = (ImageView) findViewById(R.id.suspected_report);

        // The report image path from the Drug is appended to the fixed server base address.
        DisplayImage.DisplayPic("https://203.0.113.10:443" + drug.getPic(), mImageView, false);
    }

    @Override
    public void handleMsg(Message msg) {
        // Every branch that parses reads the reply text from the "json" key of the message data;
        // cases 2 and 3 ignore it.
        String json = msg.getData().getString("json");
        switch (msg.what) {

            case 1://保存报告
                Gson gson = new Gson();
                Type type = new TypeToken<CommonList<Drug>>() {
                }.getType();
                CommonList<Drug> temp1 = gson.fromJson(json, type);
                // Code "1" means the sync succeeded and the screen closes. Any other code,
                // including a null one, only shows the failure toast.
                if (TextUtils.equals("1", temp1.getCode())) {
                    toast.getInstance(mContext).say("同步成功");
                    finish();
                } else {
                    toast.getInstance(mContext).say("同步失败");
                }
                break;

            case 2://没有获取到数据
                toast.getInstance(SuspectedReportActivity.this).say(getString(R.string.nodata_string));
                break;

            case 3://网络错误

                toast.getInstance(SuspectedReportActivity.this).say(getString(R.string.nonet_string));

                break;
            case 291://检查是否覆盖
                Gson gson5 = new Gson();
                Type type5 = new TypeToken<CommonList<Drug>>() {
                }.getType();
                CommonList<Drug> temp5 = gson5.fromJson(json, type5);
                // Code "1" means there is nothing to overwrite, so the sync is posted at once.
                // Code "2" means a record exists, and the same request waits for the user's yes;
                // any other code does nothing.
                if (TextUtils.equals("1", temp5.getCode())) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("id", drug.getId());
                    map.put("type", "2");
                    map.put("uid", AppConfig.getUserId());
                    // Sent with tag 1, so the reply lands in the save-report branch above and its
                    // success or failure toast.
                    getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_synchro", map);

                } else if (TextUtils.equals("2", temp5.getCode())) {
                    new AlertDialog(mContext).builder().setTitle("提示").setMsg("您已存在该日信息，是否覆盖？").setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("id", drug.getId());
                            map.put("type", "2");
                            map.put("uid", AppConfig.getUserId());
                            getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_synchro", map);
                        }
                    }).setNegativeButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

                }
                break;
        }
    }

    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {
            moreDialog();
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    /**
     * Carries the Drug as a Serializable extra under "data", the key onCreate reads back.
     */
    public static void go(Context context, Drug drug) {
        Intent intent = new Intent(context, SuspectedReportActivity.class);
        intent.putExtra("data", drug);
        context.startActivity(intent);

    }

    private void moreDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setTitle("年龄");
        dialog.addSheetItem("保存电子版到相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Captures only the report image view, under a file name made unique by the
                // current time in milliseconds.
                ScreenShot.savePicForView(mImageView, "sdcard/com.drarivia.user/temp/",
                        "检测报告(耐药结果)" + System.currentTimeMillis() + ".png");
                toast.getInstance(getApplicationContext()).say("保存成功，请到com.care.user/temp目录下查看");
            }
        });
        dialog.addSheetItem("同步结果到患者资料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The overwrite check sends only type and uid, with no report id. Tag 291 routes
                // the reply to the check branch of handleMsg, which then posts the real sync.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("type", "2");
                map.put("uid", AppConfig.getUserId());
                getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_whe_cover", map);
            }
        });
        dialog.addSheetItem("同步电子版到最新检测报告", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Posts straight to a different endpoint than the profile sync, with no overwrite
                // check. The reply also uses tag 1, so it gets the same toasts.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("id", drug.getId());
                map.put("type", "2");
                map.put("uid", AppConfig.getUserId());
                getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_rec_report", map);
            }
        });
        dialog.show();
    }
}
