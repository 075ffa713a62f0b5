/*
 * Collects the infection details of a new or existing user (positive-diagnosis date, optional CD4
 * and viral-load results, treatment state and current drugs), checks them and posts them to the
 * server. The "data" extra in isAsk selects the request: "1" posts a new registration with
 * response code 1, and "2" first loads the saved record with code 292 and then posts a profile
 * completion with code 291. handleMsg routes each response by that code. The selected state of the
 * "unchecked" and treatment TextViews serves as the form's boolean flags, and submitResgisterInfo,
 * goBlack and writeInfo all read or set them. Going back returns a partial User to the caller.
 */
package com.drarivia.user.log_register;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CD4_Flow;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Drug;
import com.drarivia.user.entity.SickHistoryBean;
import com.drarivia.user.entity.User;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册界面信息
 */
public class RegisterSanActitivty extends SecondActivity implements View.OnClickListener {
	/**
	 * Kept so anonymous listeners and the adapter can reach the activity and its drug lists.
	 */
	RegisterSanActitivty main = this;
	/**
	 * Holds the "data" extra from initData; "1" selects registration and "2" selects completing an
	 * existing profile.
	 */
	String isAsk = "0";
	/**
	 * 定义变量
	 */
	TextView final_diagnosis;
	EditText cd4_num;
	TextView cd4_unCheck;
	LinearLayout ll_cd4_day;
	TextView cd4_day;
	EditText flow_num;
	LinearLayout ll_flow_day;
	TextView flow_day;
	TextView cureing, flow_unCheck, un_cureing, click_add, choose_date, tv_submit;
	LinearLayout has_druglayout;
	ListView list_medicine;
	DrugListAdapter adapter;
	/**
	 * Drug names as shown in the list and joined for submission; DrugListAdapter holds this same
	 * list object, so removals there shrink it too.
	 */
	List<String> drugGroup = new ArrayList<String>();

	/**
	 * Drug objects kept in step with drugGroup by index and handed to the drug-picking screen.
	 */
	List<Drug> druglist = new ArrayList<Drug>();

	Bundle bundle;
	/**
	 * 定义loading对话框
	 */
	AlertDialog dialog;
	/**
	 * Replaced in initData by the "info" extra, which may be null.
	 */
	User user = new User();

	/**
	 * Must run after initView, because writeInfo fills the views found there.
	 */
	private void initData() {
		if (getIntent() != null) {
			user = (User) getIntent().getSerializableExtra("info");
			if (user != null) {
				writeInfo(user);

			}

			// The bundle carries the account fields (password, mobile, nickname, sex, age and so
			// on) that submitResgisterInfo copies into the request.
			bundle = getIntent().getBundleExtra("bundle");

			isAsk = getIntent().getStringExtra("data");
			// Fires only when isAsk is "2": it shows a non-cancelable loading dialog and fetches
			// the saved record, whose response arrives in handleMsg under code 292.
			if (!TextUtils.equals("1", isAsk) && TextUtils.equals("2", isAsk)) {
				dialog = new AlertDialog(this).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uid", AppConfig.getUserId());
				getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_perfect", map);

			}
			// An empty bundle keeps later bundle.getString calls from failing on null.
			if (bundle == null) {
				bundle = new Bundle();
			}
		}

	}

	/**
	 * The initial selected states set here mean "no CD4 result", "no viral-load result" and "under
	 * treatment" until the user or writeInfo changes them.
	 */
	private void initView() {

		final_diagnosis = (TextView) findViewById(R.id.final_diagnosis);// 确诊阳性
		cd4_num = (EditText) findViewById(R.id.cd4_num);
		cd4_unCheck = (TextView) findViewById(R.id.cd4_unCheck);
		cd4_unCheck.setSelected(true);
		ll_cd4_day = (LinearLayout) findViewById(R.id.ll_cd4_day);
		cd4_day = (TextView) findViewById(R.id.cd4_day);
		flow_num = (EditText) findViewById(R.id.flow_num);
		flow_unCheck = (TextView) findViewById(R.id.flow_unCheck);
		flow_unCheck.setSelected(true);
		ll_flow_day = (LinearLayout) findViewById(R.id.ll_flow_day);
		flow_day = (TextView) findViewById(R.id.flow_day);
		cureing = (TextView) findViewById(R.id.cureing);
		cureing.setSelected(true);
		un_cureing = (TextView) findViewById(R.id.un_cureing);
		has_druglayout = (LinearLayout) findViewById(R.id.has_druglayout);
		click_add = (TextView) findViewById(R.id.click_add);
		list_medicine = (ListView) findViewById(R.id.list_medicine);
		choose_date = (TextView) findViewById(R.id.choose_date);
		tv_submit = (TextView) findViewById(R.id.tv_submit);

	}

	/**
	 * Listeners are set before initData runs, so values filled in by writeInfo do not pass through
	 * these handlers.
	 */
	private void initListener() {
		//确诊阳性
		final_diagnosis.setOnClickListener(this);
		//CD4
		cd4_num.setOnClickListener(this);
		// Focusing the CD4 number field counts as choosing to enter a result: it clears the
		// "unchecked" flag and shows the date row, just as a click does in onClick.
		cd4_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					cd4_unCheck.setSelected(false);
					ll_cd4_day.setVisibility(View.VISIBLE);
				}
			}
		});
		cd4_unCheck.setOnClickListener(this);
		cd4_day.setOnClickListener(this);
		//病毒载量
		flow_num.setOnClickListener(this);
		flow_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					flow_unCheck.setSelected(false);
					ll_flow_day.setVisibility(View.VISIBLE);
				}
			}
		});
		flow_unCheck.setOnClickListener(this);
		flow_day.setOnClickListener(this);
		cureing.setOnClickListener(this);//已治疗
		un_cureing.setOnClickListener(this);//未治疗
		click_add.setOnClickListener(this);//添加历次用药
		choose_date.setOnClickListener(this);//选择服药时间
		tv_submit.setOnClickListener(this);//提交数据
		//设置返回事件监听器
		setOnLeftAndRightClickListener(listener);
	}
	/**
	 * 返回时回传部分数据
	 */
	public void goBlack() {
		// Builds a User from whatever is filled in, with no checks, and returns it under result
		// code 2; any date still showing the placeholder text is left unset.
		User u;
		CD4_Flow c = new CD4_Flow();
		String hiv_time = final_diagnosis.getText().toString();
		if (!TextUtils.equals("点击选择时间", hiv_time)) {
			c.setTime(DataTimeUtils.StringToShiJianChuo(hiv_time, "yyyy年MM月dd日"));
		}
		u = new User();
		List<CD4_Flow> cl = new ArrayList<>();
		// The HIV list always gets exactly one entry, even when it has no time.
		cl.add(c);
		u.setHiv(cl);
		CD4_Flow cc = new CD4_Flow();
		List<CD4_Flow> ccl = new ArrayList<>();
		// When "unchecked" is selected, the CD4 list stays empty instead of holding an empty
		// entry; the viral-load block below follows the same rule.
		if (!cd4_unCheck.isSelected()) {
			String cd4 = cd4_num.getText().toString();
			if (!TextUtils.isEmpty(cd4))

				cc.setExp_num(cd4);
			String cd4_time = cd4_day.getText().toString();
			if (!TextUtils.equals("点击选择时间", cd4_time))
				cc.setTime(DataTimeUtils.StringToShiJianChuo(cd4_time, "yyyy年MM月dd日"));
			ccl.add(cc);
		}
		u.setCd4(ccl);
		CD4_Flow bd = new CD4_Flow();
		List<CD4_Flow> bdl = new ArrayList<>();
		if (!flow_unCheck.isSelected()) {
			String flow = flow_num.getText().toString();
			if (!TextUtils.isEmpty(flow))
				bd.setExp_num(flow);
			String bd_time = flow_day.getText().toString();
			if (!TextUtils.equals("点击选择时间", bd_time))
				bd.setTime(DataTimeUtils.StringToShiJianChuo(bd_time, "yyyy年MM月dd日"));
			bdl.add(bd);
		}
		u.setBd(bdl);
		List<SickHistoryBean> sl = new ArrayList<>();
		SickHistoryBean sh = new SickHistoryBean();
		// Pharmacy is only set while "treated" is selected; under "untreated" the returned User
		// has no pharmacy list.
		if (cureing.isSelected()) {
			String drug = "";
			// Joins the names with "+", e.g. ["A","B","C"] gives "A+B+C"; an empty list gives "".
			for (int i = 0; i < drugGroup.size(); i++) {
				if (i == drugGroup.size() - 1) {
					drug += drugGroup.get(i);
				} else {
					drug += drugGroup.get(i) + "+";
				}
			}
			boolean isRepeat = false;
			// Compares every pair once, e.g. ["A","B","A"] matches at i=0, j=2 and sets isRepeat.
			for (int i = 0; i < drugGroup.size() - 1; i++) {
				String temp = drugGroup.get(i);
				for (int j = i + 1; j < drugGroup.size(); j++) {
					if (temp.equals(drugGroup.get(j))) {
						isRepeat = true;
					}
				}
			}
			// A duplicated or empty drug set is left out of the returned entry, while the start
			// time is still kept.
			if (!isRepeat&&!drug.isEmpty()) {
				sh.setDrug(drug);
			}
			String choose_time = choose_date.getText().toString();
			if (!TextUtils.equals("点击选择时间", choose_time)) {
				sh.setStart_time(DataTimeUtils.StringToShiJianChuo(choose_time, "yyyy年MM月dd日"));
			}
			sl.add(sh);
			u.setPharmacy(sl);

		} else if (un_cureing.isSelected()) {

		}
		Intent i = new Intent();
		i.putExtra("info", u);
		setResult(2, i);
		finish();
	}

	/**
	 * The title bar's right button ("完成") submits the form and the left (back) button returns
	 * partial data through goBlack.
	 */
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {
			submitResgisterInfo();
		}

		@Override
		public void onLeftButtonClick() {
			goBlack();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title setup, view lookup, listener wiring and data loading run in that order;
		// writeInfo needs the views to exist first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_info2);
		init(true, "感染信息", true, "完成", 0);
		initView();
		initListener();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.final_diagnosis:
			showTime(final_diagnosis);
			break;
		case R.id.cd4_day:
			showTime(cd4_day);
			break;
		case R.id.flow_day:
			showTime(flow_day);
			break;
		case R.id.cureing:
			has_druglayout.setVisibility(View.VISIBLE);
			cureing.setSelected(true);
			un_cureing.setSelected(false);
			break;
		case R.id.un_cureing:
			has_druglayout.setVisibility(View.GONE);
			cureing.setSelected(false);
			un_cureing.setSelected(true);
			break;
		case R.id.click_add:
			// The picked drugs come back through onActivityResult under request code 1.
			RegistDrugListActivity.go(this, druglist);
			break;
		case R.id.cd4_unCheck:
			ll_cd4_day.setVisibility(View.GONE);
			cd4_unCheck.setSelected(true);
			break;
		case R.id.cd4_num:
			ll_cd4_day.setVisibility(View.VISIBLE);
			cd4_unCheck.setSelected(false);
			break;
		case R.id.flow_unCheck:
			ll_flow_day.setVisibility(View.GONE);
			flow_unCheck.setSelected(true);
			break;
		case R.id.flow_num:
			flow_unCheck.setSelected(false);
			ll_flow_day.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_submit:
			submitResgisterInfo();
			break;
		case R.id.choose_date:
			showTime(choose_date);
			break;
		}
	}

	/**
	 * map is a field, not a local; submitResgisterInfo replaces it at the start of each attempt,
	 * so no keys carry over between attempts.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Set by writeInfo from the loaded record.
	 */
	String hiv_id = "";
	String cd_id = "";
	String bd_id = "";

	/**
	 * 提交注册信息
	 */
	private void submitResgisterInfo() {
		// Each check below returns on the first missing field with a toast, so nothing is sent
		// until the form is complete.
		map = new HashMap<String, Object>();
		String url = "";
		int code = 0;
		// 确诊阳性时间
		String hiv_time = final_diagnosis.getText().toString();
		if (TextUtils.equals("点击选择时间", hiv_time)) {
			AppConfig.Toast("请选择确诊阳性时间");
			return;
		}
		map.put("hiv_time", "" + DataTimeUtils.StringToShiJianChuo(hiv_time, "yyyy年MM月dd日"));
		// cd4
		if (!cd4_unCheck.isSelected()) {
			// "1" means a CD4 result follows with its value and time; "2" means none was given.
			// bd_whe uses the same values.
			map.put("cd4_whe", 1 + "");
			String cd4 = cd4_num.getText().toString();
			if (TextUtils.isEmpty(cd4)) {
				AppConfig.Toast("请填写CD4值");
				return;
			}
			map.put("cd4_data", cd4 + "");
			String cd4_time = cd4_day.getText().toString();
			if (TextUtils.equals("点击选择时间", cd4_time)) {
				AppConfig.Toast("请选择CD4检测时间");
				return;
			}
			map.put("last_cd4_time", "" + DataTimeUtils.StringToShiJianChuo(cd4_time, "yyyy年MM月dd日"));
		} else {
			map.put("cd4_whe", 2 + "");
		}
		// 病毒载量
		if (!flow_unCheck.isSelected()) {
			map.put("bd_whe", 1 + "");
			String flow = flow_num.getText().toString();
			if (TextUtils.isEmpty(flow)) {
				AppConfig.Toast("请填写病载值值");
				return;
			}
			map.put("bd_data", flow + "");
			String bd_time = flow_day.getText().toString();
			if (TextUtils.equals("点击选择时间", bd_time)) {
				AppConfig.Toast("请选择病载检测时间");
				return;
			}
			map.put("last_bd_time", "" + DataTimeUtils.StringToShiJianChuo(bd_time, "yyyy年MM月dd日"));
		} else {
			map.put("bd_whe", 2 + "");
		}
		// 治疗情况
		if (cureing.isSelected()) {
			// Treated users are sent as stage "3" with medicine "1"; untreated users below get
			// stage "2" with medicine "2".
			map.put("exacerbation", "病情稳定");
			map.put("treat_whe", 1 + "");
			map.put("stage", "3");
			map.put("medicine", 1 + "");
			String drug = "";
			for (int i = 0; i < drugGroup.size(); i++) {
				if (i == drugGroup.size() - 1) {
					drug += drugGroup.get(i);
				} else {
					drug += drugGroup.get(i) + "+";
				}
			}
			boolean isRepeat = false;
			for (int i = 0; i < drugGroup.size() - 1; i++) {
				String temp = drugGroup.get(i);
				for (int j = i + 1; j < drugGroup.size(); j++) {
					if (temp.equals(drugGroup.get(j))) {
						isRepeat = true;
					}
				}
			}
			// Duplicates are rejected before the empty check, so a repeated drug gets its own
			// message.
			if (isRepeat) {
				toast.showToast(main, "药品不得重复", 1000);
				return;
			}
			if (drug.isEmpty()) {
				toast.showToast(main, "请选择正在使用的抗病毒药物", 1000);
				return;
			} else {
				map.put("drug", drug + "");
			}
			String choose_time = choose_date.getText().toString();
			if (TextUtils.equals("点击选择时间", choose_time)) {
				AppConfig.Toast("请选择开始服药时间");
				return;
			}
			map.put("start_medica_time", "" + DataTimeUtils.StringToShiJianChuo(choose_time, "yyyy年MM月dd日"));
		} else if (un_cureing.isSelected()) {
			map.put("treat_whe", 2 + "");
			map.put("stage", "2");
			map.put("medicine", 2 + "");
		}

		// Prefixing with "" turns a missing bundle key into the text "null" instead of a null
		// value.
		map.put("password", "" + bundle.getString("password"));
		map.put("mobile", "" + bundle.getString("mobile"));
		map.put("nickname", "" + bundle.getString("nickname"));
		map.put("login_type", "" + bundle.getString("login_type"));
		map.put("newsex", "" + bundle.getString("newsex"));
		map.put("infected", "" + bundle.getString("infected"));
		map.put("newage", "" + bundle.getString("newage"));
		map.put("reg_ip", "示例用户");
		// Registration also sends shareid and expects response code 1.
		if (TextUtils.equals("1", isAsk)) {
			map.put("shareid", "" + bundle.getString("shareid"));
			url = "https://203.0.113.10:443/index.php?s=/mobile/NewUser/san_register";
			code = 1;
		} else if (TextUtils.equals("2", isAsk)) {
			// Completion sends the ids of the existing records from the bundle plus the uid from
			// preferences, and expects response code 291.
			map.put("hiv_id", "" + bundle.getString("hiv_id"));
			map.put("bd_id", "" + bundle.getString("bd_id"));
			map.put("cd_id", "" + bundle.getString("cd_id"));
			map.put("ph_id", "" + bundle.getString("ph_id"));
			map.put("uid", MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
			url = "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_perfect";
			code = 291;
		}
		// If isAsk is neither "1" nor "2", the request goes out with the initial empty url and
		// code 0.
		getData("POST", code, url, map);
	}

	@Override
	public void handleMsg(Message msg) {
		// The dialog exists only on the path that loaded data in initData; submissions open none.
		if (dialog != null) {
			dialog.dissmiss();
		}
		// The raw response text is read from the message's "json" entry and parsed separately for
		// each request code.
		String json = msg.getData().getString("json");
		UserInfo uinfo;
		switch (msg.what) {
		case 1:
			Gson gson = new Gson();
			try {
				uinfo = gson.fromJson(json, UserInfo.class);
				String code = uinfo.getCode();
				int what = -1;
				// Maps server codes to local cases, e.g. "127" becomes 2 for "nickname taken"; any
				// code not listed keeps what at -1 and nothing is shown.
				switch (code) {
				case "1":
					what = 1;
					break;
				case "100":
					what = 4;
					break;
				case "107":
					what = 0;// 账号已存在
					break;
				case "127":
					what = 2;// 昵称已存在
					break;
				case "128":
					what = 3;// 昵称中含有不允许的字段
					break;

				}
				switch (what) {
				case 0:
					toast.getInstance(getApplicationContext()).say("账号已存在");
					break;
				case 2:
					toast.getInstance(getApplicationContext()).say("昵称已存在");
					break;
				case 3:
					toast.getInstance(getApplicationContext()).say("昵称中不得含有示例平台、助手、医生等字段请您重新设置您的昵称");
					break;
				case 4:
					toast.getInstance(getApplicationContext()).say("手机号码不能为空");
					break;
				case 1: {
					// Creates the chat account "hfw" plus the new user id, with the same password.
					// The callback only logs, so the screen moves on without waiting for it.
					JMessageClient.register("hfw" + uinfo.getId(), bundle.getString("password"), new BasicCallback() {
						@Override
						public void gotResult(int i, String s) {
							if (i == 0) {
								LogUtils.d("JiGuang  Register Success:" + s);
							} else {
								LogUtils.d("JiGuang  Register fail:" + s);
							}
						}
					});

					AppConfig.Toast("创建成功");
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
					// Ends the registration activities on the stack after starting the login
					// screen.
					ActivityStackManage.getInstance().exit();
					finish();
					break;
				}
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			break;
		case 291:
			try {
				UserInfo userinfo = new Gson().fromJson(json, UserInfo.class);
				String code = userinfo.getCode();
				if (TextUtils.equals("1", code)) {
					AppConfig.Toast("完善成功");
					// The stored sex is set only for newsex "1" or "2"; any other value leaves the
					// old preference in place.
					if (TextUtils.equals("1", bundle.getString("newsex"))) {
						MSharePrefsUtils.storePrefs("sex", " 男", this, Constant.INFO);
					} else {
						if (TextUtils.equals("2", bundle.getString("newsex"))) {
							MSharePrefsUtils.storePrefs("sex", "女", this, Constant.INFO);
						}
					}
					MSharePrefsUtils.storePrefs("age", bundle.getString("newage"), this, Constant.INFO);
					MSharePrefsUtils.storePrefs("name", bundle.getString("nickname"), this, Constant.INFO);
					MSharePrefsUtils.storePrefs("nickname", bundle.getString("nickname"), this, Constant.INFO);
					// A code of "2" means the profile was already completed; any other code is a
					// failure, and both keep the user on this screen.
					ActivityStackManage.getInstance().exit();
					finish();
				} else if (TextUtils.equals("2", code)) {
					AppConfig.Toast("您的资料已完成过");
				} else {
					AppConfig.Toast("完善失败");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 292:
			try {
				// The profile comes back as a list; only the first User is used, and an empty list
				// throws, which the catch swallows.
				CommonList<User> users = new Gson().fromJson(json, new TypeToken<CommonList<User>>() {
				}.getType());
				if (TextUtils.equals("1", users.getCode())) {
					User user = users.getList().get(0);
					writeInfo(user);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 填入信息
	 */
	public void writeInfo(User user) {

		// Each section has its own try, so a missing list or an unparsable time in one section
		// resets only that section to its "not given" state.
		try {

			hiv_id = user.getHiv().get(0).getId();
			String hivTime = user.getHiv().get(0).getTime();
			if (!TextUtils.isEmpty(hivTime)) {

				if (!TextUtils.isEmpty(hivTime)) {
					// Times are stored as numeric timestamps and shown as formatted dates.
					final_diagnosis.setText(DataTimeUtils.shijianzTOString3(Long.valueOf(hivTime)));
				}
			} else {
				final_diagnosis.setText("点击选择时间");

			}
		} catch (Exception e) {
			final_diagnosis.setText("点击选择时间");
		}

		try {

			// A non-empty CD4 list switches the form to "has result" and fills the first entry's
			// value and date.
			if (user.getCd4().size() > 0) {
				cd4_unCheck.setSelected(false);
				ll_cd4_day.setVisibility(View.VISIBLE);
				cd_id = user.getCd4().get(0).getId();
				String cd4Time = user.getCd4().get(0).getTime();
				String cd4Num = user.getCd4().get(0).getExp_num();
				cd4_day.setText(DataTimeUtils.shijianzTOString3(Long.valueOf(cd4Time)));
				cd4_num.setText(cd4Num);
			} else {
				cd4_unCheck.setSelected(true);
				ll_cd4_day.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			cd4_unCheck.setSelected(true);
			ll_cd4_day.setVisibility(View.GONE);
		}
		try {
			if (user.getBd().size() > 0) {
				flow_unCheck.setSelected(false);
				ll_flow_day.setVisibility(View.VISIBLE);
				bd_id = user.getBd().get(0).getId();
				String bdTime = user.getBd().get(0).getTime();
				String bd4Num = user.getBd().get(0).getExp_num();
				flow_day.setText(DataTimeUtils.shijianzTOString3(Long.valueOf(bdTime)));
				flow_num.setText(bd4Num);
			} else {
				flow_unCheck.setSelected(true);
				ll_flow_day.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			flow_unCheck.setSelected(true);
			ll_flow_day.setVisibility(View.GONE);
		}
		SickHistoryBean sb;
		try {
			// With no pharmacy entry, or on any error, the form switches to "untreated" and
			// returns before the drug lists are touched.
			if (user.getPharmacy().size() > 0) {

				cureing.setSelected(true);
				un_cureing.setSelected(false);
				sb = user.getPharmacy().get(0);
				choose_date.setText(DataTimeUtils.shijianzTOString3(Long.valueOf(sb.getStart_time())));
			} else {
				has_druglayout.setVisibility(View.GONE);
				cureing.setSelected(false);
				un_cureing.setSelected(true);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			has_druglayout.setVisibility(View.GONE);
			cureing.setSelected(false);
			un_cureing.setSelected(true);
			return;
		}
		try {
			// Fresh lists replace the old ones, so the adapter created below holds the new
			// drugGroup.
			drugGroup = new ArrayList<>();
			druglist = new ArrayList<>();
			// Splits the stored "+"-joined string, e.g. "A+B" gives drugs A and B.
			String[] aa = sb.getDrug().split("\\+");
			for (int i = 0; i < aa.length; i++) {
				druglist.add(new Drug(aa[i]));
			}
			for (int i = 0; i < druglist.size(); i++) {
				drugGroup.add(druglist.get(i).getName());
			}
			adapter = new DrugListAdapter(main, drugGroup);
			list_medicine.setAdapter(adapter);
			// Four drugs is the limit; reaching it hides the add button.
			if (drugGroup.size() >= 4) {
				click_add.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}

	}

	// 选择时间
	private void showTime(final TextView textview) {
		// The picker always opens on today's date, not on the date already shown.
		initDay();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The month is 0-based, so +1 is needed; 5 March 2020 is shown as "2020年3月5日",
				// which the submit code later parses back to a timestamp.
				textview.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
			}
		}, year, monthOfYear, dayOfMonth).show();
	}

	/**
	 * Set by initDay just before each date picker opens.
	 */
	private int year;
	// 月份是从0开始的
	private int monthOfYear;
	private int dayOfMonth;

	// 调用时间对话框的时候进行下初始化...
	public void initDay() {
		Calendar calendar = Calendar.getInstance();
		this.year = calendar.get(Calendar.YEAR);
		this.monthOfYear = calendar.get(Calendar.MONTH);
		this.dayOfMonth = calendar.get(Calendar.DATE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:

			// Only a RESULT_OK reply replaces the lists; a cancelled pick keeps the current drugs.
			if (resultCode == RESULT_OK) {
				drugGroup = new ArrayList<>();
				// The whole returned list replaces druglist, and drugGroup is rebuilt from its
				// names.
				druglist = (List<Drug>) data.getSerializableExtra("info");
				for (int i = 0; i < druglist.size(); i++) {
					drugGroup.add(druglist.get(i).getName());
				}
				// Once four drugs are listed, the add button is hidden.
				if (drugGroup.size() >= 4) {
					click_add.setVisibility(View.GONE);

				}
				adapter = new DrugListAdapter(this, drugGroup);
				list_medicine.setAdapter(adapter);

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the drug names with a delete button on each row; it also edits the activity's druglist
	 * and add-button state.
	 */
	public class DrugListAdapter extends BaseAdapter {
		private List<String> drugList;
		private Context context;
		private LayoutInflater layoutInflater;

		public DrugListAdapter(Context c, List<String> drugList) {
			context = c;
			// The list object is kept by reference, not copied, so edits here reach drugGroup
			// directly.
			this.drugList = drugList;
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

		class ViewHolder {
			TextView drugItem;
			ImageView iv_del;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final int index = position;
			// Rows are reused through the ViewHolder tag, so the views are only looked up for new
			// rows.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.durg_list_item2, null);
				holder = new ViewHolder();
				holder.drugItem = (TextView) convertView.findViewById(R.id.list_drug2);
				holder.iv_del = (ImageView) convertView.findViewById(R.id.list_delete2);

				convertView.setTag(holder); // 保存对象
			} else {
				// 通过tag找到缓存的布局
				holder = (ViewHolder) convertView.getTag();
			}
			holder.drugItem.setText(drugList.get(position));

			// The listener is set again on each bind, so a reused row always deletes its current
			// position.
			holder.iv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the same index from both lists to keep names and Drug objects
					// aligned.
					drugList.remove(index);
					main.druglist.remove(index);
					notifyDataSetChanged();
					// drugGroup has just shrunk through the shared list, so the add button returns
					// below four drugs.
					if (drugGroup.size() < 4) {
						click_add.setVisibility(View.VISIBLE);
					} else {
						click_add.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}
	}
}
