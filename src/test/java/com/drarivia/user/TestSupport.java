package com.drarivia.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.drarivia.user.log_register.LoginActivity;
import com.drarivia.user.patient.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Drives the program as a user does: from the launcher, through the screens it opens. */
public final class TestSupport {
    /** The seeded patient account (stubs/server seed): an active user. */
    public static final String PHONE = "13800000001", PASSWORD = "pass1234";

    private TestSupport() { }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /**
     * Waits until no request of the app (network.AsyncGameRunner, the screens' and tabs' loads) is on
     * its way and the answers have reached the screens: a step acts on a loaded screen, and a toast
     * read after it is the step's own.
     */
    public static void settle() {
        waitFor(() -> {
            if (requesting()) return false;
            ShadowLooper.idleMainLooper();
            return !requesting();
        });
    }

    private static boolean requesting() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(com.drarivia.user.network.AsyncGameRunner.class.getName())) return true;
        }
        return false;
    }

    private static Object app;

    /**
     * A test's app is new, but util.MSharePrefsUtils keeps the first prefs file it opened in a static
     * (one per process on a phone): drop the last test's, so values stored there do not leak in.
     */
    private static void newAppNewPrefs() {
        if (app != RuntimeEnvironment.getApplication()) {
            // the last test's requests still on their way answer now, before this test's first step
            settle();
            app = RuntimeEnvironment.getApplication();
            com.drarivia.user.util.MSharePrefsUtils.prefs = null;
            // nor do the last test's screens stay registered with the SMS and IM stand-ins, or logged in to IM
            cn.jpush.im.android.api.JMessageClient.logout();
            try {
                for (Object[] f : new Object[][]{{cn.smssdk.SMSSDK.class, "handlers"}, {cn.jpush.im.android.api.JMessageClient.class, "receivers"}}) {
                    java.lang.reflect.Field l = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
                    l.setAccessible(true);
                    ((java.util.List<?>) l.get(null)).clear();
                }
                // nor do FileProvider's roots, resolved against the last test's own folders
                java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
                roots.setAccessible(true);
                ((java.util.Map<?, ?>) roots.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher, as the host starts it. */
    public static LoginActivity launch() {
        newAppNewPrefs();
        // a fresh start: screens that earlier steps started and never brought up are forgotten
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /** Types the phone and password, agrees to the terms and taps log in; returns the screen it opens. */
    public static Activity logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.log_phone, phone);
        type(login, R.id.log_pwd, password);
        click(login, R.id.is_read);
        click(login, R.id.btn_logIn);
        return next(login);
    }

    /** Logs in as the seeded user from the program's start and returns the main screen. */
    public static Activity start() {
        return logIn(launch(), PHONE, PASSWORD);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        tap(v);
    }

    /** Taps a view once the screens' loads are in; a toast read after it is the one the tap causes. */
    public static void tap(View v) {
        settle();
        ShadowToast.reset();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the screen that `from` starts, and brings it up with the Intent the program built. */
    public static Activity next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return bringUp(started[0]);
    }

    /** Brings up the screen an Intent names, as the host would. */
    @SuppressWarnings("unchecked")
    public static Activity bringUp(Intent intent) {
        newAppNewPrefs();
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in the seeded user from the start, passes the first-run welcome, and returns the main screen. */
    public static com.drarivia.user.main_activity.MainActivity mainScreen() {
        return (com.drarivia.user.main_activity.MainActivity) pastWelcome(start());
    }

    /** The screen after the first-run welcome, when the login opened it; else the screen itself. */
    public static Activity pastWelcome(Activity a) {
        if (a instanceof com.drarivia.user.log_register.WelcomeActivity) {
            click(a, R.id.welcome_start);
            a = next(a);
        }
        return a;
    }

    /** Taps the button with this text in the dialog shown last (the iosdialog stand-ins are plain Dialogs). */
    public static void clickInDialog(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertNotNull("no button " + text, found.isEmpty() ? null : found);
        tap(found.get(found.size() - 1));
    }

    /** Calls a server action as a client of the app's server would (arranging data the app makes elsewhere). */
    public static String server(String action, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        URL url = new URL(System.getProperty("test.backend.http") + "/index.php?s=/mobile/NewUser/" + action);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(q.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A test's own call to the backend stand-in (not the app's): /test/<action>?k=v... */
    public static String backend(String action, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        URL url = new URL(System.getProperty("test.backend.http") + "/test/" + action + q);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
