package com.drarivia.user.shop;

import static com.drarivia.user.TestSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.patient.R;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Steps the shop tests share: the shop's entry, lists, swiped menus and screens that answer a result. */
final class ShopSupport {
    private ShopSupport() { }

    /** The user's id (the seeded patient). */
    static final String UID = "1";

    /** From the start: log in, then the home tab's "more" link of the shop. */
    static StoreActivity store() {
        MainActivity main = mainScreen();
        click(main, R.id.tv_more_store);
        return (StoreActivity) next(main);
    }

    static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    static String text(View v, int id) {
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }

    /** The view a list or grid shows at this position (what the user taps in). */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The Intent with which `from` starts this screen (passing over screens started before). */
    static Intent started(Activity from, Class<?> screen) {
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null && i[0].getComponent() != null
                && screen.getName().equals(i[0].getComponent().getClassName()));
        return i[0];
    }

    /** Waits until `child` closes and hands its result to `from`, which started it with `request`. */
    static void result(Activity from, Intent request, Activity child) {
        waitFor(child::isFinishing);
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** The first fragment of this kind the screen shows, once its view is made. */
    static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentActivity a, Class<T> kind) {
        Object[] f = new Object[1];
        waitFor(() -> {
            for (androidx.fragment.app.Fragment x : a.getSupportFragmentManager().getFragments())
                if (kind.isInstance(x) && x.getView() != null) { f[0] = x; return true; }
            return false;
        });
        return kind.cast(f[0]);
    }

    /** The records of a shop table whose field has this value (what the server stored). */
    static org.json.JSONArray rows(String table, String field, String value) throws Exception {
        return new org.json.JSONObject(backend("shop_rows", "table", table, "field", field, "value", value)).getJSONArray("list");
    }

    /** The first such record, or null. */
    static org.json.JSONObject record(String table, String field, String value) throws Exception {
        org.json.JSONArray a = rows(table, field, value);
        return a.length() == 0 ? null : a.getJSONObject(0);
    }

    /** Arranges one field of the first matching record (what the server side changes, such as stock). */
    static void set(String table, String field, String value, String set, String to) throws Exception {
        backend("shop_set", "table", table, "field", field, "value", value, "set", set, "to", to);
    }

    /** Removes the matching records (the user's cart or addresses left by an earlier test). */
    static void clear(String table, String field, String value) throws Exception {
        backend("shop_clear", "table", table, "field", field, "value", value);
    }

    /** An order of one good made for the user (as the order form sends it): its order_id. */
    static String buy(String goodsId) throws Exception {
        String json = server("hfw_submit_goods_ordercontent", "user_id", UID, "consignee", "张三", "mobile", "13900000000",
                "province", "9002", "city", "9052", "district", "9500", "address", "和平里1号", "goods_id", goodsId,
                "goods_num", "1", "inv_type", "1", "order_desc", "t" + System.nanoTime(), "is_duihuan", "2", "is_wanbao", "2");
        return new org.json.JSONObject(json).getString("order_id");
    }

    /** The order list's row of this order: its head (0), or its foot with the buttons (2). */
    static View orderRow(OrderActivity orders, String orderId, int type) {
        int[] at = {-1};
        waitFor(() -> {
            for (int p = 0; p < orders.adapter.getCount(); p++) {
                if (orders.adapter.getItemViewType(p) == 0
                        && orderId.equals(((com.drarivia.user.entity.Order) orders.adapter.getItem(p)).getOrder_id())) {
                    int q = p;
                    while (orders.adapter.getItemViewType(q) != type) q++;
                    at[0] = q;
                    return true;
                }
            }
            return false;
        });
        return orders.adapter.getView(at[0], null, orders.lv_order);
    }

    /** From the start: the shop's "orders" button. */
    static OrderActivity orders() {
        StoreActivity s = store();
        click(s, R.id.btn_order);
        return (OrderActivity) next(s);
    }

    /** Waits for a dialog offering this button and taps it. */
    static void confirm(String button) {
        waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) return false;
            ArrayList<View> found = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        clickInDialog(button);
    }

    /** Brings up the screen an Intent names and keeps its lifecycle (to leave it and come back). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> controller(Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        settle();
        return c;
    }

    /** The user leaves the screen and comes back to it. */
    static void comeBack(ActivityController<?> c) {
        c.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
    }

    /** From the start: a good's page from the shop's grid, then "buy now": the order form. */
    static SubmitOrderActivity orderForm(int goodsPosition) {
        StoreActivity s = store();
        waitFor(() -> s.gv_good.getAdapter() != null);
        s.gv_good.performItemClick(null, goodsPosition, goodsPosition);
        GoodDetailsActivity d = (GoodDetailsActivity) next(s);
        waitFor(() -> d.good.getCode() != null);
        click(d, R.id.tv_good_buy);
        return (SubmitOrderActivity) next(d);
    }

    /** Swipes the row left and taps the menu button with this title. */
    static void swipeMenu(ListView list, int position, String title) {
        waitFor(() -> list.getCount() > position);
        list.setSelection(position);
        waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition()
                && list.getFirstVisiblePosition() <= position);
        View r = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = (Math.max(r.getTop(), 0) + Math.min(r.getBottom(), list.getHeight())) / 2f, x = list.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no menu " + title, !found.isEmpty());
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }
}
