/*
 * Shows a tabbed pager of vouchers with one tab per status group, taken from the serialized
 * `CommonList` in the launching Intent. `onCreate` reads that list and `isStore`, `initData`
 * builds the tab titles, and `initView` connects the pager to the indicator. Each tab's
 * `VouchersFragment` gets the group's id, title and `isStore`. The screen is started for a result
 * with request code 2, and a fragment can finish it with result code 3 and a chosen voucher.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Vouchers;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @功能描述:我的代金券
 */
public class VouchersActivity extends SecondActivity {
	@Override
	public void handleMsg(Message msg) {
		msg.getData().getString("json");
		switch (msg.what) {
		case 2:
				toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
			break;
		case 3:
			toast.getInstance(this).say(R.string.nonet_string);
			break;
		default:
			break;
		}
	}
	
	FragmentPagerAdapter adapter;
	ViewPager pager;
	TabPageIndicator indicator;
	CommonList<Vouchers> dis;
	String isStore="";
	List<Vouchers> list=new ArrayList<>();
	/**
	 * Always starts empty because `list` is empty at construction; `initData` replaces it with one
	 * title per group.
	 */
	String[] TITLE=new String[list.size()];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_discount);
		init(true, "我的抵用券", true, "更多", 0);
		this.setOnLeftAndRightClickListener(listener);
		// `initData` calls `dis.getList()`, so the "data" extra must be present.
		dis = (CommonList<Vouchers>) getIntent().getSerializableExtra("data");
		isStore = getIntent().getStringExtra("isStore");
		// `initData` must run before `initView`, because the pager adapter's count and titles read
		// `TITLE`.
		initData();
		initView();
		initListener();
	}
	private void initData() {
		list.addAll(dis.getList());
		TITLE=new String[list.size()];
		for (int i = 0; i < TITLE.length; i++) {
			// Title is the status text followed by its count in brackets; for example, status "A"
			// with count "3" gives "A(3)".
			TITLE[i]=list.get(i).getV_stats()+"("+list.get(i).getVou_count()+")";
		}
	}
	private void initListener() {
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}
	private void initView() {
		adapter=new TabPageIndicatorAdapter(getSupportFragmentManager());
		pager=(ViewPager) findViewById(R.id.pagers);
		pager.setAdapter(adapter);
		
		indicator=(TabPageIndicator) findViewById(R.id.new_indicators);
		indicator.setViewPager(pager);
	}
	class TabPageIndicatorAdapter extends FragmentPagerAdapter{

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// `FragmentPagerAdapter` calls this only when the `FragmentManager` holds no fragment
			// for the position yet, so each tab's arguments are fixed when it is first created.
			Fragment fragment=new VouchersFragment();
			Bundle args=new Bundle();
			args.putString("id", list.get(position).getV_id());
			args.putString("arg", TITLE[position]);
			args.putString("isStore", isStore);
			fragment.setArguments(args);
			return fragment;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Because `getCount` equals `TITLE.length`, every requested position is already in
			// range and the modulo leaves it unchanged.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			
			return TITLE.length;
		}
		
	}
	OnLeftAndRightClickListener	listener = new OnLeftAndRightClickListener() {
		
		@Override
		public void onRightButtonClick() {
			// The right header button, labelled in `init`, opens the screen for adding a voucher.
			AddVouchersActivity.go(VouchersActivity.this);
		}
		
		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};
	
	public static void go(Activity a,CommonList<Vouchers> d,String isStore){
		Intent in=new Intent(a,VouchersActivity.class);
		in.putExtra("data", d);
		in.putExtra("isStore", isStore);
		// Request code 2 lets the caller pick up the result code 3 that `VouchersFragment` sets on
		// a valid selection.
		a.startActivityForResult(in, 2);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds a fixed key and value so the saved Bundle holds at least one entry before the
		// superclass writes its own state.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
}
