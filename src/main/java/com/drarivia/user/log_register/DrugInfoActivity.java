/*
 * Collects the patient's medication details during registration and passes them forward in a
 * shared Bundle. onCreate shows a progress dialog and requests type 1. handleMsg fills the spinner
 * from that reply, then chains request type 4. When isAsk is "2", that reply leads to request type
 * 291, whose reply restores previously saved choices into the views. Button clicks update
 * selection states, and the date and ill-change pickers write their values into the Bundle. goNext
 * validates the current state, stores the remaining keys and starts PersonalInfoActivity with the
 * Bundle and isAsk.
 */
package com.drarivia.user.log_register;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Drug;
import com.drarivia.user.entity.SickHistoryBean;
import com.drarivia.user.entity.User;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.widget.SpinnerLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//药物信息
public class DrugInfoActivity extends SecondActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The answers are kept as the selected state of paired TextViews rather than as stored values;
	 * onClick and handleMsg deselect the partner whenever one side of a pair is selected.
	 */
	private TextView un_cureing;
	private TextView cureing;
	private TextView eating;
	private TextView uneating;
	private TextView hasDiaminon;
	private TextView unDiaminon;
	/**
	 * Filled by initDay with the current date just before the date picker opens, so the picker
	 * starts on today.
	 */
	private int year, monthOfYear, dayOfMonth;
	private TextView next;
	private TextView choose_date;
	private SpinnerLayout route_of_infection;
	/**
	 * Parallel to name: name.get(i) is list.get(i).getName(), so a spinner position indexes
	 * straight back into list to find the id.
	 */
	private List<Drug> list = new ArrayList<Drug>();
	private List<String> name = new ArrayList<String>();
	private LinearLayout has_drug;
	private TextView click_add;

	String way;
	private DrugInfoActivity main = this;
	private DrugListAdapter adapter;
	/**
	 * Parallel lists: drugGroup.get(i) is the name of druglist.get(i); the adapter's delete
	 * removes the same index from both to keep them aligned.
	 */
	private List<Drug> druglist = new ArrayList<Drug>();
	private List<String> drugGroup = new ArrayList<String>();
	private ListView mListView;
	private AlertDialog dialog;
	private TextView mText_turn;
	private String[] illChange;

	/**
	 * When this is "2", the saved profile is fetched after the type 4 reply; any other value skips
	 * that fetch.
	 */
	String isAsk = "0";// 0 不需要加载 ；
	/**
	 * Accumulates every value this screen produces ("ganr", "ph_id", "start_medica_time",
	 * "exacerbation", "drug", "treat_whe") and is handed on to the next screen.
	 */
	private Bundle b;

	@Override
	public void handleMsg(Message msg) {
		// The progress dialog shown in onCreate is dismissed on every reply, whichever request it
		// answers.
		dialog.dissmiss();
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			CommonList<Drug> info = new Gson().fromJson(json, new TypeToken<CommonList<Drug>>() {
			}.getType());
			list = info.getList();
			for (int i = 0; i < list.size(); i++) {
				name.add(list.get(i).getName());
			}
			// The spinner shows the names; onItemClick maps a picked position back to list for the
			// id.
			route_of_infection.setData(name);
			// Stores the first entry's id as the default "ganr", so the key has a value even if
			// the user never touches the spinner.
			b.putString("ganr", list.get(0).getId());

			// Chains the next request only after this list has arrived, because the type 291
			// restore matches the saved id against list.
			getData("POST", 4, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_pharmacy", null);
			break;
		case 2:
			toast.getInstance(main).say(R.string.nodata_string);
			break;
		case 3:
			toast.getInstance(main).say(R.string.nonet_string);
			break;
		case 291:
			CommonList<User> users = new Gson().fromJson(json, new TypeToken<CommonList<User>>() {
			}.getType());

			if (TextUtils.equals("1", users.getCode())) {
				User user = users.getList().get(0);
				// Looks for the saved id in list; on a match the spinner text and the "ganr" value
				// both switch to that entry, otherwise the default from case 1 stays.
				String a = user.getGanr();
				if (a != null) {

					for (int i = 0; i < list.size(); i++) {
						if (TextUtils.equals(a, list.get(i).getId())) {
							route_of_infection.setText(list.get(i).getName());
							b.putString("ganr", list.get(i).getId());
							break;
						}
					}

				}
				SickHistoryBean sb;
				try {
					if (user.getPharmacy().size() > 0) {

						if (!cureing.isSelected()) {
							cureing.setSelected(true);
							has_drug.setVisibility(View.VISIBLE);
						}
						un_cureing.setSelected(false);
						// Only the first pharmacy record is restored.
						sb = user.getPharmacy().get(0);

						b.putString("ph_id", sb.getId());
						// The stored start time goes through DataString.StrData of the displayed
						// text, the same conversion the date picker uses, so both paths store the
						// same form.
						choose_date.setText(DataTimeUtils.shijianzTOString2(Long.valueOf(sb.getStart_time())));
						b.putString("start_medica_time", "" + DataString.StrData(choose_date.getText().toString()));
						try {
							mText_turn.setText(user.getExacerbation());
						} catch (Exception e) {
							// If reading the exacerbation throws, the first ill-change option is
							// shown so goNext does not stop on the placeholder.
							mText_turn.setText(illChange[0]);
						}
					} else {// 没有吃药记录

						if (!un_cureing.isSelected()) {
							un_cureing.setSelected(true);
							has_drug.setVisibility(View.GONE);
						}
						cureing.setSelected(false);
						// This break leaves the switch, so with no records the drug list is left
						// as it is.
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 吃药记录异常,执行正常的吃药记录
					if (!cureing.isSelected()) {
						cureing.setSelected(true);
						has_drug.setVisibility(View.VISIBLE);
					}
					un_cureing.setSelected(false);
					break;
				}
				try {
					drugGroup = new ArrayList<String>();
					// The drug field is "+"-separated, e.g. "A+B" gives Drug("A") and Drug("B");
					// these are appended to druglist, and drugGroup is rebuilt from the whole of
					// druglist.
					String[] aa = sb.getDrug().split("\\+");
					for (int i = 0; i < aa.length; i++) {
						druglist.add(new Drug(aa[i]));
					}
					for (int i = 0; i < druglist.size(); i++) {
						drugGroup.add(druglist.get(i).getName());
					}
					adapter = new DrugListAdapter(main, drugGroup);
					mListView.setAdapter(adapter);
				} catch (Exception e) {
				}
			}

			break;
		case 4:
			// Stores the pharmacy reply and, only when isAsk is "2", goes on to load the saved
			// profile.
			this.json = msg.getData().getString("json");
			if (TextUtils.equals("2", isAsk)) {
				initData();
			}

			break;
		}
	}

	String json = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.druginfo_activity);
		init(true, "药物信息", true, "下一步", 0);
		illChange = getResources().getStringArray(R.array.ill_change);
		if (getIntent() != null) {
			b = getIntent().getBundleExtra("bundle");
			isAsk = getIntent().getStringExtra("data");
			if (b == null) {
				b = new Bundle();
			}
		}

		initView();
		initStatus();
		initListener();
		// The dialog is not cancelable, so it stays up until handleMsg dismisses it.
		dialog = new AlertDialog(this).builder().setTitle("").setProgress("加载中...").setCancelable(false);
		dialog.show();

		Map<String, Object> maps = new HashMap<String, Object>();
		// Starts the request chain: 1, then 4, then 291 when isAsk is "2".
		getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_ganr", maps);
		ActivityStackManage.getInstance().AddActivity(this);
	}

	private void initData() {
		Map<String, Object> assistant = new HashMap<String, Object>();
		// Asks for the saved profile of the current user; the reply arrives as type 291.
		assistant.put("uid", AppConfig.getUserId());
		getData("POST", 291, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_perfect", assistant);
	}

	private void initListener() {
		hasDiaminon.setOnClickListener(this);
		unDiaminon.setOnClickListener(this);
		eating.setOnClickListener(this);
		uneating.setOnClickListener(this);
		cureing.setOnClickListener(this);
		un_cureing.setOnClickListener(this);
		next.setOnClickListener(this);
		route_of_infection.setItemListener(this);
		choose_date.setOnClickListener(this);
		click_add.setOnClickListener(this);
		mText_turn.setOnClickListener(this);
	}

	private void initStatus() {
		// Default answers: the first option of each pair starts selected, so goNext's validation
		// applies unless the user switches to not treated.
		hasDiaminon.setSelected(true);
		eating.setSelected(true);
		cureing.setSelected(true);
	}

	private void initView() {

		setOnLeftAndRightClickListener(listener);
		hasDiaminon = (TextView) findViewById(R.id.has_Diaminon);
		unDiaminon = (TextView) findViewById(R.id.un_Diaminon);
		eating = (TextView) findViewById(R.id.eating);
		uneating = (TextView) findViewById(R.id.un_eating);
		cureing = (TextView) findViewById(R.id.cureing);
		un_cureing = (TextView) findViewById(R.id.un_cureing);
		next = (TextView) findViewById(R.id.druginfo_next);
		route_of_infection = (SpinnerLayout) findViewById(R.id.route_of_infection);
		route_of_infection.setTextColor(Color.WHITE);
		route_of_infection.setTextViewGravity(13);
		has_drug = (LinearLayout) findViewById(R.id.has_druglayout);
		click_add = (TextView) findViewById(R.id.click_add);
		choose_date = (TextView) findViewById(R.id.choose_date);
		mListView = (ListView) findViewById(R.id.list_medicine);
		mText_turn = (TextView) findViewById(R.id.add_medicine_turn_info_activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each pair works like a radio button: clicking one selects it and deselects its partner,
		// and clicking an already selected one changes nothing.
		case R.id.has_Diaminon:
			if (!hasDiaminon.isSelected()) {
				hasDiaminon.setSelected(true);
			}
			unDiaminon.setSelected(false);
			break;
		case R.id.un_Diaminon:
			if (!unDiaminon.isSelected()) {
				unDiaminon.setSelected(true);
			}
			hasDiaminon.setSelected(false);
			break;
		case R.id.eating:
			if (!eating.isSelected()) {
				eating.setSelected(true);
			}
			uneating.setSelected(false);
			break;
		case R.id.un_eating:
			if (!uneating.isSelected()) {
				uneating.setSelected(true);
			}
			eating.setSelected(false);
			break;
		case R.id.cureing:
			if (!cureing.isSelected()) {
				cureing.setSelected(true);
				// The drug section is shown or hidden only when the treatment answer actually
				// changes.
				has_drug.setVisibility(View.VISIBLE);
			}
			un_cureing.setSelected(false);
			break;
		case R.id.un_cureing:
			if (!un_cureing.isSelected()) {
				un_cureing.setSelected(true);
				has_drug.setVisibility(View.GONE);
			}
			cureing.setSelected(false);
			break;
		case R.id.add_medicine_turn_info_activity:
			ActionSheetDialog dialog = new ActionSheetDialog(main);
			dialog.builder().setTitle(getString(R.string.medicine_ill_change_list));
			for (int i = 0; i < illChange.length; i++) {
				// Sheet items are numbered from 1, so choice 1 shows illChange[0].
				dialog.addSheetItem(illChange[i], ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// 选项序号从1开始
								mText_turn.setText(illChange[which - 1]);
							}
						});
			}
			dialog.show();
			break;
		case R.id.druginfo_next:
			goNext();
			break;
		case R.id.choose_date:
			initDay();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The picker's month is 0-based, so monthOfYear 0 shows as 1; the text is then
					// converted by DataString.StrData and stored as "start_medica_time".
					choose_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					b.putString("start_medica_time", "" + DataString.StrData(choose_date.getText().toString()));
				}
			}, year, monthOfYear, dayOfMonth).show();
			break;
		case R.id.click_add:
			// The edited list comes back through onActivityResult.
			RegistDrugListActivity.go(this, druglist);
			break;
		}
	}

	private void goNext() {
		Intent intent = new Intent();
		intent.setClass(this, PersonalInfoActivity.class);
		// Validation and the drug keys apply only when "treating" is selected; otherwise only
		// "treat_whe" is set before moving on.
		if (cureing.isSelected()) {
			if (choose_date.getText().toString().equals("未选择")) {
				toast.showToast(main, "请选择服药日期", 1000);
				return;
			} else {
				// The chosen date is compared with the current time in seconds, so a date later
				// than now is rejected.
				if (DataString.StrData(choose_date.getText().toString()) > (System.currentTimeMillis() / 1000)) {
					toast.showToast(main, "请选择正确的服药日期", 1000);
					return;
				}
			}
			if(TextUtils.equals("点击选择", mText_turn.getText().toString())) {
				toast.getInstance(getApplicationContext()).say("请选择您的病情变化");
				return;
			}
			String exacerbation = mText_turn.getText().toString();
			b.putString("exacerbation", exacerbation);
			// Joins the names with "+", e.g. ["A","B","C"] gives "A+B+C"; a single name has no
			// separator.
			String drug = "";
			for (int i = 0; i < drugGroup.size(); i++) {
				if (i == drugGroup.size() - 1) {
					drug += drugGroup.get(i);
				} else {
					drug += drugGroup.get(i) + "+";
				}
			}
			boolean isRepeat = false;
			// Compares every pair i<j, so any two equal names anywhere in the list stop the flow.
			for (int i = 0; i < drugGroup.size() - 1; i++) {
				String temp = drugGroup.get(i);
				for (int j = i + 1; j < drugGroup.size(); j++) {
					if (temp.equals(drugGroup.get(j))) {
						isRepeat = true;
					}
				}
			}
			if (isRepeat) {
				toast.showToast(main, "药品不得重复", 1000);
				return;
			}
			if (drug.isEmpty()) {
				toast.showToast(main, "请选择正在使用的抗病毒药物", 1000);
				return;
			}
			b.putString("drug", drug);
		}
		// "1" means treating, "2" means not treating.
		if (cureing.isSelected())
			b.putString("treat_whe", "1");
		else
			b.putString("treat_whe", "2");
		intent.putExtra("bundle", b);
		intent.putExtra("data", isAsk);
		startActivity(intent);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The spinner position indexes list directly, because the spinner was filled from list in
		// the same order.
		b.putString("ganr", list.get(position).getId());

	}

	public void initDay() {
		Calendar calendar = Calendar.getInstance();

		// Calendar.MONTH is 0-based; DatePickerDialog also takes a 0-based month, so the value is
		// passed as is.
		year = calendar.get(Calendar.YEAR);// 得到年
		monthOfYear = calendar.get(Calendar.MONTH);// 得到月，因为从0开始的，所以要加1
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);// 得到日

	}

	/**
	 * The title bar's right button does the same as the next button, and the left button closes
	 * the screen.
	 */
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			goNext();
		}

		@Override
		public void onLeftButtonClick() {
			DrugInfoActivity.this.finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// On RESULT_OK the returned "info" list replaces druglist, and drugGroup and the adapter
		// are rebuilt from it so the parallel lists match again.
		case 1:
			if (resultCode == RESULT_OK) {
				drugGroup = new ArrayList<String>();
				druglist = (List<Drug>) data.getSerializableExtra("info");
				for (int i = 0; i < druglist.size(); i++) {
					drugGroup.add(druglist.get(i).getName());
				}
				adapter = new DrugListAdapter(main, drugGroup);
				mListView.setAdapter(adapter);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Displays drug names and deletes them in place; the list it holds is the activity's drugGroup
	 * passed in, so removals change that list directly.
	 */
	public class DrugListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private List<String> drugList = null;
		private Context context;

		public DrugListAdapter(Context context, List<String> list) {
			this.context = context;
			drugList = list;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return drugList.size();
		}

		@Override
		public Object getItem(int position) {
			return drugList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int index = position;

			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when no old view is given, and its
			// child views are cached in the tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.durg_list_item2, null);
				holder = new ViewHolder();
				holder.drugItem = (TextView) convertView.findViewById(R.id.list_drug2);
				holder.iv_del = (ImageView) convertView.findViewById(R.id.list_delete2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.drugItem.setText(drugList.get(position));
			// The delete listener is reattached on every bind so that a recycled row removes its
			// current position.
			holder.iv_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the same index from the name list and from the activity's druglist,
					// keeping the two parallel, then refreshes the rows.
					drugList.remove(index);
					main.druglist.remove(index);
					notifyDataSetChanged();

				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView drugItem;
			ImageView iv_del;
		}

	}
}
