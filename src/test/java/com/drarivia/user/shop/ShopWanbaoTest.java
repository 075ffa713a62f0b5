/*
 * Robolectric tests that open MyWanBaoActivity from the main screen's menu and check the screen
 * through its fields and adapter views. Each test first calls backend with the test user's UID. It
 * then polls with waitFor until the loaded fields hold the expected values, and only then asserts
 * or clicks.
 */
package com.drarivia.user.shop;

import static com.drarivia.user.TestSupport.*;
import static com.drarivia.user.shop.ShopSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.MoreDocActivity;
import com.drarivia.user.log_register.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wanbao balance, sign-in and history; the tasks that earn wanbao. */
@RunWith(RobolectricTestRunner.class)
public class ShopWanbaoTest {

    /**
     * Taps position 4 of the main screen's menu_list and casts next(main) to MyWanBaoActivity, so
     * this helper relies on that item starting the wanbao screen.
     */
    static MyWanBaoActivity myWanbao() {
        MainActivity main = mainScreen();
        ((ListView) main.findViewById(R.id.menu_list)).performItemClick(null, 4, 4);
        return (MyWanBaoActivity) next(main);
    }

    @Test
    public void balanceSignInHistoryAndBanner() throws Exception {
        backend("unsign", "uid", UID);
        backend("setWanbao", "uid", UID, "wanbao", "200");
        MyWanBaoActivity w = myWanbao();
        // The unsigned label, the 200 balance and the banner URL are polled for together, so the
        // header row built below already shows all three.
        waitFor(() -> "签到".equals(w.sign) && "200".equals(w.wanbao) && w.gGpicture.getUrl() != null);
        // Adapter position 0 is the header row, which holds the balance, the sign button and the
        // ll_zwb entry used in the other test.
        View head = w.adapter.getView(0, null, w.list_doc);
        assertEquals("200", text(head, R.id.tv_wanbao));
        head.findViewById(R.id.tv_sign).performClick();
        // After the tap, the test expects the label to change to 已签到, the newest history entry to
        // be of type "sign" and the balance to rise above 200.
        waitFor(() -> "已签到".equals(w.sign) && w.wlist.size() > 0 && "sign".equals(w.wlist.get(0).getType())
                && Integer.parseInt(w.wanbao) > 200);
        // Row 1 is the first history row after the header, so it shows the sign entry just added.
        assertEquals("签到", text(w.adapter.getView(1, null, w.list_doc), R.id.tv_do_soming));
        assertEquals(View.VISIBLE, w.iv_gg.getVisibility());
    }

    @Test
    public void tasksOpenTheirScreens() throws Exception {
        backend("unsign", "uid", UID);
        MyWanBaoActivity w = myWanbao();
        waitFor(() -> !w.sign.isEmpty());
        w.adapter.getView(0, null, w.list_doc).findViewById(R.id.ll_zwb).performClick();
        EarnWanBaoActivity e = (EarnWanBaoActivity) next(w);
        // The earn screen's task list is expected to hold exactly 6 tasks, and entry 1 is expected
        // to still read 去完成.
        waitFor(() -> e.elist.size() == 6);
        assertEquals("去完成", e.elist.get(1).getMessage());

        // Task 0 opens PersonalInfoActivity with extra data "2", task 5 opens MoreDocActivity and
        // task 2 opens MainActivity. Task 1 starts no screen and instead shows the 签到成功 toast.
        e.lv.performItemClick(null, 0, 0);
        Intent profile = started(e, PersonalInfoActivity.class);
        assertEquals("2", profile.getStringExtra("data"));
        e.lv.performItemClick(null, 5, 5);
        started(e, MoreDocActivity.class);
        e.lv.performItemClick(null, 2, 2);
        started(e, MainActivity.class);
        e.lv.performItemClick(null, 1, 1);
        waitFor(() -> "签到成功".equals(toast()));
    }
}
