/*
 * Collects a test date and four blood values (WBC, HGB, PLT, LYMPH), checks them and posts them to
 * the server as a new record or as an edit of an existing one. It can also take or pick a report
 * photo. go() puts the mode and the record into the Intent extras, and onCreate reads them before
 * it calls initView, registerListener and initData in that order. The save button builds a request
 * through the inherited getData, and each reply comes back to handleMsg keyed by its request code.
 * The dialog field is shared by the loading and upload progress dialogs, and mImageUri is shared
 * between launching the camera and handling its result.
 */
package com.drarivia.user.third_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.drarivia.user.android.permission.AndroidPermission;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.BloodTestModel;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.MultipartRequest;
import com.drarivia.user.util.toast;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

public class AddBloodTestActivity extends SecondActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private AddBloodTestActivity context = this;
	/**
	 * True for a new record and false for an edit; it is read from the "data" extra and decides
	 * both the title and which endpoint the save uses.
	 */
	boolean isAdd = true;
	/**
	 * These three fields hold the date of the day initData runs and are the date picker's starting
	 * date. A picked date only updates the label, so the picker always reopens at that day.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * Shown as a progress dialog by initData and again before an upload; handleMsg and the upload
	 * task dismiss it.
	 */
	private AlertDialog dialog;
	private Dialog builder;
	/**
	 * Rebound on every myDialog call, so the yes-button handler always reads the field of the
	 * dialog currently open.
	 */
	private EditText edit;
	private TextView mText_testtime;
	private TextView mText_wbc;
	private TextView mText_hgb;
	private TextView mText_plt;
	private TextView mText_lymph;
	private ImageView mimg_result;
	/**
	 * Starts empty; in edit mode it is replaced by the serialized record from the "s" extra, and
	 * its id is sent with the edit request.
	 */
	BloodTestModel bloodTestRecord = new BloodTestModel();
	File mPictureFile;
	String mPictureName;
	String tmpText;
	private ActivityResultLauncher<Uri> cameraLauncher;
	
	/**
	 * Built once in registerListener; the camera writes into it and the same Uri is handed to
	 * newShowActivity afterwards.
	 */
	private Uri mImageUri;	

	private SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {


		// Checks run in order: the four value fields must be non-empty, then the test date must
		// not be later than now. The first failure shows a toast and sends nothing.
		@Override
		public void onRightButtonClick() {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The label text is converted by DataString.StrData and compared below with the
			// current time divided by 1000, so both sides are treated as seconds.
			long testtime = DataString.StrData(mText_testtime.getText()
					.toString());
			map.put("is_import", "0");
			
			if (TextUtils.isEmpty(mText_wbc.getText())) {
				toast.getInstance(context).say("wbc值不能为空");
				return;
			}
			if (TextUtils.isEmpty(mText_hgb.getText())) {
				toast.getInstance(context).say("hgb值不能为空");
				return;
			}
			if (TextUtils.isEmpty(mText_plt.getText())) {
				toast.getInstance(context).say("plt值不能为空");
				return;
			}
			if (TextUtils.isEmpty(mText_lymph.getText())) {
				toast.getInstance(context).say("lymph值不能为空");
				return;
			}
			if (testtime <= (System.currentTimeMillis() / 1000)) {

				map.put("uid",
						MSharePrefsUtils.getStringPrefs("uid",
								getApplicationContext(), Constant.INFO));
				map.put("test_time", "" + testtime);
				map.put("wbc", mText_wbc.getText());
				map.put("hgb", mText_hgb.getText());
				map.put("plt", mText_plt.getText());
				map.put("lymph", mText_lymph.getText());
				// Request code 9 (add) or 291 (edit) comes back as msg.what in handleMsg, which
				// shows the matching toast and closes the screen.
				if (isAdd) {
					getData("POST", 9, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_blood", map);
				} else {
					map.put("id", bloodTestRecord.getId());
					getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_edit_blood", map);
				}
			} else {
				toast.getInstance(context).say("检测时间不能超过今日");
			}

		}

		@Override
		public void onLeftButtonClick() {
			finish();

		}
	};

	/**
	 * The "data" and "s" extras set here are the ones onCreate reads; s may be null for an add,
	 * because it is only read when isAdd is false.
	 */
	public static void go(Activity activity, boolean isAdd,BloodTestModel s) {
		Intent intent = new Intent(activity, AddBloodTestActivity.class);
		intent.putExtra("data", isAdd);
		intent.putExtra("s",s);
			activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_blood);
		init(true, getString(R.string.title_text_add_blood), true,
				getString(R.string.save), 0);
		isAdd = getIntent().getBooleanExtra("data", true);
		// The launcher is registered in onCreate because the Activity Result API requires
		// registration before the activity is started. On success the photo is already at
		// mImageUri, so only that Uri is forwarded.
		cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), result -> {
			if (result != null && result) {
				Intent intent = new Intent();
				intent.putExtra("name", mImageUri);
				intent.setClass(context, newShowActivity.class);
				startActivity(intent);
			}
		});

		// The record must be loaded here, before initData, because initData copies its values into
		// the labels.
		if (!isAdd) {
			init(true, getString(R.string.EditBlood), true,
					getString(R.string.save), 0);
			bloodTestRecord = (BloodTestModel) getIntent().getSerializableExtra(
					"s");

		}
		initView();
		registerListener();
		initData();

	}

	private void initView() {
		mText_testtime = (TextView) findViewById(R.id.add_blood_testtime);
		mText_wbc = (TextView) findViewById(R.id.add_wbc);
		mText_hgb = (TextView) findViewById(R.id.add_hgb);
		mText_plt = (TextView) findViewById(R.id.add_plt);
		mText_lymph = (TextView) findViewById(R.id.add_lymph);
		mimg_result = (ImageView) findViewById(R.id.add_result);

	}

	private void registerListener() {
		setOnLeftAndRightClickListener(listener);
		findViewById(R.id.ll_add_blood_testtime).setOnClickListener(this);
		findViewById(R.id.add_result).setOnClickListener(this);
		findViewById(R.id.add_lymph_layout).setOnClickListener(this);
		findViewById(R.id.add_hgb_layout).setOnClickListener(this);
		findViewById(R.id.add_wbc_layout).setOnClickListener(this);
		findViewById(R.id.add_plt_layout).setOnClickListener(this);
		findViewById(R.id.add_lymph_layout).setOnClickListener(this);

			// Below API 24 a plain file Uri is used. From API 24 on, file Uris shared with another
			// app are rejected, so a FileProvider content Uri for the same temp path is built
			// instead.
			mPictureName = ImageUtil.getPictureName(".jpg");
			if (Build.VERSION.SDK_INT < 24) {
				mImageUri = Uri.fromFile(new File(Constant.get_savedir()+"/temp/" + mPictureName));
			} else {
				mImageUri = FileProvider.getUriForFile(this,
						"com.drarivia.user.fileprovider",
						new File(Constant.get_savedir()+"/temp/" + mPictureName));
			}
		findViewById(R.id.add_result_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ActionSheetDialog(context)
						.builder()
						.setTitle(getString(R.string.pick_pic))
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.addSheetItem(getString(R.string.camer_upload),
								ActionSheetDialog.SheetItemColor.Red,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										if (AndroidPermission.requestCameraPermissions(context) && AndroidPermission.requestStoragePermissions(context)) {
											// isOk is an inherited field that is cleared before
											// leaving for the camera or the gallery.
											isOk = false;
											Intent picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
											picture.putExtra(MediaStore.EXTRA_OUTPUT,mImageUri);
											cameraLauncher.launch(mImageUri);											
										}
									}
								})
						.addSheetItem(getString(R.string.album_upload),
								ActionSheetDialog.SheetItemColor.Red,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										if (AndroidPermission.requestStoragePermissions(context)) {
											isOk = false;
											Intent album = new Intent(Intent.ACTION_PICK, null);
											album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
											// Request code 11 is handled in onActivityResult,
											// which forwards the picked image Uri.
											startActivityForResult(album, 11);
										}
									}
								}).show();
			}
		});
		
	}

	private void initData() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from zero, so March is 2 and is shown as 3. The parts are not
		// zero-padded.
		mText_testtime.setText(year + "-" + (monthOfYear + 1) + "-"
				+ dayOfMonth);

		dialog = new AlertDialog(context).builder().setTitle("")
				.setProgress("加载中...").setCancelable(false).show();
		// Request code 6 has no case in handleMsg, so its reply only dismisses the progress dialog
		// shown just above.
		getData("POST", 6, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_disease_name", null);

		// In edit mode the stored record overwrites today's date and the empty value fields.
		if (!isAdd) {
			mText_testtime.setText(DataString.getStrTim2(bloodTestRecord
					.getTest_time()));
			mText_wbc.setText(bloodTestRecord.getWbc());
			mText_hgb.setText(bloodTestRecord.getHgb());
			mText_plt.setText(bloodTestRecord.getPlt());
			mText_lymph.setText(bloodTestRecord.getLymph());

		}
	}

	@Override
	public void handleMsg(Message msg) {
		// Every reply dismisses the progress dialog first, whatever its code, so the dialog field
		// must be set before any request is sent.
		dialog.dissmiss();
		msg.getData().getString("json");
		switch (msg.what) {
		case 9:
			AppConfig.Toast("添加成功");
			finish();
			break;
		case 291:
			AppConfig.Toast("修改成功");
			finish();
			break;
		// For code 2 the JSON payload is logged and a no-data toast is shown; the screen stays
		// open.
		case 2:
			String data_no = msg.getData().getString("json");
			LogUtils.v("json:" + data_no);
			toast.getInstance(context).say(R.string.nodata_string);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add_blood_testtime:
			// This local dialog hides the field of the same name, so the progress dialog field is
			// not touched here.
			DatePickerDialog dialog = new DatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mText_testtime.setText(year + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth);
						}
					}, year, monthOfYear, dayOfMonth);
			dialog.show();

			break;
		case R.id.add_hgb_layout:
			// All four values share one input dialog capped at 255 characters; the title passed in
			// decides which label the value goes to.
			myDialog(getString(R.string.PleaseEnterHGB), 255);
			break;
		case R.id.add_lymph_layout:
			myDialog(getString(R.string.PleaseEnterLYMPH), 255);
			break;
		case R.id.add_plt_layout:
			myDialog(getString(R.string.PleaseEnterPLT), 255);
			break;
		case R.id.add_wbc_layout:
			myDialog(getString(R.string.PleaseEnterWBC), 255);
			break;
		default:
			break;
		}

	}

	/**
	 * Opens a numeric input dialog whose yes button writes the trimmed text into the label that
	 * matches the title. An empty entry keeps the dialog open and shows a toast.
	 */
	public void myDialog(final String title, final int length) {

		builder = new Dialog(this);
		builder.show();
		builder.setTitle(title);

		View sexdialog = LayoutInflater.from(this).inflate(
				R.layout.edit_dialog_text, null);

		Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽度
		int width = display.getWidth();
		// Sets the dialog to 90% of the screen width; for example, 1080 px gives 1080 * 90 / 100 =
		// 972 px.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width * 90 / 100,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setContentView(sexdialog, layoutParams);

		Button yes = (Button) sexdialog.findViewById(R.id.edit_btn_yes);
		Button no = (Button) sexdialog.findViewById(R.id.edit_btn_no);
		edit = (EditText) sexdialog.findViewById(R.id.dialog_edit);

		// Allows digits and a decimal point but no sign.
		edit.setKeyListener(new DigitsKeyListener(false, true));
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// Text longer than the limit is cut back, with the caret moved to the end. Pasting
				// 300 characters keeps the first 255. The setText call fires the watcher again,
				// but 255 is not over the limit, so the loop stops.
				if (s.length() > length) {
					edit.setText(s.subSequence(0, length));
					edit.setSelection(s.subSequence(0, length).length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title string is the only link to the target field, so the prompt resources
				// used in onClick and the ones compared here must stay the same.
				if (TextUtils.equals(title,getString(R.string.PleaseEnterHGB))) {
					if (TextUtils.isEmpty(edit.getText().toString().trim())) {
						toast.getInstance(context).say(getString(R.string.Hgb_not_empty));
					}else {
						tmpText = edit.getText().toString().trim();
						mText_hgb.setText(tmpText);
						builder.dismiss();
					}
				}else if (TextUtils.equals(title,getString(R.string.PleaseEnterWBC))){
					if (TextUtils.isEmpty(edit.getText().toString().trim())) {
						toast.getInstance(context).say(getString(R.string.Wbc_not_empty));
					}else {
						tmpText = edit.getText().toString().trim();
						mText_wbc.setText(tmpText);
						builder.dismiss();
					}
				}else if (TextUtils.equals(title,getString(R.string.PleaseEnterPLT))){
					if (TextUtils.isEmpty(edit.getText().toString().trim())) {
						toast.getInstance(context).say(getString(R.string.PLT_not_empty));
					}else {
						tmpText = edit.getText().toString().trim();
						mText_plt.setText(tmpText);
						builder.dismiss();
					}
				}else if (TextUtils.equals(title,getString(R.string.PleaseEnterLYMPH))){
					if (TextUtils.isEmpty(edit.getText().toString().trim())) {
						toast.getInstance(context).say(getString(R.string.Lymph_not_empty));
					}else {
						tmpText = edit.getText().toString().trim();
						mText_lymph.setText(tmpText);
						builder.dismiss();
					}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// The gallery result is forwarded only when data is non-null; resultCode is not checked
		// for this code.
		case 11: {
			if (data != null) {
				Uri uri = data.getData();
				Intent i=new Intent();
				i.putExtra("name", uri);
				i.setClass(context, newShowActivity.class);
				startActivity(i);
			}

			break;
		}
		case 12:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("name", mImageUri);
				intent.setClass(context, newShowActivity.class);
				startActivity(intent);
			}
			break;
		// Decodes the photo at mImageUri, turns it upright using its EXIF angle and center-crops
		// it to 500x500. It then saves it under a new name in FileUtil's directory and uploads
		// that path. The path is set only when a thumbnail was produced.
		case 13:
			if (resultCode == RESULT_OK) {
				if (null != data) {
					String url = "";
					if (mImageUri != null) {
						Bitmap bitmap = ImageUtil.getBitmap(this, mImageUri);
						int degree = getBitmapDegree(ImageUtil.getImageAbsolutePath(
								this, mImageUri));
						bitmap = rotateBitmapByDegree(bitmap, degree);
						Bitmap newBmp = ThumbnailUtils.extractThumbnail(bitmap, 500,
								500);
						if (null != newBmp && !newBmp.isRecycled()) {
							mPictureName = ImageUtil.getPictureName(".jpg");
							url = FileUtil.getDirectory() + File.separator
									+ mPictureName;
							FileUtil.saveBitmap(newBmp, mPictureName);
						}
						dialog = new AlertDialog(context).builder().setTitle("")
								.setProgress("正在上传..").show();
						uploadingPicture(url);
					}
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other tag value, or a failure
	 * to read the file, gives 0.
	 */
	private int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 0;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns a copy rotated by the given angle. If memory runs out, it returns the original
	 * bitmap unchanged.
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Bitmap returnBm = null;
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		// Bitmap.createBitmap can return the source instance itself, so the input is recycled only
		// when a separate bitmap was made; otherwise the returned bitmap would be unusable.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	@SuppressLint("StaticFieldLeak")
	private void uploadingPicture(String url) {
		// The execute arguments arrive as params in this order: the endpoint, the local file path
		// and the uid. The file is sent under the form field name "report_pic".
		new AsyncTask<String, Void, Message>() {

			@Override
			protected Message doInBackground(String... params) {
				Message msg = new Message();
				int code = MultipartRequest.loadFile(params[0], params[1], params[2],"report_pic");
				// A loadFile result of 1 counts as success; any other code is treated as failure.
				if (code == 1) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Message result) {
				if (result.what == 1) {
					toast.getInstance(getApplicationContext()).say("上传成功");
				} else {
					toast.getInstance(getApplicationContext()).say("上传失败");
				}
				// Success or failure, the upload progress dialog is dismissed once the task
				// finishes.
				if (dialog != null) {
					dialog.dissmiss();
				}
			}
		}.execute("https://203.0.113.10:443/index.php?s=/mobile/NewUser/add_user_report", url,
				MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
	}

}
