/*
 * Takes a picture from the camera preview or the gallery, finds a QR code in it with ZXing and,
 * when the code holds a readable phone number, returns that number and the nickname to the calling
 * screen as the activity result and closes. The camera callback registered in onCreate and
 * onActivityResult for the gallery both hand the bitmap to decode. decode shows the bitmap, scales
 * it down, reads the code, unpacks the phone and nickname and builds the result extras. Any error
 * while reading or parsing lands in one catch that shows a retry message and keeps the screen
 * open.
 */
package com.drarivia.user.second_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.drarivia.user.android.permission.AndroidPermission;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.toast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫描推荐人二维码（拍照或从相册选取）。二维码内容为 Base64(Base64(手机号) + 昵称)，
 * 或“我的二维码”页面的 Base64("电话号码:" + Base64(手机号) + " 昵称:" + 昵称 + " 用户id:" + id)。
 * 返回 phone、nick（RegisterActivity），以及 success、finish、json、shareid（RegisterSecondActivity）。
 */
public class CaptureActivity extends SecondActivity implements View.OnClickListener {
	private CaptureActivity context = this;
	private ImageView mImg_capture;
	private ActivityResultLauncher<Void> cameraLauncher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		init(true, "扫一扫", false, null, 0);
		setOnLeftAndRightClickListener(listener);
		mImg_capture = (ImageView) findViewById(R.id.capture_img);
		findViewById(R.id.capture_camera).setOnClickListener(this);
		findViewById(R.id.capture_album).setOnClickListener(this);
		// Registered in onCreate, before the activity starts, as the activity result API requires.
		// The callback gets a small preview bitmap, or null when the user backs out, and null is
		// ignored.
		cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), result -> {
			if (result != null) {
				decode(result);
			}
		});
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
		case R.id.capture_camera:
			// The camera is launched only when the permission helper returns true.
			if (AndroidPermission.requestCameraPermissions(context)) {
				isOk = false;
				cameraLauncher.launch(null);
			}
			break;
		case R.id.capture_album:
			if (AndroidPermission.requestStoragePermissions(context)) {
				isOk = false;
				Intent album = new Intent(Intent.ACTION_PICK, null);
				album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 11 is the one onActivityResult checks. The result code is not
				// checked, so a cancelled pick is filtered out only by a missing data Uri.
				startActivityForResult(album, 11);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && data != null && data.getData() != null) {
			// A null bitmap means the image could not be read, which gets its own message instead
			// of a decode attempt.
			Bitmap bitmap = ImageUtil.getBitmap(this, data.getData());
			if (bitmap != null) {
				decode(bitmap);
			} else {
				toast.getInstance(context).say("图片读取失败");
			}
		}
	}

	private void decode(Bitmap bitmap) {
		// The bitmap is shown before scaling, so the preview keeps its full size even when
		// decoding then fails.
		mImg_capture.setImageBitmap(bitmap);
		// 大图缩小后再识别
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// The longer side is capped at 1024 and the aspect ratio is kept. For example, a 4000x3000
		// photo gives max 4000 and becomes 4000*1024/4000 = 1024 by 3000*1024/4000 = 768.
		if (max > 1024) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 1024 / max,
					bitmap.getHeight() * 1024 / max, true);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// Pixels are copied row by row with a stride equal to the width, the packed layout that
		// RGBLuminanceSource reads.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			// TRY_HARDER makes the reader spend more time looking for a code in a photo. When no
			// code is found, decode throws, and the catch turns that into the retry toast.
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			String text = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
			// The code text is itself Base64. Text that is not valid Base64 throws here and ends
			// in the same catch.
			String plain = new String(Base64.decode(text, Base64.DEFAULT));
			String phone64, nick;
			// In the labelled form, the encoded phone sits between the prefix and the nickname
			// label. The nickname runs up to the user id label when that label comes after it, and
			// otherwise to the end. Without the nickname label, n is -1, substring throws and the
			// catch reports failure.
			if (plain.startsWith("电话号码:")) {
				int n = plain.indexOf(" 昵称:");
				int u = plain.lastIndexOf(" 用户id:");
				phone64 = plain.substring("电话号码:".length(), n);
				nick = plain.substring(n + " 昵称:".length(), u > n ? u : plain.length());
			} else {
				// In the other form, the encoded phone is everything before the first newline and
				// the nickname is everything after it. Without a newline, n is -1, substring(0,
				// -1) throws and the retry toast is shown.
				int n = plain.indexOf("\n");
				phone64 = plain.substring(0, n);
				nick = plain.substring(n + 1);
			}
			String phone = new String(Base64.decode(phone64.trim(), Base64.DEFAULT));
			// Only a non-empty, all-digit result counts as a phone number. Anything else stops
			// here with its own message, and the screen stays open.
			if (TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone)) {
				toast.getInstance(context).say("无法识别的二维码");
				return;
			}
			JSONObject json = new JSONObject();
			json.put("nickname", nick);
			json.put("mobile", phone);
			// The same values go under several keys so each caller can read its own. json holds
			// nickname and mobile, and shareid carries the phone number itself.
			Intent data = new Intent();
			data.putExtra("phone", phone);
			data.putExtra("nick", nick);
			data.putExtra("success", true);
			data.putExtra("finish", false);
			data.putExtra("json", json.toString());
			data.putExtra("shareid", phone);
			setResult(RESULT_OK, data);
			finish();
		} catch (Exception e) {
			toast.getInstance(context).say("未识别到二维码，请重试");
		}
	}

	@Override
	public void handleMsg(Message msg) {
	}
}
