/*
 * Lets the user choose which weekdays a reminder repeats on and returns the choice as a
 * space-separated string in the result extra "back". The visibility of each check image is the
 * selection state: VISIBLE means chosen and GONE means not chosen. initView preselects days from
 * the incoming "day" extra. Each row tap toggles its image and then posts UPDATE to the handler,
 * which keeps the "every day" mark in step with the seven day marks. The right title button builds
 * and returns the result, and the left one closes the screen without a result.
 */
package com.drarivia.user.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;

public class PickDayActivity extends SecondActivity implements View.OnClickListener{
	private PickDayActivity context=this;
	private RelativeLayout everyday;
	private RelativeLayout Monday;
	private RelativeLayout Tuesday;
	private RelativeLayout Wednesday;
	private RelativeLayout Thursday;
	private RelativeLayout Friday;
	private RelativeLayout Saturday;
	private RelativeLayout Sunday;
	/**
	 * Check mark of the "every day" row; it should be visible only when all seven day marks are
	 * visible.
	 */
	private ImageView everyImage;
	private ImageView mondayImage;
	private ImageView tuesdayImage;
	private ImageView wednesdayImage;
	private ImageView thursdayImage;
	private ImageView fridayImage;
	private ImageView saturdayImage;
	private ImageView sundayImage;
	Alarm.DaysOfWeek dow;
	private boolean every = false;
	private boolean MON = false;
	private boolean TUE = false;
	private boolean WED = false;
	private boolean THU = false;
	private boolean FRI = false;
	private boolean SAT = false;
	private boolean SUN = false;
	/**
	 * Message code that onClick posts after a single day is toggled, telling the handler to
	 * recheck the "every day" mark.
	 */
	private static final int UPDATE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickday_activity);
		init(true, "重复", true, "完成", 0);
		// initView must come before initListener, since listeners are attached to the rows that
		// initView looks up.
		initView();
		initListener();
	}

	public void initListener() {
		this.setOnLeftAndRightClickListener(listener);
		everyday.setOnClickListener(this);
		Monday.setOnClickListener(this);
		Tuesday.setOnClickListener(this);
		Wednesday.setOnClickListener(this);
		Thursday.setOnClickListener(this);
		Friday.setOnClickListener(this);
		Saturday.setOnClickListener(this);
		Sunday.setOnClickListener(this);
	}

	public void initView() {
		everyday = (RelativeLayout) findViewById(R.id.pickday_activity_everyday_layout);
		Monday = (RelativeLayout) findViewById(R.id.pickday_activity_Monday_layout);
		Tuesday = (RelativeLayout) findViewById(R.id.pickday_activity_Tuesday_layout);
		Wednesday = (RelativeLayout) findViewById(R.id.pickday_activity_Wednesday_layout);
		Thursday = (RelativeLayout) findViewById(R.id.pickday_activity_Thursday_layout);
		Friday = (RelativeLayout) findViewById(R.id.pickday_activity_Friday_layout);
		Saturday = (RelativeLayout) findViewById(R.id.pickday_activity_Saturday_layout);
		Sunday = (RelativeLayout) findViewById(R.id.pickday_activity_Sunday_layout);

		everyImage = (ImageView) findViewById(R.id.every_nike);
		mondayImage = (ImageView) findViewById(R.id.Mon_nike);
		tuesdayImage = (ImageView) findViewById(R.id.Tue_nike);
		wednesdayImage = (ImageView) findViewById(R.id.Wed_nike);
		thursdayImage = (ImageView) findViewById(R.id.Thu_nike);
		fridayImage = (ImageView) findViewById(R.id.Fri_nike);
		saturdayImage = (ImageView) findViewById(R.id.Sat_nike);
		sundayImage = (ImageView) findViewById(R.id.Sun_nike);

		// The "day" extra is split on single spaces, and each token is applied in turn; tokens the
		// switch does not know are ignored.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("day"))){
		String[] strs=getIntent().getStringExtra("day").split(" ");
		for (int i = 0; i < strs.length; i++) {
			switch(strs[i]){
			// Marks all eight images; this assumes each image starts as GONE from the layout when
			// no day is selected.
			case "每日":
				everyImage.setVisibility(View.VISIBLE);
				mondayImage.setVisibility(View.VISIBLE);
				tuesdayImage.setVisibility(View.VISIBLE);
				wednesdayImage.setVisibility(View.VISIBLE);
				thursdayImage.setVisibility(View.VISIBLE);
				fridayImage.setVisibility(View.VISIBLE);
				saturdayImage.setVisibility(View.VISIBLE);
				sundayImage.setVisibility(View.VISIBLE);
				break;
			// A single-day token hides the "every day" mark and flips that day's mark rather than
			// setting it, so a day seen twice ends unchecked; for example "每日 周一" leaves Tuesday
			// to Sunday checked and both Monday and "every day" hidden.
			case "周一":
				if(everyImage.getVisibility()!=View.GONE){
					everyImage.setVisibility(View.GONE);
				}
				if(mondayImage.getVisibility()==View.GONE){
					mondayImage.setVisibility(View.VISIBLE);
				}else{
					mondayImage.setVisibility(View.GONE);
				}
				break;
			case "周二":
				if(everyImage.getVisibility()!=View.GONE){
					everyImage.setVisibility(View.GONE);
				}
				if(tuesdayImage.getVisibility()==View.GONE){
					tuesdayImage.setVisibility(View.VISIBLE);
				}else{
					tuesdayImage.setVisibility(View.GONE);
				}
				break;
			case "周三":
				if(everyImage.getVisibility()!=View.GONE){
					everyImage.setVisibility(View.GONE);
				}
				if(wednesdayImage.getVisibility()==View.GONE){
					wednesdayImage.setVisibility(View.VISIBLE);
				}else{
					wednesdayImage.setVisibility(View.GONE);
				}
				break;
			case "周四":
				if(everyImage.getVisibility()!=View.GONE){
					everyImage.setVisibility(View.GONE);
				}
				if(thursdayImage.getVisibility()==View.GONE){
					thursdayImage.setVisibility(View.VISIBLE);
				}else{
					thursdayImage.setVisibility(View.GONE);
				}
				break;
			case "周五":
				if(everyImage.getVisibility()!=View.GONE){
					everyImage.setVisibility(View.GONE);
				}
				if(fridayImage.getVisibility()==View.GONE){
					fridayImage.setVisibility(View.VISIBLE);
				}else{
					fridayImage.setVisibility(View.GONE);
				}
				break;
			case "周六":
				if(everyImage.getVisibility()!=View.GONE){
					everyImage.setVisibility(View.GONE);
				}
				if(saturdayImage.getVisibility()==View.GONE){
					saturdayImage.setVisibility(View.VISIBLE);
				}else{
					saturdayImage.setVisibility(View.GONE);
				}
				break;
			case "周日":
				if(everyImage.getVisibility()!=View.GONE){
					everyImage.setVisibility(View.GONE);
				}
				if(sundayImage.getVisibility()==View.GONE){
					sundayImage.setVisibility(View.VISIBLE);
				}else{
					sundayImage.setVisibility(View.GONE);

				}
				break;
			// Flips Monday through Friday one by one, so "周三 工作日" ends with Monday, Tuesday,
			// Thursday and Friday checked and Wednesday unchecked.
			case "工作日":
				if(everyImage.getVisibility()!=View.GONE){
					everyImage.setVisibility(View.GONE);
				}
				if(mondayImage.getVisibility()==View.GONE){
					mondayImage.setVisibility(View.VISIBLE);
				}else{
					mondayImage.setVisibility(View.GONE);
				}
				if(tuesdayImage.getVisibility()==View.GONE){
					tuesdayImage.setVisibility(View.VISIBLE);
				}else{
					tuesdayImage.setVisibility(View.GONE);
				}
				if(wednesdayImage.getVisibility()==View.GONE){
					wednesdayImage.setVisibility(View.VISIBLE);
				}else{
					wednesdayImage.setVisibility(View.GONE);
				}
				if(thursdayImage.getVisibility()==View.GONE){
					thursdayImage.setVisibility(View.VISIBLE);
				}else{
					thursdayImage.setVisibility(View.GONE);
				}
				if(fridayImage.getVisibility()==View.GONE){
					fridayImage.setVisibility(View.VISIBLE);
				}else{
					fridayImage.setVisibility(View.GONE);
				}

				break;
			// Flips Saturday and Sunday in the same toggle manner as the single-day tokens.
			case "周末":
				if(everyImage.getVisibility()!=View.GONE){
					everyImage.setVisibility(View.GONE);
				}
				if(saturdayImage.getVisibility()==View.GONE){
					saturdayImage.setVisibility(View.VISIBLE);
				}else{
					saturdayImage.setVisibility(View.GONE);
				}
				if(sundayImage.getVisibility()==View.GONE){
					sundayImage.setVisibility(View.VISIBLE);
				}else{
					sundayImage.setVisibility(View.GONE);
				}
				break;
			     }
			}
		}
		

	}

	@Override
	public void handleMsg(Message msg) {

	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			Intent intent = new Intent();
			StringBuffer sb = new StringBuffer();
			// This first "back" value is replaced at the putExtra below, because sb now holds "每日"
			// and a second putExtra with the same key overwrites it; a full-week choice is
			// returned as "每日".
			if (everyImage.getVisibility() == View.VISIBLE) {
				intent.putExtra("back", "周一 周二 周三 周四 周五 周六 周日");
				sb.append("每日");
			} else {
				// Days are appended in Monday-to-Sunday order, with a space before every token
				// except the first; Monday and Wednesday checked give "周一 周三", which the split in
				// initView can read back.
				if (mondayImage.getVisibility() == View.VISIBLE) {
					if (sb.toString().isEmpty()) {
						sb.append("周一");
					} else {
						sb.append(" 周一");
					}
				}
				if (tuesdayImage.getVisibility() == View.VISIBLE) {
					if (sb.toString().isEmpty()) {
						sb.append("周二");
					} else {
						sb.append(" 周二");
					}
				}
				if (wednesdayImage.getVisibility() == View.VISIBLE) {
					if (sb.toString().isEmpty()) {
						sb.append("周三");
					} else {
						sb.append(" 周三");
					}
				}
				if (thursdayImage.getVisibility() == View.VISIBLE) {
					if (sb.toString().isEmpty()) {
						sb.append("周四");
					} else {
						sb.append(" 周四");
					}
				}
				if (fridayImage.getVisibility() == View.VISIBLE) {
					if (sb.toString().isEmpty()) {
						sb.append("周五");
					} else {
						sb.append(" 周五");
					}
				}
				if (saturdayImage.getVisibility() == View.VISIBLE) {
					if (sb.toString().isEmpty()) {
						sb.append("周六");
					} else {
						sb.append(" 周六");
					}
				}
				if (sundayImage.getVisibility() == View.VISIBLE) {
					if (sb.toString().isEmpty()) {
						sb.append("周日");
					} else {
						sb.append(" 周日");
					}
				}

			}
			// With nothing checked the screen stays open and only shows a toast, so no result is
			// set.
			if (!sb.toString().isEmpty()) {
				intent.putExtra("back", sb.toString());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				toast.getInstance(context).say("提醒日期未选择");
			}
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The "every day" row acts as select-all or clear-all based on its own mark, and it sets
		// all eight marks together, so no UPDATE message is needed.
		case R.id.pickday_activity_everyday_layout:
			if (everyImage.getVisibility() == View.VISIBLE) {
				everyImage.setVisibility(View.GONE);
				mondayImage.setVisibility(View.GONE);
				tuesdayImage.setVisibility(View.GONE);
				wednesdayImage.setVisibility(View.GONE);
				thursdayImage.setVisibility(View.GONE);
				fridayImage.setVisibility(View.GONE);
				saturdayImage.setVisibility(View.GONE);
				sundayImage.setVisibility(View.GONE);
			} else {
				everyImage.setVisibility(View.VISIBLE);
				mondayImage.setVisibility(View.VISIBLE);
				tuesdayImage.setVisibility(View.VISIBLE);
				wednesdayImage.setVisibility(View.VISIBLE);
				thursdayImage.setVisibility(View.VISIBLE);
				fridayImage.setVisibility(View.VISIBLE);
				saturdayImage.setVisibility(View.VISIBLE);
				sundayImage.setVisibility(View.VISIBLE);
			}
			break;
		// Each day row first clears the "every day" mark, then flips its own mark, then posts
		// UPDATE so the handler can restore "every day" once all seven are checked. For example,
		// with all checked, tapping Monday hides both marks; tapping it again shows Monday, and
		// the handler then sees seven checked and shows "every day".
		case R.id.pickday_activity_Monday_layout:
			if (everyImage.getVisibility() != View.GONE) {
				everyImage.setVisibility(View.GONE);
			}
			if (mondayImage.getVisibility() != View.GONE) {
				mondayImage.setVisibility(View.GONE);
			} else {
				mondayImage.setVisibility(View.VISIBLE);
			}
			getMsg();
			break;
		case R.id.pickday_activity_Tuesday_layout:
			if (everyImage.getVisibility() != View.GONE) {
				everyImage.setVisibility(View.GONE);
			}
			if (tuesdayImage.getVisibility() != View.GONE) {
				tuesdayImage.setVisibility(View.GONE);
			} else {
				tuesdayImage.setVisibility(View.VISIBLE);
			}
			getMsg();
			break;
		case R.id.pickday_activity_Wednesday_layout:
			if (everyImage.getVisibility() != View.GONE) {
				everyImage.setVisibility(View.GONE);
			}
			if (wednesdayImage.getVisibility() != View.GONE) {
				wednesdayImage.setVisibility(View.GONE);
			} else {
				wednesdayImage.setVisibility(View.VISIBLE);
			}
			getMsg();
			break;
		case R.id.pickday_activity_Thursday_layout:
			if (everyImage.getVisibility() != View.GONE) {
				everyImage.setVisibility(View.GONE);
			}

			if (thursdayImage.getVisibility() != View.GONE) {
				thursdayImage.setVisibility(View.GONE);
			} else {
				thursdayImage.setVisibility(View.VISIBLE);
			}
			getMsg();
			break;
		case R.id.pickday_activity_Friday_layout:
			if (everyImage.getVisibility() != View.GONE) {
				everyImage.setVisibility(View.GONE);
			}
			if (fridayImage.getVisibility() != View.GONE) {
				fridayImage.setVisibility(View.GONE);
			} else {
				fridayImage.setVisibility(View.VISIBLE);
			}
			getMsg();
			break;
		case R.id.pickday_activity_Saturday_layout:
			if (everyImage.getVisibility() != View.GONE) {
				everyImage.setVisibility(View.GONE);
			}
			if (saturdayImage.getVisibility() != View.GONE) {
				saturdayImage.setVisibility(View.GONE);
			} else {
				saturdayImage.setVisibility(View.VISIBLE);
			}
			getMsg();
			break;
		case R.id.pickday_activity_Sunday_layout:
			if (everyImage.getVisibility() != View.GONE) {
				everyImage.setVisibility(View.GONE);
			}
			if (sundayImage.getVisibility() != View.GONE) {
				sundayImage.setVisibility(View.GONE);
			} else {
				sundayImage.setVisibility(View.VISIBLE);
			}
			getMsg();
			break;
		}

	}

	/**
	 * Queues the recheck on the handler rather than running it inline, so it runs on the thread
	 * that created the handler after onClick returns.
	 */
	private void getMsg() {
		Message msg = new Message();
		msg.what = UPDATE;
		handler.sendMessage(msg);
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread and may touch the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE:
				// 七天全部选中时同时勾选“每日”
				if (mondayImage.getVisibility() == View.VISIBLE) {
					if (tuesdayImage.getVisibility() == View.VISIBLE
							&& wednesdayImage.getVisibility() == View.VISIBLE
							&& thursdayImage.getVisibility() == View.VISIBLE
							&& fridayImage.getVisibility() == View.VISIBLE
							&& saturdayImage.getVisibility() == View.VISIBLE
							&& sundayImage.getVisibility() == View.VISIBLE) {
						everyImage.setVisibility(View.VISIBLE);
					}
				}else{
					everyImage.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	public static void go(Context context) {


	}

}
