package com.drarivia.user.reminders;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;

import com.drarivia.user.TestSupport;
import com.drarivia.user.alarm.phone.RemindActicity;
import com.drarivia.user.patient.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The reminder tests' steps on the reminder screens. */
final class Screens {
    private Screens() { }

    /** Logs in from the start and opens the reminder hub with the Intent the left menu builds. */
    static ActivityController<RemindActicity> hub() {
        TestSupport.start();
        Intent intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), RemindActicity.class);
        ActivityController<RemindActicity> hub = Robolectric.buildActivity(RemindActicity.class, intent).setup();
        TestSupport.settle();
        return hub;
    }

    /** Back on the hub after another screen: its tab reloads. */
    static void back(ActivityController<RemindActicity> hub) {
        hub.pause().resume();
        TestSupport.settle();
    }

    /**
     * Waits for the screen that `from` starts for a result, brings it up, runs the steps on it and
     * hands its result back to `from`.
     */
    static void forResult(Activity from, Consumer<Activity> steps) {
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        // Screens started without a result are listed too (request code -1): skip them.
        TestSupport.waitFor(() -> (r[0] = shadowOf(from).getNextStartedActivityForResult()) != null && r[0].requestCode >= 0);
        shadowOf(from).getNextStartedActivity();
        Activity child = TestSupport.bringUp(r[0].intent);
        steps.accept(child);
        TestSupport.waitFor(child::isFinishing);
        shadowOf(from).callOnActivityResult(r[0].requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Sets the time in the time picker dialog shown last and confirms it. */
    static void pickTime(int hour, int minute) {
        TimePicker p = ShadowDialog.getLatestDialog().findViewById(R.id.my_timePicker);
        p.setHour(hour);
        p.setMinute(minute);
        TestSupport.clickInDialog("确定");
    }

    /** Sets the date dialog shown last to today plus `days` and confirms it. */
    static void pickDay(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The date as the booking screen shows it. */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /** The list's row that shows this text. */
    static View row(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    /** Swipes the row to the left and taps its menu button with this text. */
    static void swipeMenu(ListView list, String rowText, String button) {
        View row = row(list, rowText);
        assertNotNull("row " + rowText, row);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
        ShadowLooper.idleMainLooper();
        ArrayList<View> found = new ArrayList<>();
        row(list, rowText).findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view with this id in the list's row that shows the text. */
    static void clickInRow(ListView list, String rowText, int id) {
        View row = row(list, rowText);
        assertNotNull("row " + rowText, row);
        row.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
