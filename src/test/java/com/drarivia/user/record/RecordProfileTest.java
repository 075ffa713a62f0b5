/*
 * Edits the profile, diagnosis and treatment screens reached from the "me" tab and reads the
 * results back from the users, ConfirmModel and TreatModel tables. The profile test runs in order:
 * a save without a user type is refused, a suspected type is stored as infected 1, and an infected
 * type is stored as 2. After that, the type can no longer be changed. Dates later than today are
 * refused on both the diagnosis and the treatment screen and leave the stored rows as they were.
 */
package com.drarivia.user.record;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.drarivia.user.TestSupport;
import com.drarivia.user.patient.R;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Profile, diagnosis, treatment start, from the "me" tab; future dates are refused. */
@RunWith(RobolectricTestRunner.class)
public class RecordProfileTest {

    @Test
    public void profileEditsAreStoredAndTheInfectedTypeIsLocked() {
        Activity main = Record.me();
        Activity data = Record.open(main, R.id.person_data);
        // Editing waits until the mobile field is filled, so the loaded data can no longer
        // overwrite the values entered next.
        TestSupport.waitFor(() -> ((TextView) data.findViewById(R.id.data_mobile)).length() > 0);
        TestSupport.click(data, R.id.data_sex_layout);
        Record.tap("男");
        TestSupport.click(data, R.id.data_high_layout);
        Record.enter("172");
        TestSupport.click(data, R.id.data_weight_layout);
        Record.enter("65");
        TestSupport.click(data, R.id.data_birth_layout);
        Record.pickDate(LocalDate.of(1990, 5, 6));
        Record.save(data);
        // The first save is refused because no user type has been picked yet.
        assertEquals("请选择用户类型", TestSupport.toast());
        TestSupport.click(data, R.id.data_user_type);
        Record.tap(data.getString(R.string.Suspected_infections));
        Record.save(data);
        // Saving asks for confirmation before the upload.
        Record.tap("是");
        assertEquals("上传成功", TestSupport.toast());
        assertEquals("1", Record.stored("users", "id", "1").get(0).get("infected"));

        Activity reopened = Record.open(main, R.id.person_data);
        TestSupport.waitFor(() -> Record.text(reopened, R.id.data_type).equals(data.getString(R.string.Suspected_infections)));
        TestSupport.click(reopened, R.id.data_user_type);
        Record.tap("已感染");
        Record.save(reopened);
        Record.tap("是");
        assertEquals("上传成功", TestSupport.toast());
        Map<String, Object> user = Record.stored("users", "id", "1").get(0);
        assertEquals("172", user.get("height"));
        assertEquals("65", user.get("weight"));
        // The birthday is stored without zero padding: 1990-5-6 for 6 May 1990.
        assertEquals("1990-5-6", user.get("birthday"));
        assertEquals("1", user.get("newsex"));
        assertEquals("2", user.get("infected"));

        Activity again = Record.open(main, R.id.person_data);
        TestSupport.click(again, R.id.data_user_type);
        // Once the type is infected, tapping it shows this toast instead of the chooser.
        assertEquals("已确诊后无法修改用户类型", TestSupport.toast());
        assertEquals(false, Record.showing(again.getString(R.string.Suspected_infections)));
    }

    @Test
    public void diagnosisIsStoredAndShownInTheOverview() {
        Activity main = Record.me();
        Activity confirm = Record.open(main, R.id.person_confirm);
        TestSupport.click(confirm, R.id.ll_confirm_time);
        Record.pickDate(LocalDate.of(2020, 3, 4));
        TestSupport.click(confirm, R.id.ll_confirm_cd4);
        Record.enter("350");
        TestSupport.click(confirm, R.id.ll_confirm_vl);
        Record.enter("20");
        Record.save(confirm);
        assertEquals("修改成功", TestSupport.toast());
        Map<String, Object> c = Record.row("ConfirmModel", "uid", "1");
        // The diagnosis date is stored as Record.seconds of the picked day, as is the treatment
        // start below.
        assertEquals(Record.seconds(LocalDate.of(2020, 3, 4)), c.get("hiv_time"));
        assertEquals("350", c.get("cd4"));
        Activity again = Record.me();
        assertEquals("350", ((TextView) again.findViewById(R.id.confirm2_2)).getText().toString());
    }

    @Test
    public void treatmentStartIsStored() {
        Activity treat = Record.open(Record.me(), R.id.person_treat);
        TestSupport.click(treat, R.id.ll_treat_time);
        Record.pickDate(LocalDate.of(2021, 1, 2));
        Record.save(treat);
        assertEquals("取消成功", TestSupport.toast());
        assertEquals(Record.seconds(LocalDate.of(2021, 1, 2)), Record.row("TreatModel", "uid", "1").get("virus_time"));
    }

    @Test
    public void futureDiagnosisAndTreatmentDatesAreRefused() {
        Activity main = Record.me();
        // Both tables are joined into one string before the refused saves and compared with it
        // after them, so a change to either table fails the test.
        String stored = "" + Record.rows("TreatModel") + Record.rows("ConfirmModel");
        Activity confirm = Record.open(main, R.id.person_confirm);
        TestSupport.click(confirm, R.id.ll_confirm_time);
        Record.pickDate(LocalDate.now().plusDays(2));
        Record.save(confirm);
        assertEquals("确诊日期不能超过今日", TestSupport.toast());
        Activity treat = Record.open(main, R.id.person_treat);
        TestSupport.click(treat, R.id.ll_treat_time);
        Record.pickDate(LocalDate.now().plusDays(2));
        Record.save(treat);
        assertEquals("开始治疗日期不能超过今日", TestSupport.toast());
        assertEquals(stored, "" + Record.rows("TreatModel") + Record.rows("ConfirmModel"));
    }
}
