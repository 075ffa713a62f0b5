/*
 * Drives the side menu. It shows the user's nickname, photo and two counters, a fixed list of six
 * destinations, a sign-in control, and links to feedback, help, the profile and a QR code screen.
 * Every resume rebuilds the list and requests both the profile (request code 1) and the sign-in
 * status (292), and handleMsg applies each reply by its code. Tapping tv_qian_dao while isQianDao
 * is true posts a sign-in (291). Its reply updates the control, plays a short bonus animation and
 * requests the profile and status again.
 */
package com.drarivia.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.adapter.SetAdapter;
import com.drarivia.user.alarm.phone.RemindActicity;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.main_activity.MyDocActivity;
import com.drarivia.user.make.an.appointment.MyServiceActivity;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.AccountSecurityActivity;
import com.drarivia.user.second_activity.MyCommunityActivity;
import com.drarivia.user.second_activity.SetHelpActivity;
import com.drarivia.user.shop.MyWanBaoActivity;
import com.drarivia.user.shop.OrderActivity;
import com.drarivia.user.third_activity.AdviceActivity;
import com.drarivia.user.third_activity.MySecondCode;
import com.drarivia.user.third_activity.PersonCountInformationActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.drarivia.user.widget.RoundImageView;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MenuLeftFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    View mView;
    ImageView qr_view;
    ListView mCategories;
    ListAdapter mAdapter;
    List<String> mDatas;
    RoundImageView mImg_head;
    TextView mText_name;
    RelativeLayout head;
    TextView tv_jinqi,tv_wanbao;
    LinearLayout set_help, send_email;
    Intent intent;
    TextView tv_qian_dao, tv_one, tv_qian_dao_jiang_li;
    /**
     * Gates the sign-in request in onClick. It starts true, so a tap made before the first status
     * reply still sends one.
     */
    boolean isQianDao = true;
    String name, portrait;
    ImageView ivvv;
    /**
     * Played on tv_one after a successful sign-in reply.
     */
    Animation animation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and its listeners are built only on the first call and reused afterwards.
        if (mView == null) {
            initView(inflater, container);
        }
        return mView;

    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.left_menu, container, false);
        // onItemClick maps positions to screens in the order of these six labels: position 0 is
        // the first label, position 5 the last.
        mDatas = Arrays.asList("我的服务", "我的医生", "我的社区", "我的订单", getString(R.string.left_menu_wanbao), "我的提醒");
        ivvv = (ImageView) mView.findViewById(R.id.ivvv);
        qr_view=(ImageView) mView.findViewById(R.id.qr_view);
        mText_name = (TextView) mView.findViewById(R.id.menu_name);
        tv_jinqi = (TextView) mView.findViewById(R.id.tv_jinqi);
        tv_wanbao = (TextView) mView.findViewById(R.id.tv_wanbao);
        mImg_head = (RoundImageView) mView.findViewById(R.id.menu_head);
        // This default image stays until a profile reply sets a photo.
        mImg_head.setImageResource(R.drawable.default_head);
        mCategories = (ListView) mView.findViewById(R.id.menu_list);
        head = (RelativeLayout) mView.findViewById(R.id.menu_head_layout);
        set_help = (LinearLayout) mView.findViewById(R.id.set_help);
        send_email = (LinearLayout) mView.findViewById(R.id.send_email);
        tv_qian_dao = (TextView) mView.findViewById(R.id.tv_qian_dao);
        tv_one = (TextView) mView.findViewById(R.id.tv_one);
        tv_qian_dao_jiang_li = (TextView) mView
                .findViewById(R.id.tv_qian_dao_jiang_li);
        initData();
        initListener();
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.nn);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebuilds the list adapter each time the fragment becomes visible again after being
        // hidden.
        if (!hidden) {
            initData();
        }
    }

    private void initListener() {
        mImg_head.setOnClickListener(this);
        send_email.setOnClickListener(this);
        set_help.setOnClickListener(this);
        head.setOnClickListener(this);
        mCategories.setOnItemClickListener(this);
        tv_qian_dao.setOnClickListener(this);
        qr_view.setOnClickListener(this);
    }

    private void initData() {
        // A new SetAdapter is created on every call; initView, onResume and onHiddenChanged each
        // make this call.
        mAdapter = new SetAdapter(getActivity(), mDatas);
        mCategories.setAdapter(mAdapter);

    }

    /**
     * Sends the uid stored in preferences; handleMsg case 292 applies the reply.
     */
    public void requestIsSign() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getActivity(), Constant.INFO));
        getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_sign_whe", map);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Uses AppConfig's user id and request code 1; handleMsg case 1 fills the name, counters and
     * photo from the reply.
     */
    public void refPerInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", AppConfig.getUserId());
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_detailed", map);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        refPerInfo();
        // ivvv is shown only when the stored "vip" preference equals "2"; any other value, or
        // none, hides it.
        if (TextUtils.equals("2", MSharePrefsUtils.getStringPrefs("vip",
                getActivity(), Constant.INFO))) {
            ivvv.setVisibility(View.VISIBLE);
        } else {
            ivvv.setVisibility(View.GONE);
        }
        requestIsSign();
    }

    @Override
    public void handleMsg(Message msg) {

        // Read once for all cases; cases 2 and 3 do not use it.
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 1:
                // Keeps the name shown before the reply replaces it.
                name = mText_name.getText().toString();
                try {
                    Gson gson = new Gson();
                    UserInfo bean = gson.fromJson(json, UserInfo.class);
                    mText_name.setText(bean.getNickname() + "");
                    // An empty or null wanbao is shown as "0".
                    if (TextUtils.isEmpty(bean.getWanbao())) {
                        tv_wanbao.setText("0");
                    } else if (bean.getWanbao() == null) {
                        tv_wanbao.setText("0");
                    } else {
                        tv_wanbao.setText(bean.getWanbao());
                    }
                    tv_jinqi.setText(bean.getThankflag() + "");
                    // The portrait path is also stored under "portrait" before display. A
                    // non-empty path is loaded after prefixing the same host that the requests
                    // use, and an empty one shows the default image.
                    MSharePrefsUtils.storePrefs("portrait",bean.getPortrait(),getActivity(),Constant.INFO);
                    portrait = bean.getPortrait();
                    if (TextUtils.isEmpty(portrait)) {
                        mImg_head.setImageResource(R.drawable.default_head_hong);
                    } else {
                        DisplayImage.LoadUserHongPic("https://203.0.113.10:443" + portrait, mImg_head, false);
                    }
                } catch (Exception e) {
                    // Any parse or display failure resets only the wanbao counter; fields set
                    // before the failure keep their new values.
                    e.printStackTrace();
                    tv_wanbao.setText("0");
                }
                break;
            case 2:
                toast.getInstance(getActivity()).say(getString(R.string.nodata_string) + "请再次尝试");
                break;
            case 291:
                UserInfo info = new Gson().fromJson(json, UserInfo.class);
                // Code "1" means the sign-in was accepted. Its wanbao is shown as "+wanbao" in
                // tv_one and is also the basis for the next bonus.
                if (TextUtils.equals("1", info.getCode())) {
                    tv_qian_dao.setText("已签到");
                    String nextBonus = info.getWanbao();
                    // The next bonus is wanbao plus ten while wanbao is under 50, and 50
                    // otherwise: "20" gives "30", "45" gives "55", "60" gives "50". wanbao must be
                    // a decimal integer string here, or Integer.valueOf throws.
                    if (Integer.valueOf(nextBonus) < 50) {
                        nextBonus = (Integer.valueOf(nextBonus) + 10) + "";
                    } else {
                        nextBonus = "50";
                    }
                    tv_qian_dao_jiang_li.setText(Html
                            .fromHtml("你已连续签到<font color=\"#ffeb00\">"
                                    + info.getSecond()
                                    + "</font>天，明日签到增加<font color=\"#ffeb00\">" + nextBonus
                                    + "</font>湾宝"));
                    tv_qian_dao.setTextColor(getResources().getColor(
                            R.color.yiqiandao));
                    // Blocks further sign-in taps until a 292 reply with code "1" re-enables them.
                    isQianDao = false;
                    tv_one.setText("+" + info.getWanbao());
                    tv_one.setVisibility(View.VISIBLE);
                    tv_one.startAnimation(animation);
                    // Hides the floating bonus text one second after the animation starts. The
                    // Handler posts to the looper of the thread that runs handleMsg.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_one.setVisibility(View.GONE);
                        }
                    }, 1000);
                } else {
                    toast.getInstance(getActivity()).say("签到失败");
                }
                // After every sign-in reply, accepted or not, the profile and sign-in status are
                // requested again so the counters and the control match the server.
                Map<String, Object> map = new HashMap<>();
                map.put("uid", AppConfig.getUserId());
                getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_detailed", map);
                requestIsSign();
                break;
            case 3:
                toast.getInstance(getActivity()).say(R.string.nonet_string);
                break;

            case 292:
                // 2-已签到 1-可签到
                UserInfo infor = new Gson().fromJson(json, UserInfo.class);
                // Code "2" puts the control in its signed-in state and uses the same next-bonus
                // rule as case 291. Code "1" re-enables the control, and any other code leaves it
                // unchanged.
                if (TextUtils.equals("2", infor.getCode())) {
                    tv_qian_dao.setText("已签到");
                    tv_qian_dao.setTextColor(getResources().getColor(
                            R.color.yiqiandao));
                    isQianDao = false;
                    String nextBonus = infor.getWanbao();
                    if (Integer.valueOf(nextBonus) < 50) {
                        nextBonus = (Integer.valueOf(nextBonus) + 10) + "";
                    } else {
                        nextBonus = "50";
                    }
                    tv_qian_dao_jiang_li
                            .setText(Html
                                    .fromHtml("你已连续签到<font color=\"#ffeb00\">"
                                            + infor.getSecond()
                                            + "</font>天，明日签到增加<font color=\"#ffeb00\">"
                                            + nextBonus + "</font>湾宝"));

                } else if (TextUtils.equals("1", infor.getCode())) {
                    tv_qian_dao.setText("签到+1");
                    tv_qian_dao.setTextColor(getResources().getColor(
                            R.color.title_bg_color));
                    isQianDao = true;
                }
                break;
            case 294:
                try {
                    // Reads only the "code" field. "1" opens the QR screen with the current
                    // nickname and the stored "mycode". Any other code shows a dialog leading to
                    // AccountSecurityActivity, and a JSON failure is only logged.
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    if (TextUtils.equals("1", code)) {
                        MySecondCode.go(getActivity(), mText_name.getText().toString().trim(), MSharePrefsUtils.getStringPrefs("mycode", getActivity(), Constant.INFO));
                    } else {
                        new AlertDialog(getActivity()).builder().setTitle("安全验证").setMsg("您的账号未绑定手机，为保证账号中虚拟资产安全，请先绑定安全手机").setPositiveButton("马上绑定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AccountSecurityActivity.go(getActivity());
                            }
                        }).setNegativeButton("一会再说", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_qian_dao:
                // The request is sent only while isQianDao is true; its reply arrives as message
                // 291.
                if (isQianDao) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getActivity(), Constant.INFO));
                    getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_sign", map);
                }
                break;
            case R.id.send_email:
                intent = new Intent();
                intent.setClass(getActivity(), AdviceActivity.class);
                startActivity(intent);
                break;
            case R.id.set_help:
                intent = new Intent();
                intent.setClass(getActivity(), SetHelpActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_head:
                Intent i = new Intent();
                i.setClass(getActivity(), PersonCountInformationActivity.class);
                startActivity(i);
                break;
            case R.id.qr_view:
                // Opens the QR screen directly with the trimmed nickname and the "mycode"
                // preference, without the code check that case 294 makes.
                MySecondCode.go(getActivity(), mText_name.getText().toString().trim(),MSharePrefsUtils.getStringPrefs("mycode",getActivity(), Constant.INFO));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow mDatas; entries 3 and 4 also show a toast naming the entry.
        switch (position) {
            case 0:  //我的服务
                MyServiceActivity.go(getContext());
                break;
            case 1:
                intent = new Intent();
                intent.setClass(getActivity(), MyDocActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent();
                intent.setClass(getActivity(), MyCommunityActivity.class);
                startActivity(intent);
                break;
            case 3:
                OrderActivity.go(getActivity());
                toast.getInstance(getContext()).say("我的订单");
                break;
            case 4:
                toast.getInstance(getContext()).say(getString(R.string.left_menu_wanbao));
                MyWanBaoActivity.go(getActivity());
                break;
            case 5:
                intent = new Intent();
                intent.setClass(getActivity(), RemindActicity.class);
                startActivity(intent);

                break;

            default:
                break;
        }
    }

}
