/*
 * Robolectric tests walk through the reminder hub: timed reminders are added, edited, switched off
 * and on, and deleted; a due reminder is fired through the AlarmManager shadow into ActionService;
 * and phone-call bookings and reminder cards are checked against the server's replies. Most tests
 * open the hub through Screens.hub and drive views with TestSupport and Screens. They check the
 * results in three places: the server's records fetched with TestSupport.server, the phone's Alarm
 * rows read through Alarms.getAlarm, and the alarms set with the AlarmManager. The setup run
 * before each test collects every MediaPlayer that is created. Private helpers parse server JSON,
 * find the card lists and capture the toast an action shows.
 */
package com.drarivia.user.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drarivia.user.TestSupport;
import com.drarivia.user.alarm.Alarm;
import com.drarivia.user.alarm.Alarms;
import com.drarivia.user.alarm.phone.AddAlertActivity;
import com.drarivia.user.alarm.phone.AddPhoneRemindActivity;
import com.drarivia.user.alarm.phone.AlarmRemindFragment;
import com.drarivia.user.alarm.phone.MyRemindFragment;
import com.drarivia.user.alarm.phone.RemindActicity;
import com.drarivia.user.alarm.phone.RemindCardUseRecordActivity;
import com.drarivia.user.alarm.phone.RemindPhoneFragment;
import com.drarivia.user.alarm.phone.RemindPhoneItem;
import com.drarivia.user.fragment.MenuLeftFragment;
import com.drarivia.user.patient.R;
import com.drarivia.user.receive.ActionService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The reminders, from the left menu's reminders entry. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {
    /**
     * Every MediaPlayer created during a test, in creation order; the last entry is taken as the
     * sound most recently started.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Application app;

    @Before
    public void sounds() {
        // Used for the content resolver, the system services and the shadow's started-service and
        // started-activity queues.
        app = RuntimeEnvironment.getApplication();
        // The host has no media decoder: every sound plays as a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Recording each player at creation lets a test reach a player the app makes internally
        // and check isPlaying or its final state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void theMenuOpensTheHubWithItsTwoTabs() {
        FragmentActivity main = TestSupport.mainScreen();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Taps position 5 of the left menu, which the test relies on being the reminders
            // entry.
            if (f instanceof MenuLeftFragment) ((ListView) f.getView().findViewById(R.id.menu_list)).performItemClick(null, 5, 5);
        }
        // Two tab checks follow. The default tab's title button opens the timed-reminder add
        // screen, and after switching tabs the same button opens the phone-call booking screen.
        FragmentActivity hub = (FragmentActivity) TestSupport.next(main);
        assertTrue(tab(hub) instanceof AlarmRemindFragment);
        TestSupport.click(hub, R.id.ll_title_second_right);
        assertTrue(TestSupport.next(hub) instanceof AddAlertActivity);

        TestSupport.click(hub, R.id.rb_my_black);
        assertTrue(tab(hub) instanceof RemindPhoneFragment);
        TestSupport.click(hub, R.id.ll_title_second_right);
        assertTrue(TestSupport.next(hub) instanceof AddPhoneRemindActivity);
    }

    @Test
    public void addAndEditATimedReminder() throws Exception {
        ActivityController<RemindActicity> hub = Screens.hub();
        TestSupport.click(hub.get(), R.id.ll_title_second_right);
        Activity add = TestSupport.next(hub.get());
        TestSupport.click(add, R.id.add_alert_remind_layout);
        Screens.pickTime(7, 5);
        TestSupport.click(add, R.id.add_alert_drug_layout);
        TestSupport.clickInDialog("去医院");
        TestSupport.click(add, R.id.add_alert_sound_layout);
        // Choosing list item 2 starts a preview, so the newest player must be playing before the
        // choice is confirmed.
        Screens.forResult(add, sounds -> {
            ((ListView) sounds.findViewById(R.id.list_alerm)).performItemClick(null, 2, 2);
            assertTrue(players.get(players.size() - 1).isPlaying());
            TestSupport.click(sounds, R.id.ll_title_second_right);
        });
        TestSupport.click(add, R.id.add_alert_repeat_layout);
        Screens.forResult(add, days -> {
            TestSupport.click(days, R.id.pickday_activity_Monday_layout);
            TestSupport.click(days, R.id.pickday_activity_Wednesday_layout);
            TestSupport.click(days, R.id.ll_title_second_right);
        });
        TestSupport.click(add, R.id.add_alert_interval_time_layout);
        android.app.AlertDialog every = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        // Picks the second interval option, which is later expected to be stored as interval "6".
        shadowOf(every).clickOnItem(1);
        every.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();   // 确定
        TestSupport.type(add, R.id.tv_case_content, "M2-note-abcdefghijklmnop");
        assertEquals("闹钟", text(add, R.id.tv_sound));
        TestSupport.click(add, R.id.ll_title_second_right);
        // The add screen finishes once the save has gone through, so the server lookup below waits
        // for that.
        TestSupport.waitFor(add::isFinishing);
        JsonObject stored = alarm("07:05");
        // Content is cut to its first 20 characters: the 24-character input
        // "M2-note-abcdefghijklmnop" is stored as "M2-note-" (8) plus "abcdefghijkl" (12).
        assertEquals("M2-note-abcdefghijkl", stored.get("content").getAsString());
        // Checks type, sound, interval and repeat days in one string: the picked label, voice "2"
        // from the second sound row tapped, and the two tapped weekdays.
        assertEquals("去医院 2 周一 周三", stored.get("type").getAsString() + " " + stored.get("voice").getAsString()
                + " " + stored.get("repeat_time").getAsString());

        // Pausing and resuming the hub makes its tab reload, so the new row can appear.
        Screens.back(hub);
        ListView list = hub.get().findViewById(R.id.my_alert_list);
        TestSupport.waitFor(() -> Screens.row(list, "07:05") != null);
        // The phone keeps its own copy of the alarm under the server's id.
        assertEquals("6", Alarms.getAlarm(app.getContentResolver(), stored.get("id").getAsInt()).interval);   // 6H
        Screens.swipeMenu(list, "07:05", "编辑");
        Activity edit = TestSupport.next(hub.get());
        assertEquals("去医院", text(edit, R.id.tv_drug));
        TestSupport.click(edit, R.id.add_alert_remind_layout);
        Screens.pickTime(7, 25);
        // Only the time is changed here; the other fields should carry over from the loaded
        // reminder.
        TestSupport.click(edit, R.id.ll_title_second_right);
        TestSupport.waitFor(edit::isFinishing);
        Screens.back(hub);
        TestSupport.waitFor(() -> Screens.row(list, "07:25") != null);
        // Editing moves the reminder, so the row under the old time must be gone rather than
        // duplicated.
        assertNull(Screens.row(list, "07:05"));
        // The interval is expected to keep its value through an edit that did not touch it.
        assertEquals("6", Alarms.getAlarm(app.getContentResolver(), stored.get("id").getAsInt()).interval);
    }

    @Test
    public void listSwitchOffAndDeleteEachAPhoneAlarm() throws Exception {
        // Only this reminder is on, so it is the one the phone sets next.
        for (JsonElement e : alarms()) {
            // Deletes each reminder the server holds for user 1 before the test adds its own.
            TestSupport.server("del_alarm", "id", e.getAsJsonObject().get("id").getAsString());
        }
        // serverAlarm stores "4" as the interval, which the checks below expect to see on the
        // phone.
        int id = serverAlarm("06:15", "M3-note");
        ActivityController<RemindActicity> hub = Screens.hub();
        ListView list = hub.get().findViewById(R.id.my_alert_list);
        TestSupport.waitFor(() -> Screens.row(list, "06:15") != null);
        Alarm phone = Alarms.getAlarm(app.getContentResolver(), id);
        assertTrue(phone.enabled);
        // Compares minutes since midnight: 6 * 60 + 15 = 375.
        assertEquals(6 * 60 + 15, phone.hour * 60 + phone.minutes);
        // The alarm the phone sets targets ActionService, so firing it starts that service.
        assertTrue(scheduled().getComponent().getClassName().equals(ActionService.class.getName()));

        // The row's remind control toggles the reminder: the first tap turns it off and the second
        // turns it back on.
        Screens.clickInRow(list, "06:15", R.id.my_alert_item_remind);
        TestSupport.waitFor(() -> !Alarms.getAlarm(app.getContentResolver(), id).enabled);
        // Switching off is reflected on the server as status "0".
        assertEquals("0", alarm("06:15").get("status").getAsString());
        Screens.clickInRow(list, "06:15", R.id.my_alert_item_remind);
        TestSupport.waitFor(() -> Alarms.getAlarm(app.getContentResolver(), id).enabled);
        // Re-enabling keeps the interval the server gave when the reminder was created.
        assertEquals("4", Alarms.getAlarm(app.getContentResolver(), id).interval);
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires the due alarm and then runs the service it started by hand, because the shadow
        // only records the start request.
        am.fireAlarm(am.peekNextScheduledAlarm());
        Robolectric.buildService(ActionService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // After handling the alarm, the service has set the next one, and its Intent carries this
        // reminder in the "next" bundle.
        assertEquals("M3-note", ((Alarm) scheduled().getBundleExtra("next").getParcelable("alarm")).content);

        Screens.swipeMenu(list, "06:15", "删除");
        TestSupport.clickInDialog("是");
        // The list must drop the row before the phone and server copies are checked.
        TestSupport.waitFor(() -> Screens.row(list, "06:15") == null);
        assertNull(Alarms.getAlarm(app.getContentResolver(), id));
        assertNull(alarm("06:15"));
    }

    @Test
    public void aReminderFiresPlaysNotifiesAndOpensTheHub() throws Exception {
        Calendar soon = Calendar.getInstance();
        // Two minutes ahead makes this reminder the next one to fire; at 23:59 Calendar rolls over
        // to 00:01, and the string is still formatted as HH:mm.
        soon.add(Calendar.MINUTE, 2);
        String time = String.format("%02d:%02d", soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        serverAlarm(time, "M4-take-pills");
        ActivityController<RemindActicity> hub = Screens.hub();
        ListView list = hub.get().findViewById(R.id.my_alert_list);
        TestSupport.waitFor(() -> Screens.row(list, time) != null);

        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm due = am.peekNextScheduledAlarm();
        // The scheduled PendingIntent's saved Intent shows what ActionService will receive when
        // the alarm fires.
        Intent fired = shadowOf(due.operation).getSavedIntent();
        assertEquals("M4-take-pills", ((Alarm) fired.getBundleExtra("next").getParcelable("alarm")).content);
        assertEquals("4", ((Alarm) fired.getBundleExtra("next").getParcelable("alarm")).interval);
        am.fireAlarm(due);
        Intent started = shadowOf(app).getNextStartedService();
        // Start ids 1 and 2 are two deliveries to one service instance, as happens when the alarm
        // fires twice before the user answers.
        ServiceController<ActionService> service = Robolectric.buildService(ActionService.class, started).create().startCommand(0, 1);
        service.startCommand(0, 2);                                    // it fires again before it is answered

        MediaPlayer sound = players.get(players.size() - 1);
        assertTrue(sound.isPlaying());
        // The first notification posted carries the reminder's content as its text.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("M4-take-pills", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Firing also sets the following alarm, which must lie in the future.
        assertTrue(scheduled().getBundleExtra("next") != null && am.peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());

        // Opening the notification should stop and release the sound, start the hub once, and stop
        // the service.
        n.contentIntent.send();
        // Runs the work the PendingIntent queued on the main thread before the results are read.
        ShadowLooper.idleMainLooper();
        // END is the shadow's state after the player is released.
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) org.robolectric.shadow.api.Shadow.extract(sound)).getState());
        assertEquals(RemindActicity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());            // opened once
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void bookEditAndCancelAPhoneCallReminder() throws Exception {
        ActivityController<RemindActicity> hub = Screens.hub();
        TestSupport.click(hub.get(), R.id.rb_my_black);
        TestSupport.click(hub.get(), R.id.ll_title_second_right);
        Activity book = TestSupport.next(hub.get());
        // The booking screen's title shows the service hours from the server; the later checks
        // depend on 08:30 to 17:30.
        TestSupport.waitFor(() -> text(book, R.id.tv_title).contains("08:30至17:30"));
        // Card RC2001 from the usable tab ("0") is chosen for this booking.
        pickCard(book, "0", "RC2001");
        TestSupport.click(book, R.id.remind_day_layout);
        Screens.pickDay(1);
        TestSupport.click(book, R.id.remind_time_layout);
        Screens.pickTime(10, 0);
        TestSupport.type(book, R.id.ask_content, "M5 call me");
        TestSupport.click(book, R.id.sure_book);
        assertEquals("预约成功", toastAfter(() -> TestSupport.clickInDialog("确定")));
        // The server's list for user 1 must hold the booked date, in the booking screen's date
        // format, together with 10:00.
        assertTrue(TestSupport.server("hfw_get_phoneremind", "uid", "1").contains("\"date\":\"" + Screens.day(1) + "\",\"time\":\"10:00\""));

        Screens.back(hub);
        ListView list = hub.get().findViewById(R.id.phone_remind_list);
        TestSupport.waitFor(() -> Screens.row(list, Screens.day(1) + " 10:00") != null);
        // The row is found by its remark, because the edit changes the date and time text the row
        // shows.
        Screens.clickInRow(list, "M5 call me", R.id.tv_remind_update);
        Activity edit = TestSupport.next(hub.get());
        TestSupport.waitFor(() -> !text(edit, R.id.tv_title).isEmpty());
        TestSupport.click(edit, R.id.remind_time_layout);
        Screens.pickTime(11, 30);
        // Saving an edit shows the same toast as a new booking, with no confirm dialog first.
        assertEquals("预约成功", toastAfter(() -> TestSupport.click(edit, R.id.sure_book)));
        Screens.back(hub);
        TestSupport.waitFor(() -> Screens.row(list, Screens.day(1) + " 11:30") != null);

        // Tapping delete shows the toast directly; the list is then waited on to drop the row.
        assertEquals("删除成功", toastAfter(() -> Screens.clickInRow(list, "M5 call me", R.id.tv_remind_delete)));
        TestSupport.waitFor(() -> Screens.row(list, "M5 call me") == null);
    }

    @Test
    public void aBookingNeedsADayFromTodayAServiceHourAndAValidCard() {
        ActivityController<RemindActicity> hub = Screens.hub();
        TestSupport.click(hub.get(), R.id.rb_my_black);
        TestSupport.click(hub.get(), R.id.ll_title_second_right);
        Activity book = TestSupport.next(hub.get());
        // A non-empty title means the service hours have loaded, and the time checks below need
        // them.
        TestSupport.waitFor(() -> !text(book, R.id.tv_title).isEmpty());
        pickCard(book, "0", "RC2001");
        TestSupport.type(book, R.id.ask_content, "M5 errors");
        TestSupport.click(book, R.id.sure_book);
        assertEquals("预约失败", toastAfter(() -> TestSupport.clickInDialog("确定")));     // code 2: no day or time

        TestSupport.click(book, R.id.remind_day_layout);
        // Yesterday is refused with a toast and leaves the day field empty.
        assertEquals("请选择现在以后的时间", toastAfter(() -> Screens.pickDay(-1)));
        assertEquals("", text(book, R.id.remind_day));
        TestSupport.click(book, R.id.remind_day_layout);
        Screens.pickDay(1);
        TestSupport.click(book, R.id.remind_time_layout);
        // 20:00 lies outside 08:30 to 17:30, so it is refused and the time field stays empty.
        assertEquals("请选择服务时间内的时间", toastAfter(() -> Screens.pickTime(20, 0)));
        assertEquals("", text(book, R.id.tv_time));

        TestSupport.click(book, R.id.remind_time_layout);
        // 09:00 on tomorrow's date is valid, so the only failure left to trigger is the card.
        Screens.pickTime(9, 0);
        // RC2002 is taken from the expired tab ("1").
        pickCard(book, "1", "RC2002");
        TestSupport.click(book, R.id.sure_book);
        assertEquals("提醒卡失效", toastAfter(() -> TestSupport.clickInDialog("确定")));   // code 3: expired card
    }

    @Test
    public void addACardSeeUsableAndExpiredCardsAndTheirUse() throws Exception {
        ActivityController<RemindActicity> hub = Screens.hub();
        TestSupport.click(hub.get(), R.id.rb_my_black);
        TestSupport.click(hub.get(), R.id.my_add_card);
        Activity add = TestSupport.next(hub.get());
        TestSupport.type(add, R.id.ed_remind_card, "RC1001");
        // RC1001 becomes one of this user's usable cards.
        assertEquals("添加成功", toastAfter(() -> TestSupport.click(add, R.id.tv_sub)));

        // A booking made straight on the server with RC2001 gives the use-record screen a row
        // showing this mobile number.
        TestSupport.server("hfw_add_phoneremind", "uid", "1", "cardid", "RC2001", "mobile", "13900000006",
                "date", Screens.day(2), "time", "09:00", "remark", "M6");
        TestSupport.click(hub.get(), R.id.my_remind_card);
        FragmentActivity cards = (FragmentActivity) TestSupport.next(hub.get());
        assertNotNull(Screens.row(cardList(cards, "0"), "卡号:RC1001"));
        assertNotNull(Screens.row(cardList(cards, "1"), "卡号:RC2002"));
        // An expired card must show only in the expired tab.
        assertNull(Screens.row(cardList(cards, "0"), "卡号:RC2002"));

        TestSupport.click(cards, R.id.ll_title_second_right);
        Activity uses = TestSupport.next(cards);
        assertTrue(uses instanceof RemindCardUseRecordActivity);
        ListView list = uses.findViewById(R.id.lv_list);
        TestSupport.waitFor(() -> Screens.row(list, "提醒电话:13900000006") != null);
    }

    @Test
    public void anUnknownOrTakenCardIsRefused() {
        ActivityController<RemindActicity> hub = Screens.hub();
        TestSupport.click(hub.get(), R.id.rb_my_black);
        TestSupport.click(hub.get(), R.id.my_add_card);
        Activity add = TestSupport.next(hub.get());
        TestSupport.type(add, R.id.ed_remind_card, "RC9999");
        assertEquals("该卡号不存在", toastAfter(() -> TestSupport.click(add, R.id.tv_sub)));   // code 2
        TestSupport.type(add, R.id.ed_remind_card, "RC2001");
        // RC2001 exists but is already in use, so adding it fails.
        assertEquals("添加失败", toastAfter(() -> TestSupport.click(add, R.id.tv_sub)));       // code 3
    }

    private static Fragment tab(FragmentActivity hub) {
        // Lets pending fragment transactions commit, so the lookup finds the tab the last click
        // chose.
        ShadowLooper.idleMainLooper();
        return hub.getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toastAfter(Runnable action) {
        // Clears the toasts Robolectric has recorded, so only a toast raised by the action is read
        // afterwards.
        ShadowToast.reset();
        action.run();
        return TestSupport.toast();
    }

    /** The list of the card screen's tab: "0" usable, "1" expired. */
    private static ListView cardList(FragmentActivity cards, String tab) {
        // A one-element array lets the waitFor lambda hand back the list it finds.
        ListView[] list = new ListView[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : cards.getSupportFragmentManager().getFragments()) {
                // A tab fragment's view exists only once it is created, so a fragment without one
                // is skipped and the wait repeats; if several match, the last one found is kept.
                if (f instanceof MyRemindFragment && tab.equals(f.getArguments().getString("id")) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.lv_list);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    /** Opens the card list from the booking screen and picks the card in the tab. */
    private static void pickCard(Activity book, String tab, String cardid) {
        TestSupport.click(book, R.id.choose_card_layout);
        Screens.forResult(book, cards -> {
            ListView list = cardList((FragmentActivity) cards, tab);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Taps every row whose card id matches; the result is then handed back to the
                // booking screen.
                if (cardid.equals(((RemindPhoneItem) list.getAdapter().getItem(i)).getCardid())) list.performItemClick(null, i, i);
            }
        });
        // The booking screen shows the chosen card id once the card screen's result has been
        // delivered.
        assertEquals(cardid, text(book, R.id.tv_select));
    }

    /** A reminder of the seeded user made as the add screen makes it (every day, sound 3, every 4 hours). */
    private static int serverAlarm(String time, String note) throws Exception {
        TestSupport.server("hfw_add_alarm", "uid", "1", "remind_time", time, "type", "服药", "voice", "3",
                "repeat_time", "每日", "content", note, "time_cha", "4");
        // Reads the id back by time; if two reminders share a time, alarm returns the first one
        // listed.
        return alarm(time).get("id").getAsInt();
    }

    /** The seeded user's reminder at this time as the server keeps it, or null. */
    private static JsonObject alarm(String time) throws Exception {
        for (JsonElement e : alarms()) {
            // Reminders are matched by the exact remind_time string, such as "07:05".
            if (time.equals(e.getAsJsonObject().get("remind_time").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The seeded user's reminders as the server keeps them. */
    private static com.google.gson.JsonArray alarms() throws Exception {
        // The get_alarm reply is a JSON object whose "list" array holds the reminders.
        return new Gson().fromJson(TestSupport.server("get_alarm", "uid", "1"), JsonObject.class).getAsJsonArray("list");
    }

    /** The Intent of the next alarm set with the AlarmManager. */
    private Intent scheduled() {
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // Fails the test when no alarm is set, instead of throwing a NullPointerException below.
        assertNotNull("no alarm set", next);
        // The PendingIntent's saved Intent carries the component and the "next" bundle that the
        // tests inspect.
        return shadowOf(next.operation).getSavedIntent();
    }
}
