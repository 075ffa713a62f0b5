/*
 * Checks the "me" tab in three ways: its name field against the stored user, each shortcut row
 * against the screen it starts, and the album path of the report screen through to a stored Report
 * row. Started intents are read from the Robolectric shadow, and picked results are delivered back
 * with receiveResult.
 */
package com.drarivia.user.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.drarivia.user.TestSupport;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.*;
import com.drarivia.user.third_activity.ShowActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "me" tab's record overview, its shortcuts, and uploading a report photo. */
@RunWith(RobolectricTestRunner.class)
public class RecordOverviewTest {

    @Test
    public void overviewShowsTheRecordAndItsShortcutsOpenTheirScreens() {
        Activity main = Record.me();
        // The first stored user with id 1 is the one whose nickname the tab must show.
        Map<String, Object> user = Record.stored("users", "id", "1").get(0);
        assertEquals(user.get("nickname"), ((TextView) main.findViewById(R.id.person_name)).getText().toString());
        int[] rows = {R.id.person_data, R.id.person_confirm, R.id.person_treat, R.id.person_cd4, R.id.person_virus,
                R.id.drug_resistance, R.id.person_blood, R.id.person_liver, R.id.person_syphilis, R.id.person_followup,
                R.id.person_history, R.id.person_med, R.id.person_report};
        // Rows and screens pair by index, thirteen each, so an added shortcut needs an entry in
        // both arrays.
        Class<?>[] screens = {DataActivity.class, ConfirmActivity.class, TreatActivity.class, CdsActivity.class,
                ShowFlowActivity.class, DrugToleranceActivity.class, BloodTestActivity.class, LiverTestActivity.class,
                SyphilisTestActivity.class, FollowupActivity.class, HistoryOfIllness.class, MedicineRecordActivity.class,
                DetectionReportActivity.class};
        for (int i = 0; i < rows.length; i++) {
            TestSupport.click(main, rows[i]);
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
            // only the screen its own click started.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void aReportPhotoPickedFromTheAlbumIsUploaded() throws Exception {
        android.net.Uri picture = Record.picture();
        Activity reports = Record.open(Record.me(), R.id.person_report);
        // The count before the upload lets the new row be found at that index afterwards.
        int before = Record.rows("Report").size();
        TestSupport.click(reports, R.id.selectPic);
        Record.tap(reports.getString(R.string.album_upload));
        Intent pick = shadowOf(reports).getNextStartedActivityForResult().intent;
        // The album intent is answered with RESULT_OK and the picture's Uri, which leads the
        // report screen on to ShowActivity.
        shadowOf(reports).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Activity show = TestSupport.next(reports);
        assertTrue(show instanceof ShowActivity);
        Record.save(show);
        assertEquals("上传成功", TestSupport.toast());
        assertEquals(before + 1, Record.rows("Report").size());
        String pic = String.valueOf(Record.rows("Report").get(before).get("report_pic"));
        // The stored path must start with /upload/; the path itself is the failure message.
        assertTrue(pic, pic.startsWith("/upload/"));
    }
}
