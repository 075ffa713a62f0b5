package com.drarivia.user.record;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.TestSupport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarivia.user.patient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Steps the health-record tests share: the "me" tab, dialogs, list rows, and the server's rows. */
final class Record {
    private Record() { }

    /** Logs in from the launcher, passes the welcome screen and opens the "me" tab (PersonFragment). */
    static Activity me() {
        clearFileProviderRoots();
        Activity main = TestSupport.start();
        if (main.findViewById(R.id.welcome_start) != null) {
            TestSupport.click(main, R.id.welcome_start);
            main = TestSupport.next(main);
        }
        Activity tabs = main;
        TestSupport.click(tabs, R.id.Btn_tab_perseon);
        TestSupport.waitFor(() -> tabs.findViewById(R.id.person_name) != null
                && ((TextView) tabs.findViewById(R.id.person_name)).length() > 0);
        return tabs;
    }

    /**
     * FileProvider keeps the roots it read in a static cache; under the test host each test has
     * its own external storage folder, so the cache of an earlier test is dropped.
     */
    private static void clearFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a row of the "me" tab and returns the screen it opens. */
    static Activity open(Activity main, int row) {
        TestSupport.click(main, row);
        return TestSupport.next(main);
    }

    /** The title bar's right button (save, add, upload). */
    static void save(Activity a) {
        TestSupport.click(a, R.id.ll_title_second_right);
    }

    /** Picks a date in the date dialog that is showing (month 1-12). */
    static void pickDate(LocalDate d) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types into the value dialog that is showing and confirms. */
    static void enter(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_edit)).setText(text);
        d.findViewById(R.id.edit_btn_yes).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view showing exactly this text in the newest showing dialog that has one. */
    static void tap(String text) {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).isShowing()) continue;
            View v = find(shown.get(i).getWindow().getDecorView(), text);
            if (v != null) {
                TestSupport.tap(v);
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** Whether a showing dialog shows this text. */
    static boolean showing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return true;
        }
        return false;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Touches the chart where its point `index` is drawn (lays the chart out first). */
    static void touch(View chart, int index) {
        if (chart.getWidth() == 0) {
            chart.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            chart.layout(0, 0, 720, 480);
        }
        for (int x = 0; x < chart.getWidth(); x += 4) {
            for (int y = 0; y < chart.getHeight(); y += 4) {
                chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0));
                SeriesSelection s = ((GraphicalView) chart).getCurrentSeriesAndPoint();
                if (s != null && s.getPointIndex() == index) return;
            }
        }
        throw new AssertionError("no point " + index + " on the chart");
    }

    /** Starts the screen `from` asked for with startActivityForResult; `back` hands its result back. */
    static Activity forResult(Activity from) {
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> {
            ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
            return r != null && (started[0] = r.intent) != null;
        });
        shadowOf(from).getNextStartedActivity();  // the same start, also listed among the plain ones
        Activity child = TestSupport.bringUp(started[0]);
        REQUESTS.put(child, started[0]);
        return child;
    }

    private static final Map<Activity, Intent> REQUESTS = new java.util.WeakHashMap<>();

    /** Waits for `child` to finish and hands its result to `from`, as the framework would. */
    static void back(Activity from, Activity child) {
        TestSupport.waitFor(child::isFinishing);
        Intent request = REQUESTS.get(child);
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        TestSupport.settle();
    }

    /** Calls a server action as another of the user's devices would (form POST, answer text). */
    static String call(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("test.backend.http")
                + "/index.php?s=/mobile/NewUser/" + action).openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The text of a view of a screen. */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row whose view `id` shows this text, as the list's adapter draws it, or null. */
    static View row(ListView list, int id, String text) {
        android.widget.ListAdapter a = list.getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (v.findViewById(id) != null && text.equals(text(v, id))) return v;
        }
        return null;
    }

    /** Waits for the list to draw a row whose view `id` shows this text, and returns it. */
    static View waitRow(ListView list, int id, String text) {
        View[] row = new View[1];
        TestSupport.waitFor(() -> (row[0] = row(list, id, text)) != null);
        return row[0];
    }

    /** The id of the newest of the seeded user's rows of a table. */
    static String newest(String table) {
        List<Map<String, Object>> rows = rows(table);
        return String.valueOf(rows.get(rows.size() - 1).get("id"));
    }

    /** The text of a view in a row. */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Unix seconds of a day, as the screens send it. */
    static String seconds(LocalDate d) {
        return String.valueOf(d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
    }

    /** The rows the server stored in a table whose field has the value, oldest first. */
    static List<Map<String, Object>> stored(String table, String field, String value) {
        try {
            return new Gson().fromJson(TestSupport.backend("record_rows", "table", table, "field", field, "value", value),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The seeded user's rows of a server table, oldest first. */
    static List<Map<String, Object>> rows(String table) {
        return stored(table, "uid", "1");
    }

    /** The seeded user's row of a server table whose field has this value, or null. */
    static Map<String, Object> row(String table, String field, String value) {
        for (Map<String, Object> m : rows(table)) if (value.equals(String.valueOf(m.get(field)))) return m;
        return null;
    }

    /** Grants the photo permissions and writes a small picture as the gallery would hold it. */
    static Uri picture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }
}
