/*
 * Turns the Order passed in the intent into a submit-order form. It shows one good in its own row,
 * or pages of up to four goods in a view pager. It loads the wanbao balance, the free-shipping
 * threshold, the courier and the default address through getData, and handleMsg handles each reply
 * by the request code it was sent with. The payable amount is kept in totalPrice and
 * originalPrice. It is recomputed by the wanbao checkbox listener, by the courier reply (296) and
 * by the voucher result in onActivityResult, each from its own inputs. Submitting checks the
 * address, may first check that a phone is bound (304), then submitOrderInfo posts to the cart
 * endpoint (291) or the single-good endpoint (293), and the reply opens a payment or
 * payment-success screen.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.adapter.OrderGoodGrideAdapter;
import com.drarivia.user.adapter.OrderGoodViewPagerAdapter;
import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.Address;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Good;
import com.drarivia.user.entity.Invoice;
import com.drarivia.user.entity.Order;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.entity.Vouchers;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.AccountSecurityActivity;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.widget.MeasureViewPager;
import com.drarivia.user.widget.Wanbao_Dialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交订单
 *
 */
public class SubmitOrderActivity extends SecondActivity implements OnClickListener {
    /**
     * rl_select_address is the prompt shown while no address is set, and rl_address shows a set
     * address. handleMsg case 1 and onActivityResult switch between the two.
     */
    RelativeLayout rl_select_address, rl_address, rl_invoice, rl_voucher;// 选择地址//收货地址

    TextView tv_name, tv_phone, tv_address, tv_size, tv_invoice, tv_good_money, tv_submit_order_total_price;// 收货人姓名

    // 联系电话
    // 收货地址
    // 商品种类个数
    // 发票细节
    // 商品总价钱

    EditText submit_order_remarks;// 备注

    /**
     * Free-shipping threshold as text, taken from the 295 reply. Case 296 parses it and compares
     * it with the order money.
     */
    String fee = "";

    /**
     * First courier entry from the 296 reply. Its shipping id and name go into the submit request;
     * until that reply succeeds it is the empty Order created here.
     */
    Order KdInfo = new Order();

    /**
     * One GridView per page of up to four goods. It is filled only when the order has more than
     * one good.
     */
    List<View> viewList;

    /**
     * Static, so it is shared by every instance; onCreate and onResume set it to the goods of
     * this instance's order.
     */
    static List<Good> list = new ArrayList<Good>();// 商品数组

    /**------------------- 单个商品显示 ------------------**/
    LinearLayout ll_one_good, ll_more_good;
    ImageView iv_good_img;// 商品图片
    TextView tv_names, tv_specifications, tv_good_num, tv_good_price;// 商品名称// 商品规格
    // 商品数量
    // 商品价格
    MeasureViewPager good_list;

    LinearLayout ll_submit_order;

    /**
     * Set to an empty Address in onCreate, so isNullAll can read its fields before any address
     * arrives. It is replaced by the default address (case 1) or by a picked address
     * (onActivityResult).
     */
    Address address;// 收货地址

    CheckBox cb_is_wbao;// 使用湾宝

    TextView tv_sub;

    /**
     * Running payable amount. The checkbox listener both reads and overwrites it, so when read
     * again it can already include a wanbao deduction.
     */
    double totalPrice;// 总价

    /**
     * Amount before discounts: the goods money, with shipping added once the courier reply (296)
     * arrives. The voucher path and the voucher-selected branch of the checkbox listener start
     * from it.
     */
    double originalPrice;

    /**
     * Balance kept as text from the 294 reply and parsed with Integer.valueOf where it is used. It
     * stays "0" until that reply arrives, so the 1000 threshold fails until then.
     */
    String wanbaoBalance = "0";// 湾宝余额

    TextView tv_diyongjuan;// 抵用券

    AlertDialog dialog;
    RelativeLayout rl_select_good;// 选择商品
    /**
     * Empty Vouchers until one is picked. Its bonus id is sent only when non-null, and an is_vip
     * of "2" makes submitOrderInfo ask for confirmation first.
     */
    Vouchers vouchers = new Vouchers();// 选择的抵用券
    /**
     * Last computed wanbao amount. Unticking the box does not reset it, so the listener and case
     * 296 may reuse the earlier value.
     */
    double wanbaoDeduction;// 湾宝抵扣金额
    /**
     * Voucher amount, capped at originalPrice in onActivityResult. Zero means no voucher is
     * selected, which picks the totalPrice-based branch in the checkbox listener.
     */
    double voucherDiscount;// 抵用券抵扣金额
    ImageView wanbao_guize;// 湾宝规则说明
    /**
     * This activity, used inside anonymous listeners and passed to the static go helpers of other
     * screens.
     */
    SubmitOrderActivity myself = this;
    double wanbaoDiscount;// 本单湾宝所抵扣的金额
/**
 * Starts this screen with the order under "order" and the flag under "isCar". isCar chooses the
 * cart submit path (291) over the single-good path (293).
 */
public static void go(Activity activity,Order order,boolean isCar){
    Intent i =new Intent(activity,SubmitOrderActivity.class);
    i.putExtra("order",order);
    i.putExtra("isCar",isCar);
    activity.startActivity(i);
}
    /** 标记是否免运费 */
    boolean MianYunFei = false;
    /**
     * Formats amounts with two decimals and at least one integer digit; for example 55.5 becomes
     * "55.50".
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        // The order extra must be present, because getExtras() and getList() are used without null
        // checks. initView reads list.get(0), so the list must hold at least one good.
        orderInfo = (Order) getIntent().getExtras().get("order");
        isCar =getIntent().getBooleanExtra("isCar",true);
        // Stores this order's goods in the static list, which the exchange checks and the request
        // building read.
        list = orderInfo.getList();
        init(true, "填写订单", false, "", 0);
        setOnLeftAndRightClickListener(listener);
        address = new Address();
        // initView must run before initData because it sets MianYunFei, which decides whether the
        // postage queries are sent.
        initView();
        initData();
       ActivityStackManage.getInstance().AddActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared static list at this order's goods again, since another instance may
        // have replaced it while this screen was in the background.
        list = orderInfo.getList();
    }

    TextView tv_freight_money;// 运费

    RelativeLayout ll_shiyong_wanbao;// 使用湾宝栏
    TextView tv_wan_moeny_details;// 湾宝余额明细
    /**
     * Replaced in onCreate by the order from the intent. getMoney is parsed as a double in several
     * places, so it must hold a number.
     */
    Order orderInfo = new Order();

    /**
     * Binds the views and sets the exchange labels. It seeds both prices from the order money,
     * attaches the wanbao listener, and lays out the goods either as one row or as pages of four.
     */
    private void initView() {

        tv_sub = (TextView) findViewById(R.id.tv_sub);
        tv_diyongjuan = (TextView) findViewById(R.id.tv_diyongjuan);
        wanbao_guize = (ImageView) findViewById(R.id.wanbao_guize);
        wanbao_guize.setOnClickListener(this);

        rl_select_address = (RelativeLayout) findViewById(R.id.rl_select_address);
        rl_select_address.setOnClickListener(this);

        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_invoice = (TextView) findViewById(R.id.tv_invoice);
        rl_invoice = (RelativeLayout) findViewById(R.id.rl_invoice);
        rl_invoice.setOnClickListener(this);

        submit_order_remarks = (EditText) findViewById(R.id.submit_order_remarks);
        tv_good_money = (TextView) findViewById(R.id.tv_good_money);
        tv_submit_order_total_price = (TextView) findViewById(R.id.tv_submit_order_total_price);
        tv_freight_money = (TextView) findViewById(R.id.tv_freight_money);
        // An isDuiHuan of "2" marks a wanbao exchange, checked on the first good only. The labels
        // then show the wanbao cost and the invoice row is hidden.
        if (TextUtils.equals("2", list.get(0).getIsDuiHuan())) {
            tv_sub.setText("马上兑换");
            tv_good_money.setText(list.get(0).getWanbao() + "湾宝");
            tv_submit_order_total_price.setText("应付款:  ￥" + orderInfo.getMoney()+"湾宝");
            rl_invoice.setVisibility(View.GONE);
        }
        // Both prices start as the order money, and case 296 adds shipping later. A non-numeric
        // money value throws NumberFormatException here.
        originalPrice = totalPrice = Double.valueOf(orderInfo.getMoney());
        ll_shiyong_wanbao = (RelativeLayout) findViewById(R.id.ll_shiyong_wanbao);

        rl_voucher = (RelativeLayout) findViewById(R.id.rl_voucher);
        rl_voucher.setOnClickListener(this);

        tv_wan_moeny_details = (TextView) findViewById(R.id.tv_wan_moeny_details);
        tv_wan_moeny_details.setOnClickListener(this);

        cb_is_wbao = (CheckBox) findViewById(R.id.cb_is_wbao);

        // Recomputes the wanbao deduction and the payable amount on every change. Unticking and
        // errors both call setChecked(false), so the listener can run again with isChecked false.
        cb_is_wbao.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                try {
                    // With fewer than 1000 wanbao the box is forced back off.
                    if(Integer.valueOf(wanbaoBalance)>=1000) {
                        if (isChecked) {
                            if (totalPrice > 0) {
                                // 抵扣金额取订单金额一半(按10元取整)与每1000湾宝抵10元两者中的较小值
                                if ((int) (Double.parseDouble(orderInfo.getMoney())) > 20
                                        && Integer.valueOf(wanbaoBalance) >= 1000) {
                                    if (((int) (Double.valueOf(orderInfo.getMoney()) / 2)
                                            / 10 * 10) < (Integer.valueOf(wanbaoBalance) / 1000 * 10)) {
                                        wanbaoDeduction = (int) (Double.valueOf(orderInfo.getMoney()) / 2)
                                                / 10 * 10;
                                    } else {
                                        wanbaoDeduction = Integer.valueOf(wanbaoBalance) / 1000 * 10;
                                    }
                                }

                            } else {
                                // No deduction is taken when nothing is left to pay.
                                wanbaoDeduction =0;
                            }
                        } else {
                            if (voucherDiscount == 0) {
                                wanbaoDeduction = wanbaoDeduction;
                            }

                            cb_is_wbao.setChecked(false);
                        }
                    }else{
                        cb_is_wbao.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cb_is_wbao.setChecked(false);
                }
                wanbaoDiscount = wanbaoDeduction;

                double payable;
                // Without a voucher the listener works from totalPrice: ticking subtracts the
                // deduction and unticking adds it back, so toggling returns to the start (85.5
                // becomes 55.5, then 85.5 again). With a voucher it restarts from originalPrice.
                if (voucherDiscount == 0.0) {// 如果没选抵用券

                    if (isChecked) {// 如果选中了湾宝

                        payable = (totalPrice - wanbaoDeduction - voucherDiscount);
                    } else {
                        payable = (totalPrice + wanbaoDeduction - voucherDiscount);
                    }
                } else {
                    if (isChecked) {
                        payable = (originalPrice - wanbaoDeduction - voucherDiscount);
                    } else {
                        payable = (originalPrice - voucherDiscount);
                    }
                }
                // totalPrice keeps the unclamped value, which may be negative; only the displayed
                // amount is clamped to zero.
                totalPrice = payable;

                if (payable < 0) {

                    payable = 0.0;
                }
                tv_submit_order_total_price.setText("应付款:  ￥" + df.format(payable) + "元");
            }
        });

        ll_submit_order = (LinearLayout) findViewById(R.id.ll_submit_order);
        ll_submit_order.setOnClickListener(this);

        good_list = (MeasureViewPager) findViewById(R.id.good_list);

        ll_more_good = (LinearLayout) findViewById(R.id.ll_more_good);
        ll_one_good = (LinearLayout) findViewById(R.id.ll_one_good);

        iv_good_img = (ImageView) findViewById(R.id.iv_good_img);
        tv_names = (TextView) findViewById(R.id.tv_names);
        tv_specifications = (TextView) findViewById(R.id.tv_specifications);
        tv_good_num = (TextView) findViewById(R.id.tv_good_num);
        tv_good_price = (TextView) findViewById(R.id.tv_good_price);

        rl_select_good = (RelativeLayout) findViewById(R.id.rl_select_good);
        rl_select_good.setOnClickListener(this);

        // A single good gets its own row with image, name, specification, quantity and price; more
        // goods go into the view pager.
        if (list.size() == 1) {
            ll_one_good.setVisibility(View.VISIBLE);
            ll_more_good.setVisibility(View.GONE);

            // The image path from the good is relative to the shop server root.
            DisplayImage.DisplayPic("https://203.0.113.1:443/" + list.get(0).getGoods_img(), iv_good_img, false);
            tv_names.setText(list.get(0).getGoods_name());

            tv_specifications.setText(list.get(0).getSpecifications());

            tv_good_num.setText("数量X" + list.get(0).getGoods_number());

            String price;

            // Price label: for exchanges, the wanbao cost, with the voucher and wanbao rows
            // hidden. When isMaShangQiang is "2", the shop price. Otherwise the VIP price if the
            // user is a VIP and that price is not "0.00", else the shop price.
            if (TextUtils.equals("2", list.get(0).getIsDuiHuan())) {
                rl_voucher.setVisibility(View.GONE);
                ll_shiyong_wanbao.setVisibility(View.GONE);
                price = list.get(0).getWanbao() + "湾宝";
            } else {
                if (TextUtils.equals("2", list.get(0).getIsMaShangQiang())) {
                    price = "￥" + list.get(0).getShop_price();
                } else if (AppConfig.getIsVip() && !TextUtils.equals("0.00", list.get(0).getVip_price())) { // 会员
                    price = "￥" + list.get(0).getVip_price();
                } else { // 普通用户
                    price = "￥" + list.get(0).getShop_price();
                }
                rl_voucher.setVisibility(View.VISIBLE);
                ll_shiyong_wanbao.setVisibility(View.VISIBLE);
            }
            tv_good_price.setText(price);

            // An is_real of "0" shows free shipping and sets MianYunFei, which stops initData from
            // querying postage. The totals then show the unit price label.
            if (TextUtils.equals("0", list.get(0).getIs_real())) {
                tv_freight_money.setText("免运费");
                MianYunFei = true;
                tv_good_money.setText(price);
                tv_submit_order_total_price.setText("应付款:  " + price + "元");
            } else {
                MianYunFei = false;
            }
        } else {
            ll_more_good.setVisibility(View.VISIBLE);
            ll_one_good.setVisibility(View.GONE);

            viewList = new ArrayList<View>();

            // Pages are built four goods at a time, with the inner bound min(i + 4, size). For
            // example, 6 goods give one page with goods 0 to 3 and one with goods 4 and 5.
            for (int i = 0; i < list.size(); i += 4) {

                if (!TextUtils.equals("0", list.get(0).getIs_real())) {
                    MianYunFei = false;
                }

                List<Good> listTmp = new ArrayList<Good>();
                for (int j = i; j < (i + 4 <= list.size() ? i + 4 : list.size()); j++) {
                    listTmp.add(list.get(j));
                }
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                GridView gv = new GridView(this);
                gv.setLayoutParams(lp);
                gv.setNumColumns(4);
                gv.setSelector(R.color.transparent);

                gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                OrderGoodGrideAdapter mAdapter = new OrderGoodGrideAdapter(listTmp, this);
                gv.setAdapter(mAdapter);
                gv.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });
                viewList.add(gv);
            }
            good_list.setAdapter(new OrderGoodViewPagerAdapter(viewList));
            // The count shows the number of list entries, not the summed quantities.
            tv_size.setText("共" + list.size() + "件");
        }
    }

    /**
     * Sends the balance query (294) and, unless shipping is free, the threshold query (295), whose
     * reply chains to the courier query (296). It then shows a loading dialog and asks for the
     * default address (1).
     */
    private void initData() {
        HashMap<String, Object> wbParams = new HashMap<String, Object>();
        wbParams.put("uid", AppConfig.getUserId());
        getData("POST", 294, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_mywanbao", wbParams);
        // 查询邮费
        if (!MianYunFei) {
            getData("POST", 295, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_baoyou", wbParams);
        }
        // The dialog field is shared: handleMsg dismisses whatever dialog it holds at the start of
        // each reply, so the first reply to arrive closes this one.
        dialog = new AlertDialog(this).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();
        Map<String, Object> mapParam = new HashMap<String, Object>();
        if (!isFinishing()) {
            mapParam.put("user_id", MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
            getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_user_default_address", mapParam);
        }
    }

    /**
     * Handles server replies by msg.what, which matches the code passed to getData. The reply JSON
     * text is read from the "json" entry of the message data.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleMsg(Message msg) {
        Bundle b = msg.getData();
        String json = b.getString("json");// 服务器返回数据
        if (dialog != null) {
            dialog.dissmiss();
        }
        switch (msg.what) {
            case 1:

                CommonList<Address> listAddress = new Gson().fromJson(json,
                        new TypeToken<CommonList<Address>>() {
                        }.getType());
                // Code "1" carries a default address: the first list entry is stored and shown,
                // and the empty-address prompt is hidden. Code "2" means there is none, so the
                // prompt row is shown.
                if (TextUtils.equals("1", listAddress.getCode())) {
                    address = listAddress.getList().get(0);// 拿到默认收货地址
                    Address add = listAddress.getList().get(0);// 拿到默认收货地址
                    tv_name.setText("收货人" + ":" + add.getConsignee());
                    tv_phone.setText(add.getMobile());
                    tv_address.setText(add.getNewaddress());
                    rl_select_address.setVisibility(View.GONE);
                    rl_address.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("2", listAddress.getCode())) {
//暂无数据
                    rl_select_address.setVisibility(View.VISIBLE);
                    rl_address.setVisibility(View.GONE);
                }
                break;

            // A what value of 2 shows a no-data message and 3 a no-network message.
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");

                break;

            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;

            // Cart order reply. Code "1" stores the order, then opens the success screen when
            // order_amount is "0.00" or "0", otherwise the payment screen. Codes "101", "2" and
            // "200" show duplicate, failure and out-of-stock messages; any other code does
            // nothing.
            case 291:// 提交订单
                Order or = new Gson().fromJson(json, Order.class);
                if (TextUtils.equals("1", or.getCode())) {// 请求成功
                    order = or;

                    toast.getInstance(this).say("提交成功");
                    if (TextUtils.equals("0.00", or.getOrder_amount()) || TextUtils.equals("0", or.getOrder_amount())) {
                        // 支付全部湾宝


                            PayMoneySuccessActivity.go(myself, or);

                    } else {// 在线支付
                        PayMoneyActivity.go(myself, order);

                    }
                } else if (TextUtils.equals("101", or.getCode())) {
                    toast.getInstance(this).say("不能重复提交订单");

                } else if (TextUtils.equals("2", or.getCode())) {
                    toast.getInstance(this).say("提交失败");
                } else if (TextUtils.equals("200", or.getCode())) {
                    toast.getInstance(this).say(or.getBname() + "商品库存不足，不能提交订单");
                }

                break;

            // Single-good reply, handled like 291 except that a successful exchange shows a
            // message and closes this screen instead of going to payment.
            case 293:


                Order ors = new Gson().fromJson(json, Order.class);
                if (TextUtils.equals("1", ors.getCode())) {// 请求成功
                    order = ors;
                    if (TextUtils.equals("2", list.get(0).getIsDuiHuan())) {
                        toast.getInstance(this).say("兑换成功");
                        finish();
                    } else {
                        toast.getInstance(this).say("提交成功");
                        if (TextUtils.equals("0.00", ors.getOrder_amount()) || TextUtils.equals("0", ors.getOrder_amount())) {
                            // 支付全部湾宝
                            PayMoneySuccessActivity.go(myself, order);
                        } else {// 在线支付
                            PayMoneyActivity.go(myself, order);
                        }
                    }
                } else if (TextUtils.equals("101", ors.getCode())) {
                    toast.getInstance(this).say("不能重复提交订单");

                } else if (TextUtils.equals("2", ors.getCode())) {
                    toast.getInstance(this).say("提交失败");
                } else if (TextUtils.equals("200", ors.getCode())) {
                    toast.getInstance(this).say(ors.getBname() + "商品库存不足，不能提交订单");
                }


                break;

            // Voucher list reply. A missing or empty list returns without opening the picker;
            // otherwise the list is passed to VouchersActivity with "1".
            case 292:// 查询抵用券列表 成功
                CommonList<Vouchers> listTmp = new Gson().fromJson(json,
                        new TypeToken<CommonList<Vouchers>>() {
                        }.getType());
                if (listTmp == null || listTmp.getList() == null || listTmp.getList().size() <= 0) {
                    return;
                }
                VouchersActivity.go(myself, listTmp, "1");

                break;

            // Stores the balance text that the checkbox listener, the voucher result and the
            // exchange check read.
            case 294://查询我的湾宝
                UserInfo user = new Gson().fromJson(json, UserInfo.class);
                if (TextUtils.equals("1", user.getCode())) {// 请求成功
                    wanbaoBalance = user.getZwanbao();
                    tv_wan_moeny_details.setText("共" + user.getZwanbao() + "湾宝,满1000可用");
                }
                break;

            // Threshold reply: on code "1" the fee is saved and the courier query starts. Parse
            // errors are swallowed, leaving fee empty and skipping the courier query.
            case 295://查询包邮金额
                try {
                    Order orderMoney = new Gson().fromJson(json, Order.class);
                    if (TextUtils.equals("1", orderMoney.getCode())) {// 请求成功
                        fee = orderMoney.getFee();
                        getData("POST", 296, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_shipping", null);
                    }
                } catch (Exception e) {
                }

                break;

            // Worked example: threshold "99" and money "85.5". Since 99 > 85.5, sfee becomes the
            // courier's shipping fee; with money "120", sfee is "0". A fee of 0 or less is shown
            // as free either way.
            case 296://查询快递
                try {
                    CommonList<Order> commonOrders = new Gson().fromJson(json,
                            new TypeToken<CommonList<Order>>() {
                            }.getType());
                    if (TextUtils.equals("1", commonOrders.getCode())) {// 请求成功
                        dialog = new AlertDialog(this).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();
                        // Only the first courier in the list is used.
                        KdInfo = commonOrders.getList().get(0);// 获取第0个
                        double price = Double.valueOf(fee);// 满多少包邮
                        double orderPrice = Double.valueOf(orderInfo.getMoney()); // 订单金额
                        if (price > orderPrice) {
                            sfee = KdInfo.getShipping_fee() + "";// 运费
                            if (Double.valueOf(sfee) <= 0) {
                                tv_freight_money.setText("免运费");
                            } else {
                                tv_freight_money.setText("￥" + sfee);
                            }
                        } else {
                            sfee = "0";
                            tv_freight_money.setText("免运费");
                        }

                        if (TextUtils.equals("2", list.get(0).getIsDuiHuan())) {
                            tv_sub.setText("马上兑换");
                            tv_good_money.setText(list.get(0).getWanbao() + "湾宝");
                            tv_submit_order_total_price.setText("应付款:  ￥" + orderInfo.getMoney() + "湾宝");
                        } else {
                            tv_sub.setText("提交订单");
                            tv_good_money.setText("￥" + orderInfo.getMoney());
                            // Resets both prices to goods amount plus shipping. Any voucher
                            // amount already folded into totalPrice is overwritten here; a ticked
                            // wanbao deduction is applied again.
                            originalPrice = totalPrice = Double.valueOf(orderInfo.getMoney()) + Double.valueOf(sfee);// 总价加运费
                            // If the box is already ticked, the stored deduction is subtracted
                            // again from the freshly reset total.
                            if (cb_is_wbao.isChecked()) {
                                totalPrice = totalPrice - wanbaoDeduction;
                            }

                            tv_submit_order_total_price.setText("应付款:  ￥" + df.format(totalPrice) + "元");
                        }
                    }
                } catch (Exception e) {

                }
                // Closes either the dialog opened under code "1" or the one already dismissed at
                // the top of this method.
                dialog.dissmiss();
                break;
            // Reply to a balance check: submits only when the user's wanbao covers the first
            // good's cost.
            case 297:// 校验湾宝是否足够兑换

                UserInfo user2 = new Gson().fromJson(json, UserInfo.class);
                int userWanbo = Integer.valueOf(user2.getWanbao());// 用户湾宝
                int goodWanbo = Integer.valueOf(list.get(0).getWanbao());// 湾宝兑换量
                if (userWanbo < goodWanbo) {
                    AppConfig.Toast("您的湾宝数量不足，不能兑换该商品");
                    return;
                }

                submitOrderInfo();
                break;
            // Phone-binding reply. Code "1" submits the order, and both branches call
            // submitOrderInfo. Otherwise a dialog offers to open AccountSecurityActivity, and
            // declining does nothing.
            case 304:// 判断是否验证手机

                try {
                    JSONObject obj = new JSONObject(json);
                    String isInvideStr = obj.getString("code");// 判断是否验证
                    if (TextUtils.equals("1", isInvideStr)) {// 已验证

                        if (TextUtils.equals("2", list.get(0).getIsDuiHuan())) {// 虚拟产品兑换
                            submitOrderInfo();
                        } else { // 实体产品购买
                            submitOrderInfo();
                        }
                    } else {
                        new AlertDialog(this).builder()
                                .setTitle("安全验证")
                                .setMsg("您的账号未绑定手机，为保证账号中虚拟资产安全，请先绑定安全手机")
                                .setPositiveButton("马上绑定", new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        AccountSecurityActivity.go(SubmitOrderActivity.this);

                                    }
                                }).setNegativeButton("一会再说", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Starts with no type; isNullAll sets the type to "1" when it is empty, so each submit that
     * passes that check sends an inv_type.
     */
    Invoice invoice = new Invoice();// 发票详情
    /**
     * Read from the intent. When true, rec_id lists are sent; when false, a single goods_id is
     * sent.
     */
    boolean isCar = true;
    /**
     * Shipping fee as text from case 296. It stays empty when shipping is free or that reply never
     * succeeds, and is then sent as an empty order_freight.
     */
    String sfee = "";

    /**
     * Builds the submit parameters from the address, goods, invoice, remarks, price, courier,
     * voucher and wanbao choice, then posts to the cart or single-good endpoint. When a voucher
     * with is_vip "2" or wanbao is used, the user must confirm first.
     */
    private void submitOrderInfo() {
        // The loading dialog opens first. A declined confirmation dismisses it; otherwise the
        // reply dismisses it in handleMsg.
        dialog = new AlertDialog(this).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();
        StringBuffer sb = new StringBuffer();
        StringBuffer sbBuffer = new StringBuffer();
        Map<String, Object> mapParam = new HashMap<String, Object>();
        mapParam.put("user_id", MSharePrefsUtils.getStringPrefs("uid", SubmitOrderActivity.this, Constant.INFO));
        mapParam.put("country", "1");// 国家
        mapParam.put("mobile", address.getMobile() + "");// 手机号码
        mapParam.put("consignee", address.getConsignee() + "");// 收件人名称
        mapParam.put("province", address.getProvince() + "");
// 省
        mapParam.put("city", address.getCity() + "");// 市
        mapParam.put("district", address.getDistrict() + "");// 区
        mapParam.put("address", address.getAddress() + "");// 详细地址

        // Joins rec ids and quantities as parallel comma lists with no trailing comma; for
        // example, rec ids 11 and 12 with quantities 1 and 3 give "11,12" and "1,3".
        for (int i = 0; i < list.size(); i++) {
            if (list.size() == i + 1) {
                sb.append(list.get(i).getRec_id() + "");
                sbBuffer.append(list.get(i).getGoods_number() + "");
            } else {
                sb.append(list.get(i).getRec_id() + ",");
                sbBuffer.append(list.get(i).getGoods_number() + ",");
            }
        }

        if (isCar) {
            mapParam.put("rec_id", sb.toString());
            mapParam.put("goods_num", sbBuffer.toString());
        } else {
            // A single-good order sends the good's own quantity.
            mapParam.put("goods_id", orderInfo.getList().get(0).getGoods_id() + "");
            mapParam.put("goods_num", orderInfo.getList().get(0).getGoods_number() + "");
        }
        mapParam.put("inv_type", "" + invoice.getItype());// 发票类型
        // Invoice details are sent only for type "2", and the company name only when irise is "2".
        if (TextUtils.equals("2", invoice.getItype())) {
            mapParam.put("inv_payee", "" + invoice.getIrise());// 个人/公司
            if (TextUtils.equals("2", invoice.getIrise())) {
                mapParam.put("inv_desc", "" + invoice.getIsoftname());// 公司名称
            }
            mapParam.put("content_id", invoice.getContent_id() + "");// 发票内容
        }
        mapParam.put("order_desc", submit_order_remarks.getText().toString().trim() + "");// 备注
        // For purchases, order_price is recomputed as unit price times quantity plus sfee, with no
        // voucher or wanbao deduction; two goods at 12.50 plus shipping 8 give "33.0". Exchanges
        // send "0.0" as the price and the order money as exchange_wanbao.
        double money = 0;
        if (TextUtils.equals("2", list.get(0).getIsDuiHuan())) {// 马上兑换
            mapParam.put("exchange_wanbao", orderInfo.getMoney() + "");// 湾宝数量
            mapParam.put("is_duihuan", "1");
        } else {
            mapParam.put("is_duihuan", "2");
            for (int i = 0; i < list.size(); i++) {
                // The VIP price is used only for VIPs, when isMaShangQiang is not "2" and the VIP
                // price is not "0.00", matching the single-good price label.
                if (AppConfig.getIsVip() && !TextUtils.equals("2", list.get(i).getIsMaShangQiang()) && !TextUtils.equals("0.00", list.get(i).getVip_price())) {// 会员
                    money = money + (Double.valueOf(list.get(i).getVip_price()) * Double.valueOf(list.get(i).getGoods_number()));
                } else {
                    money = money + (Double.valueOf(list.get(i).getShop_price()) * Double.valueOf(list.get(i).getGoods_number()));

                }
            }
            if (!TextUtils.isEmpty(sfee) && !TextUtils.equals("0", sfee)) {// 如果需要支付运费
                money = money + Double.valueOf(sfee);// 加上运费
            }
        }
        mapParam.put("order_price", money + "");
        mapParam.put("order_freight", sfee + "");
        mapParam.put("shipping_id", KdInfo.getShipping_id() + "");
        mapParam.put("shipping_name", KdInfo.getShipping_name() + "");
        if (vouchers.getBonus_id() != null) {
            mapParam.put("bonus_id", vouchers.getBonus_id() + "");// 抵用券
        }
        mapParam.put("is_wanbao", cb_is_wbao.isChecked() ? "1" : "2");// 是否使用湾宝

        // The confirmation warns that wanbao and vouchers are not returned if the order is
        // cancelled. The request is sent only when the user answers yes.
        if (TextUtils.equals("2", vouchers.getIs_vip()) || cb_is_wbao.isChecked()) {
            new AlertDialog(myself).builder().setTitle("提示").setMsg("取消订单湾宝和抵用券不返还，确认提交？")
                    .setPositiveButton("是", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData("POST", isCar ? 291 : 293, isCar
                                    ? "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_submit_order_content" : "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_submit_goods_ordercontent", mapParam);
                        }
                    }).setNegativeButton("否", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dissmiss();
                    }
                }
            }).show();
        } else {

            getData("POST", isCar ? 291 : 293, isCar
                    ? "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_submit_order_content" : "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_submit_goods_ordercontent", mapParam);
        }

    }

    Order order;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_good://选择商品
                Order orderNew = new Order();
                orderNew.setList(list);
                GoodsListActivity.go(this, orderNew);
                break;
            case R.id.ll_submit_order:// 提交订单
                // isNullAll returns true only when the address is complete; on false it has
                // already shown a prompt.
                boolean isNull = isNullAll();
                if (isNull) {// 都不为空

                    // Exchanges sum every good's wanbao cost and compare it with the stored
                    // balance before asking whether a phone is bound. For example, costs of 800
                    // and 500 against a balance of 1000 stop with a shortage message.
                    if (TextUtils.equals("2", list.get(0).getIsDuiHuan())) {// 马上兑换

                        long walletBalance = 0;
                        for (int i = 0; i < list.size(); i++) {
                            walletBalance = walletBalance + Long.valueOf(list.get(i).getWanbao());
                        }

                        long wanbaoBlaceValue = 0l;
                        wanbaoBlaceValue = Long.valueOf(wanbaoBalance);
                        if (walletBalance > wanbaoBlaceValue) {
                            AppConfig.Toast("您的湾宝数量不足，不能兑换该商品");
                            return;
                        }

                        Map<String, Object> mapParam = new HashMap<String, Object>();
                        mapParam.put("uid", MSharePrefsUtils.getStringPrefs("uid", SubmitOrderActivity.this, Constant.INFO));
                        getData("POST", 304, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_mobile", mapParam);
                        return;
                    }
                    // Purchases that use wanbao also require a bound phone (304); other purchases
                    // are submitted directly.
                    if (cb_is_wbao.isChecked()) {
                        Map<String, Object> mapParam = new HashMap<String, Object>();
                        mapParam.put("uid", MSharePrefsUtils.getStringPrefs("uid", SubmitOrderActivity.this, Constant.INFO));
                        getData("POST", 304, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_mobile", mapParam);
                    } else {
                        submitOrderInfo();
                    }
                }
                break;
            case R.id.rl_voucher://抵用券使用
                // Requests the user's vouchers; case 292 opens the picker only when the list is
                // not empty.
                Map<String, Object> mapParam = new HashMap<String, Object>();
                String user_id = MSharePrefsUtils.getStringPrefs("uid", myself, Constant.INFO);
                mapParam.put("user_id", user_id);
                getData("POST", 292, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_vouchers_classify", mapParam);
                break;

            case R.id.rl_select_address:// 选择地址
                SelectReceiptAddressActivity.go(myself);
                break;
            case R.id.rl_address:// 已经有地址
                SelectReceiptAddressActivity.go(myself);
                break;

            case R.id.rl_invoice:// 选择发票
                InvoiceActivity.go(myself);
                break;

            case R.id.wanbao_guize:  // 湾宝规则
                Wanbao_Dialog dialog = new Wanbao_Dialog(myself, R.layout.dialog_edit, R.style.EditDialog, "");
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Requires a consignee, a mobile number and the full address text. On success it also sets an
     * empty invoice type to "1", which is the no-invoice case.
     */
    private boolean isNullAll() {

        if ((TextUtils.isEmpty(address.getConsignee())) || (TextUtils.isEmpty(address.getMobile()))
                || (TextUtils.isEmpty(address.getNewaddress()))) {
            toast.getInstance(this).say("请完善收货地址");
            return false;
        }
        if (TextUtils.isEmpty(invoice.getItype())) {
            invoice.setItype("1");
            return true;
        }
        return true;
    }

    /**
     * The left title button closes the screen; the right one does nothing.
     */
    OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {

        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    /**
     * Each result carries its object in the extra "data". Request 0 with result 1 carries an
     * Address, request 1 with result 2 an Invoice, and request 2 with result 3 a Vouchers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == 1) {// 修改
                address = (Address) data.getExtras().get("data");
                tv_name.setText("收货人:" + address.getConsignee());
                tv_phone.setText(address.getMobile());
                tv_address.setText(address.getNewaddress());
                rl_select_address.setVisibility(View.GONE);
                rl_address.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 1) {
            if (resultCode == 2) {// 发票
                invoice = (Invoice) data.getExtras().get("data");
                // Label: type "1" shows no invoice; otherwise irise "1" shows personal and any
                // other value shows company.
                if (invoice != null) {
                    if (TextUtils.equals("1", invoice.getItype())) {
                        tv_invoice.setText("无需发票");
                    } else if (TextUtils.equals("1", invoice.getIrise())) {
                        tv_invoice.setText("普通发票-个人");
                    } else {
                        tv_invoice.setText("普通发票-公司");
                    }
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == 3) {// 抵用券 已选择
                // A picked voucher is ignored when originalPrice is zero or less.
                if (originalPrice > 0) {
                    vouchers = (Vouchers) data.getExtras().get("data");
                    String amountStr = vouchers.getBonus_money();
                    double amount = Double.valueOf(amountStr);
                    // The voucher is capped at originalPrice; for example, a 60 voucher on a 50
                    // order counts as 50.
                    if (amount > originalPrice) {
                        voucherDiscount = originalPrice;
                    } else {
                        voucherDiscount = amount;
                    }
                    tv_diyongjuan.setText("-￥" + voucherDiscount);
                    tv_diyongjuan.setTextColor(getResources().getColor(R.color.red));
                    double payable = 0.0;
                    try {
                        double priceTemp = 0;
                        // Recomputes the wanbao amount with the same rule as the checkbox listener
                        // and subtracts from originalPrice. For example, with originalPrice 93.5
                        // (85.5 goods plus 8 shipping), a voucher of 10, a balance of 3500 and the
                        // box ticked: 93.5 - 10 - 30 = 53.5.
                        if ((int) (Double.parseDouble(orderInfo.getMoney())) > 20 && !TextUtils.isEmpty(wanbaoBalance)
                                && Integer.valueOf(wanbaoBalance) >= 1000) {
                            if ((int) (Double.valueOf(orderInfo.getMoney()) / 2) / 10 * 10 < Integer
                                    .valueOf(wanbaoBalance) / 1000 * 10) {
                                priceTemp = (int) (Double.valueOf(orderInfo.getMoney()) / 2) / 10 * 10;
                            } else {
                                priceTemp = (Integer.valueOf(wanbaoBalance) / 1000 * 10);
                            }
                        }
                        // 得到价格
                        if (!cb_is_wbao.isChecked()) {// 如果没有选中湾宝
                            payable = originalPrice - voucherDiscount;
                        } else {
                            payable = originalPrice - voucherDiscount - priceTemp;
                        }
                        // totalPrice keeps the unclamped value, while the label shows at least
                        // zero.
                        totalPrice = payable;
                        if (payable < 0) {
                            payable = 0.0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_submit_order_total_price.setText("应付款:  ￥" + df.format(payable) + "元");
                }
            }
        }
    }
}
