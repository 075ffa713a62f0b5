/*
 * Checks the shop's browsing screens: the home page with its featured names, banner and goods
 * grid, the category tabs with the flash sale and wanbao exchange, and a good's page with its
 * introduction, comments, cart and buy buttons. Every test starts from store, which logs in and
 * opens the shop. After that it waits on texts or adapters before asserting anything. Stock, the
 * cart and wanbao are arranged through set, clear and backend before the screens are opened, so
 * what the screens show follows from that seeded state.
 */
package com.drarivia.user.shop;

import static com.drarivia.user.TestSupport.*;
import static com.drarivia.user.shop.ShopSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.MSharePrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop home, its categories and a good's page. */
@RunWith(RobolectricTestRunner.class)
public class ShopBrowseTest {

    @Test
    public void shopHomeShowsBannerRecommendedAndAllGoods() {
        StoreActivity s = store();
        waitFor(() -> "HIV检测试纸".equals(text(s, R.id.tv_medicine_name_1)));
        assertEquals("￥60.00", text(s, R.id.tv_medicine_shop_price_1));
        assertEquals("电话提醒卡", text(s, R.id.tv_medicine_name_3));
        ViewPager banner = (ViewPager) s.banner.getChildAt(0);
        // The banner's ViewPager is its first child, and two pages are expected.
        waitFor(() -> banner.getAdapter().getCount() == 2);
        GridView grid = s.gv_good;
        waitFor(() -> grid.getAdapter() != null);
        // All seven goods fill the grid; position 5 is the mini-program good 营养套餐.
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("营养套餐", text(row(grid, 5), R.id.tv_good_name));

        click(s, R.id.btn_privilege);
        VouchersActivity v = (VouchersActivity) bringUp(started(s, VouchersActivity.class));
        // The tab titles carry counts, so only their beginnings are compared.
        assertTrue(v.TITLE[0].startsWith("未使用("));
        assertTrue(v.TITLE[2].startsWith("已使用("));
    }

    @Test
    public void categoriesFlashSaleAndWanbaoExchangeOpenTheOrderForm() throws Exception {
        // 100 wanbao is enough for good 104 at 50 but not for 107 at 500.
        backend("setWanbao", "uid", UID, "wanbao", "100");
        StoreActivity s = store();
        // Waits until the shop has stored a non-empty "classify" preference before the category
        // screen is opened.
        waitFor(() -> !TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("classify", s, Constant.INFO)));
        click(s, R.id.btn_classify);
        ClassifyActivity c = (ClassifyActivity) next(s);
        assertArrayEquals(new String[]{"秒杀", "兑换", "卡券商城", "检测试剂"}, c.TITLE);
        TypeFragment[] f = new TypeFragment[2];
        // The first two tabs' fragments are found by the tags f0 and f1, and they are used only
        // once both lists are loaded.
        waitFor(() -> (f[0] = (TypeFragment) c.getSupportFragmentManager().findFragmentByTag("f0")) != null
                && (f[1] = (TypeFragment) c.getSupportFragmentManager().findFragmentByTag("f1")) != null
                && f[0].list != null && f[1].list != null);
        TypeFragment flash = f[0], exchange = f[1];
        assertEquals("秒杀体温计", flash.list.get(0).getGoods_name());

        row(flash.gvType, 0).findViewById(R.id.tv_good_go).performClick();
        SubmitOrderActivity order = (SubmitOrderActivity) next(c);
        // The flash-sale good opens the ordinary order form at its ￥9.90 price.
        assertEquals("￥9.90", text(order, R.id.tv_good_price));

        // 107 costs 500 wanbao: refused; 104 costs 50: the exchange form
        row(exchange.gvType, 1).findViewById(R.id.tv_good_go).performClick();
        waitFor(() -> "您的湾宝数量不足，不能兑换该商品".equals(toast()));
        row(exchange.gvType, 0).findViewById(R.id.tv_good_go).performClick();
        SubmitOrderActivity ex = (SubmitOrderActivity) next(c);
        assertEquals("马上兑换", text(ex, R.id.tv_sub));
        // The exchange form prices the good in wanbao, and its button reads 马上兑换.
        assertEquals("50湾宝", text(ex, R.id.tv_good_price));
    }

    @Test
    public void goodPageShowsTheGoodAddsToCartAndBuys() {
        StoreActivity s = store();
        waitFor(() -> s.gv_good.getAdapter() != null);
        s.gv_good.performItemClick(null, 0, 0);
        GoodDetailsActivity d = (GoodDetailsActivity) next(s);
        waitFor(() -> "HIV检测试纸".equals(text(d, R.id.tv_good_name)));
        // Good 101 carries 8.00 freight.
        assertEquals("快递费：8.00", text(d, R.id.tv_good_express_price));
        waitFor(() -> d.goodIntroduceFragment != null && d.goodIntroduceFragment.getView() != null);
        assertEquals("商品规格：1人份", text(d.goodIntroduceFragment.getView(), R.id.tv_good_intro_spec));
        // The introduction fragment is expected to hold two pictures.
        assertEquals(2, d.goodIntroduceFragment.ll_good_intro_pics.getChildCount());
        click(d, R.id.tv_good_comment);
        // Here the comment tab only has to show its view; its rows are checked in
        // ShopAfterSaleTest.
        waitFor(() -> d.goodCommentFragment.getView() != null);

        click(d, R.id.tv_add_good_car);
        waitFor(() -> "成功".equals(toast()));
        click(d, R.id.tv_good_buy);
        SubmitOrderActivity order = (SubmitOrderActivity) next(d);
        assertEquals("HIV检测试纸", text(order, R.id.tv_names));
    }

    @Test
    public void outOfStockAndMiniProgramGoods() throws Exception {
        // The cart is emptied first so that lines left by earlier tests don't count against the
        // single unit of 102 in stock.
        clear("Cart", "user_id", UID);
        set("Good", "goods_id", "102", "goods_number", "1");
        StoreActivity s = store();
        waitFor(() -> s.gv_good.getAdapter() != null);
        // 102: one in stock
        s.gv_good.performItemClick(null, 1, 1);
        GoodDetailsActivity d = (GoodDetailsActivity) next(s);
        waitFor(() -> "梅毒检测试纸".equals(text(d, R.id.tv_good_name)));
        click(d, R.id.tv_add_good_car);
        waitFor(() -> "成功".equals(toast()));
        // A second add would put two units of a good with one in stock into the cart, so it is
        // refused.
        click(d, R.id.tv_add_good_car);
        waitFor(() -> "库存不足".equals(toast()));

        // 106 is sold in the WeChat mini-program: its buttons go there (no WeChat here), not to the order form
        s.gv_good.performItemClick(null, 5, 5);
        GoodDetailsActivity mini = (GoodDetailsActivity) next(s);
        waitFor(() -> "营养套餐".equals(text(mini, R.id.tv_good_name)));
        click(mini, R.id.tv_good_buy);
        Intent i = shadowOf(mini).getNextStartedActivity();
        // Passes if nothing was started, or if the screen started is anything other than the order
        // form.
        assertTrue(i == null || !SubmitOrderActivity.class.getName().equals(i.getComponent().getClassName()));
    }
}
