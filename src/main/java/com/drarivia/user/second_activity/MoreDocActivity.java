/*
 * Shows a list of doctors and lets the user narrow it by region, by professional title or by
 * keyword. Every server call goes through the inherited getData with a numeric code, and the reply
 * comes back in handleMsg, whose switch on that code fills the doctor list, the province and city
 * lists or the title list. The selections city, city2 and zhiCheng are shared state: the filter
 * click handlers, the search box and the cancel button all read and reset them to build request
 * maps, where a missing choice is sent as "-1". The full paged list is loaded by askdata and
 * merged in getDocInfo; while a filtered or searched result is on screen, pull-to-refresh and
 * load-more are switched off.
 */
package com.drarivia.user.second_activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.drarivia.user.adapter.DiQuCityListAdapter;
import com.drarivia.user.adapter.DiQuListAdapter;
import com.drarivia.user.adapter.MoreDocAdapter2;
import com.drarivia.user.adapter.StringAdapter;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.City;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Doctor;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.CharacterParser;
import com.drarivia.user.util.DensityUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.PermissionUtil;
import com.drarivia.user.util.PopupWindowUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the XListView refresh and load-more callback, the row click handler for doctor rows, and
 * the click handler for the province row, the title row and the cancel button.
 */
public class MoreDocActivity extends SecondActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static final int REQUESTCODE = 1;
    /**
     * Title bar settings handed to init in onCreate: the title text, an empty right label, the
     * left button shown and the right button hidden.
     */
    private static final String title = "医生介绍";
    private static final String right_text = "";
    private static final boolean left = true;
    private static final boolean right = false;
    private XListView list_doc;
    private MoreDocAdapter2 adapter;
    LinearLayout searchBar;
    ImageView sshang, zhichengArrow;
    private CharacterParser characterParser;
    /**
     * Rows currently shown and indexed by onItemClick; getDocInfo, the 294 and 304 replies and the
     * local filters each replace or refill it.
     */
    private List<Doctor> list = new ArrayList<>();
    /**
     * Snapshot of the merged paged list taken in getDocInfo; filterData searches this, so each
     * keystroke filters the full page set rather than the previous filter result.
     */
    private List<Doctor> listd = new ArrayList<>();
    /**
     * One-based page number sent as "p" by askdata; a value of 1 makes getDocInfo clear the list
     * before adding.
     */
    int pageIndex = 1;
    boolean isRefresh = false;
    private AlertDialog dialog;
    private Context context = this;
    private Doctor doc;
    /**
     * Province list from the 292 reply, with a synthetic "全部地区" entry (region id "-1") at index 0;
     * list1 item clicks index into it.
     */
    List<City> cList = new ArrayList<>();
    /**
     * Selected province; a fresh City with no region id means no province filter, and the request
     * maps then send "-1".
     */
    City city = new City();
    /**
     * Cities of the selected province from the 293 reply, with a synthetic "全部" entry (region id
     * "-1") at index 0; list2 item clicks index into it.
     */
    List<City> cList2 = new ArrayList<>();
    /**
     * Selected city; reset to an empty City whenever the province changes or the filters are
     * cleared.
     */
    City city2 = new City();
    private EditText ed_text;
    TextView ed_canle;

    DiQuListAdapter cadapter;
    DiQuCityListAdapter dadapter;
    ListView list1, list2, list3;
    LinearLayout provinceRow, zhichengRow, filterBar;
    TextView diqu, zhicheng;
    View view1, view2;
    /**
     * The one dropdown on screen; each new dropdown dismisses the previous one first, so only one
     * is shown at a time.
     */
    PopupWindow popupView;
    List<String> slist = new ArrayList<>();
    StringAdapter adapters;
    /**
     * Selected title; when null or empty it is left out of the request maps entirely instead of
     * being sent as "-1".
     */
    String zhiCheng;
    /**
     * Set by a keyword search; the cancel button uses it to choose between re-running the current
     * filters and resetting everything to the full list.
     */
    boolean isSearch = false;
    int spareIndex, spareCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the title bar is set up, permissions are requested on Android 6.0 and
        // later, the city list is requested, views are looked up, listeners are attached to those
        // views, and only then is the first page requested, because askdata touches list_doc.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_doc);
        init(left, title, right, right_text, 0);
        //版本号大于或等于23 (android6.0以上请求系统权限)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            showContacts(findViewById(R.id.activity_more_doc));
        }
        initData();
        initView();
        setListener();
        askdata();

    }

    /**
     * Looks up the screen's views and binds each list to its adapter; the two popup layouts are
     * inflated once here and reused every time a dropdown is shown.
     */
    private void initView() {
        searchBar = (LinearLayout) findViewById(R.id.aaa);
        sshang = (ImageView) findViewById(R.id.sshang);
        zhichengArrow = (ImageView) findViewById(R.id.xxia);
        // view1 holds the province list and the city list side by side; view2 holds the title
        // list; both are inflated without a parent because PopupWindowUtils attaches them later.
        view1 = LayoutInflater.from(this).inflate(R.layout.pop_select_city, null);
        view2 = LayoutInflater.from(this).inflate(R.layout.pop_select_zhicheng, null);
        ed_text = (EditText) findViewById(R.id.ed_text);
        diqu = (TextView) findViewById(R.id.diqu);
        zhicheng = (TextView) findViewById(R.id.zhicheng);
        provinceRow = (LinearLayout) findViewById(R.id.ll1);
        zhichengRow = (LinearLayout) findViewById(R.id.ll2);
        filterBar = (LinearLayout) findViewById(R.id.ll6);


        list1 = (ListView) view1.findViewById(R.id.list1);
        // The adapters keep the lists given here; when handleMsg replaces cList, cList2 or slist
        // with a new object, the new list reaches the adapter only through updateAdapter.
        cadapter = new DiQuListAdapter(cList2, this);
        list1.setAdapter(cadapter);
        list2 = (ListView) view1.findViewById(R.id.list2);
        dadapter = new DiQuCityListAdapter(cList, this);
        list2.setAdapter(dadapter);
        list3 = (ListView) view2.findViewById(R.id.list3);
        adapters = new StringAdapter(this, slist);
        list3.setAdapter(adapters);

        list_doc = (XListView) findViewById(R.id.list_doc);
        characterParser = CharacterParser.getInstance();
        adapter = new MoreDocAdapter2(list, this);
        list_doc.setAdapter(adapter);

        ed_canle = (TextView) findViewById(R.id.ed_canle);
    }

    /**
     * Wires the filter rows, the three popup lists, the doctor list, the title bar and the search
     * box; it relies on initView having already looked up every view it touches.
     */
    private void setListener() {
        provinceRow.setOnClickListener(this);
        zhichengRow.setOnClickListener(this);
        ed_canle.setOnClickListener(this);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Paging is turned off because the list will show a filtered result, not the paged
                // full list.
                list_doc.setPullRefreshEnable(false);
                list_doc.setPullLoadEnable(false);
                // Picking a different province drops the chosen city, so a city id from the old
                // province is never sent; with region "10" selected, choosing one with id "12"
                // makes city2 empty and the request sends city "-1".
                if (!TextUtils.equals(city.getRegion_id(), cList.get(position).getRegion_id())) {
                    city2 = new City();
                }
                city = cList.get(position);
                cadapter.setName(city.getProvince());
                diqu.setText(city.getProvince());
                diqu.setTextColor(getResources().getColor(R.color.title_bg_color));
                // The all-regions entry closes the dropdown and queries by province "-1" alone,
                // ignoring the title; any other province keeps the dropdown open so a city can be
                // picked next.
                if (TextUtils.equals("全部地区", city.getProvince())) {
                    if (popupView != null) {
                        popupView.dismiss();
                        sshang.setBackgroundDrawable(getResources().getDrawable(R.drawable.xxia));
                    }
                    dialog = new AlertDialog(context).builder()
                            .setTitle("").setProgress("加载中...").setCancelable(false).show();
                    Map<String, Object> map = new HashMap<>();
                    map.put("province", city.getRegion_id());
                    getData("POST", 294, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_search_doc_region", map);
                } else {
                    // Filters by the province at once, then requests that province's cities by
                    // name (code 293) so list2 refills beside it.
                    Map<String, Object> map = new HashMap<>();
                    map.put("province", city.getRegion_id());
                    if (!TextUtils.isEmpty(zhiCheng)) {
                        map.put("zhicheng", "" + zhiCheng);
                    }
                    if (TextUtils.isEmpty(city2.getRegion_id())) {
                        map.put("city", "-1");
                    } else {
                        map.put("city", "" + city2.getRegion_id());
                    }
                    getData("POST", 294, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_search_doc_condition", map);
                    // A new map is used so the city-list request carries only the province name
                    // and none of the filter keys.
                    map = new HashMap<>();
                    map.put("province", city.getProvince());
                    getData("POST", 293, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_hospital_city", map);
                }
            }
        });
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city_name = "";
                AppConfig.hideKeyBoard();
                ed_text.setText("");
                sshang.setBackgroundDrawable(getResources().getDrawable(R.drawable.xxia));
                list_doc.setPullRefreshEnable(false);
                list_doc.setPullLoadEnable(false);
                // Each city click sends both the province and the city id, plus the title when one
                // is chosen, as a 294 query.
                city2 = cList2.get(position);
                dadapter.setName(city2.getCity());
                // Builds the region label: if the city carries the province's own name, or is the
                // "全部" entry, only the province is shown; otherwise, with province "A" and city
                // "B", the label reads "A B".
                if (TextUtils.equals(city.getProvince(), city2.getCity()) || TextUtils.equals("全部", city2.getCity())) {
                    city_name = city.getProvince();
                } else {
                    if (!TextUtils.isEmpty(city2.getCity()))
                        city_name = city.getProvince() + " " + city2.getCity();
                    else
                        city_name = city.getProvince();
                }
                diqu.setText(city_name);
                diqu.setTextColor(getResources().getColor(R.color.title_bg_color));

                if (popupView != null) {
                    popupView.dismiss();
                    zhichengArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.xxia));
                }
                dialog = new AlertDialog(context).builder()
                        .setTitle("").setProgress("加载中...").setCancelable(false).show();
                Map<String, Object> map = new HashMap<>();
                map.put("province", "" + city.getRegion_id());
                map.put("city", "" + city2.getRegion_id());
                if (!TextUtils.isEmpty(zhiCheng))
                    map.put("zhicheng", "" + zhiCheng);
                getData("POST", 294, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_search_doc_condition", map);
                // The ed_text.setText("") above runs the text watcher, whose afterTextChanged
                // makes the cancel button visible, so it is hidden again at the end.
                ed_canle.setVisibility(View.GONE);
            }
        });
        list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppConfig.hideKeyBoard();
                ed_text.setText("");
                zhichengArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.xxia));
                list_doc.setPullRefreshEnable(false);
                list_doc.setPullLoadEnable(false);
                // The chosen title is combined with the current region; a missing province or city
                // id is sent as "-1", meaning no limit on that level.
                zhiCheng = slist.get(position);
                adapters.setName(zhiCheng);
                zhicheng.setText(zhiCheng);
                zhicheng.setTextColor(getResources().getColor(R.color.title_bg_color));
                if (popupView != null) {
                    popupView.dismiss();
                    sshang.setBackgroundDrawable(getResources().getDrawable(R.drawable.xxia));
                    zhichengArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.xxia));
                }
                dialog = new AlertDialog(context).builder()
                        .setTitle("").setProgress("加载中...").setCancelable(false).show();
                Map<String, Object> map = new HashMap<>();
                if (TextUtils.isEmpty(city2.getRegion_id())) {
                    map.put("city", "-1");
                } else {
                    map.put("city", "" + city2.getRegion_id());
                }
                if (TextUtils.isEmpty(city.getRegion_id())) {
                    map.put("province", "-1");
                } else {
                    map.put("province", "" + city.getRegion_id());
                }
                map.put("zhicheng", "" + zhiCheng);
                getData("POST", 294, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_search_doc_condition", map);
                ed_canle.setVisibility(View.GONE);
            }
        });

        // Paging stays off until askdata turns pull-to-refresh back on and getDocInfo decides on
        // load-more.
        list_doc.setPullRefreshEnable(false);
        list_doc.setPullLoadEnable(false);
        list_doc.setXListViewListener(this);
        list_doc.setOnItemClickListener(this);
        setOnLeftAndRightClickListener(listener);

        // 搜索
        ed_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    String seach = ed_text.getText().toString().trim();
                    if (!TextUtils.isEmpty(seach)) {
                        String text = ed_canle.getText().toString().trim();

                        String keywords = ed_text.getText().toString().trim();
                        if (!TextUtils.isEmpty(keywords)) {
                            isSearch = true;
                            dialog = new AlertDialog(context).builder()
                                    .setTitle("").setProgress("加载中...").setCancelable(false).show();
                            Map<String, Object> map = new HashMap<>();
                            map.put("keywords", keywords);
                            // The reply comes back as code 304 and replaces the list only when the
                            // server returns code "1".
                            getData("POST", 304, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_search_doc", map);

                            // The region and title selections and their labels go back to their
                            // defaults, so the search result is never shown under stale filter
                            // labels.
                            zhiCheng = "";
                            city = new City();
                            city2 = new City();
                            sshang.setBackgroundDrawable(getResources().getDrawable(R.drawable.xxia));
                            zhichengArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.xxia));
                            diqu.setText("全部地区");
                            diqu.setTextColor(getResources().getColor(R.color.black));
                            zhicheng.setText("全部职称");
                            zhicheng.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            AppConfig.Toast("请输入您要搜索的内容!");
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        searchBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed_canle.setVisibility(View.VISIBLE);
            }
        });

        ed_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed_canle.setVisibility(View.VISIBLE);
            }
        });

        // The cancel button follows focus: it appears while the search box is focused and
        // disappears when focus leaves.
        ed_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ed_canle.setVisibility(View.VISIBLE);
                } else {

                    ed_canle.setVisibility(View.GONE);

                }
            }
        });

        // Every non-empty change filters the rows already loaded, with no server call; clearing
        // the box to empty skips filterData, so the filtered rows stay on screen.
        ed_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    filterData(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including setText(""), shows the cancel button and turns paging off,
                // so callers that must hide the button or re-enable paging do so after setting the
                // text.
                ed_canle.setVisibility(View.VISIBLE);
                list_doc.setPullRefreshEnable(false);
                list_doc.setPullLoadEnable(false);

            }
        });
    }

    /**
     * The left title button closes the screen; the right button is hidden by init and does
     * nothing.
     */
    private SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {
        @Override
        public void onLeftButtonClick() {
            MoreDocActivity.this.finish();
        }

        @Override
        public void onRightButtonClick() {

        }
    };

    @Override
    public void onClick(View view) {
        // Opening a dropdown or cancelling always switches paging off first; only the reset branch
        // of cancel turns it back on through askdata.
        list_doc.setPullRefreshEnable(false);
        list_doc.setPullLoadEnable(false);
        switch (view.getId()) {
            case R.id.ll1:// 省
                // Marks the current province and city in the two lists before the province list is
                // fetched; the dropdown itself opens in handleMsg when the 292 reply arrives.
                cadapter.setName(city.getProvince());
                dadapter.setName(city2.getCity());
                if (true) {
                    Map<String, Object> map = new HashMap<>();
                    getData("POST", 292, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_hospital_province", map);
                }
                break;
            case R.id.ll2:// 职称
                if (true) {
                    Map<String, Object> map = new HashMap<>();
                    // The titles are fetched again each time the row is tapped; the 291 reply
                    // rebuilds slist and opens the dropdown.
                    getData("POST", 291, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_doc_zhicheng", map);
                }
                break;
            case R.id.ed_canle:
                // 取消
                String keywords = ed_text.getText().toString().trim();
                // When the box is empty or no search has run, cancel keeps the chosen filters,
                // restores their labels and re-queries with them; after a search with text still
                // in the box, it clears all filters and reloads page 1 of the full list.
                if (TextUtils.isEmpty(keywords) || isSearch == false) {
                    ed_text.setText("");
                    isSearch = false;
                    String diqu_text = "";
                    ed_canle.setVisibility(View.GONE);
                    dialog = new AlertDialog(context).builder()
                            .setTitle("").setProgress("加载中...").setCancelable(false).show();
                    Map<String, Object> map = new HashMap<>();
                    if (TextUtils.isEmpty(zhiCheng)) {
                        adapters.setName("");
                        zhicheng.setText("全部职称");
                        zhicheng.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        zhicheng.setText(zhiCheng);
                        zhicheng.setTextColor(getResources().getColor(R.color.title_bg_color));
                    }
                    // Same label rule as the city click: province alone, or "province city"; an
                    // empty result means nothing was picked and falls back to the black "全部地区"
                    // label.
                    if (TextUtils.equals(city.getProvince(), city2.getCity()) || TextUtils.equals("全部", city2.getCity())) {
                        diqu_text = city.getProvince();
                    } else {
                        if (!TextUtils.isEmpty(city2.getCity()))
                            diqu_text = city.getProvince() + " " + city2.getCity();
                        else
                            diqu_text = city.getProvince();
                    }
                    if (TextUtils.isEmpty(diqu_text)) {
                        diqu_text = "全部地区";
                        dadapter.setName("");
                        diqu.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        diqu.setTextColor(getResources().getColor(R.color.title_bg_color));
                    }
                    diqu.setText(diqu_text);
                    // With no province and no city the query asks for province and city "-1"; a
                    // province without a city sends city "-1".
                    if (TextUtils.isEmpty(city.getRegion_id()) && TextUtils.isEmpty(city2.getRegion_id())) {
                        map.put("province", "-1");
                        map.put("city", "-1");
                    } else {
                        map.put("province", "" + city.getRegion_id());
                        if (TextUtils.isEmpty(city2.getRegion_id())) {
                            map.put("city", "-1");
                        } else {
                            map.put("city", "" + city2.getRegion_id());
                        }
                    }
                    if (!TextUtils.isEmpty(zhiCheng))
                        map.put("zhicheng", "" + zhiCheng);

                    getData("POST", 294, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_search_doc_condition", map);
                } else {
                    // setText runs the watcher, which turns paging off, so askdata below must come
                    // after it to turn pull-to-refresh back on.
                    ed_text.setText("");
                    zhiCheng = "";
                    city = new City();
                    city2 = new City();
                    sshang.setBackgroundDrawable(getResources().getDrawable(R.drawable.xxia));
                    zhichengArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.xxia));
                    diqu.setText("全部地区");
                    diqu.setTextColor(getResources().getColor(R.color.black));
                    zhicheng.setText("全部职称");
                    zhicheng.setTextColor(getResources().getColor(R.color.black));
                    pageIndex = 1;
                    askdata();
                    ed_canle.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Requests one page of all doctors for the saved uid; the reply (code 1) goes through
     * getDocInfo, which decides whether load-more is enabled.
     */
    private void askdata() {
        list_doc.setPullRefreshEnable(true);
        dialog = new AlertDialog(context).builder()
                .setTitle("").setProgress("加载中...").setCancelable(false).show();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
        map.put("p", "" + pageIndex);
        getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_all_doc", map);
    }

    /**
     * Dismisses the loading dialog and ends any pull animation before dispatching on the request
     * code carried in msg.what.
     */
    @Override
    public void handleMsg(Message msg) {
        dialog.dissmiss();
        String json = msg.getData().getString("json");
        CommonList<Doctor> info = null;
        CommonList<City> c = null;
        stopListViewLoad();
        switch (msg.what) {
            // Full-list page: merged into the list only when the server code is "1"; a parse error
            // is printed and the list is left as it was.
            case 1:
                try {
                    Gson gson = new Gson();
                    //利用泛型反解析出实体类
                    Type type = new TypeToken<CommonList<Doctor>>() {
                    }.getType();

                    info = gson.fromJson(json, type);
                    if (TextUtils.equals("1", info.getCode())) {
                        getDocInfo(info.getList(), info.getList1());
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
                break;
            // Codes 2 and 3 only show a request-failed toast and leave the list as it is.
            case 2:
                toast.getInstance(getApplicationContext()).say("请求失败");
                break;
            case 3:
                toast.getInstance(getApplicationContext()).say("请求失败");
                break;
            // Title list: each entry's detail text becomes one title string, then the dropdown
            // under the filter bar opens 250dp high with the title arrow swapped.
            case 291:
                try {
                    Gson gson = new Gson();
                    //利用泛型反解析出实体类
                    Type type = new TypeToken<CommonList<Doctor>>() {
                    }.getType();

                    info = gson.fromJson(json, type);
                    if (TextUtils.equals("1", info.getCode())) {
                        slist.clear();
                        for (int i = 0; i < info.getList().size(); i++) {
                            slist.add(info.getList().get(i).getDetail());
                        }
                        if (popupView != null) {
                            popupView.dismiss();
                        }
                        adapters.updateAdapter(slist);

                        popupView = PopupWindowUtils.showWindowAsDropDownHeight(filterBar,
                                view2, DensityUtils.dp2px(this, 250.0F));
                        zhichengArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.sshang));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Province list: the "-1" all-regions entry is added first, so every server province
            // sits one position lower in list1.
            case 292:

                c = new Gson().fromJson(json, new TypeToken<CommonList<City>>() {
                }.getType());

                cList = c.getList();
                City city12 = new City();
                city12.setRegion_id("-1");
                city12.setProvince("全部地区");
                cList.add(0, city12);

                if (popupView != null) {
                    popupView.dismiss();
                    sshang.setBackgroundDrawable(getResources().getDrawable(R.drawable.xxia));
                }
                // Scrolls list1 to the chosen province; the loop does not stop at a match, so the
                // last equal name decides the position.
                if (!TextUtils.isEmpty(city.getProvince())) {
                    for (int i = 0; i < cList.size(); i++) {
                        if (TextUtils.equals(city.getProvince(), cList.get(i).getProvince())) {
                            list1.setSelectionFromTop(i, 0);
                        }
                    }
                }
                // Scrolls list2 to the chosen city within the city list already held, since the
                // province's cities are not fetched again here.
                if (!TextUtils.isEmpty(city2.getCity())) {
                    for (int i = 0; i < cList2.size(); i++) {
                        if (TextUtils.equals(city2.getCity(), cList2.get(i).getCity())) {
                            list2.setSelectionFromTop(i, 0);
                        }
                    }
                }
                cadapter.updateAdapter(cList);

                // The province dropdown is shown only after the adapter holds the new list, so it
                // never opens with stale rows.
                popupView = PopupWindowUtils.showWindowAsDropDownHeight(filterBar,
                        view1, DensityUtils.dp2px(this, 250.0F));
                sshang.setBackgroundDrawable(getResources().getDrawable(R.drawable.sshang));
                break;
            // City list for the chosen province, with the "全部" entry at index 0; the local
            // variable city here shadows the field, so the selected province is not changed.
            case 293:
                c = new Gson().fromJson(json, new TypeToken<CommonList<City>>() {
                }.getType());

                cList2 = c.getList();
                City city = new City();
                city.setRegion_id("-1");
                city.setCity("全部");
                cList2.add(0, city);

                if (!TextUtils.isEmpty(city2.getCity())) {
                    for (int i = 0; i < cList2.size(); i++) {
                        if (TextUtils.equals(city2.getCity(), cList2.get(i).getCity())) {
                            list2.setSelectionFromTop(i, 0);
                        }
                    }
                }
                dadapter.updateAdapter(cList2);
                break;
            // Filtered query result: it replaces the shown rows but not listd, so typing
            // afterwards still filters the last paged list.
            case 294:
                CommonList<Doctor> doc = new Gson().fromJson(json, new TypeToken<CommonList<Doctor>>() {
                }.getType());
                list = doc.getList();
                adapter.update(doc.getList());
                break;
            // Keyword search result: the rows are replaced only when the server code is "1";
            // otherwise the previous rows stay.
            case 304:
                CommonList<Doctor> doc1 = new Gson().fromJson(json, new TypeToken<CommonList<Doctor>>() {
                }.getType());
                if (TextUtils.equals("1", doc1.getCode())) {
                    list = doc1.getList();
                    adapter.update(doc1.getList());
                }
                break;
        }
    }

    /**
     * True while page 1 is being merged; getDocInfo recomputes it from pageIndex on every call.
     */
    boolean isFirst = true;

    /**
     * Tags the first group "1" and the second group "2"; page 1 clears the list and adds both
     * groups, later pages append only the second group, so the first group appears once at the
     * top. Example: page 1 with 2 and 5 entries gives 7 rows; page 2 with 2 and 5 entries appends
     * 5 for 12 rows.
     */
    private void getDocInfo(List<Doctor> info, List<Doctor> info1) {
        List<Doctor> list1 = new ArrayList<>();
        List<Doctor> list2 = new ArrayList<>();
        if (info.size() > 0) {
            for (int i = 0; i < info.size(); i++) {
                info.get(i).setTuijian("1");
                list1.add(info.get(i));
            }
        }
        if (info1.size() > 0) {
            for (int i = 0; i < info1.size(); i++) {
                info1.get(i).setTuijian("2");
                list2.add(info1.get(i));
            }
        }

        if (1 == pageIndex) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        if (1 == pageIndex) {
            list.clear();
        }
        if (isFirst) {
            list.addAll(list1);
        }
        list.addAll(list2);
        // listd now refers to the same list object; filterData later points list at a new list and
        // leaves listd holding the full merged set.
        listd = list;
        adapter.update(list);
        // Load-more is offered only once there are more than four rows; with exactly four it stays
        // off.
        if (list.size() > 4)
            list_doc.setPullLoadEnable(true);
        else
            list_doc.setPullLoadEnable(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted by one for the list's header row, and the uid comes from
        // whichever list is shown, filtered or not.
        String uid = list.get(position - 1).getUid();
        Intent intent = new Intent();
        intent.setClass(this, DocDetailsActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {// 刷新
        // Pull-to-refresh restarts at page 1, so getDocInfo clears the list before adding.
        pageIndex = 1;
        isRefresh = true;
        askdata();
    }

    @Override
    public void onLoadMore() {// 加载更多
        // Load-more asks for the next page, whose second group is appended to the rows already
        // shown.
        pageIndex++;
        isRefresh = false;
        askdata();
    }

    private void stopListViewLoad() {
        // 结束刷新或加载更多
        list_doc.stopRefresh();
        list_doc.stopLoadMore();
    }

    /**
     * Keeps the doctors from listd whose real name contains the text, or whose getSelling form
     * starts with it; the result becomes list, so row clicks open the filtered doctor.
     */
    private void filterData(String filterStr) {
        List<Doctor> filterDateList = new ArrayList<Doctor>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (Doctor sort : listd) {
                String name = sort.getRealname();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sort);
                }
            }
        }
        adapter.updateListView(filterDateList);
        list = filterDateList;
    }

    /**
     * Splits a mixed list back into its "1" and "2" groups by tag and merges them as a page;
     * entries with any other tag are dropped.
     */
    public void selectTwon(List<Doctor> info) {
        List<Doctor> list1 = new ArrayList<>();
        List<Doctor> list2 = new ArrayList<>();
        if (info.size() > 0) {
            for (int i = 0; i < info.size(); i++) {
                if (TextUtils.equals("1", info.get(i).getTuijian())) {
                    list1.add(info.get(i));
                } else if (TextUtils.equals("2", info.get(i).getTuijian())) {
                    list2.add(info.get(i));
                }
            }
        }
        getDocInfo(list1, list2);
    }

    /**
     * Same as filterData but matches on the doctor's title field instead of the name.
     */
    private void filterDataForZhiCheng(String filterStr) {
        List<Doctor> filterDateList = new ArrayList<Doctor>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (Doctor sort : listd) {
                String name = sort.getZhicheng();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sort);
                }
            }
        }
        adapter.updateListView(filterDateList);
        list = filterDateList;
    }

    private LocationClient mLocationClient;

    /**
     * The listener is registered before start so the first result is not missed; the options ask
     * for high-accuracy mode, gcj02 coordinates, address details and GPS, and requestLocation then
     * asks for a fix.
     */
    private void initBaiduLocation() throws Exception {
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(new MyLocationListener());

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        int span = 0;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);//设置当gps有效时输出GPS结果
        option.setIgnoreKillProcess(true);//设置stop的时候不杀死定位进程
        mLocationClient.setLocOption(option);
        //获取定位结果
        mLocationClient.start();//启动定位
        mLocationClient.requestLocation();//发送定位请求
    }

    /**
     * Appends the address text for GPS, network or offline results; server, network and criteria
     * failures each show their own toast, and any other result type is ignored.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            String city_name = location.getCity();
            StringBuffer sb = new StringBuffer(256);
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                toast.getInstance(context).say("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                toast.getInstance(context).say("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                toast.getInstance(context).say("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
        }
    }

    @Override
    protected void onStop() {
        // The client exists only after initBaiduLocation has run, so the null check keeps onStop
        // from touching it otherwise.
        if (null != mLocationClient) {
            mLocationClient.stop();
        }
        super.onStop();
    }

    /**
     * Opens this screen from another activity with a plain explicit intent and no extras.
     */
    public static void go(Activity contActivity) {
        Intent intent = new Intent(contActivity, MoreDocActivity.class);
        contActivity.startActivity(intent);
    }

    /**
     * Request code for the permission dialog; onRequestPermissionsResult checks for it and passes
     * any other code to super.
     */
    private int REQUEST_CONTACTS = 1;
    private String[] PERMISSIONS_CONTACT = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
    };

    /**
     * 请求系统权限
     *
     * @param v
     */
    public void showContacts(View v) {
        // Asks only when at least one of the four permissions is missing; if all are granted,
        // nothing happens.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //没有授权，编写申请权限代码
            requestContactsPermissions(v);

        }
    }

    /**
     * Both branches request all four permissions at once under REQUEST_CONTACTS; the user's answer
     * arrives in onRequestPermissionsResult.
     */
    private void requestContactsPermissions(View v) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            // 再次请求授权
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        } else {
            // 直接请求授权
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        }
    }

    /**
     * Requests the city list with an empty body under code 290; onCreate calls it, and
     * onRequestPermissionsResult calls it again when a permission is refused.
     */
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        getData("POST", 290, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_cities_list", map);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CONTACTS) {
            // If any permission is refused, a toast asks the user to allow location in settings
            // and the city list is requested again.
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                // 提示用户没有权限
                toast.getInstance(this).say("权限不足，请在设置中修改定位权限!");
                initData();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
