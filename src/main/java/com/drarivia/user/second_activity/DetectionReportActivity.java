/*
 * Shows the signed-in user's check report pictures in a list and lets them add a picture by camera
 * or album, view the pictures in a pager, and delete reports one at a time or by multi-select.
 * Every onResume posts the stored uid to a list endpoint, and the reply arrives in handleMsg under
 * the same what code: 1 for the list and 15 for any delete. That handler rebuilds the
 * DetectionAdapter and the report field, which the click and long-click handlers index into.
 * Adding a picture runs from a sheet choice through permission checks to the camera preview
 * launcher, a full camera capture (request 12) or the album picker (request 11). Each of these
 * ends by opening ShowActivity with the image Uri under "name". mImageUri and mPictureName survive
 * recreation through onSaveInstanceState.
 */
package com.drarivia.user.second_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.drarivia.user.adapter.DetectionAdapter;
import com.drarivia.user.android.permission.AndroidPermission;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.ListPic;
import com.drarivia.user.entity.Report;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.ShowActivity;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.MultipartRequest;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.sendab.activity.ImagePagerActivity;

/**
 * 检测报告界面
 */
public class DetectionReportActivity extends SecondActivity implements AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener{

	/**
	 * Kept so the anonymous listeners below can pass the activity as a Context without writing
	 * DetectionReportActivity.this.
	 */
	private com.drarivia.user.second_activity.DetectionReportActivity context = this;
	private ListView list;
	View root;
	View add_pic;
	ImageView selectPic;
	ImageView selectPic2;
	LinearLayout selectLayout;
	TextView btnSelectAll,btnSelectAllNo,btnDelete;
	private final static String right_text="上传";
	private final static boolean right=true;
	private final static boolean left =true;
	/**
	 * Target file for a full camera capture, and the source image in the request 13 branch; saved
	 * and restored with the instance state.
	 */
	Uri mImageUri;
	String mPictureName;
	private AlertDialog dialog;
	DetectionAdapter adapter;
	String msgId;
	private ActivityResultLauncher<Void> cameraLauncher;
	/**
	 * Records which sheet item was last chosen, so that a storage permission grant in
	 * onRequestPermissionsResult resumes the camera or the album as the user asked.
	 */
	private boolean mCameraPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detection_report);
		init(right, getString(R.string.main_center_lastest_check_report),right, right_text, 0);
		root=findViewById(R.id.root);
		add_pic = findViewById(R.id.add_pic);
		add_pic.setVisibility(View.VISIBLE);
		// Overrides the right button label set by init; onRightButtonClick and the delete reply
		// toggle it between 选择 and 完成.
		mButton_right.setText("选择");
		setOnLeftAndRightClickListener(listener);
		list = (ListView) findViewById(R.id.detection_report);
		View v = LayoutInflater.from(context).inflate(R.layout.detection_report_title, null);
		// The header row shifts every list position by getHeaderViewsCount, so the click handlers
		// subtract it before indexing report.
		list.addHeaderView(v);
		selectLayout = findViewById(R.id.rl_select_action);
		btnDelete = findViewById(R.id.btn_delete);
		btnSelectAll = findViewById(R.id.btn_select_all);
		btnSelectAllNo = findViewById(R.id.btn_select_all_no);
		// Hidden from the start, so only the select-all button is offered.
		btnSelectAllNo.setVisibility(View.GONE);

		// Registered in onCreate because a launcher must be registered before the activity reaches
		// STARTED. TakePicturePreview hands back a small Bitmap, or null when the user cancels.
		cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), result -> {
			if (result != null) {
				// The preview is written to disk under mPictureName, and ShowActivity gets a file
				// Uri to that copy rather than the Bitmap itself.
				FileUtil.saveBitmap(result, mPictureName);
				mImageUri = Uri.fromFile(new File(FileUtil.bitmapPath(mPictureName)));
				Intent intent = new Intent();
				intent.putExtra("name", mImageUri);
				intent.setClass(context, ShowActivity.class);
				startActivity(intent);
			} else {
				toast.getInstance(context).say("拍照失败");
			}
		});

		// On recreation the saved Uri is reused so a pending capture still points at the same
		// file. If none was saved, a fresh name and a temp path are built, as on a first start.
		if (savedInstanceState != null) {
			Uri tmp = savedInstanceState.getParcelable("uri");
			if (tmp == null) {
				mPictureName = ImageUtil.getPictureName(".jpg");
				mImageUri = Uri.fromFile(new File(Constant.get_savedir() + "/temp/" + mPictureName));
			} else {
				mImageUri = tmp;
				mPictureName = savedInstanceState.getString("name", ImageUtil.getPictureName(".jpg"));
			}
		} else {
			mPictureName = ImageUtil.getPictureName(".jpg");
			mImageUri = Uri.fromFile(new File(Constant.get_savedir() + "/temp/" + mPictureName));
		}

		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		selectPic2 = (ImageView) findViewById(R.id.selectPic);
		selectPic2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ActionSheetDialog(context).builder().setTitle(getString(R.string.pick_pic)).setCancelable(false).setCanceledOnTouchOutside(false)
						.addSheetItem(getString(R.string.camer_upload), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								mCameraPending = true;
								// The camera needs both grants. If either is still missing, the
								// request is left to onRequestPermissionsResult, and
								// mCameraPending, already set, tells it to go on with the camera.
								if(AndroidPermission.requestCameraPermissions(context) && AndroidPermission.requestStoragePermissions(context)){
									isOk=false;//获取权限后调用拍照界面
									Intent picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									picture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
									cameraLauncher.launch(null);
								}
							}
						}).addSheetItem(getString(R.string.album_upload), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						mCameraPending = false;
						if(AndroidPermission.requestStoragePermissions(context)){
							isOk=false;
							Intent album = new Intent(Intent.ACTION_PICK, null);
							album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(album, 11);
						}
					}
				}).show();
			}
		});
		// This selectPic lives inside the list header and opens the same sheet as selectPic2 in
		// the activity layout.
		selectPic = v.findViewById(R.id.selectPic);
		selectPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ActionSheetDialog(context).builder().setTitle(getString(R.string.pick_pic)).setCancelable(false).setCanceledOnTouchOutside(false)
						.addSheetItem(getString(R.string.camer_upload), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								mCameraPending = true;
								if(AndroidPermission.requestCameraPermissions(context) && AndroidPermission.requestStoragePermissions(context)){
									isOk=false;//获取权限后调用拍照界面
									Intent picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									picture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
									cameraLauncher.launch(null);
								}
							}
						}).addSheetItem(getString(R.string.album_upload), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						mCameraPending = false;
						if(AndroidPermission.requestStoragePermissions(context)){
							isOk=false;
							Intent album = new Intent(Intent.ACTION_PICK, null);
							album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(album, 11);
						}
					}
				}).show();
			}
		});
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						adapter.selectAll(true);
			}
		});
		btnSelectAllNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				adapter.selectAll(false);
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Everything selected in the adapter is sent as one id value. The reply comes
					// back as what 15, which the single-item delete also uses.
					String select=adapter.getAllSelect();
					Map<String,Object> map=new HashMap<>();
					map.put("uid", MSharePrefsUtils.getStringPrefs("uid",DetectionReportActivity.this, Constant.INFO));
					map.put("id",select);
					getData("POST", 15,"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_del_user_report", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * Called on every resume and after each successful delete or upload. The reply is handled as
	 * what 1.
	 */
	public void getReportList() {
		Map<String,Object> map=new HashMap<>();
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid",this, Constant.INFO));
		getData("POST", 1,"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_user_report", map);
	}
	@Override
	protected void onResume() {
		// Refetching here means that returning from ShowActivity, the pickers or the pager always
		// redraws the list from the server.
		getReportList();
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMsg(Message msg) {
		String json  = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			Gson g = new Gson();
			// The reply is parsed into a CommonList of ListPic entries. Code "1" is the success
			// value tested below.
			CommonList<ListPic> info=g.fromJson(json, new TypeToken<CommonList<ListPic>>(){}.getType());
			if(TextUtils.equals("1", info.getCode())){
				// Only the first ListPic's reports feed report, which onItemClick and
				// onItemLongClick index. The adapter itself gets the whole list.
				report=info.getList().get(0).getLi();
				add_pic.setVisibility(View.GONE);
				adapter = new DetectionAdapter(context,info.getList());
				list.setAdapter(adapter);
			}else{
				// On a non-success code the report list is emptied, so onRightButtonClick will not
				// enter edit mode and the pager has nothing to show.
				report.clear();
				add_pic.setVisibility(View.GONE);
				adapter =new DetectionAdapter(context,info.getList());
				list.setAdapter(adapter);
			}
			break;
		case 2:
			toast.getInstance(getApplicationContext()).say("请求失败");
			break;
		case 3:
			toast.getInstance(getApplicationContext()).say("无网络");
			break;
		case 9:
			toast.getInstance(getApplicationContext()).say("请求成功");
			finish();
			break;
		case 15:
			try {
				JSONObject job=new JSONObject(json);
				// The code is compared as a string, so both a numeric 1 and the string "1" count
				// as success.
				if(job.get("code")!=null && "1".equals(String.valueOf(job.get("code")))){
					toast.getInstance(getApplicationContext()).say(R.string.delete_succeed);
					// After a delete succeeds, edit mode, the select bar and the button label are
					// all reset before the list is reloaded.
					adapter.openDeleteEdit(false);
					selectLayout.setVisibility(View.GONE);
					mButton_right.setText("选择");
					getReportList();
				}else{
					toast.getInstance(getApplicationContext()).say("删除失败!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Album pick: the content Uri from the picker is passed to ShowActivity unchanged. A
			// null Intent, as on cancel, does nothing.
			case 11:
				if (data != null) {
					Uri uri = data.getData();
					Intent i = new Intent();
					i.putExtra("name", uri);
					i.setClass(context, ShowActivity.class);
					startActivity(i);

				}
				break;
			// Full camera capture launched from onRequestPermissionsResult. The picture was
			// written to mImageUri, so that Uri is forwarded.
			case 12:
				if (resultCode == RESULT_OK) {
					Intent intent = new Intent();
					intent.putExtra("name", mImageUri);
					intent.setClass(context, ShowActivity.class);
					startActivity(intent);
				}
				break;
			case 13:
				if (resultCode == RESULT_OK && data != null) {
					String url = "";
					if (mImageUri != null) {

						// The image is read from mImageUri, turned upright by its EXIF angle and
						// cut to a 500 by 500 thumbnail. For example, ORIENTATION_ROTATE_90 gives
						// a 90 degree turn before cropping.
						Bitmap bitmap = ImageUtil.getBitmap(this, mImageUri);
						int degree = getBitmapDegree(ImageUtil.getImageAbsolutePath(context, mImageUri));
						bitmap = rotateBitmapByDegree(bitmap, degree);
						Bitmap newBmp = ThumbnailUtils.extractThumbnail(bitmap, 500, 500);
						if (newBmp != null && !newBmp.isRecycled()) {
							// A new name is taken so the thumbnail does not overwrite the source
							// file. url stays empty if no thumbnail was made.
							mPictureName = ImageUtil.getPictureName(".jpg");
							url = FileUtil.getDirectory() + File.separator + mPictureName;
							FileUtil.saveBitmap(newBmp, mPictureName);
						}
						dialog = new AlertDialog(context).builder().setTitle("").setProgress("正在上传..").show();
						// The progress dialog is stored in the dialog field so onPostExecute can
						// dismiss it.
						uploadingPicture(url);
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传照片
	 * @param url 本地图片路径
	 */
	private void uploadingPicture(String url) {
		new AsyncTask<String, Void, Message>() {

			@Override
			protected Message doInBackground(String... params) {
				Message msg = new Message();
				// params holds, in order, the upload endpoint, the local file path and the uid
				// from execute below. A return of 1 means success.
				int code = MultipartRequest.loadFile(params[0], params[1], params[2], "report_pic");
				if (code == 1) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Message result) {
				// A successful upload reloads the list so the new picture appears.
				if (result.what == 1) {
					getReportList();
					toast.getInstance(getApplicationContext()).say("上传成功");
				} else {
					toast.getInstance(getApplicationContext()).say("上传失败");
				}
				if (dialog != null) {
					dialog.dissmiss();
				}
			}
		}.execute("https://203.0.113.10:443/index.php?s=/mobile/NewUser/add_user_report", url, MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<String> imgUrls = new ArrayList<>();
		for (int i = 0; i < report.size(); i++) {
			// Each report holds a path, which is turned into a full image URL by prefixing the
			// server host.
			imgUrls.add("https://203.0.113.10:443" + report.get(i).getReport_pic());
		}
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", imgUrls);
		// The tapped row is converted to a pager index by removing the header rows. With one
		// header, position 3 opens image 2.
		intent.putExtra("image_index", position - list.getHeaderViewsCount());
		context.startActivity(intent);
	}

	private List<Report> report= new ArrayList<>();

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long
			id) {
		// Long presses on the header are not consumed. Returning true for other rows keeps the
		// click handler from firing as well.
		if (position < list.getHeaderViewsCount()) return false;
		// The id is kept in a field because the positive button reads it later, from inside the
		// dialog.
		msgId=report.get(position - list.getHeaderViewsCount()).getId();
		dialog = new AlertDialog(context).builder();
		dialog.setMsg("是否删除该报告").setNegativeButton("否", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).setPositiveButton("是", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String ,Object> map=new HashMap<>();
				map.put("id",msgId);
				map.put("uid",MSharePrefsUtils.getStringPrefs("uid",context, Constant.INFO));
				getData("POST", 15,"https://203.0.113.10:443/index.php?s=/mobile/NewUser/del_user_report", map);
			}
		}).show();
		return true;
	}

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			// Edit mode only toggles when there are reports. The label and the select bar follow
			// the adapter's isEdit state.
			if(report.size()>0){
				if(adapter.isEdit()){
					adapter.openDeleteEdit(false);
					selectLayout.setVisibility(View.GONE);
					mButton_right.setText("选择");
				}else{
					adapter.openDeleteEdit(true);
					selectLayout.setVisibility(View.VISIBLE);
					mButton_right.setText("完成");
				}
			}
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with the restore branch in onCreate, so a camera target survives the activity
		// being destroyed while the camera app runs.
		outState.putParcelable("uri", mImageUri);
		outState.putString("name", mPictureName);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.e("ONStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.e("onDestroy");
	}
	/**读取图片的旋转角度
	 *
	 * @param path 图片路径
	 * @return 返回旋转的角度
	 */
	private int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片按照某个角度进行旋转
	 *
	 * @param bm     需要旋转的图片
	 * @param degree 旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Bitmap returnBm = null;

		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		// The filter flag in createBitmap smooths pixels when the angle is not a multiple of 90.
		matrix.postRotate(degree);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		// An OutOfMemoryError leaves returnBm null, so the unrotated input is returned instead.
		if (returnBm == null) {
			returnBm = bm;
		}
		// For a zero angle createBitmap can hand back bm itself. Recycling is therefore limited to
		// the case where a distinct copy was produced.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// With the camera grant, a full-size capture is started with EXTRA_OUTPUT pointing at
		// mImageUri, and the result is handled as request 12. A denial closes the screen.
		if(requestCode== AndroidPermission.CAMERAPERMISSIONS){
			if(AndroidPermission.verifyPermissions(grantResults)){
				isOk=false;
				Intent picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				picture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(picture, 12);
			}else{
				toast.showToast(this, "未获取拍照权限", 1000);
				finish();
			}
		}else if(requestCode==AndroidPermission.STORAGEPERMISSIONS){
			if(AndroidPermission.verifyPermissions(grantResults)){
				isOk=false;
				// If the camera was the pending choice, the preview launcher is used and the album
				// picker is skipped.
				if (mCameraPending) {
					cameraLauncher.launch(null);
					return;
				}
				Intent album = new Intent(Intent.ACTION_PICK, null);
				album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(album, 11);
			}else{
				// Without storage access neither path can go on, so the screen closes after the
				// toast.
				toast.showToast(this, "未获取存储权限", 1000);
				finish();
			}
		}
	}
}
