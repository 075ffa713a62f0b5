/*
 * Shows a list of testing hospitals, which starts with an empty city filter and can be narrowed by
 * picking a city. Each request is posted as tag 1; handleMsg rebuilds the shared data list in
 * place and refreshes the adapter. Tapping a row opens the dialer with that hospital's number, and
 * the ask button opens AskActivity.
 */
package com.drarivia.user.main_activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drarivia.user.constant.URLProtocal;
import com.drarivia.user.entity.City;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.third_activity.ChooseCityActivity;
import com.drarivia.user.util.toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 咨询检测：检测须知，可选城市的检测点（医院）列表，点击拨打电话；也可在线咨询医生
 */
public class CheckActivity extends SecondActivity implements AdapterView.OnItemClickListener {
	private CheckActivity mContext = this;
	private ListView mList;
	private TextView mEmpty;
	private SimpleAdapter adapter;
	/**
	 * The adapter is built on this very list, so it must be cleared and refilled in place, never
	 * replaced, or the list view would keep showing the old rows.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	/**
	 * Empty until a city is chosen; the chosen name is passed back to ChooseCityActivity.go and
	 * shown on the right button.
	 */
	private String cityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check);
		init(true, "咨询检测", true, "选择城市", 0);
		setOnLeftAndRightClickListener(listener);
		mList = (ListView) findViewById(R.id.check_list);
		mEmpty = (TextView) findViewById(R.id.check_empty);
		adapter = new SimpleAdapter(mContext, data, R.layout.check_item,
				new String[]{"name", "address", "mobile"},
				new int[]{R.id.check_item_name, R.id.check_item_address, R.id.check_item_mobile});
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(this);
		findViewById(R.id.check_ask).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AskActivity.class));
			}
		});
		// An empty city is sent on first load, before any choice.
		getHospital("");
	}

	private void getHospital(String city) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("city", city);
		getData("POST", 1, URLProtocal.HFW_GETNEARHOSPITA, map);
	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {
			ChooseCityActivity.go(mContext, cityName);
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 0 with result code 1 and a non-null intent is used; the city's name
		// goes to the button and its region id to the query.
		if (requestCode == 0 && resultCode == 1 && intent != null) {
			City c = (City) intent.getSerializableExtra("city");
			cityName = c.getRegion_name();
			mButton_right.setText(cityName);
			getHospital(c.getRegion_id());
		}
	}

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			// Cleared before parsing, so bad JSON or a code other than "1" leaves an empty list
			// and the empty-state text is shown.
			data.clear();
			try {
				JSONObject obj = new JSONObject(json);
				// optString gives "" for missing keys, so a row without an address or phone still
				// appears with blank fields.
				if (TextUtils.equals("1", obj.optString("code"))) {
					JSONArray list = obj.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject o = list.getJSONObject(i);
						Map<String, String> item = new HashMap<String, String>();
						item.put("name", o.optString("name"));
						item.put("address", o.optString("address"));
						item.put("mobile", o.optString("mobile"));
						data.add(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			// The empty text replaces the list whenever no rows were parsed.
			mEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		case 2:
			toast.getInstance(this).say(getString(R.string.nodata_string));
			break;
		case 3:
			toast.getInstance(this).say(getString(R.string.nonet_string));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes data directly because the adapter shows exactly this list in order.
		String mobile = data.get(position).get("mobile");
		if (!TextUtils.isEmpty(mobile)) {
			// ACTION_DIAL only fills in the dialer; the user still places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	public static void go(Context context) {
		Intent intent = new Intent(context, CheckActivity.class);
		context.startActivity(intent);
	}
}
