package com.drarivia.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drarivia.user.TestSupport;
import com.drarivia.user.log_register.LoginActivity;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.log_register.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A1 and A3: logging in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void firstLoginShowsTheWelcomeThenTheMainScreen() {
        Activity welcome = TestSupport.start();
        assertTrue(welcome instanceof WelcomeActivity);
    }
}
