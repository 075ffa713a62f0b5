/*
 * Covers buying: the cart, the order form with its address, invoice, voucher and wanbao choices,
 * the address book, voucher claiming and the answers the server gives when an order is submitted.
 * Screens that return a result are opened through started with bringUp or controller. Their answer
 * is handed back by result, which waits for the child screen to finish. Cart and address records
 * are cleared whenever a test needs them empty. User rank, stock and wanbao are set through the
 * backend before the screen that reads them is opened.
 */
package com.drarivia.user.shop;

import static com.drarivia.user.TestSupport.*;
import static com.drarivia.user.shop.ShopSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.drarivia.user.patient.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The cart, the order form, delivery addresses and vouchers. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

    /**
     * Clears the user's cart so that cart counts and totals start from nothing.
     */
    static void emptyCart() throws Exception {
        clear("Cart", "user_id", UID);
    }

    /**
     * Leaves exactly one address, made default with isDefault "1", so order forms open with 张三 as
     * the consignee.
     */
    static void oneAddress() throws Exception {
        clear("Address", "user_id", UID);
        server("hfw_add_address", "user_id", UID, "consignee", "张三", "mobile", "13900000000", "zipcode", "100010",
                "address", "和平里1号", "province", "9002", "city", "9052", "district", "9500", "isDefault", "1");
    }

    @Test
    public void cartTicksChangesAmountsDeletesAndChecksOut() throws Exception {
        emptyCart();
        // Two lines go in: 101 at 60.00 and the card 105.
        server("hfw_add_goods_cart", "user_id", UID, "goods_id", "101", "goods_number", "1");
        server("hfw_add_goods_cart", "user_id", UID, "goods_id", "105", "goods_number", "1");
        StoreActivity s = store();
        click(s, R.id.btn_shop);
        ShoppingActivity cart = (ShoppingActivity) next(s);
        waitFor(() -> cart.list.size() == 2 && !cart.glist.isEmpty());
        row(cart.swipeMenuListView, 0).findViewById(R.id.cb_select).performClick();
        // Ticking only row 0, good 101, gives ￥60.0; adding one more unit doubles it to ￥120.0.
        assertEquals("￥60.0", cart.tv_price.getText().toString());
        row(cart.swipeMenuListView, 0).findViewById(R.id.ib_product_num_add).performClick();
        waitFor(() -> "2".equals(cart.list.get(0).getGoods_number()));
        assertEquals("￥120.0", cart.tv_price.getText().toString());

        // Deletes the unticked row 1; the form then carries row 0 with its amount of 2.
        swipeMenu(cart.swipeMenuListView, 1, "删除");
        waitFor(() -> cart.list.size() == 1);
        click(cart, R.id.to_order);
        SubmitOrderActivity order = (SubmitOrderActivity) next(cart);
        assertEquals("数量X2", text(order, R.id.tv_good_num));
    }

    @Test
    public void orderWithAddressInvoiceVoucherAndWanbaoGoesToPayment() throws Exception {
        oneAddress();
        backend("setWanbao", "uid", UID, "wanbao", "5000");
        // Position 0 is good 101, so the total of ￥68.00 is its 60.00 plus 8.00 freight.
        SubmitOrderActivity o = orderForm(0);
        waitFor(() -> "收货人:张三".equals(text(o, R.id.tv_name)) && "￥8.00".equals(text(o, R.id.tv_freight_money))
                && text(o, R.id.tv_wan_moeny_details).startsWith("共5000湾宝"));
        assertEquals("应付款:  ￥68.00元", text(o, R.id.tv_submit_order_total_price));

        click(o, R.id.rl_select_good);
        GoodsListActivity goods = (GoodsListActivity) next(o);
        // Buying from a good's page puts a single good in the form's goods list.
        assertEquals(1, goods.lv_good.getAdapter().getCount());

        click(o, R.id.rl_invoice);
        // Opened with bringUp because the test only needs the screen's answer, which result passes
        // back.
        Intent req = started(o, InvoiceActivity.class);
        InvoiceActivity inv = (InvoiceActivity) bringUp(req);
        waitFor(() -> inv.ilist.size() == 2);
        click(inv, R.id.btn_invoice);
        click(inv, R.id.ll_personal2);
        type(inv, R.id.et_soft_name, "安康公司");
        // Chooses the invoice type, a company name and content entry 1; the stored order later
        // shows this name and 医疗器械 as the content.
        inv.lv.performItemClick(null, 1, 1);
        click(inv, R.id.btn_ok);
        result(o, req, inv);
        assertEquals("普通发票-公司", text(o, R.id.tv_invoice));

        click(o, R.id.rl_voucher);
        Intent vreq = started(o, VouchersActivity.class);
        VouchersActivity v = (VouchersActivity) bringUp(vreq);
        VouchersFragment f = fragment(v, VouchersFragment.class);
        waitFor(() -> f.adapter != null);
        f.lv_discount.performItemClick(null, 0, 0);
        result(o, vreq, v);
        // The first voucher takes 10.0 off the total.
        assertEquals("-￥10.0", text(o, R.id.tv_diyongjuan));

        type(o, R.id.submit_order_remarks, "请尽快发货");
        o.cb_is_wbao.performClick();
        // 68.00 less the 10.00 voucher less 30.00 paid in wanbao gives 28.00; the order stores
        // 3000 wanbao for that 30.00, so the asserted numbers imply 100 wanbao per yuan.
        assertEquals("应付款:  ￥28.00元", text(o, R.id.tv_submit_order_total_price));
        click(o, R.id.ll_submit_order);
        confirm("是");
        PayMoneyActivity pay = (PayMoneyActivity) bringUp(started(o, PayMoneyActivity.class));
        assertEquals("￥28.00", text(pay, R.id.tv_pay_money));
        // The stored order is found by the order_sn that the pay screen shows.
        org.json.JSONObject stored = record("Order", "order_sn", text(pay, R.id.tv_pay_order_sn));
        assertEquals("安康公司", stored.getString("inv_company"));
        assertEquals("医疗器械", stored.getString("inv_content"));
        assertEquals("10.00", stored.getString("bonus"));
        assertEquals("3000", stored.getString("wanbao"));
        assertEquals("请尽快发货", stored.getString("order_desc"));
    }

    @Test
    public void aMemberPaysTheShopPriceForAGoodWithNoMemberPrice() throws Exception {
        oneAddress();
        set("users", "id", UID, "user_rank", "2");
        try {
            SubmitOrderActivity o = orderForm(4);               // 105: 30.00, member price "0.00"
            waitFor(() -> "收货人:张三".equals(text(o, R.id.tv_name)));
            // The form both shows and totals the 30.00 shop price, with no freight added.
            assertEquals("￥30.00", text(o, R.id.tv_good_price));
            assertEquals("应付款:  ￥30.00元", text(o, R.id.tv_submit_order_total_price));
        } finally {
            set("users", "id", UID, "user_rank", "1");
        }
    }

    @Test
    public void addressesAddEditDefaultDeleteAndPick() throws Exception {
        // With no address on file, the form is expected to show the select-address row instead of
        // a consignee.
        clear("Address", "user_id", UID);
        SubmitOrderActivity o = orderForm(0);
        waitFor(() -> o.rl_select_address.getVisibility() == View.VISIBLE);
        click(o, R.id.rl_select_address);
        Intent pick = started(o, SelectReceiptAddressActivity.class);
        // Kept as a controller so the address list can be resumed, and reloaded, after each add or
        // edit.
        ActivityController<SelectReceiptAddressActivity> list = controller(pick);
        SelectReceiptAddressActivity sel = list.get();

        click(sel, R.id.tv_add_address);
        AddAddressActivity add = (AddAddressActivity) next(sel);
        type(add, R.id.address_consignee, "张三");
        // A seven-digit phone number and then a five-digit zipcode are each refused with a toast
        // before saving is tried again.
        type(add, R.id.consignee_phone, "1390000");
        type(add, R.id.consignee_zipcode, "01234");
        type(add, R.id.address_in_detail, "和平里1号");
        click(add, R.id.ll_title_second_right);
        waitFor(() -> "请检查您输入的手机号码是否正确".equals(toast()));
        type(add, R.id.consignee_phone, "13900000000");
        click(add, R.id.ll_title_second_right);
        waitFor(() -> "请检查您输入的邮编是否正确".equals(toast()));
        type(add, R.id.consignee_zipcode, "100010");

        // The city picker is walked through three levels, province, city and district, each time
        // waiting for the level's first name and then tapping row 0.
        click(add, R.id.rl_select_where);
        Intent where = started(add, SelectCityAddressActivity.class);
        SelectCityAddressActivity city = (SelectCityAddressActivity) bringUp(where);
        for (String name : new String[]{"北京", "北京市", "东城区"}) {
            waitFor(() -> city.cList.size() > 0 && name.equals(city.cList.get(0).getRegion_name()));
            city.lv_select_city.performItemClick(null, 0, 0);
        }
        result(add, where, city);
        // The three picked names are joined without spaces.
        assertEquals("北京北京市东城区", text(add, R.id.tv_city));
        click(add, R.id.ll_title_second_right);
        waitFor(add::isFinishing);
        // A second address, not the default, is added on the server side after the add screen has
        // closed.
        server("hfw_add_address", "user_id", UID, "consignee", "李四", "mobile", "13900000001", "zipcode", "510000",
                "address", "体育西路2号", "province", "9003", "city", "9076", "district", "9700", "isDefault", "2");

        comeBack(list);
        waitFor(() -> sel.alist.size() == 2);
        // Row 0 is edited; after the list is resumed its consignee reads 张三丰.
        row(sel.lv_address, 0).findViewById(R.id.le_address_update).performClick();
        AddAddressActivity edit = (AddAddressActivity) next(sel);
        type(edit, R.id.address_consignee, "张三丰");
        click(edit, R.id.ll_title_second_right);
        waitFor(edit::isFinishing);
        comeBack(list);
        waitFor(() -> "张三丰".equals(sel.alist.get(0).getConsignee()));

        // Making row 1 the default is expected to set its isDefault to "1".
        swipeMenu(sel.lv_address, 1, "设为默认");
        waitFor(() -> "设置成功".equals(toast()));
        waitFor(() -> "1".equals(sel.alist.get(1).getIsDefault()));
        // Deleting row 0 leaves 李四 as the only address, which is then picked and returned to the
        // form.
        swipeMenu(sel.lv_address, 0, "删除");
        waitFor(() -> sel.alist.size() == 1);
        sel.lv_address.performItemClick(null, 0, 0);
        result(o, pick, sel);
        assertEquals("收货人:李四", text(o, R.id.tv_name));
        // The form joins province, city, district and street address.
        assertEquals("广东广州市天河区体育西路2号", text(o, R.id.tv_address));
    }

    @Test
    public void vouchersByStatusAndClaimingByCode() throws Exception {
        StoreActivity s = store();
        click(s, R.id.btn_privilege);
        // Kept as a controller so the voucher list can be resumed after a code has been added.
        ActivityController<VouchersActivity> vc = controller(started(s, VouchersActivity.class));
        VouchersActivity v = vc.get();
        VouchersFragment f = fragment(v, VouchersFragment.class);

        click(v, R.id.ll_title_second_right);
        AddVouchersActivity add = (AddVouchersActivity) next(v);
        // Each pair is a code and the toast expected for it: unknown, already added by this user,
        // used by someone else, failing, and the one that succeeds.
        String[][] codes = {{"NOSUCH", "该抵用券不存在!"}, {"V10OFF", "您已经添加过此抵用券!"},
                {"VTAKEN", "该抵用券已被其他人使用!"}, {"VOLD", "添加失败"}, {"V20OFF", "添加成功"}};
        for (String[] c : codes) {
            type(add, R.id.et_discount_num, c[0]);
            click(add, R.id.tv_submit);
            waitFor(() -> c[1].equals(toast()));
        }
        comeBack(vc);
        // The claimed 满100减20 voucher is found by its content rather than at a fixed position.
        waitFor(() -> f.adapter != null && f.list.stream().anyMatch(x -> "满100减20".equals(x.getBonus_type_content())));
        int i = 0;
        while (!"满100减20".equals(f.list.get(i).getBonus_type_content())) i++;
        assertEquals("满100减20", text(row(f.lv_discount, i), R.id.tv_discount_type));
        // The stored voucher now belongs to the user.
        assertEquals(UID, record("Vouchers", "bonus_sn", "V20OFF").getString("user_id"));
    }

    @Test
    public void submitCodesDuplicateFailedOutOfStockAndNothingToPay() throws Exception {
        oneAddress();
        emptyCart();
        // 200: the last one in stock went to another buyer while it sat in the cart
        set("Good", "goods_id", "102", "goods_number", "1");
        // One unit of 102 is in stock when it goes into the cart and when the form opens.
        server("hfw_add_goods_cart", "user_id", UID, "goods_id", "102", "goods_number", "1");
        StoreActivity s = store();
        click(s, R.id.btn_shop);
        ShoppingActivity cart = (ShoppingActivity) next(s);
        waitFor(() -> cart.list.size() == 1);
        row(cart.swipeMenuListView, 0).findViewById(R.id.cb_select).performClick();
        click(cart, R.id.to_order);
        SubmitOrderActivity o = (SubmitOrderActivity) next(cart);
        waitFor(() -> "收货人:张三".equals(text(o, R.id.tv_name)) && !text(o, R.id.tv_freight_money).isEmpty());
        set("Good", "goods_id", "102", "goods_number", "0");
        click(o, R.id.ll_submit_order);
        // The toast names the good that ran out.
        waitFor(() -> "梅毒检测试纸商品库存不足，不能提交订单".equals(toast()));
        // 1 (made), then 101 when the same cart lines are sent again
        set("Good", "goods_id", "102", "goods_number", "1");
        click(o, R.id.ll_submit_order);
        waitFor(() -> "提交成功".equals(toast()));
        // Sending the same cart lines a second time is refused once an order has been made from
        // them.
        click(o, R.id.ll_submit_order);
        waitFor(() -> "不能重复提交订单".equals(toast()));

        // 2: the wanbao were spent elsewhere after the exchange form opened
        backend("setWanbao", "uid", UID, "wanbao", "100");
        StoreActivity s2 = store();
        waitFor(() -> s2.gv_good.getAdapter() != null);
        s2.gv_good.performItemClick(null, 3, 3);
        GoodDetailsActivity d = (GoodDetailsActivity) next(s2);
        waitFor(() -> "马上兑换".equals(text(d, R.id.tv_good_buy)));
        click(d, R.id.tv_good_buy);
        SubmitOrderActivity ex = (SubmitOrderActivity) next(d);
        waitFor(() -> text(ex, R.id.tv_wan_moeny_details).startsWith("共100湾宝") && "收货人:张三".equals(text(ex, R.id.tv_name)));
        // Dropping the balance to 10 wanbao after the form has shown 100 makes the submit fail.
        backend("setWanbao", "uid", UID, "wanbao", "10");
        click(ex, R.id.ll_submit_order);
        waitFor(() -> "提交失败".equals(toast()));

        // nothing left to pay (a voucher covers the 30 yuan card): the success page instead of payment
        SubmitOrderActivity free = orderForm(4);
        waitFor(() -> "收货人:张三".equals(text(free, R.id.tv_name)));
        click(free, R.id.rl_voucher);
        Intent vreq = started(free, VouchersActivity.class);
        VouchersActivity v = (VouchersActivity) bringUp(vreq);
        VouchersFragment f = fragment(v, VouchersFragment.class);
        waitFor(() -> f.adapter != null);
        int i = 0;
        while (!"满30减30".equals(f.list.get(i).getBonus_type_content())) i++;
        f.lv_discount.performItemClick(null, i, i);
        result(free, vreq, v);
        // 30.00 less the 30.00 voucher leaves 0.00; started then waits for the form to start the
        // success screen.
        assertEquals("应付款:  ￥0.00元", text(free, R.id.tv_submit_order_total_price));
        click(free, R.id.ll_submit_order);
        started(free, PayMoneySuccessActivity.class);
    }
}
