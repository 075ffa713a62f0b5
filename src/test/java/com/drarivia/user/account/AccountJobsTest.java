/*
 * Drives account jobs from the launcher against the test backend: first login, remembered login,
 * sign-up, password reset and change, privacy lock, profile completion, phone binding, IM logout,
 * and the refusals. Steps go through TestSupport's type, click and next. Results are checked
 * through toasts, the next started screen, and the server's stored account, read with stored and
 * field. The helpers at the end create accounts (account, unbound), read the codes the SMS SDK
 * records (smsCode), and set the process importance (foreground). Some tests rely on accounts the
 * backend seeds: TestSupport.PHONE, a disabled account and an account with no bound phone.
 */
package com.drarivia.user.account;

import static com.drarivia.user.TestSupport.click;
import static com.drarivia.user.TestSupport.next;
import static com.drarivia.user.TestSupport.type;
import static com.drarivia.user.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.smssdk.SMSSDK;

import com.drarivia.user.TestSupport;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.log_register.FindPasswordActivity;
import com.drarivia.user.log_register.FinishiActivity;
import com.drarivia.user.log_register.GetMessage;
import com.drarivia.user.log_register.LoginActivity;
import com.drarivia.user.log_register.PersonalInfoActivity;
import com.drarivia.user.log_register.ReferrerInformationActivity;
import com.drarivia.user.log_register.RegisterSanActitivty;
import com.drarivia.user.log_register.RegisterSecondActivity;
import com.drarivia.user.log_register.WelcomeActivity;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.AccountSecurityActivity;
import com.drarivia.user.second_activity.SetHelpActivity;
import com.drarivia.user.second_activity.UpdateMobileActivity;
import com.drarivia.user.second_activity.UpdatePassWordActivity;
import com.drarivia.user.third_activity.SetPwdActivity;
import com.drarivia.user.util.MSharePrefsUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the launcher, against the backend stand-in, then their error paths. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Password given to every account that account and unbound create, and typed to log in.
     */
    private static final String PWD = "pass1234";

    @Test
    public void firstLoginShowsTheWelcomeThenTheMainScreen() {
        // For the seeded user, login opens the welcome screen before the main screen.
        Activity welcome = TestSupport.start();
        assertTrue(welcome instanceof WelcomeActivity);
        click(welcome, R.id.welcome_start);
        assertTrue(next(welcome) instanceof MainActivity);
    }

    @Test
    public void logInJoinsTheImAndRememberedLogsInByItselfOnTheNextStart() throws Exception {
        String phone = account("13900000001");
        assertTrue(TestSupport.logIn(TestSupport.launch(), phone, PWD) instanceof WelcomeActivity);
        // IM login finishes off the main thread, so the test waits until the IM user is set.
        waitFor(() -> JMessageClient.getMyInfo() != null);
        // The IM user name is "hfw" followed by the account's server id.
        assertEquals("hfw" + field(stored(phone), "id"), JMessageClient.getMyInfo().getUserName());

        // On the second launch the phone is prefilled and login starts with no tap, which next
        // catches.
        LoginActivity again = TestSupport.launch();
        assertEquals(phone, text(again, R.id.log_phone));
        assertTrue(next(again) instanceof WelcomeActivity);
    }

    @Test
    public void signUpWithAnInviteCodeThenTheNewAccountLogsIn() throws Exception {
        String phone = "13900000002";
        LoginActivity login = TestSupport.launch();
        // Granted before sign-up starts, so the screen's permission request does not stop the
        // flow.
        allowPermissions();
        click(login, R.id.btn_regest);
        Activity invite = next(login);
        assertTrue(invite instanceof RegisterSecondActivity);
        type(invite, R.id.editText1, "501");          // a doctor's invite code: the uid
        click(invite, R.id.reg_btn_next);
        Activity referrer = next(invite);
        assertTrue(referrer instanceof ReferrerInformationActivity);
        // The referrer screen shows the name the server holds for the invite code's owner.
        assertEquals("王明", text(referrer, R.id.referrer_name));
        click(referrer, R.id.refer_btn_next);

        Activity finish = next(referrer);
        type(finish, R.id.reg_phone, phone);
        // Asking for a code makes the SMS SDK record one for this phone, which smsCode reads back.
        click(finish, R.id.finish_resend);
        type(finish, R.id.reg_code, smsCode(phone));
        type(finish, R.id.reg_finish_pwd, PWD);
        type(finish, R.id.reg_finish_pwd2, PWD);
        click(finish, R.id.is_read1);
        click(finish, R.id.finish_submit);

        Activity info = next(finish);
        assertTrue(info instanceof PersonalInfoActivity);
        type(info, R.id.nickname, "新用户");
        click(info, R.id.person_info_getinfo_next);     // infected: next step
        Activity hiv = next(info);
        assertTrue(hiv instanceof RegisterSanActitivty);
        pickToday(hiv, R.id.final_diagnosis);
        click(hiv, R.id.cd4_num);
        type(hiv, R.id.cd4_num, "420");
        pickToday(hiv, R.id.cd4_day);
        click(hiv, R.id.click_add);                     // under treatment: the drugs taken
        Activity drugs = next(hiv);
        ListView list = drugs.findViewById(R.id.register_drug_list);
        // The adapter is set only once the drug list has loaded.
        waitFor(() -> list.getAdapter() != null);
        // Picks the first two drugs; the check on hivData below expects their joined names.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        click(drugs, R.id.ll_title_second_right);
        // The drug screen's result is handed to the register screen here, as the host would
        // deliver it on return.
        shadowOf(hiv).receiveResult(drugs.getIntent(), shadowOf(drugs).getResultCode(), shadowOf(drugs).getResultIntent());
        click(hiv, R.id.tv_submit);
        waitToast("请选择开始服药时间");                 // a date left unpicked is asked for
        pickToday(hiv, R.id.choose_date);
        click(hiv, R.id.tv_submit);

        // A completed sign-up goes back to the login screen.
        Activity login2 = next(hiv);
        assertTrue(login2 instanceof LoginActivity);
        String user = stored(phone);
        // The invite code's owner is stored on the new account as shareid.
        assertEquals("13900000501", field(user, "shareid"));
        assertEquals("新用户", field(user, "nickname"));
        // Passing through the HIV screen stores infected as "2"; compare "1" in the profile test.
        assertEquals("2", field(user, "infected"));
        String hivData = TestSupport.server("hfw_get_perfect", "uid", field(user, "id"));
        assertTrue(hivData, hivData.contains("\"exp_num\":\"420\"") && hivData.contains("拉米夫定+替诺福韦"));
        // Local midnight of today in epoch seconds, the form in which the server holds picked
        // dates.
        String today = String.valueOf(java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond());
        assertTrue(hivData, hivData.contains("\"time\":\"" + today + "\"") && hivData.contains("\"start_time\":\"" + today + "\""));
        assertTrue(TestSupport.logIn((LoginActivity) login2, phone, PWD) instanceof WelcomeActivity);
    }

    @Test
    public void forgottenPasswordIsResetAfterTheSmsCheck() throws Exception {
        String phone = account("13900000004");
        LoginActivity login = TestSupport.launch();
        click(login, R.id.log_forgot);
        Activity getMsg = next(login);
        assertTrue(getMsg instanceof GetMessage);
        type(getMsg, R.id.forget_phone, phone);
        click(getMsg, R.id.get_msg);
        type(getMsg, R.id.reg_code, smsCode(phone));
        click(getMsg, R.id.finish_submit);
        Activity reset = next(getMsg);
        assertTrue(reset instanceof FindPasswordActivity);
        type(reset, R.id.forgect_pwd, "new12345");
        type(reset, R.id.forget_pwd_repeat, "new12345");
        // The confirm button has no id, so it is tapped by its text.
        tap(reset, "确定");

        LoginActivity again = (LoginActivity) next(reset);
        click(again, R.id.is_read);
        // The old password must now be refused.
        attempt(again, phone, PWD);
        waitToast(again.getString(R.string.login_tip_wrong_pwd_phone));
        attempt(again, phone, "new12345");
        assertTrue(next(again) instanceof WelcomeActivity);
    }

    @Test
    public void privacyLockAsksOnReturnFromTheBackgroundAndAfterLogin() {
        MainActivity main = TestSupport.mainScreen();
        ActivityController<SetHelpActivity> c =
                Robolectric.buildActivity(SetHelpActivity.class, new Intent(main, SetHelpActivity.class)).setup();
        type(c.get(), R.id.set_help_new_pwd, "1234");
        type(c.get(), R.id.set_help_new_pwd2, "1234");
        click(c.get(), R.id.set_help_pwd_save);
        waitToast("隐私密码已设置");

        // Marking the process cached before stop and foreground before restart is how the app sees
        // a return from the background; that return opens the lock screen.
        foreground(false);
        c.pause().stop();
        foreground(true);
        c.restart().resume();
        Activity lock = next(c.get());
        assertTrue(lock instanceof SetPwdActivity);
        type(lock, R.id.set_pwd_edit, "0000");
        click(lock, R.id.set_pwd_sure);
        waitToast("密码错误，请重新输入");
        // A wrong code keeps the lock open.
        assertFalse(lock.isFinishing());
        type(lock, R.id.set_pwd_edit, "1234");
        click(lock, R.id.set_pwd_sure);
        assertTrue(lock.isFinishing());

        // The privacy password outlasts the session, so the automatic login passes through the
        // lock before the main screen.
        Activity lockAfterLogin = next(TestSupport.launch());      // remembered: logs in by itself
        assertTrue(lockAfterLogin instanceof SetPwdActivity);
        type(lockAfterLogin, R.id.set_pwd_edit, "1234");
        click(lockAfterLogin, R.id.set_pwd_sure);
        assertTrue(next(lockAfterLogin) instanceof MainActivity);
    }

    @Test
    public void profileIsCompletedLaterFromThePrompt() throws Exception {
        String phone = account("13900000006");
        Activity welcome = TestSupport.logIn(TestSupport.launch(), phone, PWD);
        // the prompts of AskActivity, NewAskActivity and EarnWanBaoActivity open this
        Activity info = TestSupport.bringUp(new Intent(welcome, PersonalInfoActivity.class).putExtra("data", "2"));
        // The nickname arrives from the server: the prefix plus the phone's last four digits, set
        // by account.
        waitFor(() -> "用户0006".equals(text(info, R.id.nickname)));
        assertEquals("20-35岁", text(info, R.id.select_age));
        click(info, R.id.persion_type_2);
        type(info, R.id.info_hight, "175");
        type(info, R.id.weight, "70");
        // Choosing the second person type completes the profile here, and infected is stored as
        // "1".
        click(info, R.id.person_info_getinfo_next);
        waitToast("完善成功");
        String user = stored(phone);
        assertEquals("175", field(user, "height"));
        assertEquals("1", field(user, "infected"));
    }

    @Test
    public void passwordIsChangedFromAccountSecurity() throws Exception {
        // An account with no phone logs in by name; security reaches account security through the
        // bind prompt.
        String name = unbound("wang07");
        Activity security = security(name);
        click(security, R.id.ll_update_pass);
        Activity update = next(security);
        assertTrue(update instanceof UpdatePassWordActivity);
        type(update, R.id.et_pass, PWD);
        type(update, R.id.forgect_pwd, "new12345");
        type(update, R.id.forget_pwd_repeat, "new12345");
        click(update, R.id.reg_btn_reg);
        waitToast("操作成功");
        // The stored password is compared with the new one exactly as typed.
        assertEquals("new12345", field(stored(name), "password"));
    }

    @Test
    public void aPhoneIsBoundFromThePromptAndThePromptStops() throws Exception {
        String phone = "13900000008";
        Activity security = security("lanlan");            // the seeded account with no bound phone
        // The bind label shows because this account has no phone.
        assertEquals("绑定", text(security, R.id.gg));
        click(security, R.id.ll_bangding_moblie);
        Activity bind = next(security);
        assertTrue(bind instanceof UpdateMobileActivity);
        type(bind, R.id.forget_phone, phone);
        click(bind, R.id.get_msg);
        type(bind, R.id.reg_code, smsCode(phone));
        click(bind, R.id.finish_submit);
        waitToast("修改成功");
        // After binding, the account is found by the new phone.
        assertEquals("lanlan", field(stored(phone), "username"));

        // The remembered login runs again; with a phone now bound, the phone tab's check must
        // raise no prompt.
        phoneTab(TestSupport.pastWelcome(next(TestSupport.launch())));   // remembered: logs in by itself, with the phone
        assertFalse(prompting());
    }

    @Test
    public void imLogoutElsewhereShowsTheDialogAndReturnsToLogin() {
        Activity welcome = TestSupport.start();
        // Posts the logout event the IM SDK sends; idling runs its handler, which shows the
        // dialog.
        JMessageClient.postEvent(new LoginStateChangeEvent(LoginStateChangeEvent.Reason.user_logout, null));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        TestSupport.clickInDialog("确定");
        assertTrue(next(welcome) instanceof LoginActivity);
    }

    // ---- error paths ----

    @Test
    public void loginRefusesWrongPasswordUnknownPhoneAndDisabledAccount() {
        LoginActivity login = TestSupport.launch();
        click(login, R.id.is_read);
        attempt(login, TestSupport.PHONE, "wrong99");
        waitToast(login.getString(R.string.login_tip_wrong_pwd_phone));
        // A refused login must leave the remember flag unset in the INFO prefs.
        assertFalse("a refused login is not remembered", MSharePrefsUtils.getBooleanPrefs("isChoose", login, Constant.INFO));
        attempt(login, "13899999999", PWD);
        waitToast(login.getString(R.string.login_tip_phone_not_exist));
        // The backend's disabled account, which gets the disabled message.
        attempt(login, "13800000002", PWD);
        waitToast(login.getString(R.string.login_tip_disabled));
        // None of the three refusals starts a screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpRefusesATakenPhoneAndAWrongSmsCode() {
        LoginActivity login = TestSupport.launch();
        allowPermissions();
        click(login, R.id.btn_regest);
        Activity invite = next(login);
        // The title's right button skips the invite code and goes straight to the finish screen.
        click(invite, R.id.ll_title_second_right);          // skip the invite code
        Activity finish = next(invite);
        assertTrue(finish instanceof FinishiActivity);
        type(finish, R.id.reg_phone, TestSupport.PHONE);
        click(finish, R.id.finish_resend);
        waitToast("账号已存在");
        type(finish, R.id.reg_phone, "13900000021");
        click(finish, R.id.finish_resend);
        // Waits until a code has been sent, so the wrong code is checked against a real one.
        smsCode("13900000021");
        type(finish, R.id.reg_code, "abcd");
        type(finish, R.id.reg_finish_pwd, PWD);
        type(finish, R.id.reg_finish_pwd2, PWD);
        click(finish, R.id.is_read1);
        click(finish, R.id.finish_submit);
        waitToast("验证码错误");
        assertNull(shadowOf(finish).getNextStartedActivity());
    }

    @Test
    public void accountSecurityRefusesWrongOldPasswordATakenPhoneAndAWrongSmsCode() throws Exception {
        String name = unbound("wang31");
        Activity security = security(name);
        click(security, R.id.ll_update_pass);
        Activity update = next(security);
        type(update, R.id.et_pass, "wrong99");
        type(update, R.id.forgect_pwd, "new12345");
        type(update, R.id.forget_pwd_repeat, "new12345");
        click(update, R.id.reg_btn_reg);
        waitToast("旧密码错误");
        assertEquals(PWD, field(stored(name), "password"));

        click(security, R.id.ll_bangding_moblie);
        Activity mobile = next(security);
        type(mobile, R.id.forget_phone, TestSupport.PHONE);
        click(mobile, R.id.get_msg);
        waitToast("该手机号码已注册");
        // For a taken phone, no code is sent at all.
        assertNull(SMSSDK.lastCode(TestSupport.PHONE));
        type(mobile, R.id.forget_phone, "13900000031");
        click(mobile, R.id.get_msg);
        smsCode("13900000031");
        type(mobile, R.id.reg_code, "abcd");
        click(mobile, R.id.finish_submit);
        waitToast("验证失败");
        // A failed check leaves the account's mobile empty.
        assertEquals("", field(stored(name), "mobile"));
    }

    // ---- helpers ----

    /** A fresh account on the server for one test (password PWD, nickname 用户 + last 4 digits, age band 2). */
    private static String account(String phone) throws Exception {
        // The nickname takes the phone from index 7 on, so 13900000006 gives the prefix plus 0006.
        TestSupport.backend("add_user", "mobile", phone, "password", PWD, "nickname", "用户" + phone.substring(7), "newage", "2");
        return phone;
    }

    /** A fresh account with no bound phone, which logs in with its login name (password PWD). */
    private static String unbound(String name) throws Exception {
        // Gives a username and no mobile, so stored looks this account up by name.
        TestSupport.backend("add_user", "username", name, "password", PWD, "nickname", "用户" + name, "newage", "2");
        return name;
    }

    /**
     * Logs in with the login name of an account with no bound phone, opens the reminders' phone tab,
     * whose bound-phone check prompts, and takes 马上绑定: account security.
     */
    private static Activity security(String name) {
        // Login, then past the welcome screen, then the reminders' phone tab, whose bound-phone
        // check shows the prompt.
        Activity hub = phoneTab(TestSupport.pastWelcome(TestSupport.logIn(TestSupport.launch(), name, PWD)));
        // Taking the prompt's bind button opens account security from the reminder hub.
        TestSupport.clickInDialog("马上绑定");
        Activity security = next(hub);
        assertTrue(security instanceof AccountSecurityActivity);
        return security;
    }

    /** The left menu's reminders, their phone tab loaded: the reminder hub. */
    private static Activity phoneTab(Activity main) {
        ((ListView) main.findViewById(R.id.menu_list)).performItemClick(null, 5, 5);
        Activity hub = next(main);
        click(hub, R.id.rb_my_black);
        // Waits for the tab's loads, including the bound-phone check that may show the prompt.
        TestSupport.settle();
        return hub;
    }

    /** Whether the dialog shown last is the bound-phone prompt. */
    private static boolean prompting() {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Looks for the prompt's button text in the last dialog's views.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "马上绑定", android.view.View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The account as the server stored it, by its phone or its login name. */
    private static String stored(String login) throws Exception {
        // An 11-digit string starting with 1 is looked up as a mobile, anything else as a
        // username: "wang07" goes by username.
        return TestSupport.backend("user", login.matches("1\\d{10}") ? "mobile" : "username", login);
    }

    private static String field(String json, String name) {
        // Parses the JSON into a Map; a missing field comes back as the text "null".
        return String.valueOf(new com.google.gson.Gson().fromJson(json, java.util.Map.class).get(name));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view showing this text (a button the layout gives no id). */
    private static void tap(Activity a, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        // Taps the first match; unlike TestSupport.tap, it neither waits for loads nor resets
        // toasts.
        found.get(0).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Does not tick the terms box; callers click it once beforehand, and it stays checked between
     * attempts.
     */
    private static void attempt(LoginActivity login, String phone, String password) {
        type(login, R.id.log_phone, phone);
        type(login, R.id.log_pwd, password);
        click(login, R.id.btn_logIn);
    }

    /** The code the SMS stand-in sent to the phone (its inbox). */
    private static String smsCode(String phone) {
        // Polls because the code is recorded only once the request has been handled.
        waitFor(() -> SMSSDK.lastCode(phone) != null);
        return SMSSDK.lastCode(phone);
    }

    private static void waitToast(String text) {
        // Holds only when the latest toast has exactly this text, so an earlier toast with other
        // text does not end the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the date field and takes the date the picker opens on (today); the dialog sets the field on the main looper's next run. */
    private static void pickToday(Activity a, int id) {
        // The picker opens on today, so its positive button sets today's date.
        click(a, id);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's callback write the field before the check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        java.time.LocalDate d = java.time.LocalDate.now();
        // The field shows a one-based month and the day without zero padding: the fifth of March
        // reads 3 and 5.
        assertEquals(d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日", text(a, id));
    }

    /** The user allows what the sign-up screen asks for (phone state, SMS, contacts, storage). */
    private static void allowPermissions() {
        // Granted on the application, so the sign-up screen finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The app's process in the foreground, or sent to the background (the home key). */
    private static void foreground(boolean yes) {
        // Replaces the reported process list with one entry for this package and pid.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        // Cached importance reads as the background, as after the home key; foreground importance
        // reads as returned.
        p.importance = yes ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(List.of(p));
    }
}
