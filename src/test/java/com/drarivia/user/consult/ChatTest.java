/*
 * Exercises the patient's question chat with a doctor. openChat makes a new patient, submits a
 * free question to CHAT_DOCTOR, and opens that question from the current tab of my services,
 * returning the loaded ConsultActivity. The first test brings in the doctor's reply with a push
 * message, then sends a text, an album photo and a voice attempt, and finally rates the doctor.
 * The second test changes the backend before each send to check the refusal, closed and
 * already-rated answers.
 */
package com.drarivia.user.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.drarivia.user.TestSupport;
import com.drarivia.user.main_activity.AskActivity;
import com.drarivia.user.make.an.appointment.MyServiceActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.BigImageViewActivity;
import com.drarivia.user.third_activity.ConsultActivity;
import com.drarivia.user.third_activity.EvaluateActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat with the doctor about a question (text, photo, voice, the push reload) and rating the doctor. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void chatWithTheDoctorThenRateHim() throws Exception {
        ConsultActivity chat = openChat("服药后头晕怎么办？");
        ListView lines = chat.findViewById(R.id.chat_list);
        assertEquals("李红", String.valueOf(((android.widget.TextView) chat.findViewById(R.id.chat_name)).getText()));

        // the doctor answers; the push reloads the open chat
        TestSupport.backend("doctor_reply", "ques_id", chat.getIntent().getStringExtra("ques_id"), "content", "头晕多在几周内缓解");
        // The backend reply and the push both carry the question id taken from the chat's Intent;
        // the test then only waits for the reply text to appear in the open list.
        UMessage push = new UMessage("李红回复了您的咨询", "头晕多在几周内缓解", chat.getIntent().getStringExtra("ques_id"));
        PushAgent.getInstance(chat).deliver(push, false);
        TestSupport.waitFor(() -> ConsultSupport.position(lines, "头晕多在几周内缓解") >= 0);

        // text
        ShadowToast.reset();
        TestSupport.type(chat, R.id.chat_edit, "好的，谢谢医生");
        TestSupport.click(chat, R.id.chat_send_msg);
        // The expected toast is read from the app's resources, so the assertion follows the string
        // resource itself.
        assertEquals(chat.getString(R.string.tip_send_success), TestSupport.toast());
        TestSupport.waitFor(() -> ConsultSupport.position(lines, "好的，谢谢医生") >= 0);

        // a photo from the album, sent uncropped; it opens full screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera, audio and storage permissions are granted first, for the photo and voice entries
        // that follow.
        TestSupport.click(chat, R.id.iv_more_add);
        GridView extras = chat.findViewById(R.id.gv_talk_classily);
        // The extras grid's cells are drawn fresh from its adapter and clicked directly, without
        // touching the grid's own child views.
        extras.getAdapter().getView(0, null, extras).findViewById(R.id.ll_talk_botton).performClick();   // 照片
        // The album request is only captured here; its result is fed back later through
        // receiveResult.
        Intent album = shadowOf(chat).getNextStartedActivity();
        File photo = new File(chat.getCacheDir(), "album.jpg");
        try (FileOutputStream o = new FileOutputStream(photo)) {
            // A 60x40 JPEG is written to the cache directory, so the Uri returned as the album's
            // result points at a real, decodable file.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        ShadowToast.reset();
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The dialog asking whether to crop is answered no, so no crop screen has to be answered.
        ConsultSupport.tap("否");
        TestSupport.waitFor(() -> chat.getString(R.string.tip_send_success).equals(ShadowToast.getTextOfLatestToast()));
        // Four rows are expected: the question, the reply, the text and the photo. That puts the
        // photo last, at index 3.
        TestSupport.waitFor(() -> lines.getAdapter().getCount() == 4);
        ConsultSupport.row(lines, 3).findViewById(R.id.img_content).performClick();
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals(BigImageViewActivity.class.getName(), big.getComponent().getClassName());
        // The full-screen viewer must receive the URL of a .jpg under the server's upload path.
        assertTrue(big.getStringExtra("url"), big.getStringExtra("url").matches("https://203\\.0\\.113\\.10:443/upload/.+\\.jpg"));
        Activity image = TestSupport.bringUp(big);
        image.findViewById(R.id.big_image_item_iv).performClick();
        // Tapping the big image closes the viewer.
        assertTrue(image.isFinishing());

        // voice: the speech stand-in has no recognizer, so the dialog reports that and adds no text
        extras.getAdapter().getView(2, null, extras).findViewById(R.id.ll_talk_botton).performClick();   // 语音输入
        // The failure text is searched in the latest dialog's whole view tree, because the voice
        // entry reports inside a dialog.
        TestSupport.waitFor(() -> ConsultSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "启动录音失败") != null);
        assertEquals("", String.valueOf(((android.widget.EditText) chat.findViewById(R.id.chat_edit)).getText()));

        // rate the doctor
        TestSupport.click(chat, R.id.ll_title_second_right);
        EvaluateActivity rate = (EvaluateActivity) TestSupport.next(chat);
        TestSupport.type(rate, R.id.evaluate_content, "解答很耐心");
        ((RadioButton) rate.findViewById(R.id.evaluate_satisfied)).setChecked(true);
        ShadowToast.reset();
        TestSupport.click(rate, R.id.ll_title_second_right);
        assertEquals("评价成功", TestSupport.toast());
        assertTrue(rate.isFinishing());
    }

    /** USER_CHATNEW 2 (the doctor blocked the patient) and 3 (closed); HFW_EVALUATE 3 (rated already). */
    @Test
    public void refusedClosedAndRatedTwice() throws Exception {
        ConsultActivity chat = openChat("需要复查吗？");
        String ques = chat.getIntent().getStringExtra("ques_id");
        // The block is keyed on the chat doctor and on the uid that ConsultSupport.main() stored
        // when openChat ran.
        TestSupport.backend("block", "doc_id", ConsultSupport.CHAT_DOCTOR, "uid", ConsultSupport.uid);
        ShadowToast.reset();
        TestSupport.type(chat, R.id.chat_edit, "还在吗");
        TestSupport.click(chat, R.id.chat_send_msg);
        assertEquals("消息已发出，但被对方拒收了", TestSupport.toast());

        // Closing the question on the server makes the next send answer with q_isfinish instead of
        // sending.
        TestSupport.backend("doctor_close", "ques_id", ques);
        ShadowToast.reset();
        TestSupport.type(chat, R.id.chat_edit, "再问一句");
        TestSupport.click(chat, R.id.chat_send_msg);
        assertEquals(chat.getString(R.string.q_isfinish), TestSupport.toast());

        // The same rating is submitted twice: the first pass expects acceptance and the second the
        // already-rated toast, so each pass is paired with its expected text.
        for (String expected : new String[]{"评价成功", "您已评价过该医生"}) {
            TestSupport.click(chat, R.id.ll_title_second_right);
            EvaluateActivity rate = (EvaluateActivity) TestSupport.next(chat);
            TestSupport.type(rate, R.id.evaluate_content, "很好");
            ((RadioButton) rate.findViewById(R.id.evaluate_middle)).setChecked(true);
            ShadowToast.reset();
            TestSupport.click(rate, R.id.ll_title_second_right);
            assertEquals(expected, TestSupport.toast());
        }
    }

    /** A new patient asks the doctor a free question (from the doctor's page) and opens it from my services. */
    private static ConsultActivity openChat(String question) {
        Activity main = ConsultSupport.main();
        // AskActivity is started directly with the chat doctor's id in "doc", as the doctor's page
        // would start it.
        AskActivity ask = (AskActivity) TestSupport.bringUp(new Intent(main, AskActivity.class).putExtra("doc", ConsultSupport.CHAT_DOCTOR));
        // the new patient's profile is not complete (HFW_WHE 2): not now
        TestSupport.waitFor(() -> ConsultSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "无需完善") != null);
        ConsultSupport.tap("无需完善");
        TestSupport.click(ask, R.id.ask_type);
        ConsultSupport.tap("其他");
        TestSupport.type(ask, R.id.ask_content, question);
        TestSupport.click(ask, R.id.ll_title_second_right);
        // Submitting finishes the ask screen and starts the services screen, which next() picks
        // up.
        TestSupport.waitFor(ask::isFinishing);
        Activity services = TestSupport.next(ask);
        assertTrue(services instanceof MyServiceActivity);
        // Tab "0" is the list of current services.
        ListView current = ConsultSupport.serviceList(services, "0");
        // The question must be found past position 0, where position counts the list's headers.
        TestSupport.waitFor(() -> ConsultSupport.position(current, question) > 0);
        ConsultSupport.tapRow(current, ConsultSupport.position(current, question));
        ConsultActivity chat = (ConsultActivity) TestSupport.next(services);
        ListView lines = chat.findViewById(R.id.chat_list);
        // The method returns only once the chat shows the question, so callers start from a loaded
        // list.
        TestSupport.waitFor(() -> ConsultSupport.position(lines, question) >= 0);
        return chat;
    }
}
