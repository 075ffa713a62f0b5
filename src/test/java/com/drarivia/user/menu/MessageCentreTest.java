/*
 * Seeds six messages for user 1 on the test backend, then drives the main screen's message tab: it
 * checks the first row's label, opens each row and checks the dialog or screen it brings up,
 * deletes one row by a swipe, marks all read and deletes all, checking each step against the
 * server's hfw_message_centernews answer. Helpers Base64-encode text the way the seeded rows carry
 * it, wait until the list stops being replaced, count unread rows from the server's JSON and
 * dispatch a leftward swipe.
 */
package com.drarivia.user.menu;

import static com.drarivia.user.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drarivia.user.fragment.DoctorDynamicsActivty;
import com.drarivia.user.fragment.MenuRightFragment;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.ConsultActivity;
import com.drarivia.user.third_activity.TopicDetailActivity;
import com.drarivia.user.third_activity.WebActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import cn.jmessage.android.uikit.chatting.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The message centre (tab 4): open each kind of message, mark read, delete one and all. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * NO_WRAP keeps the encoding on one line, so it can be compared exactly inside the server
     * answer's JSON by the regex below.
     */
    static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Server-made messages for user 1, newest first (each a second older than the one before). */
    static void messages(String[]... kvs) throws Exception {
        // A fixed start value for addtime, lowered by one per message, so the first argument gets
        // the largest time.
        long t = 4102444800L;
        for (String[] kv : kvs) {
            // Copies the caller's pairs and appends uid=1 and addtime: 6 given strings become 10.
            String[] all = new String[kv.length + 4];
            System.arraycopy(kv, 0, all, 0, kv.length);
            all[kv.length] = "uid"; all[kv.length + 1] = "1";
            all[kv.length + 2] = "addtime"; all[kv.length + 3] = String.valueOf(t--);
            backend("message", all);
        }
    }

    @Test
    public void messagesOpenTheirItemsAndAreMarkedReadAndDeleted() throws Exception {
        // Creates a topic, then pulls the first list entry's id out of the my_topic JSON; (?s)
        // lets .* cross line breaks, and without a match replaceAll leaves the whole answer as
        // topicId.
        server("add_content", "send_id", "1", "bbs_id", "2", "title", b64("消息里的话题"), "content", b64("正文"));
        String topics = server("my_topic", "uid", "1", "p", "1");
        String topicId = topics.replaceAll("(?s)^.*?\"list\":\\[\\{[^}]*?\"id\":\"(\\d+)\".*$", "$1");
        // In list order, position 0 has an empty link and shows a dialog, positions 1 to 4 open
        // the screens in opens, and position 5 starts the chat.
        messages(new String[]{"type", "2", "title", b64("提醒"), "content", b64("明天上午复查"), "link", ""},
                new String[]{"type", "1", "S_u_id", "501", "ques_id", "77", "replay", "1", "content", b64("医生回复了")},
                new String[]{"type", "2", "title", b64("公告"), "content", b64("义诊"), "link", "http://203.0.113.10/notice/2.html"},
                new String[]{"type", "3", "topic_id", topicId, "content", b64("有人回复了你")},
                new String[]{"type", "4", "id", "801", "realname", "王明", "content", "新动态"},
                new String[]{"type", "5", "doc_id", "501", "realname", "王明", "form", "1", "num", "1", "content", b64("在吗")});

        MainActivity main = mainScreen();
        main.findViewById(R.id.Btn_tab_msg).performClick();
        ShadowLooper.idleMainLooper();
        MenuRightFragment centre = null;
        // If no MenuRightFragment is attached, centre stays null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MenuRightFragment) centre = (MenuRightFragment) f;
        ListView list = (ListView) centre.getView().findViewById(R.id.listView);
        // Waits until the adapter holds at least the six seeded rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 6);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("系统消息", ((TextView) first.findViewById(R.id.message_type)).getText().toString());

        // Tapping row 0 shows a dialog, whose window is searched for the reminder's plain text.
        list.performItemClick(null, 0, 0);
        ArrayList<View> shown = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(shown, "明天上午复查", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());
        clickInDialog("确定");
        // Polls until the server's row with the encoded reminder content has status 2 instead of
        // 1, the value unread() counts as unread; the regex needs status as the object's first
        // field and no braces before content.
        waitFor(() -> {
            try {
                return server("hfw_message_centernews", "uid", "1").matches("(?s).*\\{\"status\":\"2\"[^{}]*\"content\":\"" + java.util.regex.Pattern.quote(b64("明天上午复查")) + "\".*");
            } catch (Exception e) {
                // Rethrows as an unchecked AssertionError so a failing server call fails the test.
                throw new AssertionError(e);
            }
        });

        Class<?>[] opens = {ConsultActivity.class, WebActivity.class, TopicDetailActivity.class, DoctorDynamicsActivty.class};
        for (int i = 0; i < opens.length; i++) {
            // Rows 1 to 4 are tapped in order, each consuming one started intent, compared by
            // class name through its component.
            list.performItemClick(null, i + 1, i + 1);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(opens[i].getName(), started.getComponent().getClassName());
        }
        list.performItemClick(null, 5, 5);
        Intent[] chat = new Intent[1];
        // The chat start may be posted later, so it is polled; the one-element array lets the
        // lambda keep the intent.
        waitFor(() -> (chat[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());

        // delete one by swiping its row, then mark all read, then delete all
        settled(list);
        // settled() runs first so before counts the final adapter, not one a pending reload would
        // replace.
        int before = list.getAdapter().getCount();
        swipeOpen(list, 0);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // Two children mean the row's delete part has been swiped into view; its last child's
        // first child is the delete button.
        assertEquals("the row's delete button shows", 2, row.getChildCount());
        ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0).performClick();
        waitFor(() -> list.getAdapter().getCount() == before - 1);

        // The title's right button opens the menu with the mark-all-read and delete-all entries.
        centre.getView().findViewById(R.id.ll_title_right).performClick();
        clickInDialog("全部标记为已读");
        waitFor(() -> unread() == 0);
        centre.getView().findViewById(R.id.ll_title_right).performClick();
        clickInDialog("全部删除");
        waitFor(() -> list.getAdapter().getCount() == 0);
        // Checks that the server's list query for user 1 answers code 2 once everything is
        // deleted.
        assertTrue(server("hfw_message_centernews", "uid", "1").contains("\"code\":\"2\""));
    }

    /** Waits until the list has shown the same answer for a second (the reloads that reads start are done). */
    static void settled(ListView list) {
        // Tracks the adapter object, not its count: each new adapter resets the clock, and the
        // wait ends once one adapter has stayed over 1000 ms.
        Object[] last = {null};
        long[] since = {0};
        waitFor(() -> {
            // If the adapter is null at the first poll it equals last[0], since stays 0, and the
            // wait ends at once.
            if (list.getAdapter() != last[0]) {
                last[0] = list.getAdapter();
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000;
        });
    }

    /** How many of user 1's messages the server holds unread. */
    static int unread() {
        try {
            int n = 0;
            // Counts rows whose status is 1; a missing list or field throws inside the try and
            // fails the test.
            for (com.google.gson.JsonElement m : com.google.gson.JsonParser.parseString(server("hfw_message_centernews", "uid", "1"))
                    .getAsJsonObject().getAsJsonArray("list")) {
                if ("1".equals(m.getAsJsonObject().get("status").getAsString())) n++;
            }
            return n;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A leftward swipe across the row, as a finger makes it. */
    static void swipeOpen(ListView list, int position) {
        // getChildAt counts visible children, so position is relative to the first visible row.
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down 10 px inside the right edge, a move to the middle, up 10 px from the left edge, 50
        // ms apart on one line through the row's centre.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, row.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
        // Runs the work the touch events posted, so the row has opened before the caller checks
        // it.
        ShadowLooper.idleMainLooper();
    }
}
