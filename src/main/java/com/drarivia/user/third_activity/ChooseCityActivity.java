/*
 * Shows a searchable list of cities fetched from the server and returns the tapped one to the
 * calling activity. go starts the screen for a result and passes in a current city name, which is
 * shown as a label. onCreate wires up views and listeners, then posts the request behind a
 * progress dialog. handleMsg receives the reply, fills clist and the adapter, and each search edit
 * re-filters clist into the same adapter.
 */
package com.drarivia.user.third_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarivia.user.adapter.CityListAdapter;
import com.drarivia.user.entity.City;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.CharacterParser;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.MyListView;
import com.drarivia.user.widget.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选择城市
public class ChooseCityActivity extends SecondActivity{
	private Context context = this;
	private ClearEditText et_clinic_search;
	private CharacterParser characterParser;
	private MyListView cityList;
	private CityListAdapter cityAdapter;
	private TextView city_activity_location;
	AlertDialog dialog ;
	/**
	 * Full list from the last successful reply; it starts empty, so filtering before the reply
	 * arrives yields nothing.
	 */
	List<City> clist=new ArrayList<City>();
	String name="";
	@Override
	public void handleMsg(Message msg) {
		// The dialog is dismissed before any outcome is checked, so a failed or unparsable reply
		// never leaves the screen locked.
		dialog.dissmiss();
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			try {
				CommonList<City> info = new Gson().fromJson(json, new TypeToken<CommonList<City>>() {
				}.getType());
				// Any code other than "1" is ignored silently, which leaves the list as it was.
				if (TextUtils.equals("1", info.getCode())) {
					clist = info.getList();
					cityAdapter.updateAdapter(info.getList());
				}
			} catch (Exception e) {
				toast.getInstance(getApplicationContext()).say("请求失败");
			}
			break;
		case 2:
			toast.getInstance(getApplicationContext()).say("请求失败");
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		init(true, "选择城市", false, "", 0);
		// Read before initView, which writes it into the location label.
		name=getIntent().getStringExtra("data");
		
		initView();
		initListener();
		// Runs last because the reply handler needs both dialog and cityAdapter to exist.
		initData();
	}
	
	private void initListener() {
		et_clinic_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setOnLeftAndRightClickListener(listener);
		
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taken from the adapter rather than clist, so the position refers to the filtered
				// list currently shown.
				City c=(City) cityList.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.putExtra("city", c);
				// Result code 1 with the City under "city"; the caller started this screen with
				// request code 0.
				setResult(1, intent);
				finish();
			}
		});
	}
	
	
	private void filterData(String keyword) {
		List<City> ll = new ArrayList<City>();
		if (TextUtils.isEmpty(keyword)) {
			// An empty keyword restores clist itself rather than a copy.
			ll = clist;
		}
		else {
			ll.clear();
			for (City mSick : clist) {
				String name = mSick.getRegion_name();
				// A city matches if its region name contains the keyword anywhere, or if the
				// getSelling form of the name starts with it; for example, "州" matches every name
				// containing that character.
				if (name.indexOf(keyword.toString()) != -1 || characterParser.getSelling(name).startsWith(keyword.toString()) ) {
					ll.add(mSick);
				}
			}
		}
		cityAdapter.updateAdapter(ll);
	}
	
	private void initView() {
		et_clinic_search = (ClearEditText) findViewById(R.id.et_clinic_search);
		characterParser = CharacterParser.getInstance();
		city_activity_location = (TextView) findViewById(R.id.city_activity_location);
		city_activity_location.setText(name);
		cityList = (MyListView) findViewById(R.id.city_list);
		cityAdapter = new CityListAdapter(clist, this);
		cityList.setAdapter(cityAdapter);
		
		
	}
	
	private void initData() {
		// The dialog cannot be cancelled, so it stays up until handleMsg dismisses it.
		dialog = new AlertDialog(this).builder().setTitle("").setProgress("加载中....").setCancelable(false).show();
		Map<String, Object> map = new HashMap<String, Object>();
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_cities_list", map);
	}
	
	public static void go(Activity activty,String city){
		Intent intent = new Intent(activty, ChooseCityActivity.class);
		intent.putExtra("data", city);
		// Request code 0; the chosen City comes back under "city" with result code 1.
		activty.startActivityForResult(intent, 0);
	}
	
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {

		}
		
		@Override
		public void onLeftButtonClick() {
			// Finishes without setResult, so the caller receives no city.
			finish();
		}
	};

}
