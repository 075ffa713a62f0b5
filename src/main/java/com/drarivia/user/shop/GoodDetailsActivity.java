/*
 * Shows one shop item's details. onCreate takes the item passed in the intent, sets the buy and
 * cart controls from its exchange flag, and posts its goods_id to the server while a progress
 * dialog covers the screen. handleMsg takes the reply, replaces the item with the server's copy,
 * and fills the banner, price fields and exchange flag from it. It then loads the introduction
 * fragment. Clicks switch between the introduction and comment tabs, add the item to the cart, or
 * build a one-item Order for SubmitOrderActivity. Items flagged for the mini program launch it
 * instead of the cart or buy steps.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.Good;
import com.drarivia.user.entity.Order;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.widget.BannerView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 *
 */
public class GoodDetailsActivity extends SecondActivity implements View.OnClickListener {
    /**
     * Both a and myself hold this activity. The anonymous listeners below use them because there
     * `this` would mean the listener.
     */
    GoodDetailsActivity a = this;
    BannerView banner;
    TextView tv_good_name, tv_good_specifications, tv_good_shop_price, tv_good_vip_price, tv_good_nmoney,
            tv_good_express_price, tv_good_introduce, tv_good_comment, tv_add_good_car, tv_good_buy;
    ImageView second_right_pic;
    GoodIntroduceFragment goodIntroduceFragment;
    GoodCommentFragment goodCommentFragment;
    FragmentManager fm;
    View view1, view2, view3, view4;
    GoodDetailsActivity myself = this;
    AlertDialog dialog;
    /**
     * "2" marks an item paid in 湾宝, and any other value is a normal purchase. It is first read
     * from the intent, then overwritten with "1" or "2" when the detail reply arrives.
     */
    String isDuiHuan = "";
    Good good;


    @Override
    public void handleMsg(Message msg) {
        // Closes the non-cancelable progress dialog shown by initData or the add-to-cart click,
        // whatever the outcome.
        dialog.dissmiss();
        // Codes 1 and 291 are the codes passed to getData for the detail request and the
        // add-to-cart request. Codes 2 and 3 report no data and no network.
        switch (msg.what) {
            case 1:
                String json = msg.getData().getString("json");
                final List<String> imagesSrc = new ArrayList<>();
                // Replaces the item from the intent with the server's copy, so the tab fragments
                // and the cart and buy clicks use the fetched fields.
                good = new Gson().fromJson(json, Good.class);
                if (good.getList() != null) {
                    for (int i = 0; i < good.getList().size(); i++) {
                        // Each banner image URL is the fixed host prefix plus the image's img_url.
                        // The banner is updated only when the reply has an image list.
                        imagesSrc.add("https://203.0.113.10:443/" + good.getList().get(i).getImg_url());
                    }
                    banner.update(imagesSrc);
                    banner.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
                        @Override
                        public void OnBannerClicked(int poi) {
                            toast.getInstance(myself).say(poi + "知识是");
                            // poi indexes the same list that was given to the banner, so the page
                            // opened is the clicked image's URL.
                            WebActivity.go(myself, imagesSrc.get(poi), "示例商城", false);
                        }
                    });
                }
                tv_good_name.setText(good.getGoods_name());//goods_name
                tv_good_specifications.setText(good.getSpecifications());//商品规格specifications
                // A wanbao of exactly "0" means a cash item: cart and cart icon shown, shop, VIP
                // and struck-through market prices filled. Any other value, such as "120", makes
                // it an exchange item shown as "120湾宝".
                if (TextUtils.equals("0", good.getWanbao())) {
                    isDuiHuan = "1";
                    tv_add_good_car.setVisibility(View.VISIBLE);
                    tv_good_buy.setText("立即购买");
                    second_right_pic.setVisibility(View.VISIBLE);
                    tv_good_shop_price.setText("￥" + good.getShop_price());//商城价
                    // Only the exact string "0.00" counts as no VIP price. The label is then left
                    // empty instead of showing "VIP￥0.00".
                    if (TextUtils.equals("0.00", good.getVip_price())) {
                        tv_good_vip_price.setText("");
                    } else {
                        tv_good_vip_price.setText("VIP￥" + good.getVip_price());//会员价
                    }
                    tv_good_nmoney.setText("￥" + good.getMarket_price());//市场价
                } else {
                    isDuiHuan = "2";
                    tv_add_good_car.setVisibility(View.GONE);
                    tv_good_buy.setText("马上兑换");
                    second_right_pic.setVisibility(View.GONE);
                    tv_good_shop_price.setText(good.getWanbao() + "湾宝");//湾宝wanbao
                    tv_good_vip_price.setText("");
                    tv_good_nmoney.setText("");
                }

                // For example, "0.00" shows "免邮费" and "8.00" shows "快递费：8.00".
                tv_good_express_price.setText(TextUtils.equals("0.00", good.getDelivery_costs()) ? "免邮费" : "快递费：" + good.getDelivery_costs());//delivery_costs
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // The introduction tab is selected by initView, so its fragment is loaded here
                // from the fetched item, replacing whatever ll_fragment holds.
                fragmentTransaction.replace(R.id.ll_fragment, goodIntroduceFragment = GoodIntroduceFragment.newInstance(good));
                fragmentTransaction.commit();
                break;
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
                break;
            case 291:
                // This local Good shadows the field and only carries the cart reply's code, so the
                // displayed item is left unchanged.
                Good good = new Gson().fromJson(msg.getData().getString("json"), Good.class);
                // Code "1" is success, "3" is out of stock, and any other code, including null, is
                // reported as failure.
                if (TextUtils.equals("1", good.getCode())) {
                    toast.getInstance(myself).say("成功");
                } else if (TextUtils.equals("3", good.getCode())) {
                    toast.getInstance(myself).say("库存不足");
                } else {
                    toast.getInstance(myself).say("失败");
                }

                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_details);
        init(true, "详情", true, "", 0);
        setOnLeftAndRightClickListener(listener);
        // The intent must carry a Good under "data", as go puts it. isDuiHuan is read before
        // initView because initView sets the buttons from it.
        good = (Good) getIntent().getExtras().get("data");
        isDuiHuan = good.getIsDuiHuan();//是否是兑换商品
        initView();
        initData();
        initListenter();
        fm = getSupportFragmentManager();
        ActivityStackManage.getInstance().AddActivity(this);

    }

    private void initView() {
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        banner = (BannerView) findViewById(R.id.bannerView);
        tv_good_name = (TextView) findViewById(R.id.tv_good_name);
        tv_good_specifications = (TextView) findViewById(R.id.tv_good_specifications);
        tv_good_shop_price = (TextView) findViewById(R.id.tv_good_shop_price);
        tv_good_vip_price = (TextView) findViewById(R.id.tv_good_vip_price);
        tv_good_nmoney = (TextView) findViewById(R.id.tv_good_nmoney);
        // The market price is drawn struck through so it reads as the original price next to the
        // shop price.
        tv_good_nmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_good_express_price = (TextView) findViewById(R.id.tv_good_express_price);
        tv_good_introduce = (TextView) findViewById(R.id.tv_good_introduce);
        tv_good_comment = (TextView) findViewById(R.id.tv_good_comment);
        tv_add_good_car = (TextView) findViewById(R.id.tv_add_good_car);
        tv_good_buy = (TextView) findViewById(R.id.tv_good_buy);
        second_right_pic = (ImageView) findViewById(R.id.second_right_pic);

        // The title bar shows the cart icon instead of right text; the right click opens
        // ShoppingActivity.
        findViewById(R.id.second_right_text).setVisibility(View.GONE);
        second_right_pic.setVisibility(View.VISIBLE);
        second_right_pic.setBackground(getResources().getDrawable(R.drawable.shop_car));
        tv_good_introduce.setTextColor(getResources().getColor(R.color.red));
        tv_good_comment.setTextColor(getResources().getColor(R.color.black));
        // The initial state marks the introduction tab as selected. onClick sets the same pattern
        // for that tab and the reverse for the comment tab.
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        view4.setVisibility(View.GONE);
        if (TextUtils.equals("2", isDuiHuan)) {
            tv_add_good_car.setVisibility(View.GONE);
            tv_good_buy.setText("马上兑换");
            second_right_pic.setVisibility(View.GONE);
        } else {
            tv_add_good_car.setVisibility(View.VISIBLE);
            tv_good_buy.setText("立即购买");
            second_right_pic.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // The dialog cannot be cancelled, so the screen stays blocked until handleMsg dismisses
        // it.
        dialog = new AlertDialog(myself).builder().setTitle("")
                .setProgress("加载中...").setCancelable(false).show();
        Map<String, Object> map = new HashMap<>();
        map.put("goods_id", good.getGoods_id());
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_goods_content", map);
    }

    private void initListenter() {
        tv_good_introduce.setOnClickListener(this);
        tv_good_comment.setOnClickListener(this);
        tv_add_good_car.setOnClickListener(this);
        tv_good_buy.setOnClickListener(this);
    }

    /**
     * Good can be put in the Intent, so it is Serializable or Parcelable. The Context overload
     * below does the same for callers that are not activities.
     */
    public static void go(Activity myself, Good good) {
        Intent intent = new Intent(myself, GoodDetailsActivity.class);
        intent.putExtra("data", good);
        myself.startActivity(intent);
    }

    public static void go(Context myself, Good good) {
        Intent intent = new Intent(myself, GoodDetailsActivity.class);
        intent.putExtra("data", good);
        myself.startActivity(intent);
    }


    OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {
            ShoppingActivity.go(a);
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    //跳转小程序
    public void toMiniprogram() {
        String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(this,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "pages/index/index";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 0为正式版
        // Sends the launch request through the app's IWXAPI. Any reply is handled in onResp.
        api.sendReq(req);

    }

    public void onResp(final BaseResp baseResp) {


        // The cast relies on this type check. extMsg carries the data the mini program returns
        // when it navigates back.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            final WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProResp.extMsg; //对应JsApi navigateBackApplication中的extraData字段数据
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_good_introduce:
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.VISIBLE);
                view4.setVisibility(View.GONE);
                tv_good_introduce.setTextColor(getResources().getColor(R.color.red));
                tv_good_comment.setTextColor(getResources().getColor(R.color.black));
                // Each tab click builds a new fragment from the current item and replaces the
                // container, so no fragment instance is reused.
                goodIntroduceFragment = GoodIntroduceFragment.newInstance(good);
                FragmentTransaction fragmentTransaction2 = fm.beginTransaction();
                fragmentTransaction2.replace(R.id.ll_fragment, goodIntroduceFragment);
                fragmentTransaction2.commit();
                break;
            case R.id.tv_good_comment:
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.VISIBLE);
                tv_good_introduce.setTextColor(getResources().getColor(R.color.black));
                tv_good_comment.setTextColor(getResources().getColor(R.color.red));
                goodCommentFragment = GoodCommentFragment.newInstance(good);
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.ll_fragment, goodCommentFragment);
                fragmentTransaction.commit();
                break;
            case R.id.tv_add_good_car:
                // Items with toMiniProgram "1" open the mini program and skip the cart request
                // entirely.
                if (good.getToMiniProgram().equals("1")) {
                    toMiniprogram();
                    return;
                }
                dialog = new AlertDialog(myself).builder().setTitle("")
                        .setProgress("加载中...").setCancelable(false).show();

                Map<String, Object> map2 = new HashMap<>();
                // The user id comes from shared preferences. The server's reply comes back through
                // handleMsg as code 291.
                map2.put("user_id", MSharePrefsUtils.getStringPrefs("uid", myself, Constant.INFO));

                map2.put("goods_id", good.getGoods_id());//商品ID
                map2.put("goods_name", good.getGoods_name());//商品名字
                map2.put("goods_sn", good.getGoods_sn());//商品编号
                map2.put("shop_price", good.getShop_price());//商品单价
                // goods_price is sent as the VIP price with a fixed quantity of "1", so one unit's
                // price is the total.
                map2.put("goods_price", good.getVip_price());//单个商品总价
                map2.put("goods_number", "1");//商品数量
                getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_goods_cart", map2);
                break;
            case R.id.tv_good_buy:
                if (good.getToMiniProgram().equals("1")) {
                    toMiniprogram();
                    return;
                }
                Order order = new Order();
                List<Good> glist = new ArrayList<>();
                // The order amount is the 湾宝 count for exchanges; otherwise it is the VIP price
                // for VIP users when one is set and the shop price otherwise.
                if (TextUtils.equals("2", isDuiHuan)) {
                    // The exchange flag is written onto the item itself so the order screen
                    // receives it with the good.
                    good.setIsDuiHuan("2");
                    order.setMoney(good.getWanbao());
                } else {
                    // For example, a VIP user with vip_price "88.00" pays "88.00". With vip_price
                    // "0.00", or for a non-VIP user, shop_price is used.
                    if (AppConfig.getIsVip() && !TextUtils.equals("0.00", good.getVip_price())) {
                        order.setMoney(good.getVip_price());
                    } else {
                        order.setMoney(good.getShop_price());
                    }
                }
                glist.add(good);
                // The order always holds this single item, with quantity 1 and freight "0".
                good.setGoods_number("1");
                order.setFreight("0");
                order.setList(glist);
                // The false flag is passed as given to SubmitOrderActivity.
                SubmitOrderActivity.go(myself, order, false);
                break;
            default:
                break;
        }

    }
}
