/*
 * Previews a report photo taken from the Uri in extra "name". When that Uri resolves to a file
 * path, the photo is turned upright from its Exif tag. Uploading writes the shown bitmap to a new
 * JPEG file, blocks with a non-cancelable progress dialog and sends the file on an AsyncTask. The
 * dialog closes on the result; a result of 1 closes the screen, and any other result leaves it
 * open for another try.
 */
package com.drarivia.user.third_activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.URLProtocal;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.MultipartRequest;
import com.drarivia.user.util.toast;
import com.zf.iosdialog.widget.AlertDialog;

/**
 * 检测报告预览：显示拍摄或选择的照片（extra "name" 为图片 Uri），点击上传作为检测报告
 */
public class ShowActivity extends SecondActivity {
	private ImageView mImg_show;
	/**
	 * The decoded and possibly rotated image. It is null when reading failed, which also blocks
	 * uploading.
	 */
	private Bitmap bitmap;
	private AlertDialog dialog;

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {
			if (bitmap == null) {
				toast.getInstance(ShowActivity.this).say("图片读取失败");
				return;
			}
			// The saved file holds the rotated pixels, so the server gets the image as displayed.
			// The name is timestamped to the millisecond.
			String mPictureName = ImageUtil.getPictureName(".jpg");
			FileUtil.saveBitmap(bitmap, mPictureName);
			dialog = new AlertDialog(ShowActivity.this).builder().setTitle("")
					.setProgress("正在上传..").setCancelable(false).show();
			uploadingPicture(FileUtil.bitmapPath(mPictureName));
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_report);
		init(true, "检测报告", true, "上传", 0);
		setOnLeftAndRightClickListener(listener);
		mImg_show = (ImageView) findViewById(R.id.show_img);
		Uri uri = getIntent().getParcelableExtra("name");
		if (uri != null) {
			bitmap = ImageUtil.getBitmap(this, uri);
			String path = ImageUtil.getImageAbsolutePath(this, uri);
			// Exif orientation can only be read from a file path, so a content Uri that maps to no
			// path is shown unrotated.
			if (bitmap != null && path != null) {
				bitmap = ImageUtil.rotaingImageView(ImageUtil.readPictureDegree(path), bitmap);
			}
		}
		if (bitmap != null) {
			mImg_show.setImageBitmap(bitmap);
		} else {
			toast.getInstance(this).say("图片读取失败");
		}
	}

	@SuppressLint("StaticFieldLeak")
	private void uploadingPicture(String url) {
		new AsyncTask<String, Void, Integer>() {

			@Override
			protected Integer doInBackground(String... params) {
				// The arguments arrive in execute() order: upload URL, local file path, user id.
				return MultipartRequest.loadFile(params[0], params[1], params[2], "report_pic");
			}

			@Override
			protected void onPostExecute(Integer code) {
				if (dialog != null) {
					dialog.dissmiss();
				}
				if (code == 1) {
					toast.getInstance(getApplicationContext()).say("上传成功");
					finish();
				} else {
					toast.getInstance(getApplicationContext()).say("上传失败");
				}
			}
		}.execute(URLProtocal.ADD_USER_REPORT, url, AppConfig.getUserId());
	}

	@Override
	public void handleMsg(Message msg) {
	}
}
