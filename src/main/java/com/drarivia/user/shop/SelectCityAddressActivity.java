/*
 * Walks the user through three levels of region lists and returns the picks as an Address. The
 * shared field city carries both the current level in its more value ("" or null at the first
 * level, "1" at the second, "2" at the third) and the region_id that initData posts to fetch a
 * list; every code-1 reply replaces cList. Each item click stores the chosen level into address
 * and loads the next list, and the third-level click returns address with result code 1. The left
 * button and the Back key step back one level by resetting more and region_id and reloading.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarivia.user.adapter.CityListAdapter;
import com.drarivia.user.entity.Address;
import com.drarivia.user.entity.City;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityAddressActivity extends SecondActivity {

    ListView lv_select_city;
    CityListAdapter adapter;
    List<City> cList = new ArrayList<>();

    /**
     * A fresh City has no level set; when its region_id is null, the first initData sends no id.
     */
    City city = new City();

    City province, municipality, district;
    Address address = new Address();

    /**
     * Region id of the first-level pick, kept so that stepping back from the third level can
     * reload that region's second-level list.
     */
    String cid;


    @Override
    public void handleMsg(Message msg) {
        String json = msg.getData().getString("json");
        CommonList commonList;
        switch (msg.what) {
            case 1:// 请求地区列表
                commonList = new Gson().fromJson(json, new TypeToken<CommonList<City>>() {
                }.getType());
                // Replaces cList, which onItemClick indexes by position; no reply code is checked
                // here.
                cList = commonList.getList();
                adapter.updateAdapter(cList);
                break;

            case 2:
                toast.getInstance(SelectCityAddressActivity.this).say(getString(R.string.nodata_string) + "请再次尝试");
                break;
            case 3:
                toast.getInstance(SelectCityAddressActivity.this).say(R.string.nonet_string);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        init(true, "选择省份", false, "", 0);
        setOnLeftAndRightClickListener(listener);

        initView();
        initData();
    }

    OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {
        }

        @Override
        public void onLeftButtonClick() {
            // With cList null or empty, any level simply finishes.
            if(cList != null && cList.size() > 0){
                City c = cList.get(0);

                // Example: at the third level (more "2") a press sets more "1" and region_id to
                // cid and reloads; the next press sets more "" and region_id "1" and reloads; a
                // third press finishes.
                if(TextUtils.isEmpty(city.getMore())){
                    finish();
                }else if(TextUtils.equals("1",city.getMore())){
//在市
                    city.setMore("");
                    city.setRegion_id("1");
                    initData();
                }else if(TextUtils.equals("2",city.getMore())){
//在区
                    city.setMore("1");
                    city.setRegion_id(cid);

                    initData();
                }
            }else{
              finish();
            }
        }
    };

    /**
     * Sends the current region_id as id when it is set; the reply arrives as code 1 and replaces
     * cList.
     */
    private void initData() {

        Map<String, Object> map = new HashMap<String, Object>();
        if (city.getRegion_id() != null) {
            map.put("id", city.getRegion_id());
        }

        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_address_list", map);
    }

    private void initView() {
        lv_select_city = (ListView) findViewById(R.id.lv_select_city);
        adapter = new CityListAdapter(cList, this);
        lv_select_city.setAdapter(adapter);
        lv_select_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters: city becomes the tapped item, initData sends that item's id, and
                // only then is more set on the same object to mark the new level.
                if (TextUtils.isEmpty(city.getMore())) {
                    city = cList.get(position);
                    cid = city.getRegion_id();

                    initData();
                    city.setMore("1");
                    init(true, "选择市", false, "", 0);

                    // Copies just id and name into a new City, so address does not hold the list
                    // item whose more field this code changes.
                    province = new City();
                    province.setRegion_id(city.getRegion_id());
                    province.setRegion_name(city.getRegion_name());
                    address.setC1(province);
                } else if (TextUtils.equals("1", city.getMore())) {
                    city = cList.get(position);

                    initData();
                    city.setMore("2");
                    init(true, "选择区", false, "", 0);
                    municipality = new City();
                    municipality.setRegion_id(city.getRegion_id());
                    municipality.setRegion_name(city.getRegion_name());
                    address.setC2(municipality);
                } else if (TextUtils.equals("2", city.getMore())) {
                    // Third level: no further request; more is cleared, the pick is stored as C3,
                    // and the whole address is returned under "data" with result code 1.
                    city = cList.get(position);
                    city.setMore("");
                    district = new City();
                    district.setRegion_id(city.getRegion_id());
                    district.setRegion_name(city.getRegion_name());
                    address.setC3(district);
                    Intent intent = new Intent();
                    intent.putExtra("data", address);
                    setResult(1, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Mirrors onLeftButtonClick, but returns true after acting on a non-empty list so the
        // system does not also handle Back; with an empty or null cList it finishes and still
        // falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(cList != null && cList.size() > 0){
                City c = cList.get(0);

                if(TextUtils.isEmpty(city.getMore())){
                    finish();
                }else if(TextUtils.equals("1",city.getMore())){
//在市
                    city.setMore("");
                    city.setRegion_id("1");
                    initData();
                }else if(TextUtils.equals("2",city.getMore())){
//在区
                    city.setMore("1");
                    city.setRegion_id(cid);

                    initData();
                }
                return true;
            }else{
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    public static void go(Activity context) {
        Intent intent = new Intent(context, SelectCityAddressActivity.class);
        // Started for a result with request code 0; the caller receives "data" only after a
        // third-level pick.
        context.startActivityForResult(intent, 0);
    }
}
