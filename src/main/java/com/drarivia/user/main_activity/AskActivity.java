/*
 * Collects a consultation question: a description, a question type, a consultation target or
 * doctor, and up to three photos. It then submits them to the server. Photos come from the camera
 * preview or the gallery, which may be cropped first. Each is downscaled, saved as a local file
 * whose path goes into paths, and shown in a grid whose extra last cell adds a photo. On submit,
 * photos are uploaded by FTP on a background thread. uploadPicHandler counts the results and calls
 * submitQuestion once every photo is accounted for. Server replies reach handleMsg keyed by
 * msg.what, and doc_Id is the state that the pickers set and the submit sends.
 */
package com.drarivia.user.main_activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.drarivia.user.android.permission.AndroidPermission;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.DocTypeBean;
import com.drarivia.user.entity.Doctor;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.log_register.PersonalInfoActivity;
import com.drarivia.user.make.an.appointment.MyServiceActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.DocListActivity;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.FtpUtils;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.widget.MeasureGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.zf.iosdialog.widget.ActionSheetDialog.SheetItemColor;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AskActivity extends SecondActivity implements OnItemClickListener, OnClickListener {

	/**
	 * Keeps a reference to the activity for anonymous listeners, where this would mean the
	 * listener.
	 */
	private AskActivity context = this;

	private RelativeLayout consult_doc;

	private EditText content; // 病情描述
	private MeasureGridView mListView;
	private TextView docDetail, edit_total;
	private PicAdapter mAdapter;
	private PictureAdapter nAdapter;
	private AlertDialog dialog;
	/**
	 * Labels for the question-type sheet, filled by initData. A sheet item's which minus one
	 * indexes this list.
	 */
	private List<String> asktype = new ArrayList<String>();

	private List<Doctor> doclist = null;
	/**
	 * Set to the chosen target position plus one. It is passed to DocListActivity and selects
	 * which list case 8 of handleMsg fills.
	 */
	private int docType = 0;
	private LinearLayout selectDoc;

	private Uri photoUri;
	private Uri mImageUri;
	private TextView ask_iv;
	private TextView ask_type;
	private LinearLayout software;
	Uri takePicUri;
	private String choose;
	/**
	 * Success and failure counters for one upload batch. Their sum is compared with paths.size()
	 * to decide when to submit.
	 */
	private int uploadPicNumSucess = 0;
	private int uploadPicNumFail = 0;
	private List<String> hospital = new ArrayList<String>();
	private List<String> center = new ArrayList<String>();
	private List<String> star = new ArrayList<String>();
	private List<String> assit = new ArrayList<String>();
	/**
	 * Its size drives the grid, which has size plus one cells, and the three-photo limit.
	 */
	private List<String> paths = new ArrayList<String>(); // 压缩图片路径集
	private List<String> picBase64 = new ArrayList<String>(); // base64 集
	/**
	 * Maps the running index of each named doctor from the case 8 response to that doctor's id.
	 */
	private Map<Integer, String> link = new HashMap<Integer, String>();
	private View view;
	private String takeimage; // base64 图片
	/**
	 * flag holds the categories from request 1. type is "全部" followed by each category's detail,
	 * so type index n (n ≥ 1) corresponds to flag n-1.
	 */
	private List<DocTypeBean> flag = new ArrayList<DocTypeBean>();
	private List<String> type = new ArrayList<String>();
	/**
	 * Holds the uploaded server paths, each followed by a comma. It stays null until an upload
	 * batch starts, so submitQuestion omits "pics" when nothing was uploaded.
	 */
	private StringBuffer pics;
	private String uid, dir;
	/**
	 * "0" means no specific doctor. An empty string means a target was picked but no doctor yet.
	 */
	private String doc_Id;

	/**
	 * Uses TakePicturePreview, so the result is a small in-memory Bitmap, not a file.
	 */
	private ActivityResultLauncher<Void> cameraLauncher;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask);
		init(true, getString(R.string.title_text_ask), true, getString(R.string.submit), 0);
		// Activity result launchers must be registered before the activity reaches STARTED, so
		// this has to stay in onCreate.
		cameraLauncher = registerForActivityResult(
				new ActivityResultContracts.TakePicturePreview(),
				result -> {
					if (result != null) {
						toast.getInstance(context).say("拍照成功");
						showPicture1(result);
					} else {
						toast.getInstance(context).say("拍照失败");
					}
				});
		setOnLeftAndRightClickListener(listener);
		// uid must be read before initData, whose profile request sends it.
		uid = MSharePrefsUtils.getStringPrefs("uid", getApplicationContext(), Constant.INFO);
		// An IOException from initView is rethrown unchecked, so it ends the activity start.
		try {
			initView();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		regiserListener();
		initData();
	}


	private void initData() {
		// The dialog cannot be cancelled. handleMsg dismisses it on any response, so a lost
		// response would leave it showing.
		dialog = new AlertDialog(this).builder().setTitle("")
				.setProgress("加载中....").setCancelable(false).show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		// Response code 291 is handled in handleMsg. A code of "2" there opens the
		// profile-completion prompt.
		getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_whe", map);
		asktype.add("恐艾咨询");
		asktype.add("新确诊咨询");
		asktype.add("上药前咨询");
		asktype.add("上药后咨询");
		asktype.add("检测咨询");
		asktype.add("其他");
	}

	/**
	 * The intent extras pick one of three modes. With no "doc", the category list is fetched as
	 * request 1 so the user can choose a target. With "doc" but no "detail", the target row is
	 * hidden and doc_Id is fixed from the extra. With both, the doctor row is shown with the
	 * detail text.
	 */
	private void initView() throws IOException {
		consult_doc = (RelativeLayout) findViewById(R.id.consult_doc);
		ask_iv = (TextView) findViewById(R.id.ask_iv);
		ask_iv.setOnClickListener(this);
		selectDoc = (LinearLayout) findViewById(R.id.sp_select_doc);
		ask_type = (TextView) findViewById(R.id.ask_type);
		ask_type.setOnClickListener(this);
		docDetail = (TextView) findViewById(R.id.doc_detail);
		software = (LinearLayout) findViewById(R.id.show_inputSoftware);
		// 图片上传小区域
		mListView = (MeasureGridView) findViewById(R.id.pic_show_illness);
		content = (EditText) findViewById(R.id.ask_content);
		edit_total = (TextView) findViewById(R.id.edit_total);
		view = findViewById(cn.smssdk.R.id.bottom);

		if (TextUtils.isEmpty(getIntent().getStringExtra("doc"))) {
			getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_flag", null);
		} else {
			if (TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
				consult_doc.setVisibility(View.GONE);
				doc_Id = getIntent().getStringExtra("doc");
			} else {
				selectDoc.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				docDetail.setTextColor(ask_type.getTextColors());
				docDetail.setText(getIntent().getStringExtra("detail"));
			}
		}
		// Pre-filled content is made non-focusable so the user cannot edit it.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
			content.setText(getIntent().getStringExtra("content"));
			content.setFocusable(false);
		}

		mAdapter = new PicAdapter();
		mListView.setAdapter(mAdapter);

		// The name carries the current time, so the file normally does not exist yet and nothing
		// is created here. The URI only names where a crop output or a full camera capture will be
		// written.
		File file = new File(getExternalFilesDir(null), "paizhao" + System.currentTimeMillis() + ".jpg"); // 使用外部存储
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The authority must match a FileProvider declared by the app, or getUriForFile throws.
		mImageUri = FileProvider.getUriForFile(context, "com.drarivia.user.fileprovider", file);
	}

	@Override
	public void onResume() {
		MSharePrefsUtils.getStringPrefs("age", this, Constant.INFO);
		MSharePrefsUtils.getStringPrefs("sex", this, Constant.INFO);
		MSharePrefsUtils.getStringPrefs("nickname", this, Constant.INFO);
		super.onResume();
	}

	/**
	 * Reads the MediaStore DATA column from the first row. The cursor is closed in finally even
	 * when the lookup throws.
	 */
	public String getPathFromUri(Uri uri) {
		Cursor cursor = null;
		try {
			String[] projection = {MediaStore.Images.Media.DATA};
			cursor = getContentResolver().query(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}


	private void regiserListener() {
		consult_doc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		selectDoc.setOnClickListener(this);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// The add cell is always last, at index paths.size(). Any other position is an
				// existing photo.
				if (position == paths.size()) {
					// With three photos the add cell is hidden by PicAdapter, but this check still
					// blocks a fourth.
					if (paths.size() >= 3) {
						toast.getInstance(context).say("相片最多上传3张");
						return;
					}
					new ActionSheetDialog(context).builder()
							.setTitle(getString(R.string.pick_pic))
							.setCancelable(false).setCanceledOnTouchOutside(false)
							.addSheetItem(getString(R.string.camer_upload), SheetItemColor.Red,
									new OnSheetItemClickListener() {
										@Override
										public void onClick(int which) throws IOException {
											// On Android 11 and later, lacking all-files access
											// only opens the settings screen. The flow then
											// continues without waiting.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
												if (!Environment.isExternalStorageManager()) {
													// 应用程序没有权限，提示需要授予权限
													Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
													startActivity(intent);
												}
											}
											// An ungranted camera permission is requested here.
											// The grant arrives in onRequestPermissionsResult,
											// which starts a full-size capture under request 12.
											if (context.checkCameraPermission()) {

											} else {
												ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, AndroidPermission.CAMERAPERMISSIONS);
											}
											// When the helper reports permission, the preview
											// camera is launched. Its Bitmap result goes to
											// showPicture1 through cameraLauncher.
											if (AndroidPermission.requestCameraPermissions(AskActivity.this)) {
												isOk = false;
												cameraLauncher.launch(null);
											} else {
												toast.getInstance(context).say("没有相机跟存储权限,需要在设置中给app相机权限");
											}

										}
									}).addSheetItem(getString(R.string.album_upload),
									SheetItemColor.Red,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@SuppressLint("WrongConstant")
										@Override
										public void onClick(int which) {
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
												if (!Environment.isExternalStorageManager()) {
													// 应用程序没有权限，提示需要授予权限
													Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
													startActivity(intent);
												}
											}
											// The gallery result returns to onActivityResult as
											// request 11.
											if (AndroidPermission.requestStoragePermissions(AskActivity.this)) {
												isOk = false;
												Intent album = new Intent(Intent.ACTION_PICK, null);
												album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
												startActivityForResult(album, 11);
											}
										}
									}).show();
				} else {
					new ActionSheetDialog(context).builder()
							.setTitle(getString(R.string.delete))
							.setCancelable(false).setCanceledOnTouchOutside(false)
							.addSheetItem(getString(R.string.right), SheetItemColor.Red,
									new OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											paths.remove(position);
											// An empty list gets one column so the lone add cell
											// with its hint fills the row. Otherwise four columns
											// are used.
											if (paths.size() == 0) {
												mListView.setNumColumns(1);
												mAdapter.notifyDataSetChanged();
											} else {
												mListView.setNumColumns(4);
												mAdapter.notifyDataSetChanged();
											}

										}
									}).addSheetItem(getString(R.string.wrong),
									SheetItemColor.Red,
									new OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
										}
									}).show();
				}
			}
		});

		content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp = "";
			private final int charMaxNum = 200;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Shows the current length against 200. For example, 37 characters display
				// "37/200". This watcher does not cut the text.
				edit_total.setText(s.length() + "/" + charMaxNum);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Returns true only when the CAMERA runtime permission is granted.
	 */
	private boolean checkCameraPermission() {
		int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		if (result == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	public void showAlertDialog() {
		// The positive button opens PersonalInfoActivity with extra "data" = "2". The negative
		// button only closes the dialog.
		new AlertDialog(this).builder()
				.setTitle("提示").setMsg(getString(R.string.Perfect_information))
				.setPositiveButton("马上完善", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AskActivity.this,
								PersonalInfoActivity.class);
						intent.putExtra("data", "2");
						startActivity(intent);
					}
				}).setNegativeButton("无需完善", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		// Every response dismisses the current dialog, including the submit progress dialog made
		// in uploadAskPic.
		if (dialog != null) {
			dialog.dissmiss();
		}
		switch (msg.what) {
			case 1: // get flag
				CommonList<DocTypeBean> info = new Gson().fromJson(json,
						new TypeToken<CommonList<DocTypeBean>>() {
						}.getType());
				// Builds the target list as "全部" and then each category's detail. doc_Id becomes
				// "0", so submitting without picking a target sends no specific doctor.
				flag = info.getList();
				type.add("全部");
				for (int i = 0; i < flag.size(); i++) {
					DocTypeBean bean = flag.get(i);
					type.add(bean.getDetail());
				}
				doc_Id = "0";
				break;
			// Codes 2 and 3 report no data and no network.
			case 2:
				toast.getInstance(this).say(R.string.nodata_string);
				break;
			case 3:
				toast.getInstance(this).say(R.string.nonet_string);
				break;
			case 7:// 提交问题
				try {
					JSONObject obj = new JSONObject(json);
					int code = obj.getInt("code");
					// Code 1 means accepted, and the service list opens while this screen
					// finishes. Code 2 is too frequent and code 3 is blocked by the doctor. Code 5
					// is the daily limit of three, and anything else, including a parse error, is
					// reported as failure.
					if (code == 1) {
						toast.getInstance(this).say(R.string.submit_success);
						MyServiceActivity.go(context);
						finish();
					} else if (code == 2) {
						toast.getInstance(this).say(R.string.submit_often);
					} else if (code == 3) {
						toast.getInstance(this).say("您已被该医生拉黑");
					} else if (code == 5) {
						AppConfig.Toast("今天已提问3次，不能再提问");
					} else {
						toast.getInstance(this).say(R.string.submit_fail);
					}
				} catch (Exception e) {
					LogUtils.w("submit ask error:" + e.getMessage());
					toast.getInstance(this).say(R.string.submit_fail);
				}
				break;
			case 8:// 获取医生列表
				try {
					CommonList<DocTypeBean> rinfo = new Gson().fromJson(json,
							new TypeToken<CommonList<DocTypeBean>>() {
							}.getType());
					// Proceeds only when the response parsed and its code is "1". Anything else
					// hides the doctor row.
					if (rinfo != null && ("1".equals(rinfo.getCode()) || rinfo == null)) {
						doclist = rinfo.getDoc();
						if (rinfo.getDoc() == null || rinfo.getDoc().size() <= 0) {
							toast.getInstance(this).say("暂无医生列表");
						} else {
							int i = 0;
							// In each case the first doctor with a non-empty realname becomes the
							// default doc_Id, and link maps a running index to each such id. For
							// example, doctors [A without a name, B, C] give doc_Id = B's id and
							// link {0: B, 1: C}.
							switch (docType) {
								case 1:
									for (Doctor docter : doclist) {
										if (docter != null && docter.getRealname() != null
												&& !docter.getRealname().equals("")) {
											if (i == 0) {
												doc_Id = docter.getId();
											}
											link.put(i, docter.getId());
											i++;
											// The hospital list shows "name , hospital", or just
											// the name when there is no hospital.
											if (docter.getHospital_name() != null
													&& !docter.getHospital_name().equals("")) {
												hospital.add(docter.getRealname() + " , "
														+ docter.getHospital_name());
											} else {
												hospital.add(docter.getRealname());
											}
										}
									}
									if (hospital.size() <= 0) {
										selectDoc.setVisibility(View.GONE);
										view.setVisibility(View.GONE);
										toast.getInstance(this).say("暂无医生列表");
									} else {
										selectDoc.setVisibility(View.VISIBLE);
										view.setVisibility(View.VISIBLE);
										selectDoc.setFocusable(true);
									}
									break;
								case 2:
									for (Doctor docter : doclist) {
										if (docter != null && docter.getRealname() != null
												&& !docter.getRealname().equals("")) {
											if (i == 0) {
												doc_Id = docter.getId();
											}
											link.put(i, docter.getId());
											i++;
										}
									}
									if (center.size() <= 0) {
										selectDoc.setVisibility(View.GONE);
										view.setVisibility(View.GONE);
										toast.getInstance(this).say("暂无医生列表");
									} else {
										selectDoc.setVisibility(View.VISIBLE);
										view.setVisibility(View.VISIBLE);
										selectDoc.setFocusable(true);
									}
									break;
								case 3:
									for (Doctor docter : doclist) {
										if (docter != null && docter.getRealname() != null
												&& !docter.getRealname().equals("")) {
											if (i == 0) {
												doc_Id = docter.getId();
											}
											link.put(i, docter.getId());
											i++;
											star.add(docter.getRealname());
										}
									}
									if (star.size() <= 0) {
										selectDoc.setVisibility(View.GONE);
										view.setVisibility(View.GONE);
										toast.getInstance(this).say("暂无医生列表");
									} else {
										selectDoc.setVisibility(View.VISIBLE);
										view.setVisibility(View.VISIBLE);
										selectDoc.setFocusable(true);
									}
									break;
								case 4:
									for (Doctor docter : doclist) {
										if (docter != null && docter.getRealname() != null
												&& !docter.getRealname().equals("")) {
											if (i == 0) {
												doc_Id = docter.getId();
											}
											link.put(i, docter.getId());
											i++;
											assit.add(docter.getRealname());
										}
									}
									if (assit.size() <= 0) {
										selectDoc.setVisibility(View.GONE);
										view.setVisibility(View.GONE);
										toast.getInstance(this).say("暂无医生列表");
									} else {
										selectDoc.setVisibility(View.VISIBLE);
										selectDoc.setFocusable(true);
										view.setVisibility(View.VISIBLE);
									}
									break;
								default:
									break;
							}
						}
					} else {
						selectDoc.setVisibility(View.GONE);
						view.setVisibility(View.GONE);
						toast.getInstance(this).say("暂无医生列表");
						return;
					}
				} catch (Exception e) {
					LogUtils.v("" + e.getMessage());
				}
				break;
			case 18:
				CommonList<Doctor> in = new Gson().fromJson(json,
						new TypeToken<CommonList<Doctor>>() {
						}.getType());
				// Takes the first returned doctor and uses its uid as doc_Id.
				doc_Id = in.getList().get(0).getUid();
				docDetail.setTextColor(ask_type.getTextColors());
				// The label is the name, then the title unless it is empty or "无", then the
				// hospital if present. For example, name N, title "无" and hospital H give "N,H".
				docDetail.setText(in.getList().get(0).getRealname()
						+ (!TextUtils.isEmpty(in.getList().get(0).getZhicheng()) && !TextUtils.equals("无", in.getList().get(0).getZhicheng()) ? "," + in.getList().get(0).getZhicheng() : "")
						+ (!TextUtils.isEmpty(in.getList().get(0).getHospital_name()) ? "," + in.getList().get(0).getHospital_name() : ""));
				selectDoc.setFocusable(false);
				break;

			case 291:
				UserInfo spinfo = new Gson().fromJson(json, UserInfo.class);
				// A code of "2" opens the prompt to complete the profile.
				if (TextUtils.equals("2", spinfo.getCode())) {
					showAlertDialog();
				}
				break;
		}

	}

	private SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			// Checks run in order: non-blank description, then a chosen question type, then a
			// doctor. The doctor check fails only when doc_Id is empty and ask_iv no longer shows
			// the placeholder "请选择咨询对象".
			if (content.getText().toString().trim().equals("")) {
				toast.getInstance(context).say(R.string.mine_ask_situation_not_null);
			} else if (TextUtils.isEmpty(ask_type.getText().toString().trim())) {
				toast.getInstance(context).say("请选择问题类型");
			} else if (TextUtils.isEmpty(doc_Id) && !TextUtils.equals("请选择咨询对象", ask_iv.getText().toString().trim())) {
				toast.getInstance(context).say(AskActivity.this.getString(R.string.Please_select_doctor_consult));
			} else {
				// Uploads photos first if there are any, and submitQuestion runs afterwards.
				uploadAskPic();
			}
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Uses the same logic as the target sheet in onClick. Position 0 means all and sets doc_Id
		// to "0". Any other position clears doc_Id so a doctor must be chosen.
		doc_Id = "";
		if (position == 0) {
			doc_Id = "0";
			selectDoc.setVisibility(View.GONE);
			this.view.setVisibility(View.GONE);
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", uid);
			docType = position + 1;
			selectDoc.setVisibility(View.VISIBLE);
			this.view.setVisibility(View.VISIBLE);
			// This one label fetches a fixed doctor as request 18, using id "2" sent to the
			// server. Other labels show a prompt to pick a doctor.
			if (TextUtils.equals("红枫湾助手", type.get(position))) {
				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("id", "2");
				getData("POST", 18, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_flag_doc", maps);
			} else {
				selectDoc.setVisibility(View.VISIBLE);
				this.view.setVisibility(View.VISIBLE);
				docDetail.setTextColor(ask_type.getTextColors());
				docDetail.setText("请点击选择");
				selectDoc.setFocusable(true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped before any request is examined.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
			// Gallery pick. If the user chooses to crop, the output goes to mImageUri under
			// request 13, and cropFromAlbum = 1 tells case 13 to read mImageUri. If not, mImageUri
			// is replaced by the gallery URI and shown directly, so later crops also target that
			// URI.
			case 11:
				if (data != null) {
					// 取得从相册中选取的图片的URI：
					takePicUri = data.getData();
					if (takePicUri == null) {
						toast.showToast(context, "图片未找到，请尝试清理您的系统缓存", 1000);
						break;
					} else{
						isOk = false;
						dialog = new AlertDialog(context).builder().setMsg(getString(R.string.tip_is_cut)).setMsg
								("是否裁剪图片").setPositiveButton("是", new OnClickListener() {
							@Override
							public void onClick(View v) {
								cropFromAlbum = 1;
								//打开剪切页面
								ImageUtil.cropPicture(context, takePicUri, mImageUri, 1, 1, 500, 500, 13);
							}
						}).setNegativeButton("否", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 显示图片
								mImageUri = takePicUri;
								showPicture(mImageUri);
							}
						});
						dialog.show();
					}
				}
				break;
			// Full-size capture written to mImageUri. Cropping reads mImageUri and writes a new
			// file under Constant.get_savedir(). With cropFromAlbum still 0, case 13 then shows
			// takePicUri.
			case 12:// 拍摄相片
				if (resultCode == Activity.RESULT_OK) {
					// 图片名
					String mame = ImageUtil.getPictureName(".jpg");
					takePicUri = Uri.fromFile(new File(Constant.get_savedir() + mame));
					isOk = false;
					dialog = new AlertDialog(context).builder().setMsg(getString(R.string.tip_is_cut)).setMsg
							("是否裁剪图片").setPositiveButton("是", new OnClickListener() {
						@Override
						public void onClick(View v) {
							//打开剪切页面
							ImageUtil.cropPicture(context, mImageUri, takePicUri, 1, 1, 500, 500, 13);
						}
					}).setNegativeButton("否", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 显示图片
							showPicture(mImageUri);
						}
					});
					dialog.show();
				}
				break;
			// Crop finished. cropFromAlbum tells which URI holds the cropped output.
			case 13:// 剪切完成回调
				if (data != null) {
					isOk = true;
					if (cropFromAlbum == 1) {
						showPicture(mImageUri);
					} else {
						showPicture(takePicUri);
					}
				}
				break;
			// Reads a Doctor from the "doc" extra, builds the label the same way as case 18, and
			// takes doc_Id from getId.
			case 17: // 选择医生返回
				if (resultCode == Activity.RESULT_OK) {
					Doctor doc = (Doctor) data.getSerializableExtra("doc");
					docDetail.setTextColor(Color.BLACK);
					docDetail.setText(doc.getRealname() +
							(!TextUtils.isEmpty(doc.getZhicheng()) && !TextUtils.equals("无", doc.getZhicheng()) ? "," + doc.getZhicheng() : "")
							+ (!TextUtils.isEmpty(doc.getHospital_name()) ? "," + doc.getHospital_name() : "")
					);
					doc_Id = doc.getId();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 加载更新显示临时存储图片
	 *
	 * @param imgPath
	 */
	private void showTmpPicture(Uri imgPath) {
		// Downscales the image like showPicture, then stores it as base64 in picBase64 instead of
		// a file. The grid is switched to PictureAdapter.
		if (imgPath == null) {
			toast.getInstance(context).say("获取不到图片");
		}

		// 压缩后的base64，直接保存
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imgPath));
			if (bitmap == null) {
				return;
			}
			int outWidth, outHeight;
			outWidth = bitmap.getWidth();
			outHeight = bitmap.getHeight();
			// The width and height are both divided by the same factor, so the aspect ratio is
			// kept.
			int mul = ComPhotp(outHeight);
			toast.getInstance(context).say("图片生成了还未保存");
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, outWidth / mul, outHeight / mul);
			String Picbase64 = getImgBase64(bitmap);
			picBase64.add(Picbase64);
			nAdapter = new PictureAdapter();
			mListView.setNumColumns(4);
			mListView.setAdapter(nAdapter);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getImgBase64(Bitmap bitmap) {
		// PNG is lossless, so the quality argument is ignored. NO_WRAP yields a single line, and
		// the string is also kept in takeimage.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		takeimage = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		return takeimage;
	}

	/**
	 * 加载显示拍摄的图片生成临时存储图片
	 *
	 * @param bitmap
	 */
	private void showPicture1(Bitmap bitmap) {
		// Resets cropFromAlbum so the next crop starts from the camera-path default.
		cropFromAlbum = 0;
		if (bitmap != null) {
			int outWidth, outHeight;
			// 计算长宽比例
			outWidth = bitmap.getWidth();
			outHeight = bitmap.getHeight();
			// For example, a 1920×2560 preview gives 2560/600 = 4 and a 480×640 thumbnail.
			int mul = ComPhotp(outHeight);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, outWidth / mul, outHeight / mul);
			if (bitmap != null) {
				String path = ImageUtil.getPictureName(".jpg");
				String tmp_path = FileUtil.getDirectory() + File.separator + path;
				FileUtil.saveBitmap(bitmap, path);
				// paths receives the directory plus the name given to saveBitmap. The grid and the
				// FTP upload read the file back from there.
				paths.add(tmp_path);
				// A fresh adapter in four columns re-renders the grid with the new photo before
				// the add cell.
				mAdapter = new PicAdapter();
				mListView.setNumColumns(4);
				mListView.setAdapter(mAdapter);
			}
		}
	}

	/**
	 * 加载显示拍摄的图片生成临时存储图片
	 *
	 * @param uri
	 */
	private void showPicture(Uri uri) {
		// Same flow as showPicture1, but the Bitmap is decoded from a URI, and a null decode adds
		// nothing.
		cropFromAlbum = 0;
		if (uri != null) {
			Bitmap bitmap = ImageUtil.getBitmap(this, uri);
			if (bitmap == null) {
				return;
			}
			int outWidth, outHeight;
			// 计算长宽比例
			outWidth = bitmap.getWidth();
			outHeight = bitmap.getHeight();
			int mul = ComPhotp(outHeight);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, outWidth / mul, outHeight / mul);
			if (bitmap != null) {
				String path = ImageUtil.getPictureName(".jpg");
				String tmp_path = FileUtil.getDirectory() + File.separator + path;
				FileUtil.saveBitmap(bitmap, path);
				paths.add(tmp_path);
				mAdapter = new PicAdapter();
				mListView.setNumColumns(4);
				mListView.setAdapter(mAdapter);
			}
		}
	}

	/**
	 * 在后台线程从Uri读取图片，并在主线程显示到ImageView
	 *
	 * @param uri
	 * @param imageView
	 */
	private void loadImageFromUri(Uri uri, ImageView imageView) {
		// Decodes on a worker thread and posts the Bitmap to the main looper, because views may
		// only be touched there.
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());

		executorService.submit(new Runnable() {
			@Override
			public void run() {
				InputStream inputStream;
				Bitmap bitmap = null;
				try {
					inputStream = getContentResolver().openInputStream(uri);
					bitmap = BitmapFactory.decodeStream(inputStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Bitmap finalBitmap = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (finalBitmap != null) {
							imageView.setImageBitmap(finalBitmap);
						}
					}
				});
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		});
	}


	private void uploadAskPic() {
		// The dialog stays until handleMsg receives the submit response and dismisses it.
		dialog = new AlertDialog(context).builder().setProgress(getString(R.string.tip_is_submitting));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// With photos, the form is sent only after every upload has reported. Without photos it is
		// sent at once.
		if (paths.size() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					FtpUtils ftp = new FtpUtils(context, "203.0.113.10",
							"FTP_USER", "FTP_PASSWORD", 21, false, uploadPicHandler);
					// dir is shared with uploadPicHandler, which builds server paths from it, so
					// it must be set before upload starts.
					dir = getPictureName();
					ftp.createDirOnFtp("/pic/" + dir + "/");
					ftp.changeDir("/pic/" + dir + "/");
					try {
						// Counters and pics are reset for each batch so totals from an earlier
						// attempt do not leak into the completion check.
						uploadPicNumSucess = 0;
						uploadPicNumFail = 0;
						pics = new StringBuffer();
						ftp.upload(paths);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Disconnects whether or not the upload threw.
					ftp.disconnect();
				}
			}).start();
		} else {
			submitQuestion();
		}
	}

	private void submitQuestion() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (pics != null) {
			// Drops the trailing comma. For example, "/pic/D/a.jpg,/pic/D/b.jpg," becomes
			// "/pic/D/a.jpg,/pic/D/b.jpg". If every upload failed, the string is empty, has no
			// comma and is sent as "".
			String t_picsPath = pics.toString();
			// 去掉末尾的逗号；全部上传失败时路径为空
			int end = t_picsPath.lastIndexOf(",");
			if (end >= 0) {
				t_picsPath = t_picsPath.substring(0, end);
			}
			map.put("pics", t_picsPath);
		}
		map.put("uid", uid);
		map.put("doc_id", doc_Id);
		map.put("type", ask_type.getText());
		// Base64.DEFAULT inserts line breaks in long output, and getBytes uses the platform
		// default charset.
		map.put("content", Base64.encodeToString(content.getText().toString().trim().getBytes(), Base64.DEFAULT));
		getData("POST", 7, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/question", map);
	}

	/**
	 * Second-resolution timestamp, for example 14 digits. Two submissions within the same second
	 * share one folder.
	 */
	public String getPictureName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss", Locale.CHINESE);
		return dateFormat.format(date);
	}

	/**
	 * Created during activity construction, so it runs on the main thread. There pics and the
	 * counters are updated one message at a time.
	 */
	private Handler uploadPicHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case FtpUtils.UPLOAD_SUCCESS:
					uploadPicNumSucess++;
					//pics为服务器相片名list
					pics.append("/pic/" + dir + "/" + new File(paths.get(msg.arg2)).getName());
					pics.append(",");
					LogUtils.v("upload path:" + pics.toString());
					break;
				case FtpUtils.UPLOAD_FAIL:
					uploadPicNumFail++;
					break;
			}
			// Submits once every photo has reported. For example, with 3 photos, 2 successes and 1
			// failure reach 3 on the last message, and the form is sent with two paths.
			if (uploadPicNumSucess + uploadPicNumFail == paths.size()) {
				LogUtils.v("upload success: " + uploadPicNumSucess);
				LogUtils.v("upload fail: " + uploadPicNumFail);
				submitQuestion();
			}
		}
	};

	Handler emptyHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				default:
					return;
			}
		}

	};

	@Override
	public void onClick(View v) {
		// Sheet items are numbered from 1, so which - 1 gives the list index.
		switch (v.getId()) {
			case R.id.ask_iv:
				ActionSheetDialog d = new ActionSheetDialog(this);
				d.builder().setTitle("选择咨询对象");
				d.setCancelable(false);
				// Each item applies the same target logic as onItemClick, setting ask_iv, doc_Id,
				// docType and the doctor row.
				for (int i = 0; i < type.size(); i++) {
					d.addSheetItem(type.get(i), SheetItemColor.Red, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							int position = which - 1;
							ask_iv.setText(type.get(position));
							doc_Id = "";
							if (position == 0) {
								doc_Id = "0";
								selectDoc.setVisibility(View.GONE);
								view.setVisibility(View.GONE);
							} else {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("uid", uid);
								docType = position + 1;
								selectDoc.setVisibility(View.VISIBLE);
								view.setVisibility(View.VISIBLE);
								if (TextUtils.equals("红枫湾助手", type.get(position))) {
									Map<String, Object> maps = new HashMap<String, Object>();
									maps.put("id", "2");
									getData("POST", 18, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_flag_doc", maps);
								} else {
									selectDoc.setVisibility(View.VISIBLE);
									view.setVisibility(View.VISIBLE);
									docDetail.setTextColor(ask_type.getTextColors());
									docDetail.setText("请点击选择");
									selectDoc.setFocusable(true);
								}
							}
						}
					});
				}
				d.show();
				break;
			case R.id.ask_type:
				ActionSheetDialog d1 = new ActionSheetDialog(this);
				d1.builder().setTitle("选择问题类型");
				d1.setCancelable(false);
				for (int i = 0; i < asktype.size(); i++) {
					d1.addSheetItem(asktype.get(i), SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							int position = which - 1;
							// Only the chosen label is kept, and submitQuestion later sends that
							// text as "type".
							ask_type.setText(asktype.get(position));
						}
					});
				}
				d1.show();
				break;
			case R.id.sp_select_doc:
				// Passes docType, which is the target position plus one.
				DocListActivity.go(context, docType);
				break;
		}
	}

	/**
	 * 启动问诊页面
	 *
	 * @param context
	 */
	public static void go(Activity context) {
		// Starts without extras, so initView takes the branch that loads the category list.
		Intent intent = new Intent();
		intent.setClass(context, AskActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The grid has one cell per photo plus a final add cell. With two photos there are 3 cells:
	 * positions 0 and 1 show photos and 2 is the add cell.
	 */
	class PicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_ask_grida, parent, false);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_index);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Bitmap bm;

			// The last cell shows the cross image as the add button.
			if (position == getCount() - 1) {
				holder.tv.setVisibility(View.VISIBLE);
				bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.cross);
			} else {
				bm = ImageUtil.revitionImageSize(paths.get(position));
			}

			// The hint text appears only when the add cell is alone, meaning no photos.
			if (position == getCount() - 1 && position == 0) {
				holder.tv.setText(getString(R.string.pic_result));
			} else {
				holder.tv.setVisibility(View.GONE);
			}


			// At three photos the add cell sits at position 3, and its image is hidden.
			if (position == getCount() - 1 && position == 3) {
				holder.iv.setVisibility(View.GONE);
			} else {
				holder.iv.setVisibility(View.VISIBLE);
			}

			holder.iv.setImageBitmap(bm);

			return convertView;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv;
		}
	}

	/**
	 * Counts picBase64 entries plus an add cell. It uses the same layout and cell rules as
	 * PicAdapter.
	 */
	class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return picBase64.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return picBase64.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_ask_grida, parent, false);
				holder = new ViewHolder1();
				holder.iv = (ImageView) view
						.findViewById(R.id.item_grida_image);
				holder.tv = (TextView) view.findViewById(R.id.tv_index);
				view.setTag(holder);
			} else {
				holder = (ViewHolder1) view.getTag();
			}

			Bitmap bm;

			if (position == getCount() - 1) {
				holder.tv.setVisibility(View.VISIBLE);
				bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.cross);
			} else {
				bm = ImageUtil.revitionImageSize(paths.get(position));
			}

			if (position == getCount() - 1 && position == 0) {
				holder.tv.setText(getString(R.string.pic_result));
			} else {
				holder.tv.setVisibility(View.GONE);
			}


			if (position == getCount() - 1 && position == 3) {
				holder.iv.setVisibility(View.GONE);
			} else {
				holder.iv.setVisibility(View.VISIBLE);
			}

			holder.iv.setImageBitmap(bm);

			return view;
		}

		class ViewHolder1 {
			ImageView iv;
			TextView tv;
		}
	}

	/**
	 * The divisor is the integer part of the size divided by 600, never below 1. For example, 599
	 * gives 1, 1300 gives 2 and 2560 gives 4.
	 */
	private int ComPhotp(int heightOrwidth) {
		if (heightOrwidth / 600 < 1) {
			return 1;
		} else {
			return heightOrwidth / 600;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// When camera permission is granted, a full-size capture is written to mImageUri and
		// handled as request 12. When it is denied, the activity is closed.
		if (requestCode == AndroidPermission.CAMERAPERMISSIONS) {
			if (AndroidPermission.verifyPermissions(grantResults)) {
				isOk = false;
				//通过后进行的操作
				//拍照获取
				Intent picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				picture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);// 指定该Uri后需要去取
				startActivityForResult(picture, 12);
			} else {
				toast.showToast(this, "未获取拍照权限", 1000);
				finish();
			}
		} else if (requestCode == AndroidPermission.STORAGEPERMISSIONS) {
			if (AndroidPermission.verifyPermissions(grantResults)) {
				isOk = false;
				@SuppressLint("WrongConstant")
				Intent album = new Intent(Intent.ACTION_PICK, null);
				album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(album, 11);
			} else {
				toast.showToast(this, "未获取存储权限", 1000);
				finish();
			}
		}
	}

	/**
	 * Set to 1 when a gallery image is sent for cropping, and reset to 0 by showPicture and
	 * showPicture1. Case 13 uses it to choose the URI that holds the crop output.
	 */
	int cropFromAlbum = 0;
}
