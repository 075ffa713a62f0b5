/*
 * Lists document titles fetched from the server and opens a detail or daily-care screen on tap.
 * onCreate sends request code 1 and attaches MyListAdapter to the data list. handleMsg clears that
 * same list, refills it with the non-null parsed items and notifies the adapter.
 */
package com.drarivia.user.main_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarivia.user.adapter.MyListAdapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.ExamineItem;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SurgeryActivity extends SecondActivity {

	private ListView item;
	private MyListAdapter myAdapter;
	/**
	 * Passed to the adapter in onCreate; handleMsg clears and refills this same object rather than
	 * assigning a new list, then calls notifyDataSetChanged.
	 */
	private List<ExamineItem> data = new ArrayList<ExamineItem>();
	private static String sfrom;
	SurgeryActivity mContext = this;

	public static void go(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, SurgeryActivity.class);
		activity.startActivity(intent);
	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sugery);
		item = (ListView) findViewById(R.id.mylist);
		// Sends no parameters; the reply returns through handleMsg as code 1.
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_document_title", null);
		init(true,getString(R.string.home_daill_knowledge), false, null, 0);
		myAdapter = new MyListAdapter(getApplicationContext(), data);
		item.setAdapter(myAdapter);
		setOnLeftAndRightClickListener(listener);

		item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The daily-care screen is chosen by the displayed title text, not by id or
				// position; any other item opens DetailActivity with the "know" tag, its position,
				// title and id.
				if (TextUtils.equals("日常护理",
						data.get(position).getTitle().toString())) {
					Intent intent = new Intent();
					intent.setClass(mContext, EveryActivity.class);
					startActivity(intent);
				} else if (position == data.size()) {
					DetailActivity.go(mContext, "know", position - 1, data
							.get(position).getTitle(), data.get(position)
							.getId());
				} else {
					DetailActivity.go(mContext, "know", position, data.get(
							position).getTitle(), data.get(position).getId());
				}
			}
		});
	}

	@Override
	public void handleMsg(Message msg) {

		Bundle bundle = msg.getData();
		String json = bundle.getString("json");

		switch (msg.what) {
		case 1:
			LogUtils.w(json);
			CommonList<ExamineItem> info = new Gson().fromJson(json,
					new TypeToken<CommonList<ExamineItem>>() {
					}.getType());
			// Clearing before adding makes a repeated reply replace the entries rather than append
			// to them.
			data.clear();
			for (ExamineItem item1 : info.getList()) {
				// Null items from the server are skipped, so positions in data count only the
				// non-null entries.
				if (item1 != null) {
					data.add(item1);
				}
			} 
			myAdapter.notifyDataSetChanged();
			break;

		case 2:
			toast.getInstance(this).say(getString(R.string.nodata_string));
			break;

		case 3:
			toast.getInstance(this).say(getString(R.string.nonet_string));
			break;

		// Reply codes other than 1, 2 and 3 are ignored.
		default:
			;
		}
	}
}
