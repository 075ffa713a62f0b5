package com.drarivia.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.user.log_register.LoginActivity;
import com.drarivia.user.log_register.WelcomeActivity;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README), not a test (no *Test name, so `mvn test` leaves it out): the host
 * starts the Application and the launcher with the stand-ins up (surefire's listener), and this
 * prints what the first screen shows. With -Dphone=... -Dpassword=... it types them, agrees to the
 * terms, logs in and prints each screen that follows up to the main screen (or the message shown).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        LoginActivity login = TestSupport.launch();
        print(login);
        String phone = System.getProperty("phone"), password = System.getProperty("password");
        if (phone == null || password == null) return;

        System.out.println("-- typing phone " + phone + " and the password, agreeing, logging in");
        TestSupport.type(login, R.id.log_phone, phone);
        TestSupport.type(login, R.id.log_pwd, password);
        TestSupport.click(login, R.id.is_read);
        TestSupport.click(login, R.id.btn_logIn);
        Activity screen = login;
        while (!(screen instanceof MainActivity)) {
            Intent[] started = new Intent[1];
            Activity from = screen;
            TestSupport.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                    || ShadowToast.getLatestToast() != null);
            if (started[0] == null) {
                System.out.println("-- message: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            screen = TestSupport.bringUp(started[0]);
            print(screen);
            if (screen instanceof WelcomeActivity) {
                System.out.println("-- tapping " + ((TextView) screen.findViewById(R.id.welcome_start)).getText());
                TestSupport.click(screen, R.id.welcome_start);
            } else if (!(screen instanceof MainActivity)) {
                return;
            }
        }
    }

    /** The screen's name, then its visible title, fields (hint and text), buttons and texts. */
    private static void print(Activity a) {
        System.out.println("== screen " + a.getClass().getName());
        walk(a.getWindow().getDecorView());
    }

    private static void walk(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            System.out.println("   [field] hint \"" + e.getHint() + "\" text \"" + e.getText() + "\"");
        } else if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            if (!text.isEmpty()) {
                String kind = v.getId() == R.id.second_title_text ? "[title] "
                        : v instanceof CompoundButton ? "[" + (((CompoundButton) v).isChecked() ? "x" : " ") + "] "
                        : v instanceof Button || v.hasOnClickListeners()
                        || ((View) v.getParent()).hasOnClickListeners() ? "[button] " : "";
                System.out.println("   " + kind + text);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i));
        }
    }
}
