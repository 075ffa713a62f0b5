/*
 * Robolectric tests drive three record screens (drug resistance, illness history and medication
 * periods) through the Record and TestSupport helpers. Each test enters data on screen and saves
 * it, then checks the stored row with Record.row and the row shown again in the list or form. The
 * drug resistance and medication tests choose drugs through pickDrugs, which works a picker opened
 * for a result and hands the choice back to the screen that opened it.
 */
package com.drarivia.user.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import com.drarivia.user.TestSupport;
import com.drarivia.user.patient.R;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drug resistance, medical history, medication periods. */
@RunWith(RobolectricTestRunner.class)
public class RecordTreatmentTest {

    /** In the drug picker that `from` opened: taps the first `n` drugs and confirms. */
    private static void pickDrugs(Activity from, int n, String refusal) {
        // The picker is the screen `from` started for a result, so the click that opens it must
        // come before this call.
        Activity pick = Record.forResult(from);
        // Toasts are cleared first so the refusal check below sees only a toast raised by these
        // taps.
        org.robolectric.shadows.ShadowToast.reset();
        ListView drugs = pick.findViewById(R.id.register_drug_list);
        // Item clicks before the adapter is set would reach no row, so the loop waits for the list
        // to fill.
        TestSupport.waitFor(() -> drugs.getAdapter() != null);
        // Taps positions 0 to n-1 in order; with n = 5 the fifth tap is the one the medication
        // test expects to be refused.
        for (int i = 0; i < n; i++) drugs.performItemClick(null, i, i);
        // A null refusal skips the toast check, for picks that stay within the limit.
        if (refusal != null) assertEquals(refusal, TestSupport.toast());
        Record.save(pick);
        // Saving closes the picker; going back then delivers its result to `from`, which fills in
        // the chosen drugs.
        Record.back(from, pick);
    }

    @Test
    public void aDrugResistanceResultIsSavedAndShownByDate() {
        Activity main = Record.me();
        Activity drug = Record.open(main, R.id.drug_resistance);
        TestSupport.click(drug, R.id.medicine_edit);
        pickDrugs(drug, 2, null);
        TestSupport.type(drug, R.id.et_pi, "PI-1");
        Record.save(drug);
        assertEquals("提交成功", TestSupport.toast());
        // The row is looked up by the PI value typed above, which is unique to this test.
        Map<String, Object> saved = Record.row("Drug_res", "pi", "PI-1");
        // Picking the first two drugs stores their names joined with "+".
        assertEquals("拉米夫定+替诺福韦", saved.get("hdrug"));

        // Reopening the screen loads today's saved result back into the form.
        Activity again = Record.open(main, R.id.drug_resistance);
        TestSupport.waitFor(() -> "PI-1".equals(Record.text(again, R.id.et_pi)));
        TestSupport.click(again, R.id.ll_select_time);
        // A date with no saved result empties the PI field, and picking today again below brings
        // the saved value back.
        Record.pickDate(LocalDate.of(2020, 1, 1));
        TestSupport.waitFor(() -> Record.text(again, R.id.et_pi).isEmpty());
        TestSupport.click(again, R.id.ll_select_time);
        Record.pickDate(LocalDate.now());
        TestSupport.waitFor(() -> "PI-1".equals(Record.text(again, R.id.et_pi)));
    }

    @Test
    public void anIllnessIsAddedChangedAndDeleted() {
        Activity main = Record.me();
        Activity history = Record.open(main, R.id.person_history);
        // Saving on the history list leads to the add screen, which TestSupport.next then returns.
        Record.save(history);
        Activity add = TestSupport.next(history);
        // The form fields are set only after the loading dialog has gone.
        TestSupport.waitFor(() -> !Record.showing("加载中..."));
        TestSupport.click(add, R.id.ll_add_medicine_record_begain);
        Record.pickDate(LocalDate.of(2023, 2, 3));
        ((CheckBox) add.findViewById(R.id.cure)).setChecked(true);
        TestSupport.type(add, R.id.add_drug_drug, "恩替卡韦");
        Record.save(add);
        assertEquals("添加成功", TestSupport.toast());
        Map<String, Object> ill = Record.row("SickHistoryBean", "drug", "恩替卡韦");
        assertEquals("乙肝", ill.get("disease_name"));
        // With the cure box checked, the stored end_time is expected to be "0".
        assertEquals("0", ill.get("end_time"));

        ListView list = Record.open(main, R.id.person_history).findViewById(R.id.history_list);
        Record.waitRow(list, R.id.record_change, "恩替卡韦").findViewById(R.id.tv_update).performClick();
        Activity edit = TestSupport.next((Activity) list.getContext());
        TestSupport.waitFor(() -> !Record.showing("加载中..."));
        ((CheckBox) edit.findViewById(R.id.cure)).setChecked(true);
        TestSupport.type(edit, R.id.add_drug_drug, "恩替卡韦片");
        Record.save(edit);
        assertEquals("修改成功", TestSupport.toast());
        // The drug name has changed, so the row is found again by the id saved from the first
        // lookup.
        assertEquals("恩替卡韦片", Record.row("SickHistoryBean", "id", String.valueOf(ill.get("id"))).get("drug"));

        Record.waitRow(list, R.id.record_change, "恩替卡韦").findViewById(R.id.tv_delete).performClick();
        // Confirms the delete dialog.
        Record.tap("是");
        assertEquals(list.getContext().getString(R.string.delete_succeed), TestSupport.toast());
        assertNull(Record.row("SickHistoryBean", "id", String.valueOf(ill.get("id"))));
    }

    @Test
    public void aMedicationPeriodOfAtMostFourDrugsIsAddedChangedAndDeleted() {
        Activity meds = Record.open(Record.me(), R.id.person_med);
        Record.save(meds);
        Activity add = TestSupport.next(meds);
        TestSupport.click(add, R.id.btn_add_medicine_take_ill);
        // Five taps against a limit of four: the fifth is refused with the "最多4个" toast and the
        // first four are kept.
        pickDrugs(add, 5, "最多4个");
        TestSupport.click(add, R.id.ll_add_medicine_record_begain);
        Record.pickDate(LocalDate.of(2022, 1, 1));
        TestSupport.click(add, R.id.ll_add_medicine_trum);
        Record.tap("副作用");
        Record.save(add);
        Activity list = TestSupport.next(add);
        // The four kept drugs, joined with "+" in the order they were tapped.
        String drugs = "拉米夫定+替诺福韦+依非韦伦+齐多夫定";
        Map<String, Object> period = Record.row("MedicineRecord", "drug", drugs);
        assertEquals("副作用", period.get("change"));
        ListView rows = list.findViewById(R.id.medicine_record_list);
        Record.waitRow(rows, R.id.tv_medicine_drug, drugs).findViewById(R.id.tv_medicine_update).performClick();
        Activity edit = TestSupport.next(list);
        // The edit screen has loaded its record once this section is visible; tapping earlier
        // would act on an empty form.
        TestSupport.waitFor(() -> edit.findViewById(R.id.record_lin3).getVisibility() == android.view.View.VISIBLE);
        TestSupport.click(edit, R.id.ll_add_medicine_trum);
        Record.tap("治疗失败");
        Record.save(edit);
        // Saving an edit returns to the list screen, whose list is used for the delete.
        Activity listed = TestSupport.next(edit);
        assertEquals("治疗失败", Record.row("MedicineRecord", "drug", drugs).get("change"));
        ListView again = listed.findViewById(R.id.medicine_record_list);
        Record.waitRow(again, R.id.tv_medicine_drug, drugs).findViewById(R.id.tv_medicine_delete).performClick();
        Record.tap("是");
        assertEquals(listed.getString(R.string.delete_succeed), TestSupport.toast());
        // The period is checked as gone by its id, not by its drug text.
        assertNull(Record.row("MedicineRecord", "id", String.valueOf(period.get("id"))));
    }
}
