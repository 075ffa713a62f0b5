/*
 * Drives the community screens end to end under Robolectric against the test backend reached
 * through the server helper. Each test first seeds data through server calls, then opens the main
 * screen, clicks through it, and polls with waitFor until the asynchronously loaded lists show
 * that data. Finally it asks the backend what was stored. Titles and contents travel
 * Base64-encoded, so b64, idOf and titles encode and decode them. Every title carries
 * System.nanoTime, so rows left by earlier tests or runs never match.
 */
package com.drarivia.user.community;

import static com.drarivia.user.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drarivia.user.fragment.BbsFragment;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.main_activity.SosActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.BbsActivity;
import com.drarivia.user.second_activity.MyPublishCommunityFragment;
import com.drarivia.user.second_activity.MyReplyCommunityFragment;
import com.drarivia.user.third_activity.SubmitTopic;
import com.drarivia.user.third_activity.TopicDetailActivity;
import com.drarivia.user.view.EditNameDialogFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import uk.co.sendab.activity.ImagePagerActivity;

/** The community tab, boards, topics and help posts, posting, my community. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /**
     * Uses the UTF-8 bytes so the Chinese text round-trips, and NO_WRAP so no line breaks end up
     * inside a request value; idOf and titles decode with the same charset.
     */
    static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** A topic some user posted (the server's ADD_CONTENT, as SubmitTopic calls it); returns its id. */
    static String post(String uid, String board, String title, String... more) throws Exception {
        // The content is derived from the title plus a fixed suffix. Callers only choose the
        // sender uid, the board id and the title.
        String[] kv = {"send_id", uid, "bbs_id", board, "title", b64(title), "content", b64(title + "的内容")};
        // Appends the caller's extra key/value pairs after the fixed ones; for example, 8 fixed
        // entries plus "pic" and its value give a 10-entry array.
        String[] all = new String[kv.length + more.length];
        System.arraycopy(kv, 0, all, 0, kv.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        server("add_content", all);
        // The id is recovered by looking the title up on page 1 of the poster's own topics. The
        // title must therefore be unique and must still be on that page, or this returns null.
        return idOf(server("my_topic", "uid", uid, "p", "1"), title);
    }

    static String idOf(String json, String title) {
        // Expects an object with a "list" array whose items have Base64 "title" and "id" fields;
        // any other shape throws.
        for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject();
            String t = new String(Base64.decode(o.get("title").getAsString(), Base64.DEFAULT), StandardCharsets.UTF_8);
            // The first exact match wins; when nothing matches, the method falls through to null.
            if (title.equals(t)) return o.get("id").getAsString();
        }
        return null;
    }

    /** The decoded titles of the topics a list shows. */
    static List<String> titles(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        // An adapter not set yet yields an empty list instead of throwing, so waitFor predicates
        // built on this keep retrying.
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            try {
                // Reflection lets any row type exposing getTitle count. Rows without it throw and
                // are skipped, so an index in the result can be lower than the adapter position;
                // some callers add 1 for a leading header.
                String t = (String) item.getClass().getMethod("getTitle").invoke(item);
                out.add(new String(Base64.decode(t, Base64.DEFAULT), StandardCharsets.UTF_8));
            } catch (Exception notATopic) {
                // header and footer rows
            }
        }
        return out;
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        // Returns the first attached fragment of that type; none fails the test with an
        // AssertionError naming the class.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError("no " + c.getSimpleName());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text (a toast of an earlier test may still be the latest). */
    static void toastIs(String text) {
        // Polls rather than reading once, since the latest toast may still come from an earlier
        // action.
        waitFor(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    static Intent started(Activity a) {
        // The one-slot array lets the lambda hand out its result. Each getNextStartedActivity call
        // consumes that intent, so successive calls return successive launches.
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    /** The community tab (index 3) of the main screen, once its boards are shown. */
    static View communityTab(MainActivity main) {
        // Idling the main looper runs the pending tab switch, so the BbsFragment and its view
        // exist before they are looked up.
        main.findViewById(R.id.Btn_tab_bbs).performClick();
        ShadowLooper.idleMainLooper();
        View v = fragment(main, BbsFragment.class).getView();
        // The first board label being filled marks that the boards have loaded; callers may then
        // click them straight away.
        waitFor(() -> "紧急求助".equals(text(v, R.id.bbs_activity_first)));
        return v;
    }

    @Test
    public void communityTabShowsHotBoardsAndHotTopics() throws Exception {
        String title = "今天复查结果很好" + System.nanoTime();
        // The topic is posted before the main screen opens, so the first load of the hot list can
        // already include it.
        post("1", "2", title);
        MainActivity main = mainScreen();
        View tab = communityTab(main);
        assertEquals("恐艾", text(tab, R.id.bbs_activity_second));
        assertEquals("治疗用药", text(tab, R.id.bbs_activity_third));
        assertEquals("工作与生活", text(tab, R.id.bbs_activity_forth));
        ListView hot = (ListView) tab.findViewById(R.id.lv_list_topic);
        waitFor(() -> titles(hot).contains(title));

        tab.findViewById(R.id.bbs_activity_skin).performClick();
        Intent board = started(main);
        assertEquals(BbsActivity.class.getName(), board.getComponent().getClassName());
        // The board button passes its board id as the "bbs_id" extra; here it is the board the
        // topic was posted to.
        assertEquals("2", board.getStringExtra("bbs_id"));
        int at = titles(hot).indexOf(title);
        // The hot list needs no header offset here: the index among decoded titles is used
        // directly as the click position.
        hot.performItemClick(null, at, at);
        assertEquals(TopicDetailActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void allBoardsOpenABoardWithItsTopicsAndItsPostButton() throws Exception {
        String title = "用药经验分享" + System.nanoTime();
        post("1", "3", title);
        MainActivity main = mainScreen();
        communityTab(main).findViewById(R.id.bbs_activity_more).performClick();
        Activity more = bringUp(started(main));
        AdapterView<?> grid = (AdapterView<?>) more.findViewById(R.id.community_gridview);
        // A count of 7 shows the board grid has finished loading, so positions 2 and 0 are valid
        // to click.
        waitFor(() -> grid.getAdapter().getCount() == 7);

        grid.performItemClick(null, 2, 2);
        Activity board = bringUp(started(more));
        ListView topics = (ListView) board.findViewById(R.id.activity_bbs_list);
        waitFor(() -> titles(topics).contains(title));
        assertTrue(text(board.getWindow().getDecorView(), R.id.activity_bbs_num).startsWith("话题: "));
        assertEquals("用药经验交流，具体方案请遵医嘱。", text(board.getWindow().getDecorView(), R.id.top_text));
        click(board, R.id.ll_title_second_right);
        Intent submit = started(board);
        assertEquals(SubmitTopic.class.getName(), submit.getComponent().getClassName());
        // The post button of this board passes the same board id, as "type", that the seeded topic
        // used.
        assertEquals("3", submit.getStringExtra("type"));

        grid.performItemClick(null, 0, 0);
        Activity help = bringUp(started(more));
        waitFor(() -> text(help.getWindow().getDecorView(), R.id.activity_bbs_num).startsWith("求助: "));
        click(help, R.id.ll_title_second_right);
        // On the help board, the same post button opens SosActivity instead of SubmitTopic.
        assertEquals(SosActivity.class.getName(), started(help).getComponent().getClassName());
    }

    @Test
    public void aTopicShowsItsRepliesTakesAnAtReplyALikeAndOpensItsImages() throws Exception {
        String title = "夜班怎么安排服药" + System.nanoTime();
        // The extra "pic" pair stores two comma-separated image paths on the topic, for the image
        // click at the end.
        String id = post("1", "4", title, "pic", "/pic/t1/a.png,/pic/t1/b.png");
        server("add_reply", "id", id, "send_id", "2", "content", b64("我也想知道"));
        MainActivity main = mainScreen();
        ListView hot = (ListView) communityTab(main).findViewById(R.id.lv_list_topic);
        waitFor(() -> titles(hot).contains(title));
        // The position comes from the title index; the row id passed is 0.
        hot.performItemClick(null, titles(hot).indexOf(title), 0);
        Activity topic = bringUp(started(main));
        View page = topic.getWindow().getDecorView();
        waitFor(() -> title.equals(text(page, R.id.topic_detail_activity_title)));
        ListView replies = (ListView) topic.findViewById(R.id.topic_detail_activity_list);
        waitFor(() -> replies.getAdapter().getCount() == 1);

        // Long-pressing a reply opens the reply dialog prefilled with an @ mention; idling the
        // looper lets the dialog fragment attach before lookup by tag.
        replies.getOnItemLongClickListener().onItemLongClick(replies, null, 0, 0);
        ShadowLooper.idleMainLooper();
        EditNameDialogFragment reply = (EditNameDialogFragment) topic.getFragmentManager().findFragmentByTag("EditNameDialog");
        assertEquals("@停用", reply.getEditText());
        reply.getEt_name_text().append(" 按时吃就好");
        reply.getDialog().findViewById(R.id.btn_sure_name).performClick();
        // The reply count rising from 1 to 2 shows the reply was sent and the list reloaded. The
        // message center of the replied-to user must then mention the topic id.
        waitFor(() -> replies.getAdapter().getCount() == 2);
        assertTrue(server("hfw_message_centernews", "uid", "2").contains("\"id\":\"" + id + "\""));

        click(topic, R.id.for_praise);
        waitFor(() -> "1".equals(text(page, R.id.praise_num)));
        toastIs("点赞成功！");
        // Asking get_praise again for the same user and topic returns code "2", so the earlier
        // like was recorded.
        assertTrue(server("get_praise", "id", id, "uid", "1").contains("\"code\":\"2\""));

        ((AdapterView<?>) topic.findViewById(R.id.topic_detail_activity_illness)).performItemClick(null, 1, 1);
        // Clicking the second image opens the pager, whose URL list holds each stored path joined
        // onto the server address in order.
        Intent pager = started(topic);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals("https://203.0.113.10:443/pic/t1/b.png", pager.getStringArrayListExtra("image_urls").get(1));
    }

    @Test
    public void theHelpPosterMarksTheirPostHelped() throws Exception {
        String question = "急需一周的药" + System.nanoTime();
        // The help post is created directly on the backend with a Base64 question; it is read back
        // later through titles like any topic.
        server("post_sos_topic", "uid", "1", "question", b64(question), "contact", "13800000001", "location", "北京", "city", "北京");
        MainActivity main = mainScreen();
        communityTab(main).findViewById(R.id.bbs_activity_sos).performClick();
        Activity board = bringUp(started(main));
        ListView posts = (ListView) board.findViewById(R.id.activity_bbs_list);
        waitFor(() -> titles(posts).contains(question));
        // Adds 1 because the list's first adapter row is a header that titles skips.
        posts.performItemClick(null, titles(posts).indexOf(question) + 1, 0);
        Activity sos = bringUp(started(board));
        waitFor(() -> question.equals(text(sos.getWindow().getDecorView(), R.id.topic_detail_activity_title)));

        click(sos, R.id.for_praise);
        clickInDialog("是");
        toastIs("恭喜您成功获助");
        // The help post's id is found on page 1 of board "1", where it is listed.
        String id = idOf(server("get_sos_details", "bbs_id", "1", "p", "1"), question);
        String stored = server("hfw_get_invitation", "id", id);
        assertTrue(stored, stored.contains("\"status\":\"2\""));
        // set_hope for this post now answers code "2", matching its stored status "2".
        assertTrue(server("set_hope", "id", id, "uid", "2").contains("\"code\":\"2\""));
    }

    @Test
    public void aNewTopicWithThreePhotosShowsInItsBoard() throws Exception {
        MainActivity main = mainScreen();
        communityTab(main).findViewById(R.id.bbs_activity_homosexual).performClick();
        Activity board = bringUp(started(main));
        click(board, R.id.ll_title_second_right);
        Activity submit = bringUp(started(board));

        // Permissions are granted before the first picker press, so the photo dialog opens without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        for (int i = 0; i < 3; i++) {
            click(submit, R.id.select_pic);
            clickInDialog(submit.getString(R.string.album_upload));
            Intent pick = shadowOf(submit).getNextStartedActivity();
            // Answers the album picker with a freshly written PNG; clicking "否" in the next dialog
            // returns to the form for the next photo.
            shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("album" + i + ".png"))));
            clickInDialog("否");
        }
        click(submit, R.id.select_pic);
        // A fourth press is refused with a toast once three photos are attached.
        toastIs("相片最多上传3张");
        String title = "周末一起爬山" + System.nanoTime();
        type(submit, R.id.submit_topic_title, title);
        type(submit, R.id.submit_topic_content, "有兴趣的朋友报名");
        click(submit, R.id.ll_title_second_right);
        // The screen finishing signals the submit completed, and only then is the backend queried.
        waitFor(submit::isFinishing);

        String topics = server("hfw_get_bbs_details", "bbs_id", "4", "p", "1");
        String id = idOf(topics, title);
        String pics = JsonParser.parseString(server("hfw_get_invitation", "id", id)).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().get("pic").getAsString();
        assertEquals(3, pics.split(",").length);
        // Fetches the first stored picture straight from the backend URL in the system property,
        // bypassing any proxy, to prove the upload reached storage.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("test.backend.http") + "/pic/" + pics.split(",")[0])
                .openConnection(Proxy.NO_PROXY);
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void myCommunityListsMyTopicsAndRepliesAndDeletesOne() throws Exception {
        String mine = "我的第一个话题" + System.nanoTime(), theirs = "别人的话题" + System.nanoTime();
        // Two topics on board "2": one by user 1, and one by user 2 that user 1 then replies to,
        // so each of the two fragments has a row to show.
        post("1", "2", mine);
        String other = post("2", "2", theirs);
        server("add_reply", "id", other, "send_id", "1", "content", b64("加油"));
        MainActivity main = mainScreen();
        ((ListView) main.findViewById(R.id.menu_list)).performItemClick(null, 2, 2);
        FragmentActivity my = (FragmentActivity) bringUp(started(main));
        ListView published = (ListView) fragment(my, MyPublishCommunityFragment.class).getView().findViewById(R.id.my_community_list);
        ListView replied = (ListView) fragment(my, MyReplyCommunityFragment.class).getView().findViewById(R.id.my_community_list);
        waitFor(() -> titles(published).contains(mine) && titles(replied).contains(theirs));

        int at = titles(published).indexOf(mine);
        // Adds 1 to skip the header row, as with the help list above.
        published.getOnItemLongClickListener().onItemLongClick(published, null, at + 1, 0);
        clickInDialog("是");
        waitFor(() -> !titles(published).contains(mine));
        // Deleting an unknown id answers code "2"; then the deleted topic must be absent from user
        // 1's first page too.
        assertTrue(server("del_my_topic", "id", "no-such-topic").contains("\"code\":\"2\""));
        assertEquals(null, idOf(server("my_topic", "uid", "1", "p", "1"), mine));
    }

    /**
     * Writes a 600 by 600 single-colour PNG into the app cache; try-with-resources closes the
     * stream before the file is handed to the picker result.
     */
    static File png(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff66aa33);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }
}
