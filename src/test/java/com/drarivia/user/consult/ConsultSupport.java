package com.drarivia.user.consult;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.TestSupport;
import com.drarivia.user.log_register.WelcomeActivity;
import com.drarivia.user.patient.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the consultation tests share: the main screen, the left menu, dialogs and list rows. */
final class ConsultSupport {
    /** The seeded doctor (stubs/server seed-doctors.json) who offers phone and video consultations. */
    static final String DOCTOR = "501";
    /** The seeded doctor the chats are with (his reviews are counted by no other test). */
    static final String CHAT_DOCTOR = "502";

    /** The id of the patient main() made. */
    static String uid;

    private ConsultSupport() { }

    /** A new patient of the test's own (the account part's /test/add_user), logged in from the launcher past the
     *  first-run welcome: the main screen. */
    static Activity main() {
        Activity a;
        try {
            String phone = "136" + String.format("%08d", System.nanoTime() % 100_000_000L);
            uid = new org.json.JSONObject(TestSupport.backend("add_user", "mobile", phone, "password", "pass1234",
                    "nickname", "小诊")).getString("id");
            a = TestSupport.logIn(TestSupport.launch(), phone, "pass1234");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (a instanceof WelcomeActivity) {
            TestSupport.click(a, R.id.welcome_start);
            a = TestSupport.next(a);
        }
        return a;
    }

    /** Taps a row of the main screen's left menu and returns the screen it opens. */
    static Activity menu(Activity main, int position) {
        ListView list = main.findViewById(R.id.menu_list);
        assertNotNull(list);
        list.performItemClick(null, position, position);
        return TestSupport.next(main);
    }

    /** Taps the view showing this text in the dialog shown last (an AlertDialog button, a sheet row). */
    static void tap(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", v);
        TestSupport.tap(v);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The row at a list position (headers counted) as the list's adapter draws it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The list position (headers counted) of the first row showing this text, or -1. */
    static int position(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (find(a.getView(i, null, list), text) != null) return i;
        }
        return -1;
    }

    /** Taps a list row, as the user does, and idles. */
    static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Books the doctor's phone ("phone", with the SMS check) or video ("vido") consultation from his page, as a new
     * patient does the first time (terms, a day from the day after tomorrow on, slot 17:00-21:00, case text): the pay screen it opens.
     */
    static Activity book(Activity main, String kind, String illness) {
        Activity doc = TestSupport.bringUp(new android.content.Intent(main, com.drarivia.user.second_activity.DocDetailsActivity.class)
                .putExtra("uid", DOCTOR));
        TestSupport.waitFor(() -> "王明".contentEquals(((TextView) doc.findViewById(R.id.doc_realname)).getText()));
        TestSupport.click(doc, "phone".equals(kind) ? R.id.textView10 : R.id.textView16);
        Activity terms = TestSupport.next(doc);
        TestSupport.click(terms, R.id.tv_sub);
        Activity add = TestSupport.next(terms);
        TestSupport.waitFor(() -> ((TextView) add.findViewById(R.id.how_much)).getText().toString().endsWith("分钟"));
        TestSupport.click(add, R.id.book);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        // a slot is booked once: each booking of the run (whatever sandbox its test runs in) takes the next day
        int next = Integer.getInteger("consult.test.day", 2);
        System.setProperty("consult.test.day", String.valueOf(next + 1));
        day.add(java.util.Calendar.DAY_OF_MONTH, next);
        date.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        tap("17:00-21:00");
        TestSupport.type(add, R.id.ask_content, illness);
        if ("phone".equals(kind)) {
            String phone = String.valueOf(((TextView) add.findViewById(R.id.mEdt_phone)).getText());
            TestSupport.click(add, R.id.tv_send_num);
            TestSupport.waitFor(() -> cn.smssdk.SMSSDK.lastCode(phone) != null);
            TestSupport.type(add, R.id.et_code, cn.smssdk.SMSSDK.lastCode(phone));
        }
        TestSupport.click(add, R.id.sure_book);
        return TestSupport.next(add);
    }

    /** The booking a screen of the booking states shows (its Intent's "consultation"). */
    static com.drarivia.user.entity.Consultation booking(Activity screen) {
        return (com.drarivia.user.entity.Consultation) screen.getIntent().getSerializableExtra("consultation");
    }

    /** The list of one tab ("0" current, "1" history) of the my-services screen. */
    static ListView serviceList(Activity myService, String tab) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) myService).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && tab.equals(f.getArguments().getString("id"))) return f.getView().findViewById(R.id.service_list);
        }
        throw new AssertionError("no tab " + tab);
    }
}
