/*
 * Robolectric tests drive the main screen's left menu and the screens it opens: sign-in and its
 * reward, each menu entry's target screen, nickname and avatar editing, feedback and the settings
 * switch. Each test starts from mainScreen(), acts through clicks and dialog taps, then polls with
 * waitFor until a view's text, a toast or the server's answer shows the expected state. The
 * nickname test restores the old name through edit_nickname at its end. Small helpers read view
 * text, fill the name dialog, wait for a toast, read the next started screen and write a test PNG.
 */
package com.drarivia.user.menu;

import static com.drarivia.user.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.main_activity.MyDocActivity;
import com.drarivia.user.alarm.phone.RemindActicity;
import com.drarivia.user.make.an.appointment.MyServiceActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.MyCommunityActivity;
import com.drarivia.user.second_activity.SetHelpActivity;
import com.drarivia.user.shop.MyWanBaoActivity;
import com.drarivia.user.shop.OrderActivity;
import com.drarivia.user.third_activity.AdviceActivity;
import com.drarivia.user.third_activity.PersonCountInformationActivity;
import com.drarivia.user.view.EditNameDialogFragment;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.im.android.api.JMessageClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The left menu, nickname and avatar, feedback, settings. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Casts to TextView, so the id must name a TextView or a subclass; an id missing from the
     * screen makes this throw a NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types a nickname into the screen's name dialog and confirms it. */
    static void editName(Activity info, String name) {
        // The click must show the dialog under the tag EditNameDialog before the lookup; if it
        // does not, d is null and the next line throws.
        click(info, R.id.per_name);
        EditNameDialogFragment d = (EditNameDialogFragment) info.getFragmentManager().findFragmentByTag("EditNameDialog");
        d.getEt_name_text().setText(name);
        d.getDialog().findViewById(R.id.btn_sure_name).performClick();
    }

    /** Waits for a toast with this text (a toast of an earlier test may still be the latest). */
    static void toastIs(String text) {
        // text.equals(latest) treats a missing toast (null) as not yet shown instead of failing.
        waitFor(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Consumes the next intent from the screen's started queue, so successive calls see successive
     * starts; returns null when nothing was started, so assertEquals reports null instead of
     * throwing.
     */
    static Class<?> started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : shadowOf(i).getIntentClass();
    }

    @Test
    public void leftMenuShowsTheProfileSignsInAndOpensItsEntries() throws Exception {
        // Puts user 1 into the not-signed state on the test backend before the screen loads, so
        // the sign-in label starts as 签到+1.
        backend("unsign", "uid", "1");
        MainActivity main = mainScreen();
        // Both views are awaited because tv_wanbao is parsed as an integer below and would throw
        // on empty text.
        waitFor(() -> "签到+1".equals(text(main, R.id.tv_qian_dao)) && !text(main, R.id.tv_wanbao).isEmpty());
        assertFalse(text(main, R.id.menu_name).isEmpty());
        assertFalse(text(main, R.id.tv_jinqi).isEmpty());
        int before = Integer.parseInt(text(main, R.id.tv_wanbao));

        click(main, R.id.tv_qian_dao);
        waitFor(() -> "已签到".equals(text(main, R.id.tv_qian_dao)));
        // The first character of tv_one is dropped by substring(1), so a text of +15 parses as 15.
        int reward = Integer.parseInt(text(main, R.id.tv_one).substring(1));
        assertTrue(reward >= 10);
        // The points must rise by exactly the reward: 120 before and a reward of 15 means waiting
        // for 135.
        waitFor(() -> text(main, R.id.tv_wanbao).equals(String.valueOf(before + reward)));
        // Checks on the server side that a repeat sign-in for user 1 answers with code 2.
        assertTrue(server("hfw_sign", "uid", "1").contains("\"code\":\"2\""));

        ListView entries = (ListView) main.findViewById(R.id.menu_list);
        Class<?>[] screens = {MyServiceActivity.class, MyDocActivity.class, MyCommunityActivity.class,
                OrderActivity.class, MyWanBaoActivity.class, RemindActicity.class};
        // Position i must open screens[i]; a null view still reaches the item click listener, and
        // started() consumes one intent per click, which keeps the checks aligned.
        for (int i = 0; i < screens.length; i++) {
            entries.performItemClick(null, i, i);
            assertEquals(screens[i], started(main));
        }
        click(main, R.id.menu_head);
        assertEquals(PersonCountInformationActivity.class, started(main));
        click(main, R.id.send_email);
        assertEquals(AdviceActivity.class, started(main));
        click(main, R.id.set_help);
        assertEquals(SetHelpActivity.class, started(main));
    }

    @Test
    public void nicknameAndAvatarChange() throws Exception {
        MainActivity main = mainScreen();
        click(main, R.id.menu_head);
        PersonCountInformationActivity info = (PersonCountInformationActivity) next(main);
        waitFor(() -> PHONE.equals(text(info, R.id.infor_phone)));      // the profile has loaded
        String old = text(info, R.id.infor_name);

        editName(info, "安安");
        // the name dialog, up while the screen turns, closes with the old screen
        org.robolectric.android.controller.ActivityController<PersonCountInformationActivity> turning =
                org.robolectric.Robolectric.buildActivity(PersonCountInformationActivity.class).setup();
        // A separate activity is built for the rotation so recreating it leaves info, the screen
        // under test, untouched.
        click(turning.get(), R.id.per_name);
        turning.recreate();
        // After recreate the new instance's fragment manager must no longer hold the name dialog.
        assertNull(turning.get().getFragmentManager().findFragmentByTag("EditNameDialog"));

        // the avatar: from the album, cropped (the album and crop screens answer as the phone's would)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Choosing the album option starts a picker; the test answers it with the file URI of a
        // generated PNG.
        click(info, R.id.per_head);
        clickInDialog(info.getString(R.string.album_upload));
        Intent pick = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("album.png"))));
        Intent crop = shadowOf(info).getNextStartedActivity();
        // The crop intent carries its target file URI in the output extra; the test writes a PNG
        // there and returns RESULT_OK with an empty intent, as the crop screen would.
        Uri out = crop.getParcelableExtra("output");
        png(new File(out.getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // Saving asks for confirmation, and the screen finishes after the save, so isFinishing
        // gates the server checks below.
        click(info, R.id.ll_title_second_right);
        clickInDialog("确定");
        waitFor(info::isFinishing);
        String profile = server("get_detailed", "uid", "1");
        // The stored profile must carry the new nickname and a portrait path under /upload/,
        // showing the cropped picture was uploaded.
        assertTrue(profile, profile.contains("\"nickname\":\"安安\"") && profile.contains("\"portrait\":\"/upload/"));
        // The messaging client's own user info must also point at an avatar file that exists on
        // disk.
        assertTrue(JMessageClient.getMyInfo().getAvatarFile().isFile());
        server("edit_nickname", "uid", "1", "nickname", old);
    }

    @Test
    public void nicknameTakenOrWithAForbiddenWordIsRefused() throws Exception {
        MainActivity main = mainScreen();
        click(main, R.id.menu_head);
        PersonCountInformationActivity info = (PersonCountInformationActivity) next(main);
        waitFor(() -> PHONE.equals(text(info, R.id.infor_phone)));
        // Each pair is the nickname typed and the toast expected: the first name is already taken,
        // the second contains a forbidden word.
        String[][] cases = {{"停用", "昵称已存在"}, {"小安医生", "昵称中不得含有青松苑、助手、医生等字段请您重新设置您的昵称"}};
        for (String[] c : cases) {
            editName(info, c[0]);
            click(info, R.id.ll_title_second_right);
            clickInDialog("确定");
            toastIs(c[1]);
            // A refused name leaves the screen open, so the loop can try the next case on the same
            // screen.
            assertFalse(info.isFinishing());
        }
    }

    @Test
    public void feedbackIsSent() {
        MainActivity main = mainScreen();
        click(main, R.id.send_email);
        Activity advice = next(main);
        click(advice, R.id.advice_sbumit);
        // An empty feedback text is refused with a toast and the screen stays open.
        toastIs("意见不能为空");
        type(advice, R.id.advice_detail, "希望增加夜间提醒");
        click(advice, R.id.advice_sbumit);
        waitFor(advice::isFinishing);
        toastIs("提交成功，感谢您对我们的支持");
    }

    @Test
    public void settingsKeepTheMessageSwitch() {
        MainActivity main = mainScreen();
        click(main, R.id.set_help);
        Activity set = next(main);
        CompoundButton sw = (CompoundButton) set.findViewById(R.id.set_help_ischeck);
        // The state is read again from a fresh screen after finishing the first, so the toggle
        // must have been stored, not only held by the view; the check works whichever state it
        // began in.
        boolean was = sw.isChecked();
        sw.performClick();
        set.finish();
        click(main, R.id.set_help);
        Activity again = next(main);
        assertEquals(!was, ((CompoundButton) again.findViewById(R.id.set_help_ischeck)).isChecked());
    }

    /** A small picture file, as the album or the crop screen leaves one. */
    static File png(String name) throws Exception {
        // Files go in the app's cache directory, which the test owns.
        return png(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
    }

    static File png(File f) throws Exception {
        // mkdirs covers the crop output path, whose folder may not exist yet.
        f.getParentFile().mkdirs();
        // A 600 by 600 bitmap filled with one colour, written as lossless PNG.
        Bitmap b = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }
}
