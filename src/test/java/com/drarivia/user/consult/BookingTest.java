/*
 * Exercises consultation bookings through the ConsultSupport helpers. Each test opens the main
 * screen, books a consultation under a unique illness text, and finds that booking again by its
 * illness in lists reached from the left menu. aBookingByItsState changes the booking's status on
 * the backend between visits and expects the same row to open a different screen each time.
 */
package com.drarivia.user.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.TestSupport;
import com.drarivia.user.main_activity.MyDocActivity;
import com.drarivia.user.make.an.appointment.ConsultationListActivity;
import com.drarivia.user.make.an.appointment.ConsultationLoadingActivity;
import com.drarivia.user.make.an.appointment.ConsultationOverActivity;
import com.drarivia.user.make.an.appointment.ConsultationSuccessfulActivity;
import com.drarivia.user.make.an.appointment.MyServiceActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.DocDetailsActivity;
import com.drarivia.user.shop.PayMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Booking a phone consultation, my services and doctors, a booking by its state. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /** Doctor's page -> terms -> date, slot, case and SMS code -> the unpaid order to pay. */
    @Test
    public void bookAPhoneConsultation() {
        Activity main = ConsultSupport.main();
        // book returns the last screen its flow reaches; for a phone booking that is the unpaid
        // order's payment screen.
        Activity pay = ConsultSupport.book(main, "phone", "服药后皮疹两周");
        assertTrue(pay instanceof PayMoneyActivity);
        assertEquals("￥60", text(pay, R.id.tv_pay_money));
        assertTrue(text(pay, R.id.tv_pay_order_sn).startsWith("YY"));
    }

    /** My services (current, history by kind) and my doctors, from the left menu. */
    @Test
    public void myServicesAndMyDoctors() {
        Activity main = ConsultSupport.main();
        ConsultSupport.book(main, "vido", "想当面看看化验单");
        Activity services = ConsultSupport.menu(main, 0);
        assertTrue(services instanceof MyServiceActivity);
        ListView current = ConsultSupport.serviceList(services, "0");
        // The wait accepts only a position above 0, so the helper's 0 result never counts as
        // found.
        TestSupport.waitFor(() -> ConsultSupport.position(current, "想当面看看化验单") > 0);
        assertEquals("视频咨询", text(current, ConsultSupport.position(current, "想当面看看化验单"), R.id.ask_item_price));

        ListView history = ConsultSupport.serviceList(services, "1");
        // Row 3 of the history tab opens the list of consultations of one kind.
        ConsultSupport.tapRow(history, 3);                                  // 视频咨询
        Activity videos = TestSupport.next(services);
        assertTrue(videos instanceof ConsultationListActivity);
        ListView list = videos.findViewById(R.id.lv_list);
        TestSupport.waitFor(() -> ConsultSupport.position(list, "想当面看看化验单") > 0);
        assertEquals("未处理", text(list, ConsultSupport.position(list, "想当面看看化验单"), R.id.tv_stats));

        Activity doctors = ConsultSupport.menu(main, 1);
        assertTrue(doctors instanceof MyDocActivity);
        ListView mine = doctors.findViewById(R.id.service_list);
        TestSupport.waitFor(() -> ConsultSupport.position(mine, "王明") > 0);
        ConsultSupport.tapRow(mine, ConsultSupport.position(mine, "王明"));
        // The intent is read off rather than launched; its "uid" extra must be the doctor the
        // booking was made with.
        Intent page = shadowOf(doctors).getNextStartedActivity();
        assertEquals(DocDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ConsultSupport.DOCTOR, page.getStringExtra("uid"));
    }

    /** Pending (customer service), confirmed (countdown), refunded (closed), as the doctor's side moves it. */
    @Test
    public void aBookingByItsState() throws Exception {
        Activity main = ConsultSupport.main();
        ConsultSupport.book(main, "phone", "复查结果想咨询");
        Activity pending = open(main, "复查结果想咨询");
        assertTrue(pending instanceof ConsultationLoadingActivity);
        assertEquals(ConsultSupport.booking(pending).getMobile(), text(pending, R.id.tv_mobile));
        TestSupport.click(pending, R.id.ll_title_second_right);             // 联系客服
        // The first confirm leads to a second dialog asking whether to call from the current phone
        // number; it is awaited before being confirmed, and only then is the dial intent checked.
        ConsultSupport.tap("确定");
        TestSupport.waitFor(() -> ConsultSupport.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "账户未绑定手机号，使用当前手机号呼叫客服？") != null);
        ConsultSupport.tap("确定");
        Intent dial = shadowOf(pending).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        String id = ConsultSupport.booking(pending).getId();
        // Status "2", set on the backend, makes the same current row open
        // ConsultationSuccessfulActivity instead of ConsultationLoadingActivity.
        TestSupport.backend("consult_status", "id", id, "status", "2");
        Activity confirmed = open(main, "复查结果想咨询");
        assertTrue(confirmed instanceof ConsultationSuccessfulActivity);
        assertTrue(text(confirmed, R.id.tv_time), text(confirmed, R.id.tv_time).startsWith("距预约开始还有 "));

        TestSupport.backend("consult_status", "id", id, "status", "5");
        // After status "5" the booking is reached through the history tab's phone list; it opens
        // ConsultationOverActivity.
        Activity services = ConsultSupport.menu(main, 0);
        ConsultSupport.tapRow(ConsultSupport.serviceList(services, "1"), 2);  // 电话咨询
        Activity phones = TestSupport.next(services);
        ListView list = phones.findViewById(R.id.lv_list);
        TestSupport.waitFor(() -> ConsultSupport.position(list, "复查结果想咨询") > 0);
        ConsultSupport.tapRow(list, ConsultSupport.position(list, "复查结果想咨询"));
        Activity over = TestSupport.next(phones);
        assertTrue(over instanceof ConsultationOverActivity);
        assertEquals("退款成功", text(over, R.id.set_help_cancel));
    }

    /** CENCAL_BOOK: a pending booking is cancelled; cancelling it again fails. */
    @Test
    public void cancelABookingOnce() {
        Activity main = ConsultSupport.main();
        ConsultSupport.book(main, "vido", "取消测试");
        Activity pending = open(main, "取消测试");
        // A second screen built from the same intent holds the same booking, so it can try to
        // cancel after the first has already cancelled.
        Activity stale = TestSupport.bringUp(pending.getIntent());
        for (Activity screen : new Activity[]{pending, stale}) {
            // Resetting toasts on each pass makes toast() report only this attempt's result.
            ShadowToast.reset();
            TestSupport.click(screen, R.id.set_help_cancel);
            ConsultSupport.tap("仍要取消");
            assertEquals(screen == pending ? "取消成功" : "取消失败", TestSupport.toast());
        }
        // Only the screen whose cancel succeeded is expected to be finishing.
        assertTrue(pending.isFinishing());
    }

    /** My services from the left menu: the screen its current row for this case opens. */
    static Activity open(Activity main, String illness) {
        // Opens my services afresh on each call, so the list reflects any status change made on
        // the backend since the last visit.
        Activity services = ConsultSupport.menu(main, 0);
        ListView current = ConsultSupport.serviceList(services, "0");
        TestSupport.waitFor(() -> ConsultSupport.position(current, illness) > 0);
        ConsultSupport.tapRow(current, ConsultSupport.position(current, illness));
        return TestSupport.next(services);
    }

    private static String text(Activity a, int id) {
        // String.valueOf turns the CharSequence into a String; a null text becomes "null" instead
        // of throwing.
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private static String text(ListView list, int position, int id) {
        return String.valueOf(((TextView) ConsultSupport.row(list, position).findViewById(id)).getText());
    }
}
