/*
 * Runs under Robolectric. Checks that the Application is MyApplication and that the package's
 * launch intent names LoginActivity. It then builds that screen with the launch intent and checks
 * that the phone and password fields are present.
 */
package com.drarivia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.drarivia.user.app.MyApplication;
import com.drarivia.user.log_register.LoginActivity;
import com.drarivia.user.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host starts the manifest's Application and launcher, and the login screen shows its fields. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIsTheLoginScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Resolved through the package manager from the manifest, as the host resolves it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its layout is inflated
        // before the fields are looked up.
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.log_phone));
        assertNotNull((EditText) login.findViewById(R.id.log_pwd));
    }
}
