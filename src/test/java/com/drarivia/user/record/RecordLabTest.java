/*
 * Drives the blood, liver, syphilis and follow-up record screens under Robolectric. Each test
 * starts from the "me" tab returned by Record.me and opens a record screen from it with
 * Record.open. Each add flow calls Record.save on the list screen and takes the started add screen
 * with TestSupport.next. It fills that screen with clicks, date picks and entered values, saves
 * it, and checks both the toast and the stored row read back with Record.row or Record.newest. The
 * lists are then reopened and searched with Record.waitRow, whose returned row view carries the
 * edit and delete buttons.
 */
package com.drarivia.user.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.drarivia.user.TestSupport;
import com.drarivia.user.patient.R;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Blood, liver, syphilis and follow-up records: add, list, edit, delete; doctor rows stay. */
@RunWith(RobolectricTestRunner.class)
public class RecordLabTest {

    /**
     * Text expected in the dialog shown when edit or delete is pressed on a doctor-entered row;
     * both paths in the doctor test check for it.
     */
    private static final String DOCTOR_EDITED = "病历已经专业医生编辑，修改无效。如欲修改请与青岚助手联系。添加新数据，请确保数据准确！";

    @Test
    public void aBloodTestIsAddedListedChangedAndDeleted() {
        // Kept so the blood list can be opened again from the same tab after the add screen is
        // saved.
        Activity main = Record.me();
        Activity blood = Record.open(main, R.id.person_blood);
        // Calling save on the list screen is what starts the add screen, since TestSupport.next
        // picks up the activity started right after it.
        Record.save(blood);
        Activity add = TestSupport.next(blood);
        TestSupport.click(add, R.id.ll_add_blood_testtime);
        Record.pickDate(LocalDate.of(2024, 5, 5));
        // Fields and values pair by index, so the loop clicks each layout and enters its value:
        // wbc 6.1, hgb 140, plt 220, lymph 2.0.
        int[] fields = {R.id.add_wbc_layout, R.id.add_hgb_layout, R.id.add_plt_layout, R.id.add_lymph_layout};
        String[] values = {"6.1", "140", "220", "2.0"};
        for (int i = 0; i < fields.length; i++) {
            TestSupport.click(add, fields[i]);
            Record.enter(values[i]);
        }
        Record.save(add);
        assertEquals("添加成功", TestSupport.toast());
        // The newest stored blood row is the one just added; its id follows the same row through
        // the edit and the delete.
        String id = Record.newest("BloodTestModel");
        assertEquals("6.1", Record.row("BloodTestModel", "id", id).get("wbc"));
        ListView list = Record.open(main, R.id.person_blood).findViewById(R.id.blood_list);
        Record.waitRow(list, R.id.wbc, "6.1");

        // The row is looked up again before each action instead of being reused, so the click goes
        // to the row view the list holds at that moment.
        Record.waitRow(list, R.id.wbc, "6.1").findViewById(R.id.tv_update).performClick();
        Activity edit = TestSupport.next((Activity) list.getContext());
        TestSupport.click(edit, R.id.add_hgb_layout);
        Record.enter("141");
        Record.save(edit);
        assertEquals("修改成功", TestSupport.toast());
        // Only hgb was re-entered, and the row with the same id now holds hgb 141.
        assertEquals("141", Record.row("BloodTestModel", "id", id).get("hgb"));

        Record.waitRow(list, R.id.wbc, "6.1").findViewById(R.id.tv_delete).performClick();
        // Confirms the delete dialog; the row must then be gone from the stored table.
        Record.tap("是");
        assertEquals(list.getContext().getString(R.string.delete_succeed), TestSupport.toast());
        assertNull(Record.row("BloodTestModel", "id", id));
    }

    @Test
    public void doctorEnteredRowsCannotBeChangedOrDeleted() {
        ListView list = Record.open(Record.me(), R.id.person_blood).findViewById(R.id.blood_list);
        Activity blood = (Activity) list.getContext();
        // A blood row with wbc 5.1 is expected before the test starts; the last assertion shows it
        // as id 511 with is_import 1.
        View doctors = Record.waitRow(list, R.id.wbc, "5.1");
        doctors.findViewById(R.id.tv_update).performClick();
        assertTrue(Record.showing(DOCTOR_EDITED));
        // Refusal means that no edit screen was started.
        assertNull(shadowOf(blood).getNextStartedActivity());
        Record.tap("确定");
        Record.waitRow(list, R.id.wbc, "5.1").findViewById(R.id.tv_delete).performClick();
        assertTrue(Record.showing(DOCTOR_EDITED));
        // The delete confirmation must not appear, so the doctor's row stays stored.
        assertTrue(!Record.showing("是否删除该记录"));
        assertEquals("1", Record.row("BloodTestModel", "id", "511").get("is_import"));
    }

    @Test
    public void aLiverTestIsAddedAndListed() {
        Activity main = Record.me();
        Activity liver = Record.open(main, R.id.person_liver);
        Record.save(liver);
        Activity add = TestSupport.next(liver);
        TestSupport.click(add, R.id.ll_add_liver_testtime);
        Record.pickDate(LocalDate.of(2024, 4, 4));
        // The liver add screen takes typed text directly instead of the click-then-enter dialogs
        // used for blood.
        TestSupport.type(add, R.id.add_alt, "41");
        TestSupport.type(add, R.id.add_ast, "35");
        TestSupport.type(add, R.id.add_chol, "5.0");
        TestSupport.type(add, R.id.add_crea, "80");
        Record.save(add);
        assertEquals("添加成功", TestSupport.toast());
        ListView list = Record.open(main, R.id.person_liver).findViewById(R.id.liver_list);
        Record.waitRow(list, R.id.alt, "41");
        // The liver row is located by its alt value, since no id is read after the add.
        assertEquals("35", Record.row("LiverTestModel", "alt", "41").get("ast"));
    }

    @Test
    public void syphilisResultsAreListedAsEnteredAndAnEditKeepsThem() {
        Activity main = Record.me();
        Activity syphilis = Record.open(main, R.id.person_syphilis);
        // Each pair is a result text and a test date; the date also finds the row in the list
        // later.
        String[][] tests = {{"阳性", "2024-03-03"}, {"阴性", "2024-03-04"}};
        String id = null;
        for (String[] t : tests) {
            Record.save(syphilis);
            Activity add = TestSupport.next(syphilis);
            TestSupport.click(add, R.id.ll_add_syphilis_testtime);
            Record.pickDate(LocalDate.parse(t[1]));
            java.util.ArrayList<View> option = new java.util.ArrayList<>();
            // The result option is found by its visible text, and its parent's id is clicked
            // because TestSupport.click takes an id.
            add.getWindow().getDecorView().findViewsWithText(option, t[0], View.FIND_VIEWS_WITH_TEXT);
            TestSupport.click(add, ((View) option.get(0).getParent()).getId());
            // Only the first, positive test gets an RPR value of 8; the second is saved without
            // one.
            if (t == tests[0]) {
                TestSupport.click(add, R.id.ll_add_syphilis_rpr);
                Record.enter("8");
            }
            Record.save(add);
            // with no RPR value the screen also says so (rpr值不能为空), and saves all the same
            TestSupport.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
            // Only the first pass sets id, so it names the positive record that is checked after
            // the edit.
            if (id == null) id = Record.newest("SyphilisModel");
        }
        ListView list = Record.open(main, R.id.person_syphilis).findViewById(R.id.syphilis_list);
        // Each row, found by its date, must show its result in the tppa column exactly as chosen.
        for (String[] t : tests) assertEquals(t[0], Record.text(Record.waitRow(list, R.id.syphilis_test_time, t[1]), R.id.tppa));

        // the positive result opened for editing and saved unchanged keeps its result and RPR value
        Record.waitRow(list, R.id.syphilis_test_time, "2024-03-03").findViewById(R.id.tv_update).performClick();
        Activity edit = TestSupport.next((Activity) list.getContext());
        Record.save(edit);
        assertEquals("修改成功", TestSupport.toast());
        // The positive result is stored as tppa 2, and the untouched RPR value stays 8.
        assertEquals("2", Record.row("SyphilisModel", "id", id).get("tppa"));
        assertEquals("8", Record.row("SyphilisModel", "id", id).get("rpr_value"));
    }

    @Test
    public void aFollowUpIsAddedAndListed() {
        Activity main = Record.me();
        Activity followups = Record.open(main, R.id.person_followup);
        Record.save(followups);
        Activity add = TestSupport.next(followups);
        TestSupport.click(add, R.id.ll_add_followup_testtime);
        Record.pickDate(LocalDate.of(2024, 2, 2));
        TestSupport.click(add, R.id.ll_add_followup_type);
        Record.tap("取药");
        TestSupport.click(add, R.id.ll_add_followup_does);
        Record.tap("60");
        TestSupport.click(add, R.id.ll_add_followup_menu);
        // The items chooser is a multi-choice dialog. Item 1 is checked and the positive button
        // confirms it, then the main looper is idled so the choice reaches the screen before save.
        android.app.AlertDialog items = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(items).clickOnItem(1);
        items.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Record.save(add);
        assertEquals("添加成功", TestSupport.toast());
        String id = Record.newest("FollowupModel");
        // Item 1 of the chooser is stored as the text cd4.
        assertEquals("cd4", Record.row("FollowupModel", "id", id).get("items"));
        ListView list = Record.open(main, R.id.person_followup).findViewById(R.id.followup_list);
        // The listed row is found by its date and must show the type tapped above.
        assertEquals("取药", Record.text(Record.waitRow(list, R.id.followup_time, "2024-02-02"), R.id.followup_type));
    }
}
