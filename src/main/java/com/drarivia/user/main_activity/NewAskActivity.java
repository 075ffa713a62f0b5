/*
 * Runs a paid consultation form: the user writes a description, picks a question type and a
 * consultation target, and attaches up to three photos from the camera or the gallery. On submit,
 * any photos are uploaded over FTP on a background thread. Each upload result comes back through
 * uploadPicHandler, and once every file has reported, submitQuestion posts the question. A
 * successful submit reply starts weixinPay, whose reply is turned into a WeChat Pay request.
 * handleMsg decodes replies by the same numbers passed to getData (1, 7, 18, 291, 292), so each
 * request number and its handler case must stay paired. doc_Id, paths, pics and the dialog field
 * are shared across these callbacks.
 */
package com.drarivia.user.main_activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.drarivia.user.activity.wxapi.WXPayEntryActivity;
import com.drarivia.user.android.permission.AndroidPermission;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.DocTypeBean;
import com.drarivia.user.entity.Doctor;
import com.drarivia.user.entity.Order;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.log_register.PersonalInfoActivity;
import com.drarivia.user.make.an.appointment.MyServiceActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.DocListActivity;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.FtpUtils;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.widget.MeasureGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class NewAskActivity extends SecondActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Self-reference used by the anonymous listeners, toasts, dialogs and the adapter's inflater,
     * where a plain this would name the inner class.
     */
    private NewAskActivity context = this;
    /**
     * Built by uploadPicHandler as comma-terminated entries such as "/pic/<dir>/a.jpg,".
     * submitQuestion strips the last comma. It is recreated for each upload run and stays null
     * until the first one, which is why submitQuestion checks for null.
     */
    private StringBuffer pics;
    private TextView edit_total;
    private Uri mImageUri;
    /**
     * Timestamp folder name that the upload thread sets before uploading; uploadPicHandler reads
     * it to build each server path.
     */
    private String dir;
    private EditText content;     //病情描述
    private String uid;
    private List<Doctor> doclist = null;
    private AlertDialog dialog;
    /**
     * doc_Id is sent as doc_id. "0" is set for the first picker entry, and "" is set while a
     * category is chosen but no doctor yet. tw_price comes from the "price" extra, labels the
     * submit button and becomes the order price.
     */
    private String doc_Id, tw_price;
    private RelativeLayout consult_doc;
    private TextView docDetail;
    private LinearLayout selectDoc;   //选中医生界面
    private LinearLayout software;
    private MeasureGridView mListView;
    private Button submit_btn;
    private TextView ask_iv;
    /**
     * Picker position plus one. It is passed to DocListActivity and selects the branch of the
     * doctor-list reply; for example, picking the second entry (position 1) gives 2.
     */
    private int docType = 0;
    private PicAdapter mAdapter;
    /**
     * Upload result counters, reset before each upload run. Submission fires when success plus
     * failure equals the number of paths.
     */
    private int uploadPicNumSucess = 0;
    private int uploadPicNumFail = 0;
    /**
     * Display lists filled by the doctor-list reply, one per docType branch (1, 2, 3 and 4
     * respectively).
     */
    private List<String> hospital = new ArrayList<>();
    private List<String> center = new ArrayList<>();
    private List<String> star = new ArrayList<>();
    private List<String> assit = new ArrayList<>();
    /**
     * Local file paths of the saved thumbnails. The grid shows one cell per path plus a trailing
     * add cell, and the add cell refuses a fourth photo.
     */
    private List<String> paths = new ArrayList<>();//上传的网诊图片地址
    /**
     * Maps the running index of each named doctor in the doctor-list reply to that doctor's id.
     */
    private Map<Integer, String> link = new HashMap<>();
    /**
     * flag holds the categories from the get_flag reply; type holds "全部" followed by each
     * category's detail text, so index 0 is the all entry.
     */
    private List<DocTypeBean> flag = new ArrayList<>();
    private List<String> type = new ArrayList<>();
    /**
     * Fixed question categories filled in initData. The chosen text itself is sent as the question
     * type.
     */
    private List<String> asktype = new ArrayList<>();
    /**
     * Read from the submit reply's codeInfo and used by weixinPay for the order number and the
     * question_id field.
     */
    private int question_id;
    private View view;
    /**
     * Created only after a successful submit; the payment reply case calls sendReq on it.
     */
    private IWXAPI api;
    /**
     * Returns a preview Bitmap, or null when nothing is captured; its callback adds the photo
     * through showPicture1.
     */
    private ActivityResultLauncher<Void> cameraLauncher;
    /**
     * Holds either the gallery-picked image uri or, after a camera capture, a fresh file uri used
     * as the crop output.
     */
    Uri takePicUri;
    Order order;
    private String choose;

    private TextView ask_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newask);

        uid = MSharePrefsUtils.getStringPrefs("uid", getApplicationContext(), Constant.INFO);
        // Launchers must be registered while the activity is being created, before it starts, so
        // this stays in onCreate rather than in a click handler.
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), result -> {
            if (result != null) {
                toast.getInstance(context).say("拍照成功");
                showPicture1(result);
             }else {
                toast.getInstance(context).say("拍照失败");

            }
        });
        // initView must run before regiserListener, because the listeners are attached to views
        // that initView looks up.
        initView();

        regiserListener();
        initData();
    }
    private void initData() {
        // Stays up until handleMsg dismisses the dialog field on the next reply.
        dialog = new AlertDialog(this).builder().setTitle("").setProgress("加载中....").setCancelable(false)
                .show();

                Map<String, Object> map;
                map = new HashMap<>();
                map.put("uid", uid);
                // Profile check. A reply code of "2" makes handleMsg show the prompt to complete
                // personal information.
                getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_whe", map);



        // The order here is the order of the question-type sheet items, since the sheet maps its
        // 1-based item number back into this list.
        asktype.add("恐艾咨询");
        asktype.add("新确诊咨询");
        asktype.add("上药前咨询");
        asktype.add("上药后咨询");
        asktype.add("检测咨询");
        asktype.add("其他");

    }
    private void initView() {
        consult_doc = findViewById(R.id.consult_doc);
        ask_iv = (TextView) findViewById(R.id.ask_iv);
        ask_iv.setOnClickListener(this);
        selectDoc = (LinearLayout) findViewById(R.id.sp_select_doc);
        ask_type = findViewById(R.id.ask_type);
        ask_type.setOnClickListener(this);
        docDetail = findViewById(R.id.doc_detail);
        software = (LinearLayout) findViewById(R.id.show_inputSoftware);
        mListView = (MeasureGridView) findViewById(R.id.pic_show_illness);
        content = (EditText) findViewById(R.id.ask_content);
        edit_total = (TextView) findViewById(R.id.edit_total);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        // A missing price extra leaves tw_price null. regiserListener treats that as a price of 0.
        tw_price = getIntent().getStringExtra("price");
        submit_btn.setText("支付" + tw_price + "元，并提交");
        submit_btn.setOnClickListener(this);
        view = findViewById(cn.smssdk.R.id.bottom);
        // Three entry modes. With no "doc" extra, the target categories are fetched (reply 1) for
        // the ask_iv picker. With "doc" and "detail", the doctor row is shown with the given text.
        // With "doc" alone, the target section is hidden and the extra becomes doc_Id.
        if (TextUtils.isEmpty(getIntent().getStringExtra("doc"))) {
            getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_flag", null);
        } else {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                selectDoc.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                docDetail.setTextColor(ask_type.getTextColors());
                docDetail.setText(getIntent().getStringExtra("detail"));
            } else {
                consult_doc.setVisibility(View.GONE);
                doc_Id = getIntent().getStringExtra("doc");
            }
        }
        // Prefilled content is made unfocusable so the passed-in text cannot be edited.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
            content.setText(getIntent().getStringExtra("content"));
            content.setFocusable(false);
        }
        mAdapter = new PicAdapter();
        mListView.setAdapter(mAdapter);
        // Content uri for a new timestamped jpg in the save directory. It serves as the camera
        // output for request 12 and as the crop output after a gallery pick.
        mImageUri = FileProvider.getUriForFile(this, "com.drarivia.user.fileprovider", new File((Constant.get_savedir()
                + ImageUtil.getPictureName(".jpg"))));
    }

    public void onResume() {
        String age = MSharePrefsUtils.getStringPrefs("age",
                this, Constant.INFO);
        String sex = MSharePrefsUtils.getStringPrefs("sex",
                this, Constant.INFO);
        String name = MSharePrefsUtils.getStringPrefs("nickname",
                this, Constant.INFO);

        super.onResume();

    }

    private void regiserListener() {
        // Replaces the listener set in initView, since a view keeps a single click listener.
        // Checks run in order: empty description, then no question type, then a missing target.
        // Only a price above zero goes on to uploadAskPic.
        submit_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty price counts as 0. Text that is not a number throws
                // NumberFormatException inside the click.
                Float i = TextUtils.isEmpty(tw_price) ? 0f : Float.parseFloat(tw_price);
                if (content.getText().toString().trim().equals("")) { // 是否为空
                    toast.getInstance(context).say(
                            R.string.mine_ask_situation_not_null);
                } else if (TextUtils.isEmpty(ask_type.getText().toString().trim())) {
                    toast.getInstance(context).say("请选择问题类型");
                } else if (TextUtils.isEmpty(doc_Id) && !TextUtils.equals("请选择咨询对象", ask_iv.getText().toString().trim())) {
                    toast.getInstance(context).say(getString(R.string.Please_select_doctor_consult));
                } else if (i > 0) {
                    uploadAskPic();
                }
            }
        });

        consult_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        selectDoc.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The adapter reports paths.size() + 1 cells, so the position equal to
                // paths.size() is the add cell. Any other position is an existing photo and offers
                // deletion.
                if (position == paths.size()) { // 选择图片
                    if (paths.size() >= 3) {
                        toast.getInstance(context).say("相片最多上传3张");
                    } else {
                        // 弹出对话框选择方式
                        new ActionSheetDialog(context).builder()
                                .setTitle(getString(R.string.pick_pic))
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .addSheetItem(getString(R.string.camer_upload),
                                        ActionSheetDialog.SheetItemColor.Red,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) throws IOException {
                                                // On Android 11 and later, this opens the all-files
                                                // access settings when that access is missing. The
                                                // capture flow continues without waiting for the
                                                // user.
                                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                                                    if (!Environment.isExternalStorageManager()) {
                                                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                                        startActivity(intent);
                                                    }
                                                }
                                                // Asks for CAMERA when it is not granted. A granted
                                                // result later starts a full-size capture from
                                                // onRequestPermissionsResult instead of the preview
                                                // launcher.
                                                if (!context.checkCameraPermission()) {
                                                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, AndroidPermission.CAMERAPERMISSIONS);
                                                }
                                                if (AndroidPermission.requestCameraPermissions(NewAskActivity.this)) {
                                                    isOk = false;
                                                    // TakePicturePreview takes no input, hence null; the
                                                    // bitmap arrives in the callback registered in
                                                    // onCreate.
                                                    cameraLauncher.launch(null);
                                                } else {
                                                    toast.getInstance(context).say(
                                                            "没有相机跟存储权限,需要在设置中给app相机权限");
                                                }

                                            }
                                        }).addSheetItem(getString(R.string.album_upload),
                                ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // When the helper returns true, the gallery opens here
                                        // with request 11. onRequestPermissionsResult opens the
                                        // same picker when a granted storage result arrives.
                                        if (AndroidPermission.requestStoragePermissions(NewAskActivity.this)) {
                                            isOk = false;
                                            Intent album = new Intent(
                                                    Intent.ACTION_PICK, null);
                                            album.setDataAndType(
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    "image/*");
                                            startActivityForResult(album, 11);
                                        }
                                    }
                                }).show();
                    }
                } else {
                    // 弹出对话框选择方式
                    new ActionSheetDialog(context).builder()
                            .setTitle(getString(R.string.delete))
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem(getString(R.string.right),
                                    ActionSheetDialog.SheetItemColor.Red,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // position was captured when the sheet opened. With no
                                            // photos left, one column lets the lone add cell and
                                            // its hint fill the row; otherwise four columns are
                                            // used.
                                            paths.remove(position);
                                            if (paths.size() == 0) {
                                                mListView.setNumColumns(1);
                                                mAdapter.notifyDataSetChanged();
                                            } else {
                                                mListView.setNumColumns(4);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }).addSheetItem(getString(R.string.wrong), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                        }
                    }).show();
                }
            }
        });

        content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp = "";
            private int editStart;//开始输入时光标的位置
            private int editEnd;//输入完成时光标的位置
            /*最大数字*/
            private final int charMaxNum = 200;

            /**
             *
             * @param s 输入的文字
             * @param start 开始的位置
             * @param before 旧的文字被新的文字替换的长度
             * @param count 新的内容有多长
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counter only: for example, 57 characters shows "57/200".
                edit_total.setText(s.length() + "/200");
            }

            /**
             *
             * @param s 被输入之前就存在的字符串
             * @param start 开始改变的位置
             * @param count 将被替换的字符长度
             * @param after 将要插入的改变长度
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    /**
     * True only when the CAMERA permission is currently granted.
     */
    private boolean checkCameraPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shown when the profile check returns code "2". The positive button opens
     * PersonalInfoActivity with data "2"; the negative button just closes the dialog.
     */
    public void showAlertDialog() {
        new AlertDialog(this).builder().setTitle("提示")
                .setMsg(getString(R.string.Perfect_information))
                .setPositiveButton("马上完善", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewAskActivity.this, PersonalInfoActivity.class);
                        intent.putExtra("data", "2");
                        startActivity(intent);
                    }
                })
                .setNegativeButton("无需完善", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }


    /**
     * Grid adapter over paths plus a trailing add cell. Photos are decoded from their files on
     * every bind.
     */
    class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // For example, two photos give 3 cells, positions 0 and 1 being photos and 2 the add
            // cell.
            return paths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the holder stored in the tag of a recycled view, so findViewById runs only
            // when a cell is first inflated.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_ask_grida, parent, false);
                holder = new ViewHolder();
                holder.iv = (ImageView) view.findViewById(R.id.item_grida_image);
                holder.tv = (TextView) view.findViewById(R.id.tv_index);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Bitmap bm;
            // The last cell always shows the cross drawable. A photo cell is decoded from its path
            // through ImageUtil.revitionImageSize.
            if (position == getCount() - 1) {
                holder.tv.setVisibility(View.VISIBLE);
                bm = BitmapFactory.decodeResource(
                        getResources(),
                        R.drawable.cross);
            } else {
                bm = ImageUtil.revitionImageSize(paths.get(position));
            }

            // The hint text shows only when the add cell is the sole cell, meaning no photos; in
            // every other case the index text is hidden.
            if (position == getCount() - 1 && position == 0) {
                holder.tv.setText(getString(R.string.pic_result));
            } else {
                holder.tv.setVisibility(View.GONE);
            }
            // With three photos the add cell sits at position 3, and its image is hidden so no
            // fourth add is offered.
            if (position == getCount() - 1 && position == 3) {
                holder.iv.setVisibility(View.GONE);
            } else {
                holder.iv.setVisibility(View.VISIBLE);
            }
            holder.iv.setImageBitmap(bm);
            return view;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        String json = msg.getData().getString("json");
        // The dialog field is reused for loading, submitting and crop prompts, so any reply
        // dismisses whichever dialog is current.
        if (dialog != null) dialog.dissmiss();

        switch (msg.what) {
            case 291:
                UserInfo userInfo = new Gson().fromJson(json,UserInfo.class);
                if (TextUtils.equals("2",userInfo.getCode())){
                    showAlertDialog();
                }
                break;
            case 292:
                // 异常处理
                try {
                    JSONObject j = new JSONObject(json);
                    // A reply without retcode is taken as payment parameters and copied into the
                    // PayReq. Order serial, number and money are stored in static fields of
                    // WXPayEntryActivity before the request is sent. A missing key throws, and the
                    // user gets the submit-failure toast.
                    if (!j.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = j.getString("appid");
                        req.partnerId = j.getString("mch_id");
                        req.prepayId = j.getString("prepay_id");
                        req.nonceStr = j.getString("noncestr");
                        req.timeStamp = j.getString("timestamp");
                        req.packageValue = j.getString("package");
                        req.sign = j.getString("newsign");
                        WXPayEntryActivity.order_serial_number = j
                                .getString("out_trade_no");
                        WXPayEntryActivity.order_sn = j.getString("order_sn");
                        WXPayEntryActivity.order_money = j.getString("price");
                        api.sendReq(req);
                    } else {
                        Log.d("PAY_GET", "返回错误" + j.getString("retmsg"));
                    }
                } catch (Exception e) {
                    LogUtils.w("pay order error:" + e.getMessage());
                    toast.getInstance(this).say(R.string.submit_fail);
                }
                break;
            case 1:
                // Appends "全部" and each category detail to type, then defaults doc_Id to "0" so a
                // submit without choosing goes to all. A repeated reply would append the entries
                // again.
                CommonList<DocTypeBean> info = new Gson().fromJson(json, new TypeToken<CommonList<DocTypeBean>>() {
                }.getType());
                flag = info.getList();
                type.add("全部");
                for (int i = 0; i < flag.size(); i++) {
                    type.add(flag.get(i).getDetail());
                }
                doc_Id = "0";
                break;
            case 2:
                toast.getInstance(this).say(R.string.nodata_string);
                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
            case 7:
                try {
                    JSONObject obj = new JSONObject(json);
                    // codeInfo is read before code is checked, so a reply lacking it fails into
                    // the catch even for error codes. Code 1 proceeds to payment, 2 means too
                    // frequent, 3 means blocked by that doctor, 5 means the daily limit, and
                    // anything else fails.
                    int code = obj.getInt("code");
                    question_id = obj.getInt("codeInfo");
                    if (code == 1) {
                        // 微信支付
                        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID"); // 参数2：WeChat_AppID
                        api.registerApp("WECHAT_APP_ID");
                        // 调起微信APP的版本判断,这一步最好可以判断是否支持微信支付的api
                        if (api.getWXAppSupportAPI() >= 570425345) {
                            try {
                                weixinPay();
                            } catch (
                                    Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            toast.getInstance(this).say(
                                    "未在您的设备上找到微信");
                            MyServiceActivity.go(context);
                            finish();
                        }
                    } else if (code == 2) {
                        toast.getInstance(this).say(R.string.submit_often);
                    } else if (code == 3) {
                        toast.getInstance(this).say("您已被该医生拉黑");
                    } else if (code == 5) {
                        AppConfig.Toast("今天已提问3次，不能再提问");
                    } else {
                        toast.getInstance(this).say(R.string.submit_fail);
                    }
                } catch (Exception e) {
                    LogUtils.w("submit ask error:" + e.getMessage());
                    toast.getInstance(this).say(R.string.submit_fail);
                }
                break;
            case 8:
                try {
                    // Requires code "1" and a non-empty doctor list. Each doctor with a non-empty
                    // real name gets the next index in link, and the first such doctor becomes
                    // doc_Id. The docType branch picks which display list is filled, and its size
                    // decides whether the doctor row shows. Parsing errors are only logged.
                    CommonList<DocTypeBean> rinfo = new Gson().fromJson(json, new TypeToken<CommonList<DocTypeBean>>() {
                    }.getType());
                    int i = 0;
                    if (rinfo != null && (rinfo != null
                            && "1".equals(rinfo.getCode()))) {
                        doclist = rinfo.getDoc();
                        if (rinfo.getDoc() == null || rinfo.getDoc().size() <= 0) {
                            toast.getInstance(this).say("暂无医生列表");
                            return;
                        } else {
                            switch (docType) {
                                case 1:
                                    for (Doctor docter : doclist) {
                                        if (docter != null && docter.getRealname() != null && !docter.getRealname().equals("")) {
                                            if (i == 0) {
                                                doc_Id = docter.getId();
                                            }
                                            link.put(i, docter.getId());
                                            i++;
                                            if (docter.getHospital_name() != null && !docter.getHospital_name().equals("")) {
                                                // Example entry: real name "A" with hospital "H"
                                                // gives "A , H"; without a hospital, just "A".
                                                hospital.add(docter.getRealname() + " , " + docter
                                                        .getHospital_name());
                                            } else {
                                                hospital.add(docter.getRealname());
                                            }
                                        }
                                    }

                                    if (hospital.size() <= 0) {
                                        selectDoc.setVisibility(View.GONE);
                                        view.setVisibility(View.GONE);
                                        toast.getInstance(this).say("暂无医生列表");
                                    } else {
                                        selectDoc.setVisibility(View.VISIBLE);
                                        view.setVisibility(View.VISIBLE);
                                        selectDoc.setFocusable(true);
                                    }
                                    break;
                                case 2:
                                    for (Doctor docter : doclist) {
                                        if (docter != null && docter.getRealname() != null && !docter.getRealname().equals("")) {
                                            if (i == 0) {
                                                doc_Id = docter.getId();
                                            }
                                            link.put(i, docter.getId());
                                            i++;
                                        }
                                    }
                                    if (center.size() <= 0) {
                                        selectDoc.setVisibility(View.GONE);
                                        view.setVisibility(View.GONE);
                                        toast.getInstance(this).say("暂无医生列表");
                                    } else {
                                        selectDoc.setVisibility(View.VISIBLE);
                                        view.setVisibility(View.VISIBLE);
                                        selectDoc.setFocusable(true);
                                    }
                                    break;
                                case 3:
                                    for (Doctor docter : doclist) {
                                        if (docter != null && docter.getRealname() != null && !docter.getRealname().equals("")) {
                                            if (i == 0) {
                                                doc_Id = docter.getId();
                                            }
                                            link.put(i, docter.getId());
                                            i++;
                                            star.add(docter.getRealname());
                                        }
                                    }
                                    if (star.size() <= 0) {
                                        selectDoc.setVisibility(View.GONE);
                                        view.setVisibility(View.GONE);
                                        toast.getInstance(this).say("暂无医生列表");
                                    } else {
                                        selectDoc.setVisibility(View.VISIBLE);
                                        view.setVisibility(View.VISIBLE);
                                        selectDoc.setFocusable(true);
                                    }
                                    break;
                                case 4:
                                    for (Doctor docter : doclist) {
                                        if (docter != null && docter.getRealname() != null && !docter.getRealname().equals("")) {
                                            if (i == 0) {
                                                doc_Id = docter.getId();
                                            }
                                            link.put(i, docter.getId());
                                            i++;
                                            assit.add(docter.getRealname());
                                        }
                                    }
                                    if (assit.size() <= 0) {
                                        selectDoc.setVisibility(View.GONE);
                                        view.setVisibility(View.GONE);
                                        toast.getInstance(this).say("暂无医生列表");
                                    } else {
                                        selectDoc.setVisibility(View.VISIBLE);
                                        selectDoc.setFocusable(true);
                                        view.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }

                    } else {
                        selectDoc.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                        toast.getInstance(this).say("暂无医生列表");
                        return;
                    }

                } catch (Exception e) {
                    LogUtils.v("" + e.getMessage());
                }
                break;
            case 18:
                CommonList<Doctor> in = new Gson().fromJson(json, new TypeToken<CommonList<Doctor>>() {
                }.getType());
                // Uses the first doctor only, taking its uid rather than its id. An empty list
                // throws here, since this case has no catch.
                doc_Id = in.getList().get(0).getUid();
                docDetail.setTextColor(ask_type.getTextColors());
                // The detail joins name, title and hospital with commas. The title is dropped when
                // it is empty or "无", so name "A", no title and hospital "H" gives "A,H".
                docDetail.setText(in.getList().get(0).getRealname() + (TextUtils.isEmpty(in.getList().get(0).getZhicheng()) || TextUtils.equals("无", in.getList().get(0).getZhicheng()) ? "" : "," + in.getList().get(0).getZhicheng()) + (TextUtils.isEmpty(in.getList().get(0).getHospital_name()) ? "" : "," + in.getList().get(0).getHospital_name()));
                selectDoc.setFocusable(false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same selection logic as the ask_iv sheet items. Position 0 ("全部") sets doc_Id to "0" and
        // hides the doctor row.
        doc_Id = "";
        if (position == 0) {
            doc_Id = "0";
            selectDoc.setVisibility(View.GONE);
            this.view.setVisibility(View.GONE);
            return;
        }
        Map<String, Object> map;
        map = new HashMap<>();
        map.put("uid", uid);
        docType = position + 1;
        selectDoc.setVisibility(View.VISIBLE);
        this.view.setVisibility(View.VISIBLE);
        // The entry with this fixed label fetches its doctor directly (reply 18, id "2"). Other
        // categories show a prompt and wait for the user to pick through DocListActivity.
        if (TextUtils.equals("红枫湾助手", type.get(position))) {
            Map<String, Object> assistant = new HashMap<>();
            assistant.put("id", "2");
            getData("POST", 18, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_flag_doc", assistant);
        } else {
            selectDoc.setVisibility(View.VISIBLE);
            this.view.setVisibility(View.VISIBLE);
            docDetail.setTextColor(ask_type.getTextColors());
            docDetail.setText("请点击选择");
            selectDoc.setFocusable(true);
        }
    }

    /**
     * 1 only after choosing to crop a gallery pick; it makes request 13 show mImageUri.
     * showPicture and showPicture1 reset it to 0.
     */
    int cropped = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return early, so the later RESULT_OK checks in cases 12 and 17 always
        // pass.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 11:
                if (data != null) {
                    // 得到图片的全路径
                    takePicUri = data.getData();
                    if (takePicUri == null) {
                        toast.showToast(context,
                                "图片未找到，请尝试清理您的系统缓存", 1000);
                    } else {

                        isOk = false;
                        dialog = new AlertDialog(context).builder()
                                .setMsg(getString(R.string.tip_is_cut))
                                .setMsg("是否裁剪图片")
                                .setPositiveButton("是", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        cropped = 1;
                                        ImageUtil.cropPicture(context,
                                                takePicUri,
                                                mImageUri, 1, 1, 500, 500, 13);
                                    }
                                }).setNegativeButton("否", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // mImageUri now points at the picked image, and the camera
                                        // path started from onRequestPermissionsResult writes to
                                        // whatever mImageUri holds.
                                        mImageUri = takePicUri;
                                        showPicture(mImageUri);
                                    }
                                }).show();
                    }
                }
                break;
            case 12:
                if (resultCode == RESULT_OK) {
                    // The camera has written to mImageUri; a new file uri is made as the crop
                    // target. Choosing to crop writes into takePicUri, and with cropped left at 0,
                    // request 13 then shows takePicUri.
                    String mame = ImageUtil.getPictureName(".jpg");
                    takePicUri = FileProvider.getUriForFile(this, "com.drarivia.user.fileprovider", new File((Constant.get_savedir() + mame)));
                    isOk = false;
                    dialog = new AlertDialog(context).builder()
                            .setMsg(getString(R.string.tip_is_cut))
                            .setMsg("是否裁剪图片")
                            .setPositiveButton("是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ImageUtil.cropPicture(context,
                                            mImageUri,
                                            takePicUri, 1, 1, 500, 500, 13);
                                }
                            }).setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPicture(mImageUri);
                                }
                            }).show();
                }
                break;

            case 13:
                if (data != null) {


                    // Crop result: after a gallery crop (cropped == 1) the output is mImageUri;
                    // after a camera crop it is takePicUri.
                    isOk = true;
                    if (cropped == 1) {
                        showPicture(mImageUri);
                    } else {
                        showPicture(takePicUri);
                    }
                }
                break;
            case 17:
                if (resultCode == RESULT_OK) {
                    // The chosen Doctor comes back as a serializable "doc" extra. The row is
                    // formatted like reply 18, but doc_Id takes getId here.
                    Doctor doc = (Doctor) data.getSerializableExtra("doc");
                    docDetail.setTextColor(Color.BLACK);
                    docDetail.setText(doc.getRealname() + (TextUtils.isEmpty(doc.getZhicheng()) || TextUtils.equals("无", doc.getZhicheng()) ? "" : "," + doc.getZhicheng()) + (TextUtils.isEmpty(doc.getHospital_name()) ? "" : "," + doc.getHospital_name()));
                    doc_Id = doc.getId();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showPicture1(Bitmap bitmap) {
        // Resets the crop flag, then scales the preview so its height stays near 600 px, saves it
        // as a new jpg and rebuilds the grid with four columns.
        cropped = 0;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Both sides are divided by the same integer factor. For example, 1800x2400 gives
            // factor 4 and a 450x600 thumbnail; anything under 1200 px high keeps factor 1.
            int mul = ComPhotp(height);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width / mul,
                    height / mul);
            if (bitmap != null) {
                String name = ImageUtil.getPictureName(".jpg");
                // The recorded path is FileUtil.getDirectory() plus the same name passed to
                // saveBitmap. The grid and the FTP upload both read this path.
                String path = FileUtil.getDirectory() + File.separator
                        + name;
                FileUtil.saveBitmap(bitmap, name);
                paths.add(path);
                mAdapter = new PicAdapter();
                mListView.setNumColumns(4);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    private void showPicture(Uri uri) {
        // Same steps as showPicture1, but the bitmap is first decoded from the uri. A null uri or
        // a failed decode adds nothing.
        cropped = 0;
        if (uri != null) {
            Bitmap bitmap = ImageUtil.getBitmap(this, uri);
            if (bitmap == null) return;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int mul = ComPhotp(height);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width / mul,
                    height / mul);
            if (bitmap != null) {
                String name = ImageUtil.getPictureName(".jpg");
                String path = FileUtil.getDirectory() + File.separator
                        + name;
                FileUtil.saveBitmap(bitmap, name);
                paths.add(path);
                mAdapter = new PicAdapter();
                mListView.setNumColumns(4);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @SuppressLint("HandlerLeak")
    private Handler uploadPicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FtpUtils.UPLOAD_SUCCESS:
                    uploadPicNumSucess++;
                    pics.append("/pic/" + dir + "/"
                            + new File(paths.get(msg.arg2)).getName());
                    pics.append(",");
                    LogUtils.v("upload path:" + pics.toString());
                    break;
                case FtpUtils.UPLOAD_FAIL:
                    uploadPicNumFail++;
                    break;
            }

            // Submits once every file has reported. For example, with 3 photos, 2 successes and 1
            // failure, the third message submits with two picture paths.
            if (uploadPicNumSucess + uploadPicNumFail == paths.size()) {
                LogUtils.v("upload success: " + uploadPicNumSucess);
                LogUtils.v("upload fail: " + uploadPicNumFail);
                submitQuestion();
            }
        }
    };

    /**
     * 上传图片
     */
    private void uploadAskPic() {
        // The submitting dialog ignores outside touches. It is dismissed by the next reply in
        // handleMsg or by the failure branch below.
        dialog = new AlertDialog(context).builder()
                .setProgress(getString(R.string.tip_is_submitting));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // With no photos, the question is sent at once without starting FTP.
        if (paths.size() <= 0) {
            submitQuestion();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                FtpUtils ftp = new FtpUtils(context, "203.0.113.10",
                        "FTP_USER", "FTP_PASSWORD", 21,
                        false, uploadPicHandler);
                // One timestamped folder per submission, created and entered before any file is
                // sent, so every file lands under "/pic/<dir>/".
                dir = getPictureName();
                ftp.createDirOnFtp("/pic/" + dir + "/");
                ftp.changeDir("/pic/" + dir + "/");
                try {
                    // Counters and pics are reset before upload, so this run's handler messages
                    // count from zero.
                    uploadPicNumSucess = 0;
                    uploadPicNumFail = 0;
                    pics = new StringBuffer();
                    ftp.upload(paths);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On an exception, the failure toast shows and the dialog closes only if some
                    // files have not reported yet; if all reported, submitQuestion has already
                    // run.
                    uploadPicHandler.post(() -> {
                        if (uploadPicNumSucess + uploadPicNumFail < paths.size()) {
                            if (dialog != null) dialog.dissmiss();
                            toast.getInstance(context).say(R.string.submit_fail);
                        }
                    });
                }
                ftp.disconnect();
            }
        }).start();
    }

    private void submitQuestion() {
        HashMap<String, Object> map;
        map = new HashMap<String, Object>();
        // 全部上传失败时 pics 为空，不带图片提交
        if (pics != null && pics.length() > 0) {
            String path = pics.toString();
            map.put("pics", path.substring(0, path.lastIndexOf(",")));
        }
        map.put("uid", uid);
        map.put("doc_id", doc_Id);
        map.put("type", ask_type.getText());
        // The trimmed text is Base64 encoded from the platform default charset, UTF-8 on Android.
        // Base64.DEFAULT also inserts line breaks in long output.
        map.put("content", Base64.encodeToString(content.getText().toString().trim().getBytes(), Base64.DEFAULT));
        // The reply is handled as code 7: the result code plus the new question id.
        getData("POST", 7, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/question_new", map);
    }

    /**
     * Builds 14 digits at second precision, so two submissions within the same second share a
     * folder.
     */
    public String getPictureName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINESE);
        return dateFormat.format(date);
    }

    Handler messageHandler = new Handler() {
        //接收消息
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
            }
        }
    };

    public void onClick(View v) {
        switch (v.getId()) {
            // Builds the target sheet from type. The library numbers items from 1, hence which -
            // 1, so the first item maps to "全部" at index 0.
            case R.id.ask_iv:
                ActionSheetDialog d = new ActionSheetDialog(this);
                d.builder()
                        .setTitle("选择咨询对象");
                d.setCancelable(false);
                for (int i = 0; i < type.size(); i++) {
                    d.addSheetItem(type.get(i),
                            ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    int position = which - 1;
                                    ask_iv.setText(type.get(position));
                                    doc_Id = "";
                                    if (position == 0) {
                                        doc_Id = "0";
                                        selectDoc.setVisibility(View.GONE);
                                        view.setVisibility(View.GONE);
                                        return;
                                    }
                                    Map<String, Object> map;
                                    map = new HashMap<>();
                                    map.put("uid", uid);
                                    // docType is the target position plus one, and DocListActivity
                                    // and the doctor-list reply use it.
                                    docType = position + 1;
                                    selectDoc.setVisibility(View.VISIBLE);
                                    view.setVisibility(View.VISIBLE);
                                    if (TextUtils.equals("红枫湾助手", type.get(position))) {
                                        Map<String, Object> assistant = new HashMap<>();
                                        assistant.put("id", "2");
                                        getData("POST", 18, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_flag_doc", assistant);
                                    } else {
                                        selectDoc.setVisibility(View.VISIBLE);
                                        view.setVisibility(View.VISIBLE);
                                        docDetail.setTextColor(ask_type.getTextColors());
                                        docDetail.setText("请点击选择");
                                        selectDoc.setFocusable(true);
                                    }
                                }
                            });
                }
                d.show();
                break;
            // Question-type sheet; the chosen text is shown in ask_type and later sent as type.
            case R.id.ask_type:
                ActionSheetDialog d1 = new ActionSheetDialog(this);
                d1.builder()
                        .setTitle("选择问题类型");
                d1.setCancelable(false);
                for (int i = 0; i < asktype.size(); i++) {
                    d1.addSheetItem(asktype.get(i),
                            ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    int position = which - 1;
                                    ask_type.setText(asktype.get(position));
                                }
                            });
                }
                d1.show();
                break;
            case R.id.sp_select_doc:
                // Opens the doctor list for the chosen category. A pick comes back through request
                // 17.
                DocListActivity.go(context, docType);
                break;
        }
    }

    /**
     * Starts with no extras, so initView fetches categories and tw_price stays null.
     */
    public static void go(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, NewAskActivity.class);
        context.startActivity(intent);
    }

    /**
     * 压缩
     *
     * @param pix
     */
    private int ComPhotp(int pix) {
        int mul = pix / 600;
        if (mul < 1)
            mul = 1;
        return mul;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] arg1, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, arg1, grantResults);
        // A granted camera permission starts a full-size capture into mImageUri with request 12. A
        // denial shows a toast and finishes the whole activity.
        if (requestCode == AndroidPermission.CAMERAPERMISSIONS) {
            if (AndroidPermission.verifyPermissions(grantResults)) {
                isOk = false;
                // 激活相机
                Intent picture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                picture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(picture, 12);
            } else {
                toast.showToast(this, "未获取拍照权限", 1000);
                finish();
            }
        } else if (requestCode == AndroidPermission.STORAGEPERMISSIONS) {//存储
            // A granted storage permission opens the gallery with request 11. A denial also
            // finishes the activity.
            if (AndroidPermission.verifyPermissions(grantResults)) {
                isOk = false;
                Intent album = new Intent(
                        Intent.ACTION_PICK, null);
                album.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(album, 11);
            } else {
                toast.showToast(this, "未获取存储权限", 1000);
                finish();
            }
        }

    }

    /**
     * 微信支付
     */
    public void weixinPay() {
        // Order number is "TW", the question id, then a 17-digit millisecond timestamp. For
        // example, question 42 gives "TW42" followed by those digits. The order price is tw_price
        // and the body is a fixed label; the reply comes back as code 292.
        Map<String, Object> map;
        String order_sn, order_price, body;// 商品名称
        String format = "yyyyMMddHHmmssSSS";
        Date currentDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String nowtime = formatter.format(currentDate);
        order_sn = "TW" + question_id + nowtime;
        order_price = tw_price;
        body = "晨光图文咨询";
        map = new HashMap<String, Object>();
        map.put("question_id", String.valueOf(question_id));
        map.put("order_sn", order_sn);
        map.put("order_price", order_price);
        map.put("body", body);
        getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_unifiedorder3", map);
    }

}
