/*
 * Uploads two camera photos through the report screen. The listed photos are then opened in a
 * pager and deleted, first one by long press and then the rest by select-all. The list adapter
 * holds one header item ahead of the photos, so positions start at 1 and the adapter count is one
 * above the number of stored rows.
 */
package com.drarivia.user.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.drarivia.user.TestSupport;
import com.drarivia.user.entity.Report;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.ShowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Report photos taken with the camera, viewed in the pager, deleted one by one or as a selection. */
@RunWith(RobolectricTestRunner.class)
public class RecordReportTest {

    @Test
    public void photosFromTheCameraAreUploadedViewedAndDeleted() throws Exception {
        Record.picture();
        Activity main = Record.me();
        Activity reports = Record.open(main, R.id.person_report);
        for (int i = 0; i < 2; i++) {
            TestSupport.click(reports, R.id.selectPic);
            Record.tap(reports.getString(R.string.camer_upload));
            Intent camera = shadowOf(reports).getNextStartedActivityForResult().intent;
            shadowOf(reports).receiveResult(camera, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
            Activity show = TestSupport.next(reports);
            assertTrue(show instanceof ShowActivity);
            Record.save(show);
            assertEquals("上传成功", TestSupport.toast());
        }
        List<Map<String, Object>> stored = Record.rows("Report");
        // At least two, since rows stored before the test also count.
        assertTrue(stored.size() >= 2);

        Activity listed = Record.open(main, R.id.person_report);
        ListView list = listed.findViewById(R.id.detection_report);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == stored.size() + 1);
        // the first photo below the list's header
        Report first = (Report) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 0);
        Intent pager = shadowOf(listed).getNextStartedActivity();
        ArrayList<String> urls = pager.getStringArrayListExtra("image_urls");
        // The pager receives full URLs, and the one at image_index must be the clicked photo's
        // path behind the server prefix.
        assertEquals("https://203.0.113.10:443" + first.getReport_pic(), urls.get(pager.getIntExtra("image_index", -1)));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        Record.tap("是");
        assertEquals(listed.getString(R.string.delete_succeed), TestSupport.toast());
        assertNull(Record.row("Report", "id", first.getId()));

        // With one photo gone, the adapter count equals the stored size, the header included.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == stored.size());
        Record.save(listed);
        TestSupport.click(listed, R.id.btn_select_all);
        // Clearing earlier toasts makes the toast read next come from the bulk delete.
        org.robolectric.shadows.ShadowToast.reset();
        TestSupport.click(listed, R.id.btn_delete);
        assertEquals(listed.getString(R.string.delete_succeed), TestSupport.toast());
        // With all remaining photos selected, the table ends empty.
        assertEquals(0, Record.rows("Report").size());
    }
}
