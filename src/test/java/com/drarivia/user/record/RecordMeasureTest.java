/*
 * Exercises the CD4 and viral load screens, which chart a year's values and take new ones through
 * an add screen. Values are seeded with Record.call, and stored rows are read from the CD4_Flow
 * table and split by kind, cd4 or bd. The count helper tallies one kind for one calendar year. The
 * static XYChart.xList holds the x labels of the last drawn chart, so each test sets it to null
 * before a redraw and waits for it to fill. Points are chosen by index with Record.touch, then
 * clicked to edit or long-pressed to delete.
 */
package com.drarivia.user.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.drarivia.user.TestSupport;
import com.drarivia.user.patient.R;

import java.time.LocalDate;
import java.util.Map;

import org.achartengine.chart.XYChart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CD4 (CdsActivity, AddMyCD4Activity) and viral load (ShowFlowActivity, AddMyFlowActivity). */
@RunWith(RobolectricTestRunner.class)
public class RecordMeasureTest {

    /**
     * Text expected when a point entered by a doctor is clicked.
     */
    private static final String DOCTOR_ONLY = "此数据为医生录入，不可修改！";

    /**
     * The chart view is the first child of the frame it is drawn into.
     */
    private static View chart(Activity a, int frame) {
        return ((ViewGroup) a.findViewById(frame)).getChildAt(0);
    }

    /**
     * Times are compared as strings against Record.seconds of the first day of the year and of the
     * next year, giving a half-open year. For 2019, a row counts when its time is at least the
     * value for 2019-01-01 and below the value for 2020-01-01.
     */
    private static long count(String kind, int year) {
        return Record.rows("CD4_Flow").stream().filter(m -> kind.equals(m.get("kind"))
                && Record.seconds(LocalDate.of(year, 1, 1)).compareTo(String.valueOf(m.get("time"))) <= 0
                && Record.seconds(LocalDate.of(year + 1, 1, 1)).compareTo(String.valueOf(m.get("time"))) > 0).count();
    }

    @Test
    public void aCd4ValueAddedIsTheLatestAndOnTheYearsChart() {
        Activity cds = Record.open(Record.me(), R.id.person_cd4);
        Record.save(cds);
        // The CD4 add screen is started for a result, so it is taken with Record.forResult and
        // later handed back with Record.back.
        Activity add = Record.forResult(cds);
        TestSupport.type(add, R.id.cd4_change_num, "420");
        TestSupport.click(add, R.id.cd4_change_time);
        Record.pickDate(LocalDate.now());
        Record.save(add);
        // Only the start of the toast is fixed, as the rest carries a per-year count.
        assertTrue(TestSupport.toast().startsWith("上传成功"));
        // Cleared so the wait below passes only once the chart has been drawn again.
        XYChart.xList = null;
        Record.back(cds, add);
        TestSupport.waitFor(() -> "420".equals(Record.text(cds, R.id.cd4_last_value)));
        long inYear = count("cd4", LocalDate.now().getYear());
        // The chart is expected to show one label per value of this year, capped at seven: with 3
        // stored it waits for 3 labels, and with 9 stored it waits for 7.
        TestSupport.waitFor(() -> XYChart.xList != null && XYChart.xList.size() == Math.min(7, inYear));
    }

    @Test
    public void aCd4ValueIsChangedFromTheChartAndDeletedByALongPress() throws Exception {
        // Two values seeded in 2024 give the 2024 chart exactly two points, which the wait on the
        // start year checks.
        Record.call("add_user_cd4", "uid", "1", "exp_num", "500", "time", Record.seconds(LocalDate.of(2024, 6, 1)));
        Record.call("add_user_cd4", "uid", "1", "exp_num", "510", "time", Record.seconds(LocalDate.of(2024, 8, 1)));
        Activity cds = Record.open(Record.me(), R.id.person_cd4);
        XYChart.xList = null;
        TestSupport.click(cds, R.id.cd4_start_time);
        Record.pickDate(LocalDate.of(2024, 1, 1));
        TestSupport.waitFor(() -> Record.text(cds, R.id.cd4_start_time).equals("2024年") && XYChart.xList != null && XYChart.xList.size() == 2);
        // Point 0 is the June value, since the stored row for 2024-06-01 is the one changed to
        // 530.
        Record.touch(chart(cds, R.id.cd4_pic_lable), 0);
        chart(cds, R.id.cd4_pic_lable).performClick();
        Activity edit = Record.forResult(cds);
        TestSupport.type(edit, R.id.cd4_change_num, "530");
        Record.save(edit);
        // The edit replaced a value instead of adding one, so the year's count in the toast stays
        // 2.
        assertEquals("上传成功,2024年共上传了2条数据", TestSupport.toast());
        assertEquals("530", Record.row("CD4_Flow", "time", Record.seconds(LocalDate.of(2024, 6, 1))).get("exp_num"));
        Record.back(cds, edit);
        // Point 1 is the August value, removed by the long press and its confirmation.
        Record.touch(chart(cds, R.id.cd4_pic_lable), 1);
        chart(cds, R.id.cd4_pic_lable).performLongClick();
        Record.tap("是");
        assertEquals("删除成功", TestSupport.toast());
        assertNull(Record.row("CD4_Flow", "time", Record.seconds(LocalDate.of(2024, 8, 1))));
    }

    @Test
    public void cd4RefusalsAndTheDoctorsValue() throws Exception {
        // Seven values in 2019 fill that year's allowance, so a further 2019 date is refused.
        for (int month = 1; month <= 7; month++) {
            Record.call("add_user_cd4", "uid", "1", "exp_num", "400", "time", Record.seconds(LocalDate.of(2019, month, 1)));
        }
        Activity cds = Record.open(Record.me(), R.id.person_cd4);
        // Three refusals in order: an eighth value for 2019, a day already holding a value, and a
        // date three days ahead. Only the second shows as a dialog instead of a toast.
        Object[][] cases = {{LocalDate.of(2019, 12, 1), "本年上传数据超过7条"},
                {LocalDate.of(2025, 3, 1), "您已经上传过这一天的CD4值了，如果想修改，请返回上一页点击需要修改的值进行修改"},
                {LocalDate.now().plusDays(3), cds.getString(R.string.Select_appropriate_time)}};
        for (Object[] c : cases) {
            Record.save(cds);
            Activity add = Record.forResult(cds);
            TestSupport.type(add, R.id.cd4_change_num, "380");
            TestSupport.click(add, R.id.cd4_change_time);
            Record.pickDate((LocalDate) c[0]);
            Record.save(add);
            if (c == cases[1]) TestSupport.waitFor(() -> Record.showing((String) c[1]));
            else assertEquals(c[1], TestSupport.toast());
            // A refused save leaves the add screen open.
            assertTrue(!add.isFinishing());
        }
        // None of the refused values was stored, so 2019 still holds seven.
        assertEquals(7, count("cd4", 2019));
        // the doctor's value of 2025 opens no editor
        XYChart.xList = null;
        TestSupport.click(cds, R.id.cd4_start_time);
        Record.pickDate(LocalDate.of(2025, 1, 1));
        // Both the year label and the label 1 have to appear before the point carrying that label
        // is touched.
        TestSupport.waitFor(() -> Record.text(cds, R.id.cd4_start_time).equals("2025年") && XYChart.xList != null && XYChart.xList.contains("1"));
        Record.touch(chart(cds, R.id.cd4_pic_lable), XYChart.xList.indexOf("1"));
        chart(cds, R.id.cd4_pic_lable).performClick();
        assertTrue(Record.showing(DOCTOR_ONLY));
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = org.robolectric.Shadows.shadowOf(cds).getNextStartedActivityForResult();
        // Either nothing was started, or what was started is not the CD4 editor.
        assertTrue(opened == null || !opened.intent.getComponent().getClassName().endsWith("AddMyCD4Activity"));
    }

    @Test
    public void aViralLoadAddedIsTheLatestAndOnTheChart() {
        Activity main = Record.me();
        Activity flow = Record.open(main, R.id.person_virus);
        XYChart.xList = null;
        Record.save(flow);
        Activity add = TestSupport.next(flow);
        TestSupport.type(add, R.id.flow_index_in, "1500");
        TestSupport.click(add, R.id.flow_change_time);
        Record.pickDate(LocalDate.now());
        Record.save(add);
        // Unlike the CD4 screen, the viral load add screen finishes on its own, and the screen is
        // then opened again to read the new value.
        TestSupport.waitFor(add::isFinishing);
        Activity again = Record.open(main, R.id.person_virus);
        TestSupport.waitFor(() -> "1500".equals(Record.text(again, R.id.flow_last_value)));
        long inYear = count("bd", LocalDate.now().getYear());
        TestSupport.waitFor(() -> XYChart.xList != null && XYChart.xList.size() == Math.min(7, inYear));
    }

    @Test
    public void viralLoadRefusalsAndTheDoctorsValue() throws Exception {
        for (int month = 1; month <= 7; month++) {
            Record.call("add_user_bdd", "uid", "1", "exp_num", "900", "time", Record.seconds(LocalDate.of(2018, month, 1)));
        }
        Activity flow = Record.open(Record.me(), R.id.person_virus);
        // The same refusals as for CD4, with seven values in 2018, minus the future-date case.
        Object[][] cases = {{LocalDate.of(2018, 12, 1), "本年上传数据超过7条"},
                {LocalDate.of(2025, 3, 1), "您已经上传过这一天的病毒载量值了，如果想修改，请返回上一页点击需要修改的值进行修改"}};
        for (Object[] c : cases) {
            Record.save(flow);
            Activity add = TestSupport.next(flow);
            TestSupport.type(add, R.id.flow_index_in, "800");
            TestSupport.click(add, R.id.flow_change_time);
            Record.pickDate((LocalDate) c[0]);
            Record.save(add);
            if (c == cases[1]) TestSupport.waitFor(() -> Record.showing((String) c[1]));
            else assertEquals(c[1], TestSupport.toast());
            assertTrue(!add.isFinishing());
        }
        assertEquals(7, count("bd", 2018));
        // the last two years hold the doctor's value of 2025, which opens no editor
        XYChart.xList = null;
        TestSupport.click(flow, R.id.show_flow_day);
        // Choosing the two-year range brings the 2025 value into the chart.
        Record.tap("最近二年");
        TestSupport.waitFor(() -> XYChart.xList != null && XYChart.xList.contains("1"));
        Record.touch(chart(flow, R.id.flow_pic_lable), XYChart.xList.indexOf("1"));
        chart(flow, R.id.flow_pic_lable).performClick();
        assertTrue(Record.showing(DOCTOR_ONLY));
    }
}
