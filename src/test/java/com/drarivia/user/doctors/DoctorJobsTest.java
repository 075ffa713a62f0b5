/*
 * Covers doctor browsing and questions end to end against the test backend. Each test logs in a
 * new user through mainAs, which stores uid for the rows() and user() queries, then walks the
 * screens and checks both the texts shown and the backend rows. Helpers read lists through their
 * adapters: names() keeps Doctor items, and rowText/collect flatten a row's TextViews into one
 * string. The filter popup is reached by reflection, dialog entries are picked by text, and
 * activity results are handed back with receiveResult once the started screen has finished.
 */
package com.drarivia.user.doctors;

import static com.drarivia.user.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarivia.user.activity.wxapi.WXPayEntryActivity;
import com.drarivia.user.entity.Doctor;
import com.drarivia.user.log_register.PersonalInfoActivity;
import com.drarivia.user.log_register.WelcomeActivity;
import com.drarivia.user.main_activity.AskActivity;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.main_activity.NewAskActivity;
import com.drarivia.user.make.an.appointment.MyServiceActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.AllPennantActivity;
import com.drarivia.user.second_activity.DocDetailsActivity;
import com.drarivia.user.second_activity.DocListActivity;
import com.drarivia.user.second_activity.MoreDocActivity;
import com.drarivia.user.second_activity.PennantActivity;
import com.drarivia.user.second_activity.QuestoneDetailsActivity;
import com.drarivia.user.third_activity.ChooseCityActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Doctors, their profiles, reviews, pennants, and free and paid questions. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest {
    /**
     * Set by mainAs and read by user() and the row checks; JUnit makes a new instance for each
     * test, so each test keeps its own user.
     */
    private String uid;

    /** All doctors (recommended first), then by province, city and title, then by keyword. */
    @Test
    public void browseDoctorsByRegionTitleAndKeyword() throws Exception {
        MoreDocActivity more = moreDoctors(mainAs());
        ListView list = (ListView) more.findViewById(R.id.list_doc);
        // The six seeded doctors, in the order the server lists them; names() skips any adapter
        // item that is not a Doctor.
        assertEquals("[王明, 李红, 张强, 赵敏, 陈静, 刘洋]", names(list).toString());

        // ll1 opens the region popup; popupList waits until the popup's list holds the wanted row.
        click(more, R.id.ll1);
        ListView provinces = popupList(more, R.id.list1, "全部地区");
        // The row index is looked up by text, because the popup's rows are loaded from the server.
        provinces.performItemClick(null, indexOf(provinces, "广东"), 0);
        waitFor(() -> names(list).toString().equals("[李红, 张强, 赵敏]"));
        ListView cities = popupList(more, R.id.list2, "广州");
        cities.performItemClick(null, indexOf(cities, "广州"), 0);
        waitFor(() -> names(list).toString().equals("[李红, 张强]"));
        // The region label joins province and city with a space.
        assertEquals("广东 广州", text(more, R.id.diqu));
        click(more, R.id.ll2);
        ListView titles = popupList(more, R.id.list3, "主治医师");
        titles.performItemClick(null, indexOf(titles, "主治医师"), 0);
        waitFor(() -> names(list).toString().equals("[张强]"));


        EditText search = (EditText) more.findViewById(R.id.ed_text);
        search.setText("抗病毒");
        // Sending the search action runs a keyword search. The expected match spans regions and
        // titles, and the region label is expected back at its all-regions text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(list).toString().equals("[王明, 刘洋]"));
        assertEquals("全部地区", text(more, R.id.diqu));
    }

    /** The free question's doctor picked by city and name, returned to the question. */
    @Test
    public void pickADoctorByCityAndNameForAQuestion() {
        MainActivity main = mainAs();
        click(main, R.id.main_ask);
        AskActivity ask = (AskActivity) next(main);
        // Choosing the hospital-doctor target is what lets sp_select_doc open the doctor list.
        pickTarget(ask, "医院医生");
        click(ask, R.id.sp_select_doc);
        // The request Intent is kept so that the list's result can be returned to this same
        // request later.
        Intent toList = shadowOf(ask).getNextStartedActivityForResult().intent;
        DocListActivity docs = (DocListActivity) bringUp(toList);
        ListView list = (ListView) docs.findViewById(R.id.list_doc);
        waitFor(() -> names(list).toString().equals("[王明, 李红, 张强, 刘洋]"));

        click(docs, R.id.ll_title_second_right);
        Intent toCity = shadowOf(docs).getNextStartedActivityForResult().intent;
        ChooseCityActivity choose = (ChooseCityActivity) bringUp(toCity);
        ListView cities = (ListView) choose.findViewById(R.id.city_list);
        // The city list loads three rows; position 1 is the one the label shows afterwards.
        waitFor(() -> cities.getAdapter().getCount() == 3);
        cities.performItemClick(null, 1, 1);                     // 广州
        assertTrue(choose.isFinishing());
        shadowOf(docs).receiveResult(toCity, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitFor(() -> names(list).toString().equals("[李红, 张强]"));
        assertEquals("广州", text(docs, R.id.second_right_text));

        // The list filters from typed letters alone, with no search press.
        type(docs, R.id.et_clinic_search, "zhangq");               // pinyin: the list filters as it is typed
        waitFor(() -> names(list).toString().equals("[张强]"));
        // Typing a character and pressing search finds the same doctor.
        type(docs, R.id.et_clinic_search, "张");
        click(docs, R.id.tv_search);
        waitFor(() -> names(list).toString().equals("[张强]"));
        // Position 1 is the first doctor, one past the leading row that names() skips.
        list.performItemClick(null, 1, 1);
        assertTrue(docs.isFinishing());
        shadowOf(ask).receiveResult(toList, shadowOf(docs).getResultCode(), shadowOf(docs).getResultIntent());
        // The chosen doctor comes back as name, title and hospital, joined by commas.
        assertEquals("张强,主治医师,广州示例医院", text(ask, R.id.doc_detail));
    }

    /** Profile with prices and reviews; follow and unfollow, kept by the server. */
    @Test
    public void doctorProfileShowsPricesReviewsAndKeepsTheFollow() throws Exception {
        DocDetailsActivity doc = doctorPage(mainAs(), "王明");
        // Every text is checked in a single condition, so waitFor keeps polling until the page
        // shows all of them.
        waitFor(() -> text(doc, R.id.textView12).equals("20元/次") && text(doc, R.id.textView9).equals("60元/10分钟")
                && text(doc, R.id.textView15).equals("100元/15分钟") && text(doc, R.id.doc_eva_num).equals("(1)")
                && text(doc, R.id.attention).equals("关注"));
        assertEquals("北京第一示例医院", text(doc, R.id.doc_hospital));
        assertEquals("主任医师", text(doc, R.id.doc_position));

        click(doc, R.id.attention);
        waitFor(() -> text(doc, R.id.attention).equals("取消关注"));
        // The follow is checked in the backend's Follow table, not only on screen.
        assertEquals(1, rows("Follow", "uid", uid).length());
        // Reopening with the same Intent makes the page read the follow state from the server.
        DocDetailsActivity again = (DocDetailsActivity) bringUp(doc.getIntent());
        waitFor(() -> text(again, R.id.attention).equals("取消关注"));
        click(again, R.id.attention);
        waitFor(() -> text(again, R.id.attention).equals("关注"));
        assertEquals(0, rows("Follow", "uid", uid).length());
    }

    /** All reviews -> the question behind one (its transcript) -> ask that doctor again. */
    @Test
    public void reviewLeadsToItsQuestionAndAskAgain() {
        DocDetailsActivity doc = doctorPage(mainAs(), "王明");
        waitFor(() -> text(doc, R.id.doc_eva_num).equals("(1)"));
        click(doc, R.id.doc_eva_more);
        AllPennantActivity all = (AllPennantActivity) next(doc);
        ListView reviews = (ListView) all.findViewById(R.id.all_pennanted);
        waitFor(() -> reviews.getAdapter().getCount() == 1);
        reviews.performItemClick(null, 0, 0);
        QuestoneDetailsActivity q = (QuestoneDetailsActivity) next(all);
        ListView chat = (ListView) q.findViewById(R.id.chat_list);
        // The adapter stays null until the transcript loads, hence the null check.
        waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 2);
        assertEquals("服药后头晕怎么办？", rowText(chat, 0, R.id.tv_chatcontent));
        assertEquals("头晕多在几周内缓解，请按时服药。", rowText(chat, 1, R.id.tv_chatcontent));

        click(q, R.id.tv_form_submit);
        AskActivity ask = (AskActivity) next(q);
        assertEquals("501", ask.getIntent().getStringExtra("doc"));
        // The question goes to the doctor in "doc", and the doctor picker is gone.
        assertEquals(View.GONE, ask.findViewById(R.id.consult_doc).getVisibility());
    }

    /** No pennants left -> exchange wanbao -> send them; the thank wall shows them. */
    @Test
    public void sendPennantsAfterExchangingWanbao() throws Exception {
        PennantActivity p = pennants(mainAs());
        // The user is given 100 wanbao before the first submit.
        backend("setWanbao", "uid", uid, "wanbao", "100");
        type(p, R.id.ask_content, "谢谢王医生的耐心解答");
        ((RadioButton) p.findViewById(R.id.two)).setChecked(true);
        // With no pennants in stock, submitting offers an exchange dialog.
        click(p, R.id.pennant_submit);
        waitFor(() -> dialogTexts().contains("马上兑换"));
        clickInDialog("马上兑换");
        assertEquals("兑换成功!", toast());
        // The exchange takes 20 of the 100 wanbao set above, leaving 80.
        assertEquals("80", user().getString("wanbao"));

        // With pennants in stock now, the same submit sends them and finishes the screen.
        click(p, R.id.pennant_submit);
        waitFor(p::isFinishing);
        assertEquals("感谢您的评价!", toast());
        JSONArray wall = rows("Thank", "uid", uid);
        // The wall row records 2 pennants sent.
        assertEquals("2", wall.getJSONObject(0).getString("num"));
        PennantActivity again = (PennantActivity) bringUp(p.getIntent());
        ListView list = (ListView) again.findViewById(R.id.pennant_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        assertEquals("谢谢王医生的耐心解答", rowText(list, 0, R.id.tv_thank_content));
    }

    /** Error path: CHANGE_THANKFLAG 2, not enough wanbao. */
    @Test
    public void exchangeWithoutEnoughWanbaoIsRefused() throws Exception {
        // No wanbao is set for this new user before the exchange is tried.
        PennantActivity p = pennants(mainAs());
        type(p, R.id.ask_content, "谢谢");
        ((RadioButton) p.findViewById(R.id.eighteen)).setChecked(true);
        click(p, R.id.pennant_submit);
        waitFor(() -> dialogTexts().contains("马上兑换"));
        clickInDialog("马上兑换");
        assertEquals("您的湾宝数量不够兑换锦旗!", toast());
        // A refused exchange writes no Thank row.
        assertEquals(0, rows("Thank", "uid", uid).length());
    }

    /** A free question with a photo sent by FTP -> my services; the profile prompt on the way in. */
    @Test
    public void askAFreeQuestionWithAPhoto() throws Exception {
        MainActivity main = mainAs();
        click(main, R.id.main_ask);
        AskActivity ask = (AskActivity) next(main);
        waitFor(() -> dialogTexts().contains("马上完善"));      // HFW_WHE 2: the profile is not complete
        // Choosing to complete the profile starts PersonalInfoActivity, captured below with "data"
        // set to "2".
        clickInDialog("马上完善");
        Intent profile = shadowOf(ask).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("data"));

        pickTarget(ask, "全部");
        pickType(ask, "检测咨询");
        type(ask, R.id.ask_content, "高危后第六周检测阴性，还需要复查吗？");
        // An external storage directory is added for the capture and crop files.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = ask.findViewById(R.id.pic_show_illness);
        grid.performItemClick(null, 0, 0);
        clickInDialog("拍照上传");
        Intent camera;
        // Started intents are drained until the image-capture one, skipping any that were started
        // before it.
        do camera = shadowOf(ask).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff88aacc);
        // The camera result carries its bitmap in the "data" extra.
        shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // a second photo from the album, cropped (the album and crop screens answer as the phone's would)
        grid.performItemClick(null, 1, 1);
        clickInDialog(ask.getString(R.string.album_upload));
        Intent album;
        do album = shadowOf(ask).getNextStartedActivityForResult().intent;
        while (!Intent.ACTION_PICK.equals(album.getAction()));
        // The album returns a content Uri; answering yes in the next dialog asks for it to be
        // cropped.
        shadowOf(ask).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        clickInDialog("是");
        Intent crop = shadowOf(ask).getNextStartedActivityForResult().intent;
        // The crop request names its output Uri in EXTRA_OUTPUT; the test writes the JPEG there
        // itself, then returns OK with an empty Intent.
        try (java.io.OutputStream out = ask.getContentResolver().openOutputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(ask).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(3, grid.getAdapter().getCount());   // two photos and the add cell

        click(ask, R.id.ll_title_second_right);
        waitFor(ask::isFinishing);
        assertEquals("提交成功", toast());
        assertTrue(started(ask, MyServiceActivity.class));
        JSONObject q = rows("AskHistoryItem", "uid", uid).getJSONObject(0);
        // The "全部" target stores doc_id "0", meaning no doctor was chosen.
        assertEquals("0", q.getString("doc_id"));
        assertEquals("检测咨询", q.getString("type"));
        // The stored pics field is comma separated, one path per photo.
        String[] pics = q.getString("pics").split(",");
        assertEquals(2, pics.length);
        for (String pic : pics) {
            assertTrue(pic, pic.startsWith("/pic/"));
            // Each stored path is fetched from the backend's HTTP address, which shows that the
            // file reached the server.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("test.backend.http") + pic).openConnection(Proxy.NO_PROXY);
            assertEquals(200, c.getResponseCode());               // the photos landed on the FTP server
        }
        assertEquals(3, rows("TalkDetail", "ques_id", q.getString("ques_id")).length());   // the text and its two photos
    }

    /** Error paths: QUESTION 2 too often, 5 at most 3 a day, 3 blocked by the doctor. */
    @Test
    public void questionCodesTooOftenDailyLimitAndBlocked() throws Exception {
        MainActivity main = mainAs();
        // A second question to 501 straight away is refused as too frequent. 502 and 503 succeed,
        // which makes 3 for the day, so 504 hits the daily limit.
        assertEquals("提交成功", askDoctor(main, "501"));
        assertEquals("提交太频繁，请稍后再试", askDoctor(main, "501"));
        assertEquals("提交成功", askDoctor(main, "502"));
        assertEquals("提交成功", askDoctor(main, "503"));
        assertEquals("今天已提问3次，不能再提问", askDoctor(main, "504"));
        // newday resets the daily count; 505 is then blocked, while 504 can be asked again.
        backend("newday", "uid", uid);
        backend("block", "doc_id", "505", "uid", uid);
        assertEquals("您已被该医生拉黑", askDoctor(main, "505"));
        assertEquals("提交成功", askDoctor(main, "504"));
        // Four rows are stored: 501, 502, 503 and 504 after the new day, and none of the refused
        // questions.
        assertEquals(4, rows("AskHistoryItem", "uid", uid).length());
    }

    /** A paid question; no WeChat here, so it is stored unpaid; the pay result page asks the server. */
    @Test
    public void paidQuestionStaysUnpaidUntilTheOrderIsPaid() throws Exception {
        DocDetailsActivity doc = doctorPage(mainAs(), "王明");
        waitFor(() -> text(doc, R.id.textView12).equals("20元/次"));
        // textView13 opens the paid-question screen, whose button shows the price.
        click(doc, R.id.textView13);
        NewAskActivity ask = (NewAskActivity) next(doc);
        assertEquals("支付20元，并提交", text(ask, R.id.submit_btn));
        skipProfilePrompt();
        pickType(ask, "上药前咨询");
        type(ask, R.id.ask_content, "准备开始服药，需要注意什么？");
        click(ask, R.id.submit_btn);
        // With no WeChat found, the question is still stored and the screen goes on to my
        // services.
        assertEquals("未在您的设备上找到微信", toast());
        assertTrue(started(ask, MyServiceActivity.class));
        JSONObject q = rows("AskHistoryItem", "uid", uid).getJSONObject(0);
        assertEquals("501", q.getString("doc_id"));
        assertEquals("0", q.getString("paid"));

        // With WeChat installed the screen goes on to its order (UNIFIEDORDER3) and WeChat's pay screen,
        // which answers to WXPayEntryActivity: the order query says unpaid until the order is paid.
        ask.weixinPay();
        String qid = q.getString("ques_id");
        // order_sn is a static on WXPayEntryActivity and is expected to start with "TW" followed
        // by the question id.
        waitFor(() -> WXPayEntryActivity.order_sn.startsWith("TW" + qid));
        String sn = WXPayEntryActivity.order_sn;
        ShadowToast.reset();
        // The backend still says unpaid, so the pay entry screen shows FAIL even though the
        // response says success.
        bringUp(payResult());
        assertEquals("FAIL", toast());
        assertEquals("0", rows("Order", "order_sn", sn).getJSONObject(0).getString("pay_status"));

        // payOrder marks the order paid, so the same pay result now shows SUCCESS and the screen
        // moves on.
        backend("payOrder", "order_sn", sn);
        ShadowToast.reset();
        WXPayEntryActivity paid = (WXPayEntryActivity) bringUp(payResult());
        assertEquals("SUCCESS", toast());
        waitFor(paid::isFinishing);
        assertTrue(started(paid, MyServiceActivity.class));
    }

    // ---- helpers

    /** Logs in as a new user of its own (no questions, pennants or profile yet) and returns the main screen. */
    private MainActivity mainAs() {
        try {
            // "137" is followed by the last 8 digits of nanoTime, zero padded: 1234567890123 gives
            // 67890123, so the number is 13767890123 and each call very likely gets a new one.
            String phone = "137" + String.format("%08d", System.nanoTime() % 100_000_000L);
            uid = new JSONObject(backend("add_user", "mobile", phone, "password", "pass1234", "nickname", "小问")).getString("id");
            Activity a = logIn(launch(), phone, "pass1234");
            // The welcome screen may come between login and the main screen, and is passed when it
            // does.
            if (a instanceof WelcomeActivity) {
                click(a, R.id.welcome_start);
                a = next(a);
            }
            return (MainActivity) a;
        } catch (Exception e) {
            // Checked exceptions are rethrown as AssertionError, so helper callers need no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    private static MoreDocActivity moreDoctors(MainActivity main) {
        click(main, R.id.tv_more_doctor);
        MoreDocActivity more = (MoreDocActivity) next(main);
        ListView list = (ListView) more.findViewById(R.id.list_doc);
        // Waiting until all six doctors are listed lets callers rely on the full list.
        waitFor(() -> names(list).size() == 6);
        return more;
    }

    /** From the doctors' list, the profile of the doctor with this name. */
    private static DocDetailsActivity doctorPage(MainActivity main, String name) {
        MoreDocActivity more = moreDoctors(main);
        ListView list = (ListView) more.findViewById(R.id.list_doc);
        // indexOf gives the doctor's place among the Doctor rows, and +1 turns it into a list
        // position past the leading row; a missing name gives -1, which clicks position 0.
        list.performItemClick(null, names(list).indexOf(name) + 1, 0);
        DocDetailsActivity doc = (DocDetailsActivity) next(more);
        waitFor(() -> text(doc, R.id.doc_realname).equals(name));
        return doc;
    }

    private PennantActivity pennants(MainActivity main) {
        DocDetailsActivity doc = doctorPage(main, "王明");
        // The pennant link on the profile opens PennantActivity, which is ready once it shows the
        // doctor's name.
        click(doc, R.id.pennant);
        PennantActivity p = (PennantActivity) next(doc);
        waitFor(() -> text(p, R.id.doc_realname).equals("王明"));
        return p;
    }

    /** Asks the doctor a free question from the screen the doctor's page opens; returns the toast. */
    private static String askDoctor(MainActivity main, String docId) {
        // AskActivity is started directly with the doctor's id, as the doctor's page would start
        // it.
        AskActivity ask = (AskActivity) bringUp(new Intent(main, AskActivity.class).putExtra("doc", docId));
        skipProfilePrompt();
        pickType(ask, "其他");
        type(ask, R.id.ask_content, "问题 " + docId);
        // Clearing earlier toasts means the toast returned can only come from this submit.
        ShadowToast.reset();
        click(ask, R.id.ll_title_second_right);
        return toast();
    }

    private static void pickTarget(Activity ask, String target) {
        // The target dialog can open before its choices are loaded. Each try clicks the picker
        // and, when the wanted text is missing, dismisses the dialog so the next try opens a fresh
        // one.
        waitFor(() -> {
            click(ask, R.id.ask_iv);
            boolean shown = dialogTexts().contains(target);
            if (!shown) ShadowDialog.getLatestDialog().dismiss();
            return shown;
        });
        clickInDialog(target);
    }

    /** The new user's profile is not complete (HFW_WHE 2): the screen offers to complete it; not now. */
    private static void skipProfilePrompt() {
        waitFor(() -> dialogTexts().contains("无需完善"));
        clickInDialog("无需完善");
    }

    private static void pickType(Activity ask, String kind) {
        click(ask, R.id.ask_type);
        clickInDialog(kind);
        // The chosen type must show in the field afterwards.
        assertEquals(kind, text(ask, R.id.ask_type));
    }

    /** The Intent WeChat sends back to the app's pay entry after a successful payment. */
    private static Intent payResult() {
        PayResp resp = new PayResp();
        // errCode 0 is the SDK's success code.
        resp.errCode = 0;
        Bundle b = new Bundle();
        // toBundle writes the response fields into the Bundle that becomes the Intent's extras.
        resp.toBundle(b);
        // Content, version and package are passed both as extras and to the checksum call, so the
        // same values must be used in both places.
        String content = "weixin://sendresp", wx = "com.tencent.mm";
        int version = 0x26060000;
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class.getName())
                .putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", wx)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, version, wx));
    }

    /** Whether the screen started one of this class (skipping what it started before). */
    private static boolean started(Activity a, Class<?> screen) {
        // Each getNextStartedActivity call removes one Intent, so a true result leaves only later
        // Intents, and a false result has drained them all.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            // Intents without a component, such as implicit ones, never match.
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    private JSONObject user() throws Exception {
        return rows("users", "id", uid).getJSONObject(0);
    }

    private static JSONArray rows(String table, String field, String value) throws Exception {
        // The doctor_rows backend call returns a JSON object whose "list" array holds the matching
        // rows.
        return new JSONObject(backend("doctor_rows", "table", table, "field", field, "value", value)).getJSONArray("list");
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A null adapter gives an empty list rather than an exception.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof Doctor) out.add(((Doctor) a.getItem(i)).getRealname());
        }
        return out;
    }

    /** The list of the filter popup shown on the doctors' screen, once it holds the row. */
    private static ListView popupList(MoreDocActivity more, int id, String row) {
        // A one-element array lets the polled lambda hand the found list back.
        ListView[] l = new ListView[1];
        waitFor(() -> {
            try {
                // popupView is private and stays null until the popup has been created, so a null
                // means keep polling.
                java.lang.reflect.Field f = MoreDocActivity.class.getDeclaredField("popupView");
                f.setAccessible(true);
                PopupWindow w = (PopupWindow) f.get(more);
                l[0] = w == null ? null : (ListView) w.getContentView().findViewById(id);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return l[0] != null && indexOf(l[0], row) >= 0;
        });
        return l[0];
    }

    private static int indexOf(ListView list, String row) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching uses contains, and the first row that contains the text wins.
            if (rowText(list, i).contains(row)) return i;
        }
        return -1;
    }

    private static String rowText(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        StringBuilder s = new StringBuilder();
        collect(v, s);
        return s.toString();
    }

    private static void collect(View v, StringBuilder s) {
        // Each TextView's text, EditTexts included, is followed by '|', so the texts of
        // neighbouring views do not run together.
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), s);
        }
    }

    private static String rowText(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    /** The texts of the dialog shown last, "" when none is showing. */
    private static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder s = new StringBuilder();
        // Only a dialog that is showing counts, so a dismissed one yields "" and pickTarget's
        // retry is not misled.
        if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), s);
        return s.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
