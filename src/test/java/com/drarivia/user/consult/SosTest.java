/*
 * Posts an emergency help request and checks that it reaches the help board. The location comes
 * from a last known location set on the network provider, turned into text by Here, which @Config
 * installs as the Geocoder shadow for this class. The test checks the address survives the screen
 * being stopped and restarted, counts the location updates from a second request, fills contact,
 * situation and drug (the drug chosen on the drug-list screen), submits, and finds the post on the
 * board by its situation text.
 */
package com.drarivia.user.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.TestSupport;
import com.drarivia.user.entity.BbsTitle;
import com.drarivia.user.log_register.RegistDrugListActivity;
import com.drarivia.user.main_activity.SosActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.BbsActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/** An emergency help post from the home tab, with contact, situation, needed drugs and the city. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SosTest.Here.class)
public class SosTest {

    /** The phone's geocoder: where the phone is. */
    @Implements(Geocoder.class)
    public static class Here {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, "广州市越秀区中山路1号");
            a.setLocality("广州市");
            return Collections.singletonList(a);
        }
    }

    @Test
    public void helpPostGoesToTheHelpBoard() {
        Context app = RuntimeEnvironment.getApplication();
        // the phone knows where it is
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled and given a last known location, so the screen can be
        // answered without a real provider.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.26);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        Activity main = ConsultSupport.main();
        TestSupport.click(main, R.id.main_sos);
        Activity sos = TestSupport.next(main);
        assertTrue(sos instanceof SosActivity);
        // the address text starts locating too, and the fix still comes when the screen is left and shown again before it
        TestSupport.settle();
        sos.findViewById(R.id.location).performClick();
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Stop, restart and start are called directly to mimic leaving the screen and coming back
        // while a location result is pending; the address must still arrive afterwards.
        host.callActivityOnStop(sos);
        host.callActivityOnRestart(sos);
        host.callActivityOnStart(sos);
        TestSupport.waitFor(() -> "广州市越秀区中山路1号".equals(((TextView) sos.findViewById(R.id.location)).getText().toString()));
        // located again: one fix a second, from the latest client only
        TestSupport.click(sos, R.id.location_layout);
        // A one-element array lets the anonymous watcher update the count, since inner classes can
        // only capture effectively final locals.
        int[] fixes = {0};
        ((TextView) sos.findViewById(R.id.location)).addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(android.text.Editable s) { fixes[0]++; }
        });
        // Runs the main looper through one second of clock time; exactly one text change means
        // only one address result arrived, not one per earlier request.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, fixes[0]);
        TestSupport.type(sos, R.id.phone, "13900001111");
        TestSupport.click(sos, R.id.sp_select_situation);
        // The situation text comes from resources and is reused at the end to find the post on the
        // board.
        String situation = sos.getString(R.string.sos_content_one);
        ConsultSupport.tap(situation);

        // needed drugs, picked from the server's drug names
        TestSupport.click(sos, R.id.sos_situation);
        // The drug-list Intent is captured and then launched by hand with bringUp.
        Intent pick = shadowOf(sos).getNextStartedActivity();
        Activity drugs = TestSupport.bringUp(pick);
        assertTrue(drugs instanceof RegistDrugListActivity);
        ListView names = drugs.findViewById(R.id.register_drug_list);
        TestSupport.waitFor(() -> ConsultSupport.position(names, "拉米夫定") >= 0);
        ConsultSupport.tapRow(names, ConsultSupport.position(names, "拉米夫定"));
        TestSupport.click(drugs, R.id.ll_title_second_right);
        // The drug screen's result is handed back to the help screen by hand, as in the album
        // flows.
        shadowOf(sos).receiveResult(pick, shadowOf(drugs).getResultCode(), shadowOf(drugs).getResultIntent());

        TestSupport.click(sos, R.id.ll_title_second_right);
        assertEquals(sos.getString(R.string.submit_success), TestSupport.toast());
        assertTrue(sos.isFinishing());

        // the help board lists it, with the city, contact and drug
        BbsTitle board = new com.google.gson.Gson().fromJson("{\"id\":\"1\",\"name\":\"紧急求助\"}", BbsTitle.class);
        // The board title is built with Gson, setting only its id and name.
        BbsActivity.go(main, board, "求助", 0, "1", "");
        Activity bbs = TestSupport.next(main);
        ListView posts = bbs.findViewById(R.id.activity_bbs_list);
        TestSupport.waitFor(() -> ConsultSupport.position(posts, situation) >= 0);
    }
}
