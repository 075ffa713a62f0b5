/*
 * Drives the shop's after-sale screens under Robolectric, from paying an order to refunds and
 * reviews. Each test makes a fresh order with buy, moves it on with backend steps such as payOrder
 * and shipOrder, then opens the order list from the shop home and taps through the screens a user
 * would. Results are checked in two places: on screen texts and toasts, and on the stored records
 * read back through record. Since every test makes its own order, orderRow finds an order by its
 * order_id rather than by its position in the list.
 */
package com.drarivia.user.shop;

import static com.drarivia.user.TestSupport.*;
import static com.drarivia.user.shop.ShopSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RatingBar;

import com.drarivia.user.patient.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Paying, my orders, tracking, virtual cards, after-sales and reviews. */
@RunWith(RobolectricTestRunner.class)
public class ShopAfterSaleTest {

    /**
     * The first stored Order record with this order_id, or null once the order has been deleted;
     * the delete step relies on the null.
     */
    static org.json.JSONObject order(String id) throws Exception {
        return record("Order", "order_id", id);
    }

    @Test
    public void payAnOrderStaysUnpaidUntilTheServerHasItPaid() throws Exception {
        // Good 101 costs 60.00 and carries 8.00 freight, so the pay screen is expected to show
        // ￥68.00.
        String id = buy("101");
        OrderActivity orders = orders();
        orderRow(orders, id, 2).findViewById(R.id.quzhifu).performClick();
        // Built through controller rather than bringUp so the test keeps the screen's lifecycle
        // and can leave the pay screen and come back to it.
        ActivityController<PayMoneyActivity> pay = controller(started(orders, PayMoneyActivity.class));
        assertEquals("￥68.00", text(pay.get(), R.id.tv_pay_money));
        click(pay.get(), R.id.tv_pay_submit);
        // With no WeChat on the test device the payment cannot go through, so the next resume must
        // still find the order unpaid.
        waitFor(() -> "未在您的设备上找到微信".equals(toast()));
        comeBack(pay);
        waitFor(() -> "订单未支付".equals(toast()));

        // The success page is started only after the server side has the order paid and the pay
        // screen is resumed again; that page shows the stored order_sn.
        backend("payOrder", "order_id", id);
        comeBack(pay);
        Activity done = bringUp(started(pay.get(), PayMoneySuccessActivity.class));
        assertEquals("订单编号：" + order(id).getString("order_sn"), text(done, R.id.tv_pay_success_sn));
    }

    @Test
    public void myOrdersFilterCancelConfirmDeleteAndDetail() throws Exception {
        // Two orders are made: 103 is left unpaid for cancelling and deleting, and 101 is paid and
        // shipped for confirming receipt and for the detail page.
        String unpaid = buy("103"), shipped = buy("101");
        backend("payOrder", "order_id", shipped);
        backend("shipOrder", "order_id", shipped);
        OrderActivity orders = orders();
        // Waits until the list holds the shipped order before the filter is changed.
        orderRow(orders, shipped, 2);

        click(orders, R.id.second_title_text);
        // Filter entry 1 should leave only orders whose order_stats is "1", and the unpaid order
        // is then found among them.
        orders.lvOrderStats.performItemClick(null, 1, 1);
        waitFor(() -> orders.olist.stream().allMatch(o -> "1".equals(o.getOrder_stats())));
        orderRow(orders, unpaid, 2).findViewById(R.id.quxiaodingdan).performClick();
        confirm("是");
        waitFor(() -> "取消成功".equals(toast()));
        // A cancelled order is stored with order_stats "6".
        assertEquals("6", order(unpaid).getString("order_stats"));

        click(orders, R.id.second_title_text);
        // Entry 0 brings back the full list, so the shipped order shows again.
        orders.lvOrderStats.performItemClick(null, 0, 0);
        orderRow(orders, shipped, 2).findViewById(R.id.querenshouhuo).performClick();
        waitFor(() -> "操作成功".equals(toast()));
        // Confirming receipt moves the shipped order to "4", which the detail page then reads as
        // waiting for a review.
        assertEquals("4", order(shipped).getString("order_stats"));
        orderRow(orders, unpaid, 2).findViewById(R.id.shanchudingdan).performClick();
        confirm("是");
        waitFor(() -> "删除成功".equals(toast()));
        assertNull(order(unpaid));

        orderRow(orders, shipped, 0).performClick();
        OrderDetailsActivity d = (OrderDetailsActivity) next(orders);
        waitFor(() -> "等待评价".equals(text(d, R.id.tv_order_stats)));
        assertEquals("订单号:" + order(shipped).getString("order_sn"), text(d, R.id.tv_order_num));
        // The goods amount is the good's 60.00 alone; the 8.00 freight of the ￥68.00 payment is
        // not part of it.
        assertEquals("￥60.00", text(d, R.id.tv_good_money));
    }

    @Test
    public void trackAShipment() throws Exception {
        String id = buy("101");
        backend("payOrder", "order_id", id);
        backend("shipOrder", "order_id", id);
        OrderActivity orders = orders();
        orderRow(orders, id, 0).performClick();
        OrderDetailsActivity d = (OrderDetailsActivity) next(orders);
        // Waits for the express state to read in transit before tapping the logistics link.
        waitFor(() -> text(d, R.id.tv_express_stats).startsWith("运输中"));
        click(d, R.id.chakanwuliu);
        SelectLogisticsActivity l = (SelectLogisticsActivity) next(d);
        // The logistics screen shows the waybill number stored on the order, together with the
        // carrier's name.
        assertEquals(order(id).getString("invoice_no"), text(l, R.id.tv_ydbh));
        assertEquals("顺丰速运", text(l, R.id.tv_cyly));
        // Passes once the tracking list has two entries and the image view has been given a URL.
        waitFor(() -> l.adapter.getCount() == 2 && l.gGpicture.getUrl() != null);
    }

    @Test
    public void virtualCardsOfAPaidOrder() throws Exception {
        // Good 105 is a card; once the order is paid, with no shipping step, its row on the detail
        // page should offer the card-number link.
        String id = buy("105");
        backend("payOrder", "order_id", id);
        OrderActivity orders = orders();
        orderRow(orders, id, 0).performClick();
        OrderDetailsActivity d = (OrderDetailsActivity) next(orders);
        // All three values must be set before row 0 of the goods list can be built.
        waitFor(() -> d.order.getList() != null && d.order.getOrder_stats() != null && d.list_good.getAdapter() != null);
        View good = row(d.list_good, 0);
        assertEquals(View.VISIBLE, good.findViewById(R.id.tv_selct_card_num).getVisibility());
        good.findViewById(R.id.tv_selct_card_num).performClick();
        SelectCardNumActivity cards = (SelectCardNumActivity) next(d);
        // One card for the one good bought, tied back to this order through its order_sn.
        waitFor(() -> cards.alist.size() == 1);
        assertEquals("电话提醒卡", cards.alist.get(0).getGoods_name());
        assertEquals(order(id).getString("order_sn"), cards.alist.get(0).getOrder_sn());

        // a card bought in one order with a physical good: the delivered order's 查看卡号
        clear("Cart", "user_id", UID);
        // The cart starts empty, so the cart list then holds exactly these two lines and their two
        // rec_ids name both goods for one order.
        server("hfw_add_goods_cart", "user_id", UID, "goods_id", "105");
        server("hfw_add_goods_cart", "user_id", UID, "goods_id", "101");
        org.json.JSONArray cart = new org.json.JSONObject(server("hfw_get_goods_cart_list", "user_id", UID)).getJSONArray("list");
        // The mixed order is submitted from the cart: rec_id joins both cart lines with a comma,
        // and goods_num asks for one of each in the same order.
        String mixed = new org.json.JSONObject(server("hfw_submit_order_content", "user_id", UID, "consignee", "张三",
                "mobile", "13900000000", "province", "9002", "city", "9052", "district", "9500", "address", "和平里1号",
                "rec_id", cart.getJSONObject(0).getString("rec_id") + "," + cart.getJSONObject(1).getString("rec_id"),
                "goods_num", "1,1", "inv_type", "1", "is_duihuan", "2", "is_wanbao", "2")).getString("order_id");
        backend("payOrder", "order_id", mixed);
        backend("shipOrder", "order_id", mixed);
        // Moves the order on past shipping; the delivered row's foot is then expected to carry the
        // chakankahao button.
        server("hfw_get_product_complete", "order_id", mixed);
        OrderActivity delivered = orders();
        orderRow(delivered, mixed, 2).findViewById(R.id.chakankahao).performClick();
        SelectCardNumActivity bought = (SelectCardNumActivity) next(delivered);
        waitFor(() -> bought.alist.size() == 1);
        // Still one card, found through the mixed order's order_sn even though the order also
        // holds a physical good.
        assertEquals(order(mixed).getString("order_sn"), bought.alist.get(0).getOrder_sn());
    }

    @Test
    public void exchangeRequestWithAPhotoAndTheRefundPolicy() throws Exception {
        // The order is paid but not shipped, so the detail page reads 等待发货 and the good's row
        // offers the refund and exchange entry.
        String id = buy("101");
        backend("payOrder", "order_id", id);
        OrderActivity orders = orders();
        orderRow(orders, id, 0).performClick();
        OrderDetailsActivity d = (OrderDetailsActivity) next(orders);
        waitFor(() -> "等待发货".equals(text(d, R.id.tv_order_stats)));
        row(d.list_good, 0).findViewById(R.id.tv_good_state).performClick();
        RefundOrCustomerServiceActivity r = (RefundOrCustomerServiceActivity) next(d);
        click(r, R.id.ll_title_second_right);
        // The title's right button opens the refund policy screen.
        assertTrue(next(r) instanceof RefundExplainActivity);

        click(r, R.id.tv_exchange_good);
        type(r, R.id.et_refun_phone, "13900000000");
        type(r, R.id.et_problem_description, "外包装破损");
        // Camera and storage permissions are granted up front, before the grid's first slot is
        // tapped to add a photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        r.report_grid.performItemClick(null, 0, 0);
        clickInDialog("拍照上传");
        // Answers the camera request the way a camera app would, with a 120 by 90 bitmap under the
        // "data" extra; the screen should keep one picture path from it.
        Intent camera = shadowOf(r).getNextStartedActivityForResult().intent;
        shadowOf(r).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)));
        waitFor(() -> r.paths.size() == 1);
        // Submitting the exchange should move the order to order_stats "9" and store a Refund
        // record with the description as its postscript.
        click(r, R.id.tv_sub_refun);
        waitFor(() -> "提交成功".equals(toast()));
        assertEquals("9", order(id).getString("order_stats"));
        org.json.JSONObject refund = record("Refund", "order_id", id);
        assertEquals("外包装破损", refund.getString("postscript"));
        String pic = refund.getString("picture");
        // The stored picture is a server path under /pic/; fetching it from the test backend's
        // HTTP base without a proxy must answer 200, which shows the upload reached the server.
        assertTrue(pic, pic.startsWith("/pic/"));
        java.net.HttpURLConnection served = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("test.backend.http") + pic).openConnection(java.net.Proxy.NO_PROXY);
        assertEquals(200, served.getResponseCode());
    }

    @Test
    public void reviewGoodsEarnsWanbaoOnce() throws Exception {
        // Good 103 is paid, shipped and completed, so its list row's foot offers the review
        // button.
        String id = buy("103");
        backend("payOrder", "order_id", id);
        backend("shipOrder", "order_id", id);
        server("hfw_get_product_complete", "order_id", id);
        OrderActivity orders = orders();
        orderRow(orders, id, 2).findViewById(R.id.qupingjia).performClick();
        CommentGoodsActivity c = (CommentGoodsActivity) next(orders);
        View good = row(c.lv_list, 0);
        RatingBar stars = good.findViewById(R.id.tv_comment_good);
        // Calls the rating listener directly with fromUser true, as a user's tap on the fifth star
        // would.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5f, true);
        ((android.widget.EditText) good.findViewById(R.id.desc)).setText("很准,很快");       // a comma typed in the comment
        click(c, R.id.ll_title_second_right);
        CommentSuccessActivity ok = (CommentSuccessActivity) bringUp(started(c, CommentSuccessActivity.class));
        // The success screen reports the 10 wanbao earned.
        assertEquals("恭喜您获得10湾宝!", text(ok, R.id.tv));
        org.json.JSONObject comment = record("Comment", "order_id", id);
        // The ASCII comma typed in the text is stored as a full-width comma, and the five stars
        // are stored as "5.0".
        assertEquals("很准，很快", comment.getString("content"));
        assertEquals("5.0", comment.getString("comment_rank"));

        // Submitting the same review a second time fails, so the wanbao are earned only once.
        click(c, R.id.ll_title_second_right);
        waitFor(() -> "评价失败".equals(toast()));

        // the review is on the good's page, under 评价
        StoreActivity s = store();
        waitFor(() -> s.gv_good.getAdapter() != null);
        s.gv_good.performItemClick(null, 2, 2);                    // 103
        GoodDetailsActivity g = (GoodDetailsActivity) next(s);
        click(g, R.id.tv_good_comment);
        waitFor(() -> g.goodCommentFragment != null && g.goodCommentFragment.getView() != null);
        // The new review is expected as the last row of the good's comment list.
        android.widget.ListView list = g.goodCommentFragment.getView().findViewById(R.id.lv_good_comment);
        assertEquals("很准，很快", text(row(list, list.getAdapter().getCount() - 1), R.id.tv_comment_context));
    }
}
