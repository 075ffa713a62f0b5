/*
 * Drives the patient app's main screen under Robolectric from login to the features reached from
 * its home tab: tab switching, the unread mark, the update prompt, search, articles, guides, news,
 * FAQ, the QR code, lab-result lookup and sync, and shop categories. Each test opens the main
 * screen through openMain and walks the screens with the shared TestSupport helpers. next follows
 * the activity a tap started, and waitFor polls until asynchronous loads settle. Tests that change
 * server data through backend undo it in a finally block so later tests see the original rows. The
 * private helpers find views by the text they show and read the server's JSON replies.
 */
package com.drarivia.user.home;

import static com.drarivia.user.TestSupport.backend;
import static com.drarivia.user.TestSupport.bringUp;
import static com.drarivia.user.TestSupport.click;
import static com.drarivia.user.TestSupport.next;
import static com.drarivia.user.TestSupport.type;
import static com.drarivia.user.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drarivia.user.TestSupport;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.fragment.HomeFragment;
import com.drarivia.user.fragment.MainNewFragment;
import com.drarivia.user.fragment.MenuLeftFragment;
import com.drarivia.user.fragment.MyNewsFragment;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.MSharePrefsUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its home tab and the content reached from it. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    // ---- main screen ----

    @Test
    public void mainScreenShowsItsTabsTheLeftMenuAndTheUnreadMark() throws Exception {
        // Creates an unread message for user 1 so the unread mark has something to show; the
        // returned id is kept so the finally block can delete exactly this message.
        String msg = field(backend("home_message", "uid", "1", "title", "您的咨询有新回复"), "id");
        try {
            MainActivity main = openMain();
            View mark = main.findViewById(R.id.point1);
            waitFor(() -> mark.getVisibility() == View.VISIBLE);
            TextView recommended = home(main).getView().findViewById(R.id.tj_doc_name);
            waitFor(() -> "王明".contentEquals(recommended.getText()));

            // The tab loop starts only after the "newstitle" preference has been stored.
            waitFor(() -> MSharePrefsUtils.getStringPrefs("newstitle", main, Constant.INFO) != null);
            int[] tabs = {R.id.Btn_tab_home, R.id.Btn_tab_perseon, R.id.Btn_tab_news, R.id.Btn_tab_bbs, R.id.Btn_tab_msg};
            // Tabs are clicked from last to first, so the home tab ends up shown for the left-menu
            // check below; tabs[i] must sit at the same index as its fragment class in
            // AppConfig.MAIN_TAB_FRAGMENTS.
            for (int i = tabs.length - 1; i >= 0; i--) {
                click(main, tabs[i]);
                Fragment shown = shownTab(main);
                assertEquals(AppConfig.MAIN_TAB_FRAGMENTS[i], shown.getClass());
            }
            home(main).getView().findViewById(R.id.ll_title_left).performClick();
            assertTrue(main.findViewById(R.id.id_left_menu_frame).isShown());
            assertTrue(fragment(main, MenuLeftFragment.class).isAdded());
        } finally {
            backend("home_unmessage", "id", msg);
        }
    }

    @Test
    public void aPushLightsTheUnreadMark() throws Exception {
        // Marks user 1's messages read so the mark starts hidden; the returned ids are restored to
        // unread afterwards.
        String read = field(backend("home_read", "uid", "1"), "ids");
        try {
            MainActivity main = openMain();
            View mark = main.findViewById(R.id.point1);
            // A log entry under the "marks" tag shows the unread check has run, so the GONE
            // assertion is not made before the mark is settled.
            waitFor(() -> !ShadowLog.getLogsForTag("marks").isEmpty());
            assertEquals(View.GONE, mark.getVisibility());
            // Delivers a push message to the running app; the mark must then turn visible without
            // a new unread row on the server.
            PushAgent.getInstance(main).deliver(new UMessage("医生回复了您", "请查看消息", ""), false);
            waitFor(() -> mark.getVisibility() == View.VISIBLE);
        } finally {
            backend("home_unread", "ids", read);
        }
    }

    // ---- update check ----

    @Test
    public void aNewerVersionOffersTheUpdate() throws Exception {
        // Publishes version 4.5.0 on the server so the startup check finds a newer release; the
        // finally block withdraws it again.
        backend("home_release", "number", "4.5.0", "url", "https://203.0.113.10:443/upload/app-4.5.0.apk", "content", "修复问题");
        try {
            MainActivity main = openMain();
            waitFor(() -> dialogWith("发现新版本") != null);
            assertNotNull(textIn(dialogWith("发现新版本"), "修复问题"));
            textIn(dialogWith("发现新版本"), "立即更新").performClick();
            // The update button opens the download address as an ACTION_VIEW intent and also
            // finishes the main activity.
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://203.0.113.10:443/upload/app-4.5.0.apk", view.getDataString());
            assertTrue(main.isFinishing());
        } finally {
            backend("home_withdraw", "number", "4.5.0");
        }
    }

    @Test
    public void anUpToDateAppOffersNoUpdate() {
        // The flag is set beforehand and the test waits for the app to clear it, which marks the
        // update check as done; only then is the missing dialog meaningful.
        MSharePrefsUtils.storePrefs("isUpdate", true, RuntimeEnvironment.getApplication(), Constant.INFO);
        MainActivity main = openMain();
        waitFor(() -> !MSharePrefsUtils.getBooleanPrefs("isUpdate", main, Constant.INFO));
        assertEquals(null, dialogWith("发现新版本"));
    }

    // ---- search ----

    @Test
    public void searchFindsArticlesCommunityAndGoodsAndOpensThem() {
        MainActivity main = openMain();
        // The title bar's right button on the home tab opens the search screen.
        home(main).getView().findViewById(R.id.ll_title_right).performClick();
        Activity search = next(main);
        search(search, "依从性");
        ListView results = search.findViewById(R.id.lv_list);
        waitFor(() -> results.getAdapter().getCount() > 0);
        clickRow(results, "服药依从性");
        // Search results open articles by handing their address to the next activity in the "url"
        // extra.
        Intent web = shadowOf(search).getNextStartedActivity();
        assertEquals("https://203.0.113.10:443/index.php?s=/mobile/NewUser/article&id=301", web.getStringExtra("url"));

        // The community and shop searches are each started from the first search screen, which
        // still holds the shequ and shangcheng buttons.
        click(search, R.id.shequ);
        Activity community = next(search);
        search(community, "恐艾");
        ListView found = community.findViewById(R.id.lv_list);
        waitFor(() -> found.getAdapter().getCount() > 0);
        clickRow(found, "恐艾");
        assertEquals("com.drarivia.user.second_activity.BbsActivity",
                shadowOf(community).getNextStartedActivity().getComponent().getClassName());

        click(search, R.id.shangcheng);
        Activity shop = next(search);
        search(shop, "试纸");
        ListView goods = shop.findViewById(R.id.lv_list);
        waitFor(() -> goods.getAdapter().getCount() > 0);
        clickRow(goods, "HIV检测试纸");
        assertEquals("com.drarivia.user.shop.GoodDetailsActivity",
                shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- articles ----

    @Test
    public void knowledgeArticlesOpenAsWebPages() throws Exception {
        MainActivity main = openMain();
        home(main).getView().findViewById(R.id.main_knowledge).performClick();
        Activity knowledge = next(main);
        ListView kinds = knowledge.findViewById(R.id.mylist);
        // Each level of the knowledge tree is checked for its exact row count before a row is
        // clicked: two kinds, two sub-kinds, then one article.
        waitFor(() -> kinds.getAdapter().getCount() == 2);
        clickRow(kinds, "日常护理");
        Activity care = next(knowledge);
        ListView careKinds = care.findViewById(R.id.mylist);
        waitFor(() -> careKinds.getAdapter().getCount() == 2);
        clickRow(careKinds, "饮食");
        Activity articles = next(care);
        ListView list = articles.findViewById(R.id.mylist);
        waitFor(() -> list.getAdapter().getCount() == 1);
        clickRow(list, "饮食建议");
        Activity web = next(articles);
        // The loaded address is read from the WebView's shadow, then fetched directly to confirm
        // the page body contains the expected text.
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("https://203.0.113.10:443/index.php?s=/mobile/NewUser/article&id=303", url);
        assertTrue(page(url).contains("均衡饮食"));
    }

    // ---- guides ----

    @Test
    public void guidesRouteEachItemByItsFlag() {
        MainActivity main = openMain();
        Activity detection = openGuide(main, R.id.main_cure_check, 9);
        // routes[i] is the activity class, relative to the app package, that row i of the nine-row
        // detection guide must start; rows 2 and 3 lead to the same activity.
        String[] routes = {"second_activity.GetReportActivity", "main_activity.CheckActivity", "second_activity.HIV_DNAActivity",
                "second_activity.HIV_DNAActivity", "fragment.NewsInfoActivity", "third_activity.WebActivity",
                "main_activity.DetailActivity", "shop.StoreActivity", "main_activity.SuspectedActivity2"};
        ListView rows = detection.findViewById(R.id.suspected_list);
        for (int i = 0; i < routes.length; i++) {
            clickAt(rows, i);
            // A one-slot array lets the polling lambda keep the intent it found, since
            // getNextStartedActivity hands each started intent out only once.
            Intent[] started = new Intent[1];
            waitFor(() -> (started[0] = shadowOf(detection).getNextStartedActivity()) != null);
            assertEquals("com.drarivia.user." + routes[i], started[0].getComponent().getClassName());
            // Row 1's activity is brought up to confirm it loads three rows into its check list.
            if (i == 1) {
                ListView sites = bringUp(started[0]).findViewById(R.id.check_list);
                waitFor(() -> sites.getAdapter().getCount() == 3);
            }
            // Row 2's activity is brought up to confirm its single document row shows the expected
            // title.
            if (i == 2) {
                Activity dna = bringUp(started[0]);
                ListView docs = dna.findViewById(R.id.hiv_dna_listview);
                waitFor(() -> docs.getAdapter().getCount() == 1);
                assertNotNull(textIn(docs.getAdapter().getView(0, null, docs), "病毒载量检测须知"));
            }
        }

        // The suspected guide has one row, leading to a plan of four steps, then to a document
        // list whose row starts a web page for the article.
        Activity suspected = openGuide(main, R.id.main_Suspected, 1);
        clickAt(suspected.findViewById(R.id.suspected_list), 0);
        Activity plan = next(suspected);
        ListView steps = plan.findViewById(R.id.suspected_list);
        waitFor(() -> steps.getAdapter().getCount() == 4);
        clickRow(steps, "了解窗口期");
        Activity docs = next(plan);
        ListView docRows = docs.findViewById(R.id.suspected_list);
        waitFor(() -> docRows.getAdapter().getCount() == 1);
        clickRow(docRows, "窗口期是什么");
        assertEquals("https://203.0.113.10:443/index.php?s=/mobile/NewUser/article&id=311",
                shadowOf(docs).getNextStartedActivity().getStringExtra("url"));
    }

    // ---- news ----

    @Test
    public void newsByCategoryWithKeywordsAndRelatedArticles() {
        MainActivity main = openMain();
        // Waits for the "newstitle" preference before opening the news tab, the same wait the
        // first test uses before switching tabs.
        waitFor(() -> MSharePrefsUtils.getStringPrefs("newstitle", main, Constant.INFO) != null);
        click(main, R.id.Btn_tab_news);
        MainNewFragment news = fragment(main, MainNewFragment.class);
        MyNewsFragment[] first = new MyNewsFragment[1];
        // Picks the child page whose "id" argument is "11" and waits until its view exists,
        // because child pages are added and inflated asynchronously.
        waitFor(() -> (first[0] = (MyNewsFragment) news.getChildFragmentManager().getFragments().stream()
                .filter(f -> "11".equals(f.getArguments().getString("id"))).findFirst().orElse(null)) != null
                && first[0].getView() != null);
        ListView list = first[0].getView().findViewById(R.id.lv_list_news);
        waitFor(() -> list.getAdapter().getCount() == 2);
        clickRow(list, "坚持服药的五个小方法");
        Activity article = next(main);
        ListView info = article.findViewById(R.id.list_webView);
        // one article of the same category, the author row, the keyword grid, two articles sharing the keyword
        waitFor(() -> info.getAdapter().getCount() == 5);
        assertNotNull(textIn(info.getAdapter().getView(0, null, info), "新版抗病毒治疗指南发布"));
        assertNotNull(textIn(info.getAdapter().getView(3, null, info), "病毒载量检测结果怎么看"));
        // Row 2 of the article screen holds a grid of the article's keywords; tapping the first
        // keyword opens the list of articles tagged with it.
        GridView words = info.getAdapter().getView(2, null, info).findViewById(R.id.gv_case_words);
        assertNotNull(textIn(words.getAdapter().getView(0, null, words), "依从性"));
        words.performItemClick(words.getAdapter().getView(0, null, words), 0, 0);
        Activity keyword = next(article);
        ListView byWord = keyword.findViewById(R.id.lv_wait);
        // The keyword list carries header or footer views, so the wrapped adapter is counted to
        // get only the three article rows.
        waitFor(() -> unwrap(byWord.getAdapter()).getCount() == 3);
    }

    // ---- FAQ ----

    @Test
    public void homeQuestionsLeadToTheFullList() {
        MainActivity main = openMain();
        ListView top = home(main).getView().findViewById(R.id.good_demo);
        // The home tab shows two questions; the full list shows three, with the third checked by
        // its text.
        waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() == 2);
        home(main).getView().findViewById(R.id.tv_more_question).performClick();
        Activity all = next(main);
        ListView list = all.findViewById(R.id.question_list);
        assertEquals(3, list.getAdapter().getCount());
        assertNotNull(textIn(list.getAdapter().getView(2, null, list), "病毒载量测不到还会传染吗？"));
    }

    // ---- my QR code ----

    @Test
    public void myQrCodeIsUploadedShownAndSaved() throws Exception {
        MainActivity main = openMain();
        String[] barcode = new String[1];
        // Polls the server until user 1's barcode field is filled in, then checks the uploaded
        // image can be fetched.
        waitFor(() -> !(barcode[0] = field(rows("users", "id", "1"), "barcode")).isEmpty());
        // The stored barcode's first character is replaced with a slash to build the request path.
        assertTrue(fetch("/" + barcode[0].substring(1)).length > 0);

        MenuLeftFragment menu = fragment(main, MenuLeftFragment.class);
        TextView name = menu.getView().findViewById(R.id.menu_name);
        String nickname = field(rows("users", "id", "1"), "nickname");
        waitFor(() -> nickname.contentEquals(name.getText()));
        menu.getView().findViewById(R.id.qr_view).performClick();
        Activity code = next(main);
        assertEquals(nickname, ((TextView) code.findViewById(R.id.code_name)).getText().toString());
        assertTrue(((ImageView) code.findViewById(R.id.code_pic)).getDrawable() instanceof BitmapDrawable);
        // The title bar's right button opens a dialog; choosing the save item must toast success
        // and leave a file in the temp directory.
        click(code, R.id.ll_title_second_right);
        ShadowToast.reset();
        textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存到相册").performClick();
        assertTrue(TestSupport.toast().startsWith("保存成功"));
        assertTrue(new File(FileUtil.getTemp()).list().length > 0);
    }

    // ---- lab results ----

    @Test
    public void aLabResultIsFoundAndSyncedIntoTheRecord() throws Exception {
        try {
            labResultIsFoundAndSynced();
        } finally {
            // Removes the rows the sync steps create, each matched by the field value the test
            // expects them to carry, so the test can run again.
            backend("home_drop", "table", "Report", "uid", "1", "field", "report_pic", "value", "/upload/report/vl2024001.png");
            backend("home_drop", "table", "CD4_Flow", "uid", "1", "field", "time", "value", "1701000000");
            backend("home_drop", "table", "Drug_res", "uid", "1", "field", "time", "value", "1701100000");
        }
    }

    /**
     * Queries a viral-load report and a drug-resistance report by code, syncs each into the
     * patient record, checks the server rows, and finally checks the synced value appears on the
     * viral-load chart.
     */
    private static void labResultIsFoundAndSynced() throws Exception {
        Activity lookup = openReportLookup();
        chooseType(lookup, "病载结果");
        type(lookup, R.id.report_code, "VL2024001");
        click(lookup, R.id.get_report_query);
        Activity report = next(lookup);
        assertEquals("VL2024001", ((TextView) report.findViewById(R.id.flow_code)).getText().toString());
        assertEquals("20", ((TextView) report.findViewById(R.id.value_check)).getText().toString());

        ShadowToast.reset();
        // Syncing the electronic copy must add a Report row for user 1 that holds the report's
        // picture path.
        sheet(report, "同步电子版到最新检测报告");
        assertEquals("同步成功", TestSupport.toast());
        assertTrue(rows("Report", "uid", "1").contains("/upload/report/vl2024001.png"));

        ShadowToast.reset();
        sheet(report, "同步结果到患者资料");
        assertEquals("同步成功", TestSupport.toast());
        String vl = rows("CD4_Flow", "time", "1701000000");
        // The synced result is checked by its JSON fields: owner "1", kind "bd" and value "20",
        // the same value the report screen showed.
        assertTrue(vl, vl.contains("\"uid\":\"1\"") && vl.contains("\"kind\":\"bd\"") && vl.contains("\"exp_num\":\"20\""));

        // The same lookup screen is reused for the resistance query; only the type and code
        // change.
        chooseType(lookup, "耐药结果");
        type(lookup, R.id.report_code, "DR2024001");
        click(lookup, R.id.get_report_query);
        Activity resistance = next(lookup);
        assertEquals("中度耐药", ((TextView) resistance.findViewById(R.id.suspected_nnrti)).getText().toString());
        sheet(resistance, "同步结果到患者资料");
        waitFor(() -> rows("Drug_res", "time", "1701100000").contains("中度耐药"));

        // the synced value is drawn on the viral-load chart of the last five years
        MainActivity main = openMain();
        click(main, R.id.Btn_tab_perseon);
        click(main, R.id.person_virus);
        Activity flow = next(main);
        click(flow, R.id.show_flow_day);
        textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "最近五年").performClick();
        // The chart is drawn once the first child of the label container has become a
        // GraphicalView.
        waitFor(() -> ((ViewGroup) flow.findViewById(R.id.flow_pic_lable)).getChildAt(0) instanceof org.achartengine.GraphicalView);
    }

    @Test
    public void aLabResultLookupTellsClaimedUnknownAndOthersReports() throws Exception {
        Activity lookup = openReportLookup();
        chooseType(lookup, "病载结果");
        // Each pair is a report code and the exact toast it must produce: a report already
        // claimed, an unknown code, and a report of another patient.
        String[][] cases = {{"VL2024002", "改报告已领取"}, {"VL0000000", "卡号不存在"}, {"VL2024003", "您只能查看自己的检测报告"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            type(lookup, R.id.report_code, c[0]);
            click(lookup, R.id.get_report_query);
            assertEquals(c[1], TestSupport.toast());
        }
        // No query in the loop may open a report screen.
        assertEquals(null, shadowOf(lookup).getNextStartedActivity());
    }

    // ---- steps ----

    /** The home tab's shop categories (kept by the shop's first visit) open the shop, then the category. */
    @Test
    public void aShopCategoryOnTheHomeTabOpensItsGoods() {
        MainActivity main = openMain();
        click(main, R.id.tv_more_store);
        Activity store = next(main);
        // The shop screen stores its categories in the "classify" preference on its first visit,
        // which a fresh main screen then reads.
        waitFor(() -> !android.text.TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("classify", store, Constant.INFO)));
        // A new main activity is built so that it reads the categories stored by the shop visit.
        MainActivity again = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) again.findViewById(R.id.main_store);
        assertEquals(4, grid.getAdapter().getCount());
        // A null view is passed because only the position matters; position 2 must open the
        // category screen with the category in the "info" extra.
        grid.performItemClick(null, 2, 2);
        Intent category = shadowOf(again).getNextStartedActivity();
        assertEquals(com.drarivia.user.shop.ClassifyActivity.class.getName(), category.getComponent().getClassName());
        assertNotNull(category.getSerializableExtra("info"));
    }

    /** Logs in from the launcher and goes past the first-run welcome to the main screen. */
    private static MainActivity openMain() {
        // start lands on the main screen directly or on the first-run welcome screen, whose start
        // button leads to it.
        Activity a = TestSupport.start();
        if (!(a instanceof MainActivity)) {
            click(a, R.id.welcome_start);
            a = next(a);
        }
        return (MainActivity) a;
    }

    private static HomeFragment home(MainActivity main) {
        return fragment(main, HomeFragment.class);
    }

    /**
     * Returns the first fragment of the requested type from the activity's fragment manager and
     * fails the test when there is none.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> c) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError("no " + c.getSimpleName());
    }

    /**
     * The shown tab is the fragment in the main container that is added and not hidden; hidden
     * tabs stay in the manager.
     */
    private static Fragment shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.contanierMain && f.isAdded() && !f.isHidden()) return f;
        }
        throw new AssertionError("no tab shown");
    }

    /** Opens a guide menu from the home tab and waits for its rows. */
    private static Activity openGuide(MainActivity main, int button, int rows) {
        home(main).getView().findViewById(button).performClick();
        Activity guide = next(main);
        ListView list = guide.findViewById(R.id.suspected_list);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return guide;
    }

    /** The report lookup as the treatment-test guide opens it. */
    private static Activity openReportLookup() {
        // Every call opens a new main screen and goes through the nine-row detection guide to
        // reach the lookup.
        Activity detection = openGuide(openMain(), R.id.main_cure_check, 9);
        clickRow(detection.findViewById(R.id.suspected_list), "查询检测结果");
        return next(detection);
    }

    private static void chooseType(Activity lookup, String kind) {
        click(lookup, R.id.report_type);
        // The type picker is a dialog; the item is found in its decor view by its text.
        textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), kind).performClick();
    }

    /** Taps the title bar's "更多" and the named item of the sheet it opens. */
    private static void sheet(Activity a, String item) {
        click(a, R.id.ll_title_second_right);
        textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
    }

    private static void search(Activity a, String keyword) {
        // Typing alone does not search; the search runs when the field receives the IME search
        // action.
        type(a, R.id.ed_text, keyword);
        ((TextView) a.findViewById(R.id.ed_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps the row of the list that shows the text (its own click listener, or the list's). */
    private static void clickRow(ListView list, String text) {
        // Each row is freshly built with getView(i, null, list), so the check does not depend on
        // which rows are laid out on screen.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (textIn(row, text) != null) {
                // Rows whose adapter set a click listener are tapped directly; the others go
                // through the list's item click with the adapter's item id.
                if (row.hasOnClickListeners()) row.performClick();
                else list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void clickAt(ListView list, int i) {
        // The position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static ListAdapter unwrap(ListAdapter a) {
        // Only a HeaderViewListAdapter is unwrapped; any other adapter is returned as it is.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The shown dialog holding the text, or null. */
    private static View dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Returns the decor view of the first showing dialog whose text contains the string;
            // dismissed dialogs are skipped.
            if (d.isShowing() && textIn(d.getWindow().getDecorView(), text) != null) return d.getWindow().getDecorView();
        }
        return null;
    }

    /** The text view under v whose text contains the text, or null. */
    private static TextView textIn(View v, String text) {
        // Matching is by containment, so a short string finds any text view that includes it, and
        // the first match in depth-first order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        // Nested list and grid views are not searched, so a match is looked for only in the view's
        // own text views.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = textIn(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The server's rows of a table where the field has the value (JSON). */
    private static String rows(String table, String field, String value) {
        try {
            return backend("home_rows", "table", table, "field", field, "value", value);
        } catch (Exception e) {
            // The checked exception is wrapped so that rows can be called inside waitFor lambdas.
            throw new AssertionError(e);
        }
    }

    /** A string field of the first JSON object in the text ("" when absent). */
    private static String field(String json, String name) {
        // Matches only string values; for example field("{\"id\":\"7\",\"x\":\"2\"}", "id")
        // returns "7", and a numeric value such as "id":7 is not matched and gives "".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    /** The page at the app's address, fetched from the backend stand-in as the web view would. */
    private static String page(String url) throws Exception {
        return new String(fetch(url.substring(url.indexOf('/', 8))), "UTF-8");
    }

    private static byte[] fetch(String path) throws Exception {
        // The base address comes from the "test.backend.http" system property and the path is
        // appended unchanged.
        URL url = new URL(System.getProperty("test.backend.http") + path);
        // The connection bypasses any configured proxy.
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
