/*
 * Lists doctors for the user to browse or pick, narrowed to a city. On create it asks for
 * location, storage and phone-state permissions on API 23 and up, then requests the city list.
 * handleMsg matches the located city name against that list to set city_id, then always requests
 * the first doctor page. Doctor pages, name-search results, pull refresh and load more all come
 * back under code 291 and share pageIndex, which decides whether a reply replaces or extends the
 * list. A location fix or a city picked in ChooseCityActivity changes city_id, and typing filters
 * the loaded doctors locally.
 */
package com.drarivia.user.second_activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.drarivia.user.adapter.MoreDocAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.City;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Doctor;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.ChooseCityActivity;
import com.drarivia.user.util.CharacterParser;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.PermissionUtil;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.xlistview.XListView;
import com.drarivia.user.widget.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocListActivity extends SecondActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    /**
     * Page number sent as the "member" parameter. A value of 1 makes the reply replace the list,
     * and any higher value makes it append. Refresh and a city choice reset it to 1; each load
     * more raises it by one.
     */
    int pageIndex = 1;
    private MoreDocAdapter adapter;
    //是否是刷新
    boolean isRefresh = false;
    /**
     * Every doctor loaded so far, across pages; filterData searches it and onItemClick reads from
     * it.
     */
    private List<Doctor> list;
    private XListView list_doc;
    private AlertDialog dialog;
    private CharacterParser characterParser;
    private ClearEditText et_clinic_search;
    private LinearLayout ll_title_second_left;
    private LinearLayout ll_title_second_right;
    private TextView tv_search;
    private DocListActivity context;
    /**
     * The "type" extra. It is sent as "flag" with every doctor request, and onItemClick uses it to
     * choose between opening details and returning the chosen doctor.
     */
    private String classify;
    private TextView second_right_text;
    private TextView second_title_text;
    /**
     * City name from the last location fix or city choice; handleMsg adds the city suffix and
     * matches region names against it.
     */
    private String BaiDuiDingWei = "";
    /**
     * City name from the previous location fix, so a repeated fix for the same city does not
     * request the city list again.
     */
    private String baiduDingWeiOne = "";
    /**
     * Region id sent with every doctor request; it stays empty until a city-list match or a picked
     * city fills it.
     */
    String city_id = "";
    City c = new City();
    /**
     * Request code that onRequestPermissionsResult checks to recognise this screen's permission
     * answer.
     */
    private int REQUEST_CONTACTS = 1;
    /**
     * All four permissions are requested together whenever any one of them is missing.
     */
    private String[] PERMISSIONS_CONTACT = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
            .ACCESS_FINE_LOCATION, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private LocationClient mLocationClient;

    /**
     * Starts the list for a result under request code 17. The int flag becomes the string extra
     * "type", so a flag of 2 is stored as "2".
     */
    public static void go(Activity contActivity, int flag) {
        Intent intent = new Intent(contActivity, DocListActivity.class);
        intent.putExtra("type", "" + flag);
        contActivity.startActivityForResult(intent, 17);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_list);
        context = this;
        initView();
        classify = getIntent().getStringExtra("type");
        // Only API 23 and up have runtime permissions, so lower versions skip the request. The
        // city list below is requested either way, without waiting for the answer.
        if (Build.VERSION.SDK_INT >= 23)
            showContacts(findViewById(R.id.activity_more_doc));
        list_doc.setPullRefreshEnable(true);
        list_doc.setOnItemClickListener(this);
        list_doc.setXListViewListener(this);
        // The adapter starts on this same empty list object; handleMsg later hands it new lists
        // through updateListView.
        list = new ArrayList<>();
        adapter = new MoreDocAdapter(list, context);
        list_doc.setAdapter(adapter);
        initListener();
        initData();
    }

    /**
     * Requests the city list with no parameters. Its code-1 reply resolves city_id and then always
     * loads a doctor page.
     */
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_cities_list", map);
    }

    private void initView() {
        tv_search = (TextView) findViewById(R.id.tv_search);
        second_right_text = (TextView) findViewById(R.id.second_right_text);
        second_title_text = (TextView) findViewById(R.id.second_title_text);
        second_title_text.setText("选择医生");
        ll_title_second_left = (LinearLayout) findViewById(R.id.ll_title_second_left);
        ll_title_second_right = (LinearLayout) findViewById(R.id.ll_title_second_right);
        list_doc = (XListView) findViewById(R.id.list_doc);
        et_clinic_search = (ClearEditText) findViewById(R.id.et_clinic_search);
        characterParser = CharacterParser.getInstance();
        ll_title_second_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_title_second_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city picker with the city name currently shown; the pick comes back
                // through onActivityResult.
                ChooseCityActivity.go(context, second_right_text.getText().toString());
            }
        });
    }

    private void initListener() {
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text does nothing. Otherwise the server search uses the
                // current pageIndex and city_id, and its reply takes the same code-291 path as a
                // normal page, so with pageIndex above 1 the matches are appended to what is
                // shown.
                String seach = et_clinic_search.getText().toString().trim();
                if (TextUtils.isEmpty(seach)) {
                } else {
                    dialog = new AlertDialog(context).builder().setTitle
                            ("").setProgress("加载中...").setCancelable(false).show();
                    Map<String, Object> map = new HashMap<>();
                    map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
                    map.put("flag", classify);
                    map.put("member", "" + pageIndex);
                    map.put("city_id", "" + city_id);
                    map.put("doc_name", "" + seach);
                    getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_search_doc_name", map);
                }
            }
        });
        et_clinic_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, and only over doctors already loaded; no request is
                // sent.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pull refresh is off while two or more characters are typed: "ab" disables it,
                // and deleting back to "a" enables it again.
                if (s.length() > 1)
                    list_doc.setPullRefreshEnable(false);
                else
                    list_doc.setPullRefreshEnable(true);
            }
        });
    }

    /**
     * Shows a non-cancellable progress dialog and requests one doctor page for the current
     * pageIndex, classify and city_id. handleMsg dismisses the dialog when any reply arrives.
     */
    private void askdata() {
        dialog = new AlertDialog(context).builder().setTitle
                ("").setProgress("加载中...").setCancelable(false).show();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
        map.put("flag", classify);
        map.put("member", "" + pageIndex);
        map.put("city_id", "" + city_id);
        getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_questions_index", map);
    }

    @Override
    public void handleMsg(Message msg) {
        // Every reply, failures included, closes the dialog and stops both list spinners before
        // the code is examined.
        if (dialog != null) {
            dialog.dissmiss();
        }
        stopListViewLoad();
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 1://解析城市列表
                try {
                    Gson gson = new Gson();
                    CommonList<City> info = gson.fromJson(json, new TypeToken<CommonList<City>>() {
                    }.getType());
                    if (TextUtils.equals("1", info.getCode())) {
                        for (int i = 0; i < info.getList().size(); i++) {
                            // Example: a located city "X" gives "X市", so a region named "X" or
                            // "X市" matches. The first match in list order wins.
                            String a = BaiDuiDingWei + "市";
                            if (a.contains(info.getList().get(i).getRegion_name())) {
                                city_id = info.getList().get(i).getRegion_id();
                                break;
                            }
                        }
                    }
                    // The doctors load even when the city code is not "1" or the reply fails to
                    // parse.
                } catch (Exception e) {
                }
                askdata();
                break;
            case 291: //解析数据
                try {
                    Gson gson = new Gson();
                    CommonList<Doctor> info = gson.fromJson(json, new TypeToken<CommonList<Doctor>>() {
                    }.getType());
                    if ("1".equals(info.getCode())) {
                        // Page 1 replaces the list field, later pages are appended to it. The
                        // adapter always shows the same items as the list field.
                        List<Doctor> docs = new ArrayList<>();
                        // Example: with pageIndex 3, 20 loaded doctors plus a 10-doctor reply give
                        // 30. With pageIndex 1, only the 10 new ones remain.
                        if (pageIndex > 1)
                            docs.addAll(list);
                        docs.addAll(info.getDoc());
                        list = docs;
                        adapter.updateListView(list);
                    }
                } catch (Exception e) {
                    // A doctor reply that fails to parse shows the same failure toast as code 2.
                    toast.getInstance(getApplicationContext()).say("请求失败");
                }
                break;
            case 2:
                toast.getInstance(getApplicationContext()).say("请求失败");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by one, so position 1 reads list index 0.
        String uid = list.get(position - 1).getUid();
        // An empty type opens the doctor's details and keeps this screen open. Any other type
        // returns the tapped Doctor with RESULT_OK and closes the screen.
        if (classify.equals("")) {
            Intent intent = new Intent();
            intent.setClass(this, DocDetailsActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        } else {
            Intent rintent = new Intent();
            Doctor d = (Doctor) adapter.getItem(position - 1);
            rintent.putExtra("doc", d);
            setResult(RESULT_OK, rintent);
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Pull refresh starts over at page 1, so its reply replaces the list.
        pageIndex = 1;
        isRefresh = true;
        askdata();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page; its reply is appended because pageIndex is then above 1.
        pageIndex++;
        isRefresh = false;
        askdata();
    }

    private void stopListViewLoad() {
        list_doc.stopRefresh();
        list_doc.stopLoadMore();
    }

    /**
     * An empty query hands back the full list object itself. Otherwise a doctor matches when the
     * query occurs anywhere in the real name, or when CharacterParser.getSelling of the name
     * starts with it. Both checks are case-sensitive.
     */
    private void filterData(String str) {
        List<Doctor> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (Doctor mSick : list) {
                String name = mSick.getRealname();
                if (name.indexOf(str.toString()) != -1 ||
                        characterParser.getSelling(name).startsWith(str.toString())) {
                    filterDateList.add(mSick);
                }
            }
        }
        adapter.updateListView(filterDateList);
    }

    /**
     * Shows the progress dialog and starts a location request; the fix arrives in
     * MyLocationListener, and the dialog stays until a later reply reaches handleMsg.
     */
    private void initBaiduLocation() throws Exception {
        dialog = new AlertDialog(context).builder().setTitle
                ("").setProgress("加载中...").setCancelable(false).show();
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        //设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回的定位结果坐标系
        option.setCoorType("gcj02");
        //仅定位一次
        int span = 0;
        option.setScanSpan(span);
        //需要地址信息
        option.setIsNeedAddress(true);
        //使用gps
        option.setOpenGps(true);
        option.setLocationNotify(true);
        //stop的时候不杀死定位进程
        option.setIgnoreKillProcess(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    @Override
    protected void onStop() {
        // The client exists only after initBaiduLocation has run, so it may still be null here.
        if (mLocationClient != null)
            mLocationClient.stop();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 1:
                        // Request code 0 with result code 1 carries the picked City. It sets the
                        // city name and id directly, without the city-list match, and reloads page
                        // 1.
                        c = (City) data.getSerializableExtra("city");
                        second_right_text.setText(c.getRegion_name());
                        pageIndex = 1;
                        BaiDuiDingWei = c.getRegion_name();
                        city_id = c.getRegion_id();
                        askdata();
                        break;
                }
                break;
        }
    }

    // 权限
    public void showContacts(View v) {
        // All four checks must be granted to skip the request.
        int permissionCheck = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheck1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheck3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (!(permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheck1 == PackageManager
                .PERMISSION_GRANTED
                && permissionCheck2 == PackageManager.PERMISSION_GRANTED && permissionCheck3 == PackageManager
                .PERMISSION_GRANTED)) {
            requestContactsPermissions(v);
        }
    }

    /**
     * Requests the full permission set; the answer comes back in onRequestPermissionsResult under
     * REQUEST_CONTACTS.
     */
    private void requestContactsPermissions(View v) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                .ACCESS_FINE_LOCATION) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                        .READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CONTACTS) {
            // When verifyPermissions accepts the results, nothing more happens here. Otherwise a
            // toast is shown and the city list is requested again, which in turn reloads doctors.
            if (PermissionUtil.verifyPermissions(grantResults)) {
            } else {
                toast.getInstance(this).say("权限不足，请在设置中修改定位权限!");
                initData();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The city is read before the result type is checked, so error results still set the
            // shown city from whatever getCity returns.
            String lo = location.getCity();
            StringBuffer sb = new StringBuffer(256);
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                // Server, network and criteria errors each show a toast; the code after this chain
                // runs for every result type.
                toast.getInstance(context).say("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                toast.getInstance(context).say("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                toast.getInstance(context).say("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            BaiDuiDingWei = lo;
            second_right_text.setText(lo);
            // Example: fixes "A", "A", "B" request the city list on the first and third only. An
            // empty city never requests it.
            if (!TextUtils.isEmpty(BaiDuiDingWei) && !TextUtils.equals(BaiDuiDingWei, baiduDingWeiOne)) {
                Map<String, Object> map = new HashMap<>();
                getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_cities_list", map);
            }
            baiduDingWeiOne = BaiDuiDingWei;
        }
    }
}
