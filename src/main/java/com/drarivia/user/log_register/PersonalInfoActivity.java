/*
 * Collects a patient's nickname, sex, age band, type, height and weight, then either passes them
 * to a follow-up screen or submits them to the server. The intent's "data" extra, kept in isAsk,
 * picks the mode: "2" first fetches the saved profile (request 292) to prefill the form and later
 * submits a completion (291), while "1" submits a registration (1). The button label is the shared
 * state that routes a tap: type 1 shows "下一步" and NextOnclik forwards Bundle b, while type 2 shows
 * "完成" and NextOnclik validates and calls resgest. handleMsg handles each server reply by its
 * request code.
 */
package com.drarivia.user.log_register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.User;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInfoActivity extends SecondActivity implements
		View.OnClickListener {
	private TextView persion_type_1, persion_type_2, male, female;
	private TextView select_age;
	TextView second_right_text;
	private EditText nickname, height, weight;
	/**
	 * shengGao and tiZhong hold the raw height and weight strings from the fetched profile. isAsk
	 * holds the mode extra, "1" for registration and "2" for completing a profile, and becomes
	 * null when the extra is absent.
	 */
	String shengGao = "";
	String tiZhong = "";
	String isAsk = "0";
	/**
	 * b brings in answers from earlier registration steps and carries this screen's answers out
	 * through NextOnclik. onCreate puts an empty Bundle here when none was passed, so the later
	 * putString and getString calls have an object to work on.
	 */
	private Bundle b;
	private TextView person_info_getinfo_next;
	private PersonalInfoActivity mContext = PersonalInfoActivity.this;
	/**
	 * Holds the four age-band labels. A label's index plus one is the newage code sent to the
	 * server, and the prefill switch maps codes back to labels the same way.
	 */
	private List<String> data = new ArrayList<String>();
	private AlertDialog dialog;
	/**
	 * Set only from the follow-up screen's result, and passed back to that screen on the next
	 * forward step.
	 */
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info);
		if (getIntent() != null) {
			b = getIntent().getBundleExtra("bundle");
			isAsk = getIntent().getStringExtra("data");
			// Completing a profile first shows a loading dialog that cannot be cancelled and
			// requests the saved profile. handleMsg dismisses the dialog on any reply.
			if (TextUtils.equals("2", isAsk)) {
				dialog = new AlertDialog(PersonalInfoActivity.this).builder()
						.setTitle("").setProgress("加载中...")
						.setCancelable(false).show();
				HashMap<String, Object> map = new HashMap<>();
				map.put("uid", AppConfig.getUserId());
				getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_perfect", map);
			}
			if (b == null) {
				b = new Bundle();
			}
		}
		// initStatus runs after initView, so the views it selects and labels already exist.
		init(true, "个人信息", true, "完成", 0);
		initView();
		initListener();
		initStatus();
		ActivityStackManage.getInstance().AddActivity(this);
	}

	@Override
	public void handleMsg(Message msg) {
		if (dialog != null) {
			dialog.dissmiss();
		}
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			UserInfo info = new Gson().fromJson(json, UserInfo.class);
			String r = info.getCode();
			// Registration reply: code "1" opens login and clears the activity stack. Codes 107,
			// 127 and 128 say why the account or nickname was rejected. Any other code shows
			// nothing.
			switch (r) {
			case "1":// 返回为“1” 成功 请求码
				AppConfig.Toast("创建成功");
				// 跳转登录界面
				Intent intent = new Intent();
				intent.setClass(PersonalInfoActivity.this, LoginActivity.class);
				startActivity(intent);
				ActivityStackManage.getInstance().exit();
				finish();
				break;
			case "107":
				toast.getInstance(PersonalInfoActivity.this.getApplicationContext()).say("账号已存在");
				break;
			case "127":
				toast.getInstance(PersonalInfoActivity.this.getApplicationContext()).say("昵称已存在");
				break;
			case "128":
				toast.getInstance(PersonalInfoActivity.this.getApplicationContext()).say("昵称中不得含有红枫湾、助手、医生等字段请您重新设置您的昵称");
				break;
			}
			break;
		case 2:
			toast.getInstance(PersonalInfoActivity.this.getApplicationContext()).say("数据获取失败");
			break;
		case 3:
			toast.getInstance(PersonalInfoActivity.this.getApplicationContext()).say("数据获取失败");
			break;
		case 291:
			try {
				// Completion reply: on "1" the chosen sex, age label and nickname are cached in
				// shared preferences, with the nickname stored under both name and nickname,
				// before the stack closes. "2" means the profile was already completed. A parse
				// failure is only logged.
				String c = new Gson().fromJson(json, UserInfo.class).getCode();
				if (TextUtils.equals("1", c)) {
					AppConfig.Toast("完善成功");
					MSharePrefsUtils.storePrefs("sex", male.isSelected() ? " 男" : "女", PersonalInfoActivity.this,
							Constant.INFO);
					MSharePrefsUtils.storePrefs("age", select_age.getText().toString().trim(), PersonalInfoActivity.this,
							Constant.INFO);
					MSharePrefsUtils.storePrefs("name", nickname.getText().toString().trim(), PersonalInfoActivity.this,
							Constant.INFO);
					MSharePrefsUtils.storePrefs("nickname", nickname.getText().toString().trim(), PersonalInfoActivity.this,
							Constant.INFO);
					ActivityStackManage.getInstance().exit();
					finish();
				} else if (TextUtils.equals("2", c)) {
					AppConfig.Toast("您的资料已完成过");
				} else {
					AppConfig.Toast("完善失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 292:
			// Prefill reply: only code "1" changes the form, and it uses the first user in the
			// list. Sex or type codes other than "1" or "2" leave the initStatus defaults in
			// place.
			CommonList<User> cl = new Gson().fromJson(json, new TypeToken<CommonList<User>>() {
			}.getType());
			if (TextUtils.equals("1", cl.getCode())) {
				User u = cl.getList().get(0);
				nickname.setText("" + u.getNickname());
				if (TextUtils.equals("1", u.getNewsex())) {
					male.setSelected(true);
					female.setSelected(false);
				} else if (TextUtils.equals("2", u.getNewsex())) {
					male.setSelected(false);
					female.setSelected(true);
				}
				// infected "2" matches persion_type_1 and "1" matches persion_type_2, the same
				// mapping NextOnclik and resgest use when sending.
				if (TextUtils.equals("2", u.getInfected())) {
					persion_type_1.setSelected(true);
					persion_type_2.setSelected(false);
					person_info_getinfo_next.setText("下一步");
					second_right_text.setText("下一步");
				} else if (TextUtils.equals("1", u.getInfected())) {
					persion_type_1.setSelected(false);
					persion_type_2.setSelected(true);
					person_info_getinfo_next.setText("完成");
					second_right_text.setText("完成");
				}
				try {
					// A newage outside 1 to 4 leaves the label unchanged. A thrown exception
					// resets the label to the prompt.
					switch (u.getNewage()) {
					case "1":
						select_age.setText("20岁以下");
						break;
					case "2":
						select_age.setText("20-35岁");
						break;
					case "3":
						select_age.setText("36-50岁");
						break;
					case "4":
						select_age.setText("50岁以上");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					select_age.setText("请选择年龄 ");
				}
				// Height is shown with a cm unit: "0" or an empty value gives an empty field,
				// "170" becomes "170cm", and "170cm tall" is cut just after the unit to "170cm".
				// Weight below follows the same rule with kg.
				shengGao = u.getHeight();
				if (!TextUtils.isEmpty(shengGao)) {
					if (TextUtils.equals("0", shengGao)) {
						height.setText("");
					} else {
						if (shengGao.contains("cm")) {
							height.setText(shengGao.substring(0, shengGao.indexOf("cm") + 2));
						} else {
							height.setText(shengGao + "cm");
						}
					}
				} else {
					height.setText("");
				}
				tiZhong = u.getWeight();
				if (!TextUtils.isEmpty(tiZhong)) {
					if (TextUtils.equals("0", tiZhong)) {
						weight.setText("");
					} else {
						if (tiZhong.contains("kg")) {
							weight.setText(tiZhong.substring(0, tiZhong.indexOf("kg") + 2));
						} else {
							weight.setText(tiZhong + "kg");
						}
					}
				} else {
					weight.setText("");
				}
			}
			break;
		}
	}

	/**
	 * Sets the defaults for a new form (male, type 1, next-step labels) and fills the age list. It
	 * must run after initView.
	 */
	private void initStatus() {
		male.setSelected(true);
		persion_type_1.setSelected(true);
		person_info_getinfo_next.setText("下一步");
		second_right_text.setText("下一步");
		data.add("20岁以下");
		data.add("20-35岁");
		data.add("36-50岁");
		data.add("50岁以上");
		select_age.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionSheetDialog dialog = new ActionSheetDialog(mContext);
				dialog.builder().setTitle("选择年龄");
				dialog.setCancelable(false);
				for (int i = 0; i < data.size(); i++) {
					dialog.addSheetItem(data.get(i), ActionSheetDialog.SheetItemColor.Red,
							new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									// The code counts which from 1, so which 1 selects data[0],
									// "20岁以下".
									int position = which - 1;
									select_age.setText(data.get(position));
								}
							});
				}
				dialog.show();
			}
		});
	}

	private void initListener() {
		persion_type_1.setOnClickListener(this);
		persion_type_2.setOnClickListener(this);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		person_info_getinfo_next.setOnClickListener(this);
		setOnLeftAndRightClickListener(listener);
	}

	private void initView() {
		second_right_text = (TextView) findViewById(R.id.second_right_text);
		persion_type_1 = (TextView) findViewById(R.id.persion_type_1);
		persion_type_2 = (TextView) findViewById(R.id.persion_type_2);
		male = (TextView) findViewById(R.id.persion_info_male);
		female = (TextView) findViewById(R.id.persion_info_female);
		nickname = (EditText) findViewById(R.id.nickname);
		select_age = (TextView) findViewById(R.id.select_age);
		height = (EditText) findViewById(R.id.info_hight);
		weight = (EditText) findViewById(R.id.weight);
		person_info_getinfo_next = (TextView) findViewById(R.id.person_info_getinfo_next);
	}

	@Override
	public void onClick(View v) {
		// Each pair of options works as a radio group: tapping one selects it and clears its
		// partner. Choosing a type also relabels both buttons, and the label decides what
		// NextOnclik does.
		switch (v.getId()) {
		case R.id.persion_info_female:
			if (!female.isSelected()) {
				female.setSelected(true);
			}
			male.setSelected(false);
			break;
		case R.id.persion_info_male:
			if (!male.isSelected()) {
				male.setSelected(true);
			}
			female.setSelected(false);
			break;
		case R.id.persion_type_1:
			if (!persion_type_1.isSelected()) {
				persion_type_1.setSelected(true);
			}
			persion_type_2.setSelected(false);
			person_info_getinfo_next.setText("下一步");
			second_right_text.setText("下一步");
			break;
		case R.id.persion_type_2:
			if (!persion_type_2.isSelected()) {
				persion_type_2.setSelected(true);
			}
			persion_type_1.setSelected(false);
			person_info_getinfo_next.setText("完成");
			second_right_text.setText("完成");
			break;
		case R.id.person_info_getinfo_next:
			NextOnclik();
			break;
		default:
			break;
		}
	}

	/**
	 * 进行下一步
	 */
	private void NextOnclik() {
		// The button's current label picks the branch. The title bar's right button also calls
		// this method, so both buttons act the same way.
		String name = person_info_getinfo_next.getText().toString().trim();
		if (TextUtils.equals("下一步", name)) {
			// 到下一个页面
			Intent intent = new Intent();
			b.putString("newsex", male.isSelected() ? "1" : "2");
			b.putString("nickname", "" + nickname.getText().toString().trim());
			b.putString("infected", persion_type_1.isSelected() ? "2" : "1");
			// The age label is matched against data to build newage: "36-50岁" is at index 2, so
			// the value is "3". If no label matches, such as the untouched prompt, newage is not
			// put.
			for (int i = 0; i < data.size(); i++) {
				if (select_age.getText().toString().trim().equals(data.get(i))) {
					b.putString("newage", "" + (i + 1));
					break;
				}
			}
			intent.putExtra("bundle", b);
			intent.putExtra("data", isAsk);
			intent.putExtra("info", user);
			intent.setClass(this, RegisterSanActitivty.class);
			// Request code 1 lets onActivityResult pick up the user returned by that screen.
			startActivityForResult(intent, 1);
		} else if (TextUtils.equals("完成", name)) {
			// 完成
			if (nickname.getText().toString().trim().isEmpty()) {
				toast.showToast(mContext, "请输入您的昵称", 1000);
				return;
			}
			// The label is compared after trimming, so the prompt set by the prefill handler,
			// which has a trailing space, also counts as no age chosen.
			if (TextUtils.equals("请选择年龄", select_age.getText().toString().trim())) {
				toast.showToast(mContext, "请输入您的年龄", 1000);
				return;
			}
			resgest();
		}
	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			NextOnclik();
		}

		@Override
		public void onLeftButtonClick() {
			PersonalInfoActivity.this.finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Only result code 2 carries a user back. Other results keep the previous value.
			if (2 == resultCode) {
				this.user = (User) data.getSerializableExtra("info");
			}
			break;
		}
	}

	/**
	 * 请求完善个人信息
	 */
	private void resgest() {
		// Builds one POST for both modes: registration adds shareid, completion adds the record
		// ids and uid, and code picks the reply case in handleMsg. Values read from b are joined
		// to an empty string, so a missing key is sent as the text "null".
		int code = 0;
		String url = "";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", "" + b.getString("password"));
		map.put("mobile", "" + b.getString("mobile"));
		map.put("nickname", "" + nickname.getText().toString().trim());
		map.put("login_type", "" + b.getString("login_type"));
		map.put("newsex", male.isSelected() ? "1" : "2");
		map.put("infected", persion_type_1.isSelected() ? "2" : "1");
		for (int i = 0; i < data.size(); i++) {
			if (select_age.getText().toString().trim().equals(data.get(i))) {
				map.put("newage", "" + (i + 1));
			}
		}
		if (TextUtils.equals("1", isAsk)) {
			// 注册
			map.put("shareid", "" + b.getString("shareid"));
			// Height and weight are sent as bare numbers: "170cm" is cut at the unit to "170", and
			// text without the unit is sent as typed.
			String h = height.getText().toString().trim();
			if (h.contains("cm")) {
				h = h.substring(0, h.indexOf("cm"));
			}
			map.put("height", h);
			String w = weight.getText().toString().trim();
			if (w.contains("kg")) {
				w = w.substring(0, w.indexOf("kg"));
			}
			map.put("weight", w);
		} else if (TextUtils.equals("2", isAsk)) {
			// 完善信息
			String hi = height.getText().toString().trim();
			if (hi.contains("cm")) {
				hi = hi.substring(0, hi.indexOf("cm"));
			}
			map.put("height", hi);
			String we = weight.getText().toString().trim();
			if (we.contains("kg")) {
				we = we.substring(0, we.indexOf("kg"));
			}
			map.put("weight", we);
		}
		map.put("reg_ip", "");
		map.put("stage", "" + b.getString("stage"));
		map.put("hiv_time", "" + b.getString("hiv_time"));
		map.put("cd4_whe", "" + b.getString("cd4_whe"));
		map.put("last_cd4_time", "" + b.getString("last_cd4_time"));
		map.put("cd4_data", "" + b.getString("cd4_data"));
		map.put("bd_whe", "" + b.getString("bd_whe"));
		map.put("last_bd_time", "" + b.getString("last_bd_time"));
		map.put("bd_data", "" + b.getString("bd_data"));
		map.put("ganr", "" + b.getString("ganr"));
		map.put("treat_whe", "" + b.getString("treat_whe"));
		map.put("start_medica_time", "" + b.getString("start_medica_time"));
		map.put("drug", "" + b.getString("drug"));
		map.put("medicine", "" + b.getString("medicine"));
		map.put("exacerbation", "" + b.getString("exacerbation"));
		if (TextUtils.equals("1", isAsk)) {
			url = "https://203.0.113.10:443/index.php?s=/mobile/NewUser/san_register";
			code = 1;
		} else if (TextUtils.equals("2", isAsk)) {
			map.put("hiv_id", "" + b.getString("hiv_id"));
			map.put("bd_id", "" + b.getString("bd_id"));
			map.put("cd_id", "" + b.getString("cd_id"));
			map.put("ph_id", "" + b.getString("ph_id"));
			// The completion request takes uid from shared preferences, while the prefill request
			// in onCreate takes it from AppConfig.
			map.put("uid", MSharePrefsUtils.getStringPrefs("uid",
					PersonalInfoActivity.this, Constant.INFO));
			url = "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_perfect";
			code = 291;
		}
		getData("POST", code, url, map);
	}
}
