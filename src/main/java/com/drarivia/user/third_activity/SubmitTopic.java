/*
 * Lets the user write a titled topic with up to three pictures and post it to a server. Pictures
 * come either as a preview bitmap from the camera launcher or from a gallery pick (request 11),
 * optionally cropped (request 13). Each one is shrunk to 500x500, saved to a file, and its path
 * appended to paths, which backs the grid adapter and the upload list. On submit, any pictures are
 * sent over FTP on a worker thread into a folder named by a timestamp, and uploadPicHandler counts
 * the results. Once every file has reported, submitQuestion posts request 7 with Base64 title and
 * content plus the comma-joined remote paths, and handleMsg closes the screen when the reply code
 * is "1".
 */
package com.drarivia.user.third_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.drarivia.user.android.permission.AndroidPermission;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.FtpUtils;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.widget.MeasureGridView;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SubmitTopic extends SecondActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Activity reference used as listener, dialog owner and toast context throughout, including
	 * inside anonymous classes.
	 */
	private SubmitTopic context = this;
	private LinearLayout software, pickPic;
	private EditText content;
	private PicAdapter mAdapter;
	private Uri mImageUri;
	private String dir;
	private EditText title;
	private MeasureGridView mGridView;
	private AlertDialog dialog;
	/**
	 * Success and failure counters are reset on the upload thread before each upload. Their sum is
	 * compared with paths.size() to detect that every file has reported.
	 */
	private int uploadPicNumSucess = 0;
	private int uploadPicNumFail = 0;
	/**
	 * Local file paths of the chosen pictures, in display order. onClick caps this list at three
	 * entries.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Accumulates remote paths as "/pic/<dir>/<name>," entries. It is only created when an upload
	 * starts, so it stays null when the topic has no pictures.
	 */
	private StringBuffer pics;
	private ActivityResultLauncher<Void> cameraLauncher;
	/**
	 * Records which sheet item started the permission flow, so that a later storage grant resumes
	 * the camera or the gallery accordingly.
	 */
	private boolean cameraRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_topic);
		init(true, getString(R.string.title_text_topic), true,
				getString(R.string.submit), 0);
		// TakePicturePreview returns a small Bitmap rather than a file, and returns null when the
		// capture is cancelled.
		cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), result -> {
			if (result != null) {
				toast.getInstance(context).say("拍照成功");
				showPicture1(result);
			} else {
				toast.getInstance(context).say("拍照失败");
			}
		});
		initView();
		regiserListener();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// A camera grant launches the preview directly; a denial closes the whole screen.
		if (requestCode == AndroidPermission.CAMERAPERMISSIONS) {
			if (AndroidPermission.verifyPermissions(grantResults)) {
				isOk = false;
				cameraLauncher.launch(null);
			} else {
				toast.showToast(this, "未获取拍照权限", 1000);
				finish();
			}
		} else if (requestCode == AndroidPermission.STORAGEPERMISSIONS) {
			if (AndroidPermission.verifyPermissions(grantResults)) {
				isOk = false;
				// Example: the user picks the camera, which sets cameraRequested to true, and
				// storage is then requested. When storage is granted, the camera is launched
				// instead of the gallery.
				if (cameraRequested) {
					cameraLauncher.launch(null);
					return;
				}
				Intent picture = new Intent(Intent.ACTION_PICK, null);
				picture.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(picture, 11);
			} else {
				toast.showToast(this, "未获取存储权限", 1000);
				finish();
			}
		}
	}

	public void regiserListener() {
		setOnLeftAndRightClickListener(listener);
		software.setOnClickListener(context);
		pickPic.setOnClickListener(context);
		title.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			// Returning true consumes a hardware Enter key, so the title gets no new line.
			// Soft-keyboard actions arrive with a null event and return false.
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 软键盘动作没有KeyEvent
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});
	}

	public void initView() {
		software = (LinearLayout) findViewById(R.id.show_inputSoftware);
		pickPic = (LinearLayout) findViewById(R.id.select_pic);
		content = (EditText) findViewById(R.id.submit_topic_content);
		title = (EditText) findViewById(R.id.submit_topic_title);
		mGridView = (MeasureGridView) findViewById(R.id.submit_topic_pic);
		mGridView.setNumColumns(4);
		mAdapter = new PicAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		// Fixed file under the save directory; it serves as the crop output for gallery pictures
		// and as the crop source on the request-12 path.
		mImageUri = Uri.fromFile(new File(Constant.get_savedir()
				+ ImageUtil.getPictureName(".jpg")));
	}

	private SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			// Content is checked before title, so only the first empty field is reported.
			if (TextUtils.isEmpty(content.getText().toString().trim())) {
				toast.getInstance(context).say(
						R.string.mine_ask_content_not_null);
			} else if (TextUtils.isEmpty(title.getText().toString().trim())) {
				toast.getInstance(context).say(
						R.string.mine_ask_title_not_null);
			} else {
				uploadAskPic();
			}
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	/**
	 * Created during activity construction, so it is bound to the main thread's looper. It uses
	 * msg.arg2 as the index into paths of the file just uploaded.
	 */
	private Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FtpUtils.UPLOAD_SUCCESS:
				uploadPicNumSucess++;
				// Example: with dir D and a local file /x/a.jpg, this appends "/pic/D/a.jpg,".
				pics.append("/pic/" + dir + "/"
						+ new File(paths.get(msg.arg2)).getName());
				pics.append(",");
				LogUtils.v("upload path:" + pics.toString());
				break;
			case FtpUtils.UPLOAD_FAIL:
				uploadPicNumFail++;
				break;
			default:
				break;
			}
			// Failed files still count toward completion. Example: with three paths, two successes
			// and one failure, the topic is submitted with two picture entries.
			if (uploadPicNumSucess + uploadPicNumFail == paths.size()) {
				LogUtils.v("upload success: "+uploadPicNumSucess);
				LogUtils.v("upload fail: "+uploadPicNumFail);
				submitQuestion();
			}
		}
	};

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		switch (msg.what) {
		// Matches the request code that submitQuestion passes to getData.
		case 7:
			dialog.dissmiss();
			UserInfo com = new Gson().fromJson(json,
					UserInfo.class);
			// Any other code only closes the progress dialog and leaves the screen open.
			if (TextUtils.equals("1", com.getCode())) {
				toast.getInstance(context).say("提交成功");
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The type extra is sent later as bbs_id.
	 */
	public static void go(Context mActivity, String type) {
		Intent intent = new Intent(mActivity, SubmitTopic.class);
		intent.putExtra("type", type);
		mActivity.startActivity(intent);
	}

	private void submitQuestion() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (pics != null && pics.length() > 0) {
			String path = pics.toString();
			// Drops the trailing comma, for example "/pic/D/a.jpg,/pic/D/b.jpg," becomes
			// "/pic/D/a.jpg,/pic/D/b.jpg". When every upload fails, pics is empty and no pic key
			// is sent.
			map.put("pic", path.substring(0, path.lastIndexOf(",")));
		}
		map.put("send_id",
				MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
		map.put("content",
				Base64.encodeToString(content.getText().toString().trim()
						.getBytes(), Base64.DEFAULT));
		map.put("title", Base64.encodeToString(title.getText().toString().trim()
				.getBytes(), Base64.DEFAULT));
		map.put("bbs_id", this.getIntent().getStringExtra("type"));
		this.getData("POST", 7,
				"https://203.0.113.10:443/index.php?s=/mobile/NewUser/add_content", map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_pic:
			// The cap is checked before the sheet opens, so a fourth picture cannot be added.
			if (paths.size() == 3) {
				toast.getInstance(context).say("相片最多上传3张");
				return;
			}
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
									// Set before any permission request so that
									// onRequestPermissionsResult knows which action to resume.
									cameraRequested = true;
									// The preview launches from here only when both calls return
									// true.
									if (AndroidPermission
											.requestCameraPermissions(SubmitTopic.this)) {

										if (AndroidPermission
												.requestStoragePermissions(SubmitTopic.this)) {
											isOk = false;
											Intent intent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											intent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													mImageUri);
											cameraLauncher.launch(null);
										}

									}
								}
							})
					.addSheetItem(getString(R.string.album_upload),
							ActionSheetDialog.SheetItemColor.Red,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Cleared so that a storage grant opens the gallery.
									cameraRequested = false;
									if (AndroidPermission
											.requestStoragePermissions(SubmitTopic.this)) {
										isOk = false;
										Intent picture = new Intent(
												Intent.ACTION_PICK, null);
										picture.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
										startActivityForResult(picture, 11);
									}

								}
							}).show();
			break;
		case R.id.show_inputSoftware:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
	}

	Uri takePicUri;
	/**
	 * Set to 1 only when the user crops a gallery picture; showPicture and showPicture1 reset it
	 * to 0. Result 13 uses it to choose which URI holds the crop output.
	 */
	int cropRequested = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 11:// 相册选中的图片，询问是否裁剪
			if (data != null) {
				// Kept in a field because the dialog buttons read it later.
				takePicUri = data.getData();
				isOk = false;
				dialog = new AlertDialog(context)
						.builder()
						.setMsg(getString(R.string.tip_is_cut))
						.setMsg("是否裁剪图片")
						.setPositiveButton("是", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								cropRequested = 1;
								// Crops at a 1:1 aspect and 500x500 into mImageUri, then returns
								// with request code 13.
								ImageUtil.cropPicture(context, takePicUri,
										mImageUri, 1, 1, 500, 500, 13);
							}
						})
						.setNegativeButton("否",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showPicture(takePicUri);
									}
								});
				dialog.show();
			}
			break;
		case 12:// 相机拍照返回，询问是否裁剪
			// The roles are swapped here: mImageUri is the crop source and a fresh timestamped
			// file in takePicUri is the target.
			if (resultCode == RESULT_OK) {
				String mame = ImageUtil.getPictureName(".jpg");
				takePicUri = Uri.fromFile(new File(Constant.get_savedir()
						+ mame));
				isOk = false;
				dialog = new AlertDialog(context)
						.builder()
						.setMsg(getString(R.string.tip_is_cut))
						.setMsg("是否裁剪图片")
						.setPositiveButton("是", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ImageUtil.cropPicture(context, mImageUri,
										takePicUri, 1, 1, 500, 500, 13);
							}
						})
						.setNegativeButton("否",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showPicture(mImageUri);
									}
								});
				dialog.show();
			}

			break;
		case 13:// 切割图片并显示
			if (data != null) {
				isOk = true;
				// Example: a gallery crop sets cropRequested to 1, so mImageUri is shown. A
				// request-12 crop leaves it at 0, so takePicUri, its target, is shown.
				if (cropRequested == 1) {
					showPicture(mImageUri);
				} else {
					showPicture(takePicUri);
				}

			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showPicture1(Bitmap bitmap) {
		cropRequested = 0;
		// 显示图像
		if (bitmap != null) {
			// extractThumbnail scales and centre-crops to exactly 500x500.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 500, 500);
			if (bitmap != null) {
				String mame = ImageUtil.getPictureName(".jpg");
				// The stored path joins FileUtil.getDirectory() with the name passed to
				// saveBitmap, and the grid and the upload read the file from this path.
				String path = FileUtil.getDirectory() + File.separator + mame;
				FileUtil.saveBitmap(bitmap, mame);
				paths.add(path);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void showPicture(Uri imageUri) {
		cropRequested = 0;
		// 显示图像
		if (imageUri != null) {
			Bitmap b = ImageUtil.getBitmap(SubmitTopic.this, imageUri);
			// If decoding gives null, the picture is skipped without adding a path.
			Bitmap faceBitmap = ThumbnailUtils.extractThumbnail(b, 500, 500);
			if (faceBitmap != null) {
				String mame = ImageUtil.getPictureName(".jpg");
				String path = FileUtil.getDirectory() + File.separator + mame;
				FileUtil.saveBitmap(faceBitmap, mame);
				paths.add(path);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void uploadAskPic() {
		// The progress dialog stays up until handleMsg receives the reply or the failure post
		// closes it.
		dialog = new AlertDialog(context).builder().setProgress(
				getString(R.string.tip_is_submitting));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		if (paths.size() > 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// FtpUtils is given uploadPicHandler, which receives one message per file.
					FtpUtils ftp = new FtpUtils(context,
							"203.0.113.10", "<FTP_USER>",
							"<FTP_PASSWORD>", 21, false, uploadPicHandler);
					// dir is assigned before any upload, so the handler can build remote paths
					// with it.
					dir = getPictureName();
					ftp.createDirOnFtp("/" + "pic/" + dir + "/");
					ftp.changeDir("/" + "pic/" + dir + "/");
					try {
						uploadPicNumSucess = 0;
						uploadPicNumFail = 0;
						pics = new StringBuffer();
						ftp.upload(paths);
					} catch (Exception e) {
						e.printStackTrace();
						// Runs on the handler's thread and reports failure only if not every file
						// has reported yet; otherwise the submit has already happened.
						uploadPicHandler.post(() -> {
							if (uploadPicNumSucess + uploadPicNumFail < paths.size()) {
								dialog.dissmiss();
								toast.getInstance(context).say("上传图片失败");
							}
						});
					}
					ftp.disconnect();
				}
			}).start();
		} else {
			// With no pictures, submission goes straight to the server and pics is still null.
			submitQuestion();
		}
	}

	/**
	 * 用当前时间生成名称
	 */
	public String getPictureName() {
		// Gives a 14-digit name with one-second resolution, so two uploads in the same second
		// share one folder.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINESE);
		return dateFormat.format(date);
	}

	class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_ask_grida, parent, false);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_index);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each getView call decodes the picture again from its path.
			Bitmap bm = ImageUtil.revitionImageSize(paths.get(position));
			if (bm != null)
				holder.iv.setImageBitmap(bm);
			// Labels are 1-based; position 0 shows "图(1)".
			holder.tv.setText("图" + "(" + (position + 1) + ")");
			return convertView;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		new ActionSheetDialog(context)
				.builder()
				.setTitle(getString(R.string.delete))
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem(getString(R.string.right), ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// Removing an entry shifts the later pictures down one place, and
								// the refreshed grid relabels them.
								paths.remove(position);
								mAdapter.notifyDataSetChanged();
							}
						})
				.addSheetItem(getString(R.string.wrong), ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
							}
						}).show();
	}

}
