/*
 * Form for recording or editing a syphilis test: a test date, a TPPA yes/no choice, an RPR value
 * that is asked for only with the "no" choice, and a photo picker. The caller passes an add/edit
 * flag and a model through go, and onCreate reads them. initView, registerListener and initData
 * then run in that order, because each later step uses views or fields the earlier one set. The
 * flags y and n are shared by the two choice rows, initData and the save handler, which turns them
 * into the tppa code. Saving posts with request code 9 (add) or 291 (edit), and handleMsg closes
 * the screen when that code comes back.
 */
package com.drarivia.user.third_activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.drarivia.user.android.permission.AndroidPermission;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.SyphilisModel;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 记录梅毒
 *
 */

public class AddSyphilisActivity extends SecondActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private AddSyphilisActivity context = AddSyphilisActivity.this;
	private TextView mText_testtime, mText_rpr;
	/**
	 * Today's date, set in initData. It is only the date picker's starting point, because
	 * onDateSet's parameters shadow these fields and never update them.
	 */
	private int year, monthOfYear, dayOfMonth;
	/**
	 * Replaced each time myDialog runs; the text watcher and the dialog buttons always work on the
	 * latest dialog and field.
	 */
	private Dialog builder = null;
	private EditText edit;
	/**
	 * Loading dialog created in initData. handleMsg dismisses it on every reply, so initData must
	 * run before any request can answer.
	 */
	private AlertDialog dialog;
	/**
	 * True for a new record; onCreate replaces it with the intent's "data" extra.
	 */
	boolean isAdd = true;
	/**
	 * Empty model in add mode. In edit mode onCreate replaces it with the "s" extra, and its id is
	 * sent back on save.
	 */
	SyphilisModel sb=new SyphilisModel();
	private LinearLayout ll_yes,ll_no;
	private ImageView yes,no;
	/**
	 * Selection flags for the two TPPA rows, starting with the first row selected. The click
	 * handlers can leave both false, and only n decides what the save handler sends.
	 */
	boolean y=true;
	boolean n=false;

	private OnLeftAndRightClickListener listener=new OnLeftAndRightClickListener() {
		// Save action: it validates, builds the form map and posts it. The RPR check runs only
		// when n is set. The date check compares the parsed date with the current time in seconds,
		// so a date after now is refused with a toast and nothing is sent.
		@Override
		public void onRightButtonClick() {
			HashMap<String, Object> map = new HashMap<String, Object> ();
			long testtime =DataString.StrData(mText_testtime.getText().toString());
			map.put("is_import", "0");
			if(n && TextUtils.isEmpty(mText_rpr.getText())){
				toast.getInstance(context).say("rpr值不能为空");
				return;
			}
			if (testtime > System.currentTimeMillis()/1000) {
				toast.getInstance(context).say("检测时间不能超过今日");
				return;
			}
			map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getApplicationContext(), Constant.INFO));
			map.put("test_time", testtime + "");

			// With n true the map gets tppa "2" plus the typed rpr_value. Any other state,
			// including neither row selected, sends tppa "1" with no rpr_value. rpr is "0" in both
			// cases.
			if (n) {
					map.put("rpr", "0");
					map.put("tppa", "2");
					map.put("rpr_value", mText_rpr.getText().toString());

			}else {
				map.put("tppa", "1");
				map.put("rpr", "0");
			}
			// Add posts with request code 9. Edit adds the record id and uses 291; these are the
			// codes handleMsg matches to finish the screen.
			if (isAdd) {
				getData("POST", 9, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_syphilis", map);
			}else {
				map.put("id", sb.getId());
				getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_edit_syphilis", map);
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
			case R.id.ll_add_syphilis_testtime://检测日期
				// The picker opens on today's date from initData. Its month is 0-based, so a
				// picked month value of 2 is written into the text as 3.
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mText_testtime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					}
				}, year, monthOfYear, dayOfMonth).show();
				break;
			case R.id.ll_add_syphilis_rpr://rpr值
				// Opens the text dialog titled with the RPR prompt, with input capped at 255
				// characters.
				myDialog(getString(R.string.PleaseEnterRPR), 255);
				break;
		}
	}

	String tmpText;
	/**
	 * Shows a text-entry dialog 90% of the display width wide, e.g. 972 px on a 1080 px display.
	 * Its OK button acts only when the title equals the RPR prompt string. Blank trimmed input
	 * gets a toast and the dialog stays open; otherwise the trimmed text goes into mText_rpr and
	 * the dialog closes.
	 */
	public void myDialog(String title, final int length) {
		builder = new Dialog(this);
		builder.show();
		builder.setTitle(title);
		LayoutInflater inflater = LayoutInflater.from(this);
		View sexdialog = inflater.inflate(R.layout.edit_dialog_text, null);
		Display d = getWindowManager().getDefaultDisplay();
		int sWidth = d.getWidth();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(sWidth * 90 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setContentView(sexdialog, lp);
		final Button yes = (Button) sexdialog.findViewById(R.id.edit_btn_yes);
		final Button no = (Button) sexdialog.findViewById(R.id.edit_btn_no);
		edit = (EditText) sexdialog.findViewById(R.id.dialog_edit);
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Input over the limit is cut back to its first length characters and the cursor
				// moves to the end; pasting 300 characters with length 255 leaves 255. setText
				// fires this watcher again, but the shorter text ends the recursion.
				if (s.length() > length) {
					edit.setText(s.subSequence(0, length));
					edit.setSelection(
							s.subSequence(0, length).length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.equals(title,getString(R.string.PleaseEnterRPR))) {
					if (TextUtils.isEmpty(edit.getText().toString().trim())) {
						toast.getInstance(context).say(getString(R.string.Hgb_not_empty));
						return;
					}
					tmpText = edit.getText().toString().trim();
					mText_rpr.setText(tmpText);
					builder.dismiss();
				}

			}
		});
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void handleMsg(Message msg) {
		// The loading dialog is dismissed on every reply, whatever its code.
		dialog.dissmiss();
		msg.getData().getString("json");
		switch (msg.what) {
			// Code 2 shows the no-data toast. Code 6 from the startup request has no case, so it
			// only closes the loading dialog.
			case 2:
				String data_no = msg.getData().getString("json");
				LogUtils.v("json:" + data_no);
				toast.getInstance(context).say(R.string.nodata_string);
				break;

			case 9://添加检测记录成功的数据回调
				AppConfig.Toast("添加成功");
				finish();
				break;
			case 291://修改成功的数据处理
				AppConfig.Toast("修改成功");
				finish();
				break;
		}

	}
	/**
	 *           添加梅毒信息 ----> AddSyphilisActivity
	 */
	public static void go(Activity context, boolean isAdd,SyphilisModel s) {
		// The flag goes under "data" and the model under "s", the keys onCreate reads; onCreate
		// reads the model back with getSerializableExtra.
		Intent intent = new Intent(context, AddSyphilisActivity.class);
		intent.putExtra("data",isAdd);
		intent.putExtra("s",s);
		context.startActivity(intent);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_syphilis);
		init(true, getString(R.string.add_syphilis), true, getString(R.string.save), 0);
		// A missing flag means add mode. Edit mode re-runs init with the edit title and takes the
		// record from the intent.
		isAdd = getIntent().getBooleanExtra("data", true);
		//如果是修改的话
		if (!isAdd) {
			init(true, getString(R.string.edit_syphilis), true, getString(R.string.save), 0);
			sb = (SyphilisModel) getIntent().getSerializableExtra("s");
		}
		// Registered in onCreate because activity result launchers must be registered before the
		// activity reaches the started state.
		cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), isSuccess -> {

		});
		initView();
		registerListener();
		initData();
	}
	private void initView() {
		mText_testtime = (TextView) findViewById(R.id.add_syphilis_testtime);
		mText_rpr= (TextView) findViewById(R.id.add_rpr);
		mimg_result = (ImageView) findViewById(R.id.add_result);
		ll_yes= (LinearLayout) findViewById(R.id.ll_tppa_yes);
		ll_no= (LinearLayout) findViewById(R.id.ll_tppa_no);
		yes= (ImageView) findViewById(R.id.tppa_yes);
		no= (ImageView) findViewById(R.id.tppa_no);

		// Clicking the first row flips y. Turning it on clears n, marks this row selected and the
		// other unselected, and hides the RPR row. Turning it off only unmarks this row, so both
		// flags can end up false.
		ll_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				y=!y;
				if (y) {
					n=false;
					no.setBackground(context.getResources().getDrawable(R.drawable.unselect));
					yes.setBackground(context.getResources().getDrawable(R.drawable.select));
					findViewById(R.id.ll_add_syphilis_rpr).setVisibility(View.GONE);
				}else {
					yes.setBackground(context.getResources().getDrawable(R.drawable.unselect));

				}

			}
		});
		// Clicking the second row flips n. Turning it on clears y and shows the RPR row; turning
		// it off hides that row again.
		ll_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				n=!n;
				if (n) {
					y=false;
					yes.setBackground(context.getResources().getDrawable(R.drawable.unselect));
					no.setBackground(context.getResources().getDrawable(R.drawable.select));
					findViewById(R.id.ll_add_syphilis_rpr).setVisibility(View.VISIBLE);
				}else {
					no.setBackground(context.getResources().getDrawable(R.drawable.unselect));
					findViewById(R.id.ll_add_syphilis_rpr).setVisibility(View.GONE);

				}

			}
		});
	}

	private TextView mText_tppa;
	private ImageView mimg_result;

	private void registerListener() {
		setOnLeftAndRightClickListener(listener);
		findViewById(R.id.ll_add_syphilis_testtime).setOnClickListener(this);
		findViewById(R.id.ll_add_syphilis_rpr).setOnClickListener(this);
		// The photo name and URI are set once per screen, so every camera capture here targets the
		// same URI.
		mPictureName = ImageUtil.getPictureName(".jpg");
		// Below API 24 a plain file URI is used. From 24 on, a file URI handed to another app
		// throws FileUriExposedException, so a FileProvider content URI is built instead.
		if (Build.VERSION.SDK_INT<24) {
			mImageUri = Uri.fromFile(new File(Constant.get_savedir() + "/temp/" + mPictureName));
		} else {
			mImageUri = FileProvider.getUriForFile(this, "com.drarivia.user.fileprovider", new File(Constant.get_savedir() + "/temp/" + mPictureName));
		}
		findViewById(R.id.ll_add_syphilis_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ActionSheetDialog(context).builder().setTitle(getString(R.string.pick_pic)).setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(getString(R.string.camer_upload), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The camera option needs both camera and storage permission. TakePicture
						// then starts the camera to write into mImageUri.
						if (AndroidPermission.requestCameraPermissions(context)) {
							if (AndroidPermission.requestStoragePermissions(context)){
								isOk = false;
								Intent Picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								Picture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
								cameraLauncher.launch(mImageUri);
							}
						}
					}
				}).addSheetItem(getString(R.string.album_upload), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The album pick needs storage permission and uses request code 11.
						if (AndroidPermission.requestStoragePermissions(context)) {
							isOk = false;
							Intent photo = new Intent(Intent.ACTION_PICK, null);
							photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(photo, 11);
						}
					}
				}).show();
			}
		});

	}

	private Uri mImageUri;
	private ActivityResultLauncher<Uri> cameraLauncher;
	String mPictureName;
	File mPictureFile;

	private void initData() {
		// Today's date becomes both the default test date and the picker's start.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		monthOfYear = c.get(Calendar.MONTH);
		dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		mText_testtime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
		// The loading dialog is shown before the startup request with code 6, and handleMsg
		// dismisses it.
		dialog = new AlertDialog(context).builder().setTitle("").setProgress("加载中...").setCancelable(false);
		dialog.show();
		getData("POST", 6, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_disease_name", null);

		// In edit mode the stored values replace the defaults. tppa "1" selects the first row and
		// hides the RPR row; any other value selects the second row and shows it. This keeps y and
		// n in step with what the save handler will send.
		if (!isAdd) {
			mText_testtime.setText(DataString.getStrTim2(sb.getTest_time()));
			mText_rpr.setText(sb.getRpr_value());
			if (TextUtils.equals(sb.getTppa(),"1")){
				findViewById(R.id.ll_add_syphilis_rpr).setVisibility(View.GONE);
				y=true;
				n=false;
				yes.setBackground(context.getResources().getDrawable(R.drawable.select));
				no.setBackground(context.getResources().getDrawable(R.drawable.unselect));
			}else {
				findViewById(R.id.ll_add_syphilis_rpr).setVisibility(View.VISIBLE);
				y=false;
				n=true;
				yes.setBackground(context.getResources().getDrawable(R.drawable.unselect));
				no.setBackground(context.getResources().getDrawable(R.drawable.select));
			}
		}
	}
}
