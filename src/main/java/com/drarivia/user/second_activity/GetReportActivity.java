/*
 * Looks up a test report by number. The user picks one of two result types from an action sheet,
 * types a number and presses query. The query first posts only the user id under request code 294.
 * Only when that reply's code is "1" are the number and a type of 1 or 2 posted under code 1. The
 * code-1 reply either opens one of two report screens with the first entry of its list or shows a
 * toast for reply codes 3, 4, 5 and any other. Any other code at the first step shows a dialog
 * that can open AccountSecurityActivity.
 */
package com.drarivia.user.second_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Drug;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.FlowReportActivity;
import com.drarivia.user.third_activity.SuspectedReportActivity;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检查结果所见
 */
public class GetReportActivity extends SecondActivity implements View.OnClickListener {

	private GetReportActivity mContext = this;
	private RelativeLayout report_type;
	/**
	 * type_text's shown text is the only record of the chosen type: handleMsg compares it with the
	 * two sheet labels, so those labels and the comparisons must stay identical.
	 */
	private TextView type_text, name_text;
	private EditText report_code;
	private TextView next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_report);
		init(true, "查询检测结果", false, "", 0);
		initView();
		initListener();
	}

	private void initListener() {
		report_type.setOnClickListener(this);
		setOnLeftAndRightClickListener(listener);
		next.setOnClickListener(this);
	}

	private void initView() {

		report_type = (RelativeLayout) findViewById(R.id.report_type);
		report_code = (EditText) findViewById(R.id.report_code);

		// While the field is empty, gaining focus moves the hint into the view's tag and leaves a
		// blank hint, and losing focus puts the hint back from the tag. A gain must therefore come
		// before a loss. The keyboard is requested on both gain and loss, but only while the field
		// is empty.
		report_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (TextUtils.isEmpty(report_code.getText().toString().trim())) {
					if (!hasFocus) {
						report_code.setHint(report_code.getTag().toString());
					} else {
						String tag = report_code.getHint().toString();
						report_code.setTag(tag);
						report_code.setHint("  ");
					}
					InputMethodManager inputManager = (InputMethodManager) report_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(report_code, 0);
				}

			}
		});

		type_text = (TextView) findViewById(R.id.choose_type);
		name_text = (TextView) findViewById(R.id.user_name);
		next = (TextView) findViewById(R.id.get_report_query);

		// The name row shows the mobile number held by AppConfig, not a name.
		name_text.setText(AppConfig.getUserMobile());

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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_type:

			// Picking an item only relabels type_text; nothing is sent until the query button is
			// pressed.
			ActionSheetDialog dialog = new ActionSheetDialog(this);
			dialog.builder().setTitle("选择检测结果");
			dialog.addSheetItem("病载结果", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

				@Override
				public void onClick(int which) {
					type_text.setText("病载结果");
				}
			});

			dialog.addSheetItem("耐药结果", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

				@Override
				public void onClick(int which) {
					type_text.setText("耐药结果");
				}
			});
			dialog.show();

			break;

		case R.id.get_report_query:

			// Only the uid is sent here; the number and type are read later, when the 294 reply
			// arrives.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", AppConfig.getUserId());
			getData("POST", 294, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_mobile", map);
			break;

		}
	}

	@SuppressWarnings("unused")
	@Override
	public void handleMsg(Message msg) {

		// Read before the switch so every case sees the same payload; cases 2 and 3 don't use it.
		String data = msg.getData().getString("json");
		switch (msg.what) {
		case 1:// 查询结果获取成功
			Gson gson = new Gson();
			Type type = new TypeToken<CommonList<Drug>>() {
			}.getType();
			CommonList<Drug> pic = gson.fromJson(data, type);
			// With code "1" only the first list entry is used. The screen opened depends on
			// type_text when the reply arrives, and a label that matches neither option opens
			// nothing.
			if (TextUtils.equals("1", pic.getCode())) {
				Drug ft = pic.getList().get(0);
				if (TextUtils.equals("病载结果", type_text.getText())) {
					FlowReportActivity.go(mContext, ft);

				} else if (TextUtils.equals("耐药结果", type_text.getText())) {
					Drug ft2 = pic.getList().get(0);
					SuspectedReportActivity.go(mContext, ft2);

				}
			} else if (TextUtils.equals("3", pic.getCode())) {
				toast.getInstance(mContext).say("改报告已领取");
			} else if (TextUtils.equals("4", pic.getCode())) {
				toast.getInstance(mContext).say("卡号不存在");
			} else if (TextUtils.equals("5", pic.getCode())) {
				toast.getInstance(mContext).say("您只能查看自己的检测报告");
			} else {
				toast.getInstance(mContext).say("查询失败");
			}
			break;
		case 3:// 数据请求断网了

			toast.getInstance(this).say(getString(R.string.nonet_string));
			break;
		case 2://数据为空
			toast.getInstance(this).say(getString(R.string.nodata_string));
			break;
		// Reply to the uid request sent from onClick. Any parsing error, including a missing code
		// key, is caught and only printed.
		case 294:
			JSONObject jo;
			try {
				jo = new JSONObject(data);
				String code = jo.getString("code");
				if (TextUtils.equals("1", code)) {
					// Holds the typed report number, which is sent as "number"; an empty value
					// stops here with a toast and sends no request.
					String uid = report_code.getText().toString().trim();
					if (TextUtils.isEmpty(uid)) {
						AppConfig.Toast("编号不能为空");
						return;
					}
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("number", uid);
					map.put("uid", AppConfig.getUserId());

					if (TextUtils.equals("病载结果", type_text.getText())) {
						// Types 1 and 2 match the two sheet labels. Both searches use request code
						// 1, so the case-1 branch handles both.
						map.put("type", "1");
						getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_search_report",
								map);

					} else if (TextUtils.equals("耐药结果", type_text.getText())) {
						map.put("type", "2");
						getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_search_report",
								map);

					} else {
						toast.getInstance(mContext).say("请选择您想要查询的类型");
					}
				} else {
					// The negative button only closes the dialog; the positive one opens the
					// account security screen.
					new AlertDialog(mContext).builder().setTitle("提示").setMsg("账户未绑定手机号，需绑定后使用").setPositiveButton("马上绑定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AccountSecurityActivity.go(mContext);
						}
					}).setNegativeButton("一会再说", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

	public static void go(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, GetReportActivity.class);
		context.startActivity(intent);
	}
}
