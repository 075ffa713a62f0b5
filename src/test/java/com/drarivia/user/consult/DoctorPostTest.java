/*
 * Opens a doctor's post from a message-centre entry built with Gson, likes it, and replies with a
 * photo chosen on the app's own album screen. The post is then reopened to check that the reply is
 * listed and that its photo URL is served by the test backend. The phone's media store is replaced
 * by Media, registered under the "media" authority. Its one row points at a JPEG written to the
 * cache, so path must be set before the album screen queries it.
 */
package com.drarivia.user.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.widget.AdapterView;
import android.widget.GridView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.TestSupport;
import com.drarivia.user.entity.MsgBean;
import com.drarivia.user.fragment.DoctorDynamicsActivty;
import com.drarivia.user.fragment.ReplyDocDynamicActivity;
import com.drarivia.user.patient.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A doctor's post from the message centre: read it, like it, reply with a photo. */
@RunWith(RobolectricTestRunner.class)
public class DoctorPostTest {

    @Test
    public void readLikeAndReplyWithAPhoto() throws Exception {
        Activity home = ConsultSupport.main();
        // the message centre's row for a doctor's post (type 4), as it parses it from the server
        MsgBean msg = new Gson().fromJson("{\"id\":\"801\",\"type\":\"4\",\"realname\":\"王明\"}", MsgBean.class);
        DoctorDynamicsActivty.go(home, msg);
        Activity post = TestSupport.next(home);
        ListView list = post.findViewById(R.id.lv_list);
        // The post text is polled until the list has loaded it past position 0, and its position
        // is then read once for the checks below.
        TestSupport.waitFor(() -> ConsultSupport.position(list, "按时服药是治疗成功的关键，漏服后请尽快补服，不要一次服用双倍剂量。") > 0);
        int at = ConsultSupport.position(list, "按时服药是治疗成功的关键，漏服后请尽快补服，不要一次服用双倍剂量。");
        // A new post starts with zero likes.
        assertEquals("0", text(list, at, R.id.tv_praise));

        // The like view is tapped on a row drawn fresh from the adapter; the count is then re-read
        // from another fresh row, so it reflects the adapter's data, not the view that was tapped.
        TestSupport.tap(ConsultSupport.row(list, at).findViewById(R.id.ll_praise));
        assertEquals("点赞成功", TestSupport.toast());
        TestSupport.waitFor(() -> "1".equals(text(list, at, R.id.tv_praise)));

        ConsultSupport.row(list, at).findViewById(R.id.ll_reply).performClick();
        Activity reply = TestSupport.next(post);
        assertTrue(reply instanceof ReplyDocDynamicActivity);
        TestSupport.type(reply, R.id.et_case_content, "谢谢医生的提醒");
        // a photo from the album (the phone's media store holds one)
        File photo = new File(reply.getCacheDir(), "album.jpg");
        try (FileOutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The platform's media Uris use the "media" authority, so registering Media under it
        // routes the album screen's queries here.
        Robolectric.setupContentProvider(Media.class, "media");
        // path is static and read by every query(), so it must be set before the album screen
        // starts.
        Media.path = photo.getPath();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((AdapterView<?>) reply.findViewById(R.id.gv_case_image)).performItemClick(null, 0, 0);
        // Tapping the first image cell opens a chooser dialog, and its album row starts the
        // picker.
        ConsultSupport.tap("从相册选择");
        Intent pick = shadowOf(reply).getNextStartedActivity();
        // The picker Intent is actually launched, so the app's album screen runs against the Media
        // provider.
        Activity album = TestSupport.bringUp(pick);
        GridView grid = album.findViewById(R.id.album_grid);
        // Cell 0 is the provider's only picture.
        grid.getAdapter().getView(0, null, grid).performClick();
        TestSupport.click(album, R.id.album_ok);
        // The album's result code and Intent are handed back to the reply screen by hand, because
        // a started activity's result does not reach its caller on its own here.
        shadowOf(reply).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        TestSupport.click(reply, R.id.ll_title_second_right);
        // The upload confirmation appears in a dialog, which is searched by its text.
        TestSupport.waitFor(() -> ConsultSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传成功！") != null);
        ConsultSupport.tap("确定");
        assertTrue(reply.isFinishing());

        // the reply is listed under the post, and its photo was kept by the server
        Activity again = TestSupport.bringUp(post.getIntent());
        // Reopening the post with its original Intent reloads the list from the server, so the new
        // reply must come back from the backend.
        ListView list2 = again.findViewById(R.id.lv_list);
        TestSupport.waitFor(() -> ConsultSupport.position(list2, "谢谢医生的提醒") > 0);
        int r = ConsultSupport.position(list2, "谢谢医生的提醒");
        // The reply carries the nickname ConsultSupport.main() gave the new patient.
        assertEquals("小诊", text(list2, r, R.id.tv_name));
        ConsultSupport.row(list2, r).findViewById(R.id.tv_doc_image).performClick();
        String url = shadowOf(again).getNextStartedActivity().getStringArrayListExtra("image_urls").get(0);
        // The URL's scheme, host and port are swapped for the test.backend.http property, and
        // Proxy.NO_PROXY keeps the request off any configured proxy.
        HttpURLConnection c = (HttpURLConnection) new URL(url.replace("https://203.0.113.10:443",
                System.getProperty("test.backend.http"))).openConnection(Proxy.NO_PROXY);
        assertEquals(url, 200, c.getResponseCode());      // the photo sent by FTP is served where the reply shows it
    }

    /** The phone's media store, holding one picture. */
    public static class Media extends ContentProvider {
        /**
         * Holds the file path that query() returns.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Every argument is ignored: each query returns one row with just the DATA column holding
         * path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Inserts, deletes and updates change nothing and report nothing done.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Reads one TextView from a row drawn fresh at this position.
     */
    private static String text(ListView list, int position, int id) {
        return String.valueOf(((TextView) ConsultSupport.row(list, position).findViewById(id)).getText());
    }
}
