/*
 * Runs the login screen: it pre-fills the phone and password from the Constant.INFO preferences,
 * shows clickable agreement links, and posts the credentials through the inherited getData with
 * request code 1. handleMsg case 1 parses the reply into a UserInfo. On code "1" it stores the
 * profile fields and routes to WelcomeActivity, SetPwdActivity or MainActivity. In parallel it
 * logs into JMessageClient as "hfw" plus the user id, using the typed password. If that fails and
 * no local IM account exists, it registers and logs in again, and JMessageUpdateUserInfo then
 * pushes the nickname and avatar. logIn must run before handleMsg because it sets pwd, loginName
 * and dialog, which the reply path reads.
 */
package com.drarivia.user.log_register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.config.SharedConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.third_activity.SetPwdActivity;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.WatcherUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Serves as the click listener for its own forgot, login, register and agreement widgets, and as
 * the checked-change listener for the remember box.
 */
public class LoginActivity extends SecondActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Alias of this, passed wherever the preference helpers and dialogs need a Context.
     */
    private LoginActivity context = LoginActivity.this;
    private EditText mLog_phone, mLog_pwd;
    private TextView forgot, mBtn_logIn, mBtn_regest;
    private RadioButton agreeBtn;
    private TextView agreeText;
    /**
     * Flipped by each click on the agreement radio button. It gates only the login button, not the
     * automatic login started from onCreate.
     */
    private boolean isAgree = false;
    private String loginName;
    private CheckBox remember;
    private SharedPreferences shared;
    private String device_token;
    private AlertDialog dialog;
    /**
     * phone and pwd are filled by logIn; pwd is read again later inside the JMessageClient
     * callbacks as the IM password.
     */
    String phone;
    String pwd;
    /**
     * Loaded from the "First" preference in onCreate, defaulting to true. While true, a successful
     * login goes to WelcomeActivity and the flag is set to false.
     */
    private static boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        SharedConfig cfg = new SharedConfig(getApplicationContext());
        shared = cfg.GetConfig();
        first = shared.getBoolean("First", true);
        init(false, getString(R.string.login), true, getString(R.string.register), 0);
        // The right title button opens RegisterActivity; the left one does nothing.
        setOnLeftAndRightClickListener(listener);
        initView();
        registerListener();
        // Auto-login needs initView to have run first, since the check reads the pre-filled
        // fields. It fires only when the phone field equals the stored loginName, a stored
        // password was restored, and "isChoose" is true. For example, after the remember box was
        // unchecked, "pwd" is "" and no login starts.
        if (mLog_phone.getText().toString().equals(MSharePrefsUtils.getStringPrefs("loginName", context, Constant.INFO))
                && !mLog_pwd.getText().toString().isEmpty() && MSharePrefsUtils.getBooleanPrefs("isChoose", getApplicationContext(), Constant.INFO)) {
            logIn();
        }
    }

    ImageView ceshi_jiguang_pic;

    private void initView() {
        ceshi_jiguang_pic = (ImageView) findViewById(R.id.ceshi_jiguang_pic);
        mLog_phone = (EditText) findViewById(R.id.log_phone);
        mLog_pwd = (EditText) findViewById(R.id.log_pwd);
        WatcherUtils mPasswordWatcher = new WatcherUtils(mLog_pwd, "password");
        mLog_pwd.addTextChangedListener(mPasswordWatcher);

        mBtn_regest = (TextView) findViewById(R.id.btn_regest);
        remember = (CheckBox) findViewById(R.id.check_remember);
        forgot = (TextView) findViewById(R.id.log_forgot);
        // Sets the underline flag on the forgot link's paint.
        forgot.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线


        agreeBtn = (RadioButton) findViewById(R.id.is_read);
        agreeText = (TextView) findViewById(R.id.agreetext);
        String str = "我已阅读并同意《服务协议》、《隐私政策》";
        agreeText.setText(str);
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
        mSpannableStringBuilder.append(str);


        // Span offsets in chars: seven characters precede the first 《, so start is 7 and end is 7
        // + 6 = 13, covering the brackets too. The second title starts after the 、 at 14 and ends
        // at 20, the string's length.
        int start = str.indexOf("《");
        int end = start + "《服务协议》".length();
        // Flag 0 is passed as the span flags; tapping opens WebActivity with the service agreement
        // page.
        mSpannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.go(LoginActivity.this, "https://www.service.example/state.html", "青禾服务协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Paints the link in actionsheet_red and removes the default ClickableSpan
                // underline.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.actionsheet_red));
                ds.setUnderlineText(false);
            }
        }, start, end, 0);

        int startp = str.lastIndexOf("《");
        int endp = startp + "《隐私政策》".length();
        // Same handling as the first span, but for the privacy policy title and page.
        mSpannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.go(LoginActivity.this, "https://www.service.example/privacy.html", "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.actionsheet_red));
                ds.setUnderlineText(false);
            }
        }, startp, endp, 0);

        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setText(mSpannableStringBuilder, TextView.BufferType.SPANNABLE);


        mBtn_logIn = (TextView) findViewById(R.id.btn_logIn);
        // Restores the last successful login name into the phone field; onResume may overwrite it
        // with the stored "mobile".
        if (!TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("loginName", getApplicationContext(), Constant.INFO))) {
            mLog_phone.setText(MSharePrefsUtils.getStringPrefs("loginName", getApplicationContext(), Constant.INFO));
        }
        // Remember is checked when no login name is stored yet (first use) or a password was
        // saved. It is unchecked only when a name exists but "pwd" is empty.
        remember.setChecked(TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("loginName", getApplicationContext(), Constant.INFO))
                || !TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("pwd", getApplicationContext(), Constant.INFO)));
        mLog_pwd.setText(MSharePrefsUtils.getStringPrefs("pwd", getApplicationContext(), Constant.INFO));
        // A second watcher, added after the WatcherUtils one, that only warns. The toast shows
        // from the 16th character on, at every further edit, and nothing is truncated here.
        mLog_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() >= 16)
                    AppConfig.Toast("密码最多16位");
            }
        });

    }

    private void registerListener() {
        forgot.setOnClickListener(this);
        mBtn_logIn.setOnClickListener(this);
        mBtn_regest.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
        remember.setOnCheckedChangeListener(this);
    }

    /**
     * Handles the title bar buttons registered in onCreate.
     */
    OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
        }

        @Override
        public void onLeftButtonClick() {
        }
    };


    /**
     * Dismisses the progress dialog unless the activity is finishing or destroyed; dialog is null
     * if logIn never ran. what 1 carries the login JSON, 2 shows the no-data message and 3 the
     * no-network message.
     */
    @Override
    public void handleMsg(Message mMessage) {
        if (null != dialog && !LoginActivity.this.isFinishing() && !LoginActivity.this.isDestroyed())
            dialog.dissmiss();
        String json = mMessage.getData().getString("json");
        switch (mMessage.what) {
            case 1:
                LogUtils.w("" + json);
                Intent intent;
                try {
                    // Any exception in this block, including a null code at the getCode().equals
                    // calls, lands in the catch and shows data_error.
                    final UserInfo user = new Gson().fromJson(json, UserInfo.class);
                    String vip = user.getUser_rank();
                    final String name = user.getUsername();
                    String id = user.getId();
                    String email = user.getEmail();
                    final String mobile = user.getMobile();
                    String nickname = user.getNickname();
                    String portrait = user.getPortrait();
                    String barcode = user.getBarcode();
                    // 登录极光IM，失败且无本地账号时先注册再登录
                    JMessageClient.login("hfw" + user.getId(),
                            pwd, new BasicCallback() {
                                @Override
                                public void gotResult(int responseCode, String responseMessage) {
                                    // The IM login is asynchronous, so the routing below can
                                    // finish this activity before the callback runs.
                                    if (0 == responseCode) {
                                        LogUtils.d("JiGuang  Login Success:" + responseMessage);
                                        JMessageUpdateUserInfo(user);

                                    } else {
                                        LogUtils.d("JiGuang  Login fail:" + responseMessage);
                                        // A failed IM login leads to registration only when the
                                        // client has no current user. After registering,
                                        // JMessagelogin repeats the login, and its success also
                                        // updates the profile.
                                        if (null == JMessageClient.getMyInfo()) {
                                            JMessageClient.register("hfw" + user.getId(), pwd, new BasicCallback() {

                                                @Override
                                                public void gotResult(int responseCode, String responseMessage) {
                                                    if (0 == responseCode) {
                                                        LogUtils.d("JiGuang  Register Success:" + responseMessage);
                                                        JMessagelogin(user);
                                                    } else {
                                                        LogUtils.d("JiGuang  Register fail:" + responseMessage);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });


                    // TextUtils.isEmpty already covers null and "", which both become the unset
                    // label. Codes other than "1" to "4" fall through the switch and leave sex as
                    // "".
                    String sex = "";
                    if (TextUtils.isEmpty(user.getNewsex()) || TextUtils.equals("", user.getNewsex())) {
                        sex = "性别未选择";
                    } else {
                        switch (user.getNewsex()) {
                            case "1":
                                sex = "男";
                                break;
                            case "2":
                                sex = "女";
                                break;
                            case "3":
                                sex = "直";
                                break;
                            case "4":
                                sex = "弯";
                                break;
                        }
                    }

                    // The age code maps onto four bands the same way; unknown codes leave age as
                    // "".
                    String age = "";
                    if (TextUtils.isEmpty(user.getNewage()) || TextUtils.equals("", user.getNewage())) {
                        age = "年龄未设置";
                    } else {
                        switch (user.getNewage()) {
                            case "1":
                                age = "20岁以下";
                                break;
                            case "2":
                                age = "20-35岁";
                                break;
                            case "3":
                                age = "36-50岁";
                                break;
                            case "4":
                                age = "50岁以上";
                                break;
                        }
                    }

                    // This runs before any code check, so it also runs on the failure codes 103,
                    // 104 and 106.
                    Constant.setUser(mobile);

                    user.getPic();
                    // Only code "1" stores the profile. loginName is the phone captured in logIn,
                    // which the next onCreate compares for auto-login. The raw reply is kept under
                    // "log_json".
                    if (user.getCode().equals("1")) {
                    MSharePrefsUtils.storePrefs("loginName", loginName, context,
                            Constant.INFO);
                    MSharePrefsUtils.storePrefs("sex", sex, context,
                            Constant.INFO);
                    MSharePrefsUtils.storePrefs("vip", vip, context,
                            Constant.INFO);
                    MSharePrefsUtils.storePrefs("age", age, context,
                            Constant.INFO);
                    MSharePrefsUtils.storePrefs("uid", id, context, Constant.INFO);
                    MSharePrefsUtils.storePrefs("name", name, context, Constant.INFO);
                    MSharePrefsUtils.storePrefs("email", email, context, Constant.INFO);
                    MSharePrefsUtils.storePrefs("mobile", mobile, context, Constant.INFO);
                    MSharePrefsUtils.storePrefs("nickname", nickname, context, Constant.INFO);
                    MSharePrefsUtils.storePrefs("portrait", portrait, context, Constant.INFO);
                    MSharePrefsUtils.storePrefs("log_json", json, context, Constant.INFO);
                    MSharePrefsUtils.storePrefs("barcode", barcode, context, Constant.INFO);
                    // "isChoose" is set true here, and the remember branch below may switch it
                    // back to false.
                    MSharePrefsUtils.storePrefs("isChoose", true, getApplicationContext(), Constant.INFO);
                    }

                    if (user.getCode().equals("1")) {
                        // The password is kept only when remember is checked; otherwise "pwd" is
                        // cleared, so the next start fills an empty password and skips auto-login.
                        if (remember.isChecked()) {
                            MSharePrefsUtils.storePrefs("isChoose", true, getApplicationContext(), Constant.INFO);
                            MSharePrefsUtils.storePrefs("pwd", mLog_pwd.getText().toString(), getApplicationContext(), Constant.INFO);
                        } else {
                            MSharePrefsUtils.storePrefs("isChoose", false, getApplicationContext(), Constant.INFO);
                            MSharePrefsUtils.storePrefs("pwd", "", getApplicationContext(), Constant.INFO);

                        }
                        // Routing order: the first login goes to WelcomeActivity. Otherwise a
                        // non-null "privacy_pwd" in the "HFW" preferences sends the user to
                        // SetPwdActivity, else to MainActivity. Each branch finishes this screen.
                        if (first) {
                            intent = new Intent(LoginActivity.this, WelcomeActivity.class);
                            first = false;
                            startActivity(intent);
                            finish();
                        } else {
                            if (MSharePrefsUtils.getStringPrefs("privacy_pwd", getApplicationContext(), "HFW") != null) {
                                SetPwdActivity.go(context);
                                finish();
                            } else {
                                intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                    }
                    // Codes 104, 103 and 106 each show their own message. Any other non-"1" code
                    // shows nothing, though the dialog is already dismissed.
                    if (user.getCode().equals("104")) {
                        toast.getInstance(this).say(R.string.login_tip_wrong_pwd_phone);
                    }
                    if (user.getCode().equals("103")) {
                        toast.getInstance(this).say(R.string.login_tip_phone_not_exist);
                    }
                    if (user.getCode().equals("106")) {
                        toast.getInstance(this).say(R.string.login_tip_disabled);
                    }
                } catch (Exception e) {
                    LogUtils.e("1233321" + e.getMessage());
                    toast.getInstance(this).say(R.string.data_error);
                }
                break;
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string) + "请退出后再次尝试");
                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
            default:
                break;
        }
    }

    /**
     * Called after a successful IM login, so getMyInfo returns the logged-in account. Only the
     * nickname field is updated, and both update callbacks ignore the result.
     */
    private void JMessageUpdateUserInfo(final UserInfo user) {
        final cn.jpush.im.android.api.model.UserInfo myInfo = JMessageClient.getMyInfo();
        myInfo.setNickname(user.getNickname());
        JMessageClient.updateMyInfo(cn.jpush.im.android.api.model.UserInfo.Field.nickname, myInfo, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
            }
        });
        // With no portrait, the bundled default_head bitmap is saved under a generated .jpg name
        // in the FileUtil directory, and that file is uploaded as the avatar.
        if (TextUtils.isEmpty(user.getPortrait())) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_head);
            String mPictureName = ImageUtil.getPictureName(".jpg");
            FileUtil.saveBitmap(bitmap, mPictureName);
            final String path = FileUtil.getDirectory() + File.separator + mPictureName;
            JMessageClient.updateUserAvatar(new File(path), new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                }
            });
        } else {
            // The portrait download runs on a new thread because Android forbids network I/O on
            // the main thread.
            new Thread() {
                @Override
                public void run() {

                    HttpURLConnection conn = null;
                    InputStream inSream = null;
                    FileOutputStream outStream = null;
                    boolean downloaded = false;
                    try {
                        // The portrait is treated as a path appended to the server base URL.
                        String urlPath = "https://203.0.113.10:443" + user.getPortrait();
                        URL url = new URL(urlPath);
                        conn = (HttpURLConnection) url.openConnection();
                        // Only the connect timeout is set (6000 ms); reads use the default.
                        conn.setConnectTimeout(6000);
                        // Any status other than 200 throws, so it is caught, logged, and
                        // downloaded stays false.
                        if (conn.getResponseCode() == 200) {
                            // 获取服务器响应的输入流
                            inSream = conn.getInputStream();
                            // 创建字节输出流对象
                            outStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/test.jpg"));
                            // 定义读取的长度
                            int len = 0;
                            // 定义缓冲区
                            byte buffer[] = new byte[1024];
                            // 按照缓冲区的大小，循环读取
                            while ((len = inSream.read(buffer)) != -1) {
                                // 根据读取的长度写入到os对象中
                                outStream.write(buffer, 0, len);
                            }
                            // 关闭流
                            outStream.close();
                            inSream.close();
                            // 原图片下载成功
                            downloaded = true;
                        } else {
                            throw new RuntimeException("请求url失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        try {
                            // The finally block closes both streams again and swallows close
                            // errors, so a failed close does not skip the disconnect or the upload
                            // check.
                            if (outStream != null) outStream.close();
                        } catch (Exception ignored) {
                        }
                        try {
                            if (inSream != null) inSream.close();
                        } catch (Exception ignored) {
                        }
                        if (conn != null) conn.disconnect();
                        // The avatar is uploaded only after a complete 200 download. The callback
                        // deletes test.jpg whatever the upload result.
                        File mFile = new File(Environment.getExternalStorageDirectory() + "/test.jpg");
                        if (downloaded && mFile.exists()) {
                            JMessageClient.updateUserAvatar(mFile, new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    new File(Environment.getExternalStorageDirectory() + "/test.jpg").delete();
                                }
                            });
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Retries the IM login after a successful registration, with the same "hfw" plus id account
     * and pwd. A failure here is only logged, with no further retry.
     */
    public void JMessagelogin(final UserInfo user) {
        JMessageClient.login("hfw" + user.getId(),
                pwd, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        if (0 == responseCode) {
                            LogUtils.d("JiGuang  Login Success:" + responseMessage);
                            JMessageUpdateUserInfo(user);

                        } else {
                            LogUtils.d("JiGuang  Login fail:" + responseMessage);
                        }
                    }
                });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 8:
            case R.id.log_forgot:
                Intent intent = new Intent();
                intent.setClass(this, GetMessage.class);
                startActivity(intent);
                break;
            case R.id.btn_logIn:
                // Without the agreement toggled on, the login button does nothing and shows no
                // message.
                if (isAgree) {
                    logIn();
                }
                break;
            case R.id.btn_regest:
                Intent register = new Intent();
                register.setClass(this, RegisterSecondActivity.class);
                startActivity(register);
                break;
            case R.id.is_read:
                // The state is tracked in isAgree and pushed to the button because a RadioButton
                // cannot be unchecked by tapping it again.
                isAgree = !isAgree;
                if (isAgree) {
                    agreeBtn.setChecked(true);
                } else {
                    agreeBtn.setChecked(false);
                }
                break;
        }
    }

    /**
     * Shared by the button and by auto-login. It reads both fields, stops with a toast if either
     * is empty, and otherwise shows a progress dialog before posting.
     */
    public void logIn() {
        phone = mLog_phone.getText().toString();
        pwd = mLog_pwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            AppConfig.Toast("请输入登陆名");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            AppConfig.Toast("请输入密码");
            return;
        }
        // Saved so handleMsg stores the name that was actually submitted, not what the field holds
        // when the reply arrives.
        loginName = phone;
        // The dialog cannot be cancelled, so it stays until handleMsg dismisses it.
        dialog = new AlertDialog(context).builder().setTitle("").setProgress(getString(R.string.tip_is_logining)).setCancelable(false);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile_phone", phone);
        params.put("password", pwd);
        // When no device token is stored, the literal string "null" is sent.
        params.put("device_tokens", TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("device_token", context, Constant.INFO)) ? "null" : MSharePrefsUtils.getStringPrefs("device_token", context, Constant.INFO));
        params.put("login_type", "android");
        // Request code 1 is the what value that handleMsg treats as the login reply.
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/login", params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate's auto-login check, so it changes only what the user sees and edits.
        // The "mobile" saved by the last successful login takes precedence over loginName.
        if (!TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("mobile", getApplicationContext(), Constant.INFO))) {
            mLog_phone.setText(MSharePrefsUtils.getStringPrefs("mobile", getApplicationContext(), Constant.INFO));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking clears the saved password and "isChoose" at once, before any login. Checking
        // stores nothing until a login succeeds.
        if (!isChecked) {
            MSharePrefsUtils.storePrefs("pwd", "", context, Constant.INFO);
            MSharePrefsUtils.storePrefs("isChoose", isChecked, context, Constant.INFO);
        }
    }
}
