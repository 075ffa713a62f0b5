/*
 * Shows and edits the signed-in user's profile: nickname, phone, avatar and a QR code. Cached
 * preference values are shown first, then a details request (what 291) refreshes them. Avatar
 * changes go camera or gallery, then a 1:1 crop, then showPicture, and are only saved on submit.
 * Nickname edits arrive through onEditClick. The isModify and isModifyPortrait flags decide
 * whether leaving the screen asks to submit, and submit uploads the portrait before the nickname.
 * Server replies come back through handleMsg.
 */
package com.drarivia.user.third_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.drarivia.user.android.permission.AndroidPermission;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.AccountSecurityActivity;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.MultipartRequest;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.EditNameDialogFragment;
import com.drarivia.user.view.EditNameWindow;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonCountInformationActivity extends SecondActivity implements EditNameDialogFragment.OnEditTextClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the gallery
	 * pick, camera shot and crop results apart.
	 */
	private static final int GALLERY_REQUEST_CODE = 11;
	private static final int CAMERA_REQUEST_CODE = 12;
	private static final int CUT_REQUEST_CODE = 13;

	private PersonCountInformationActivity context = PersonCountInformationActivity.this;
	private TextView name,phone;
	private ImageView head,secondCode;
	private RelativeLayout head_layout,name_layout,code_layout;
	private AlertDialog dialog;
	private Uri mImageUri;
	private String mPictureName;
	/**
	 * isModify is set only by a nickname edit and isModifyPortrait only by a successful crop;
	 * either one makes submit run instead of a plain exit.
	 */
	private boolean isModify = false,isModifyPortrait = false;
	/**
	 * Holds the server-relative portrait path from prefs or the details reply, until showPicture
	 * replaces it with the local file path that uploadingPicture sends.
	 */
	private String portrait;
	private String pathString;
	private EditNameDialogFragment editNameDialog;
	/**
	 * Remembers which sheet item asked for permissions, so a later storage grant in
	 * onRequestPermissionsResult opens the camera rather than the gallery.
	 */
	private boolean isCameraPick = false;

	private SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {
		public void onRightButtonClick() {
			// The right title button submits only when something changed; otherwise it just shows
			// a cancelable notice.
			if (isModify | isModifyPortrait) {
				submit();
			} else {
				dialog = new AlertDialog(context).builder()
						.setMsg("无资料修改").setCancelable(true).show();
			}
		}

		public void onLeftButtonClick() {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_information);
		// The right title button is labelled with the submit text here, and its clicks go to the
		// listener registered next.
		init(true, getString(R.string.title_text_my_center), true, "提交 ", 0);
		setOnLeftAndRightClickListener(listener);
		initView();
		registerListener();
		// initData fills the views from cached prefs before the network reply arrives, so the
		// screen is never blank while waiting.
		initData();
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("uid",AppConfig.getUserId());
		// The 291 passed here comes back as msg.what in handleMsg, where the details reply
		// refreshes the same views.
		getData("POST",291,"https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_detailed",map);
	}

	private void initView() {
		name = (TextView) findViewById(R.id.infor_name);
		phone = (TextView) findViewById(R.id.infor_phone);
		head = (ImageView) findViewById(R.id.infor_head);
		secondCode = (ImageView) findViewById(R.id.mycode);
		head_layout = (RelativeLayout) findViewById(R.id.per_head);
		name_layout = (RelativeLayout) findViewById(R.id.per_name);
		code_layout = (RelativeLayout) findViewById(R.id.per_code);
		new EditNameWindow(PersonCountInformationActivity.this);
		editNameDialog = new EditNameDialogFragment(this);
		// The dialog reports the entered text back through onEditClick on this activity.
		editNameDialog.setOnEditTextClickListener(PersonCountInformationActivity.this);
	}

	private void registerListener() {
		code_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current nickname and the stored QR image path saved by Create2DCode.
				MySecondCode.go(context, name.getText().toString().trim(),
						MSharePrefsUtils.getStringPrefs("mycode", context, Constant.INFO));
			}
		});
		head_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ActionSheetDialog(context).builder().setTitle(getString(R.string.pick_pic)).setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.addSheetItem(getString(R.string.camer_upload), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {

								isCameraPick = true;
								// Both checks must pass before the camera starts. If either is
								// still pending, onRequestPermissionsResult starts the camera
								// after the grant.
								if(AndroidPermission.requestCameraPermissions(PersonCountInformationActivity.this)&&
										AndroidPermission.requestStoragePermissions(PersonCountInformationActivity.this)) {
									// 拍照
									isOk = false;
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes the full-size shot to mImageUri, which
									// initData or the details reply built from a fresh picture
									// name.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
									startActivityForResult(intent, CAMERA_REQUEST_CODE);
								}
							}
						})
						.addSheetItem(getString(R.string.album_upload), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								isCameraPick = false;
								if(AndroidPermission.requestStoragePermissions(PersonCountInformationActivity.this)) {
									// 相册选取
									isOk = false;
									Intent picture = new Intent(Intent.ACTION_PICK, null);
									picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
									startActivityForResult(picture, GALLERY_REQUEST_CODE);
								}
							}
						}).show();
			}
		});
		name_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing only updates the label through onEditClick; nothing is sent until
				// submit.
				editNameDialog.show(getFragmentManager(), "EditNameDialog");
			}
		});
	}

	private void initData() {
		name.setText(MSharePrefsUtils.getStringPrefs("nickname", context,Constant.INFO));
		phone.setText(MSharePrefsUtils.getStringPrefs("mobile", context,Constant.INFO));

		portrait=MSharePrefsUtils.getStringPrefs("portrait", context,Constant.INFO);
		if (TextUtils.isEmpty(portrait)) {
			head.setImageResource(R.drawable.default_head);
		} else {
			// The stored portrait is relative, so it is appended to the server base before
			// loading.
			DisplayImage.LoadUserPic("https://203.0.113.10:443"+portrait, head,false);
		}
		// A new file name is made each time, so the camera output and crop target never reuse an
		// earlier picture.
		mPictureName = ImageUtil.getPictureName(".jpg");
		mImageUri = Uri.fromFile(new File(Constant.get_savedir() + File.separator
                + mPictureName));
		pathString=Constant.get_savedir()+ mPictureName;

		// TextUtils.equals(null, x) is true only when x is null, so this branch runs when a QR
		// path is stored. A stored path whose file is gone falls back to regenerating the code.
		if(!TextUtils.equals(null,MSharePrefsUtils.getStringPrefs("mycode",getApplicationContext(),Constant.INFO))){//若手机中存二维码的路径

			File cache = new File(MSharePrefsUtils.getStringPrefs("mycode",getApplicationContext(),Constant.INFO));
			if (cache.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());
				secondCode.setImageBitmap(bitmap);
			}else {
				secondCode.setImageBitmap(Create2DCode());
			}
		}else {//若没有二维码的路径,直接显示
			secondCode.setImageBitmap(Create2DCode());
		}
	}

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		switch (msg.what) {
			// uploadMsg passes 1 to getData, so this is the nickname-edit reply; it also closes
			// the progress dialog opened in submit.
			case 1:// 提交信息
				if (dialog != null)
					dialog.dissmiss();
				if (json.isEmpty()) {
					return;
				}
				UserInfo user = new Gson().fromJson(json, UserInfo.class);
				int type=0;
				// Maps the server code to a local type: "1" gives 0 (success), "128" gives 1,
				// "127" gives 2, and anything else gives -1, which shows nothing.
				switch (user.getCode()) {
					case "128":
						type = 1;
						break;
					case "127":type = 2;
						break;
					case "1":type = 0;
						break;
					default:type=-1;
						break;
				}
				switch (type) {
					case 0:
						toast.getInstance(context).say(R.string.tip_modify_over);
						// The nickname is cached only after the server accepts it; the activity
						// then closes.
						MSharePrefsUtils.storePrefs("nickname", name.getText().toString().trim(), context, Constant.INFO);
						finish();
						break;
					case 1:toast.getInstance(getApplicationContext()).say("昵称已存在");
						break;
					case 2:
						toast.getInstance(getApplicationContext()).say("昵称中不得含有青松苑、助手、医生等字段请您重新设置您的昵称");
						break;
				}
				break;
			case 291://detailed
				// Refreshes the views from the details reply. Unlike initData, it also caches a
				// non-empty portrait path for the next launch.
				UserInfo userinfo = new Gson().fromJson(json, UserInfo.class);
				name.setText(userinfo.getNickname());
				phone.setText(userinfo.getMobile());
				portrait=userinfo.getPortrait();
				if (TextUtils.isEmpty(portrait)) {
					head.setImageResource(R.drawable.default_head);
				} else {
					DisplayImage.LoadUserPic("https://203.0.113.10:443"+portrait, head,false);
					MSharePrefsUtils.storePrefs("portrait", portrait, context, Constant.INFO);
				}

				// Makes the camera and crop target again, matching what initData did, so a photo
				// taken after the refresh goes to a fresh file.
				mPictureName = ImageUtil.getPictureName(".jpg");
				mImageUri = Uri.fromFile(new File(Constant.get_savedir() + File.separator
						+ mPictureName));
				pathString=Constant.get_savedir()+ mPictureName;

				if(!TextUtils.equals(null,MSharePrefsUtils.getStringPrefs("mycode",getApplicationContext(),Constant.INFO))){//若手机中存二维码的路径

					File cache = new File(MSharePrefsUtils.getStringPrefs("mycode",getApplicationContext(),Constant.INFO));
					if (cache.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());
						secondCode.setImageBitmap(bitmap);
					}else {
						secondCode.setImageBitmap(Create2DCode());
					}
				}else {//若没有二维码的路径,直接显示
					secondCode.setImageBitmap(Create2DCode());
				}
				break;
			case 2:
				toast.getInstance(context).say(R.string.nodata_string);
				break;
				case 294://判断是否绑定手机号
					try {
					// Reads only the "code" field. "1" opens the QR screen and any other value
					// offers to open account security.
					JSONObject jsonObject=new JSONObject(json);
					String code=jsonObject.getString("code");
					if(TextUtils.equals("1",code)){
// 绑定了手机号
						MySecondCode.go(context, name.getText().toString().trim(),
								MSharePrefsUtils.getStringPrefs("mycode", context, Constant.INFO));
					}else {
//						未绑定手机号
						new AlertDialog(PersonCountInformationActivity.this).builder().setTitle("安全验证")
								.setMsg("您的账号未绑定手机，为保证账号中虚拟资产安全，请先绑定安全手机").
								setPositiveButton("马上绑定",new View.OnClickListener() {
									@Override
									public void onClick(View v) {
//											 go to绑定手机
										AccountSecurityActivity.go(PersonCountInformationActivity.this);
									}
								}).setNegativeButton("一会再说", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						})
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				toast.getInstance(context).say(R.string.nodata_string);
				break;
					case 3:
						toast.getInstance(context).say(R.string.nonet_string);

				break;
		}
	}
	@Override
	public void onEditClick(View view, int editType, String nickName) {
		switch (editType) {
			case 1:
				// editType 1 is the nickname; a blank or whitespace-only value is rejected and
				// leaves isModify unchanged.
				if (nickName.trim().isEmpty()) {
					toast.getInstance(getApplicationContext()).say("昵称不能为空");
					return;
				}
				isModify = true;
				name.setText(nickName);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case GALLERY_REQUEST_CODE://相册
				// A cancelled pick returns null data, so no crop starts.
				if(data !=null){
					Uri uri=data.getData();
					isOk = false;
					// Crops the picked image into mImageUri at a 1:1 aspect ratio and 500 by 500
					// output; the result returns with CUT_REQUEST_CODE.
					ImageUtil.cropPicture(this, uri, mImageUri, 1, 1, 500, 500,CUT_REQUEST_CODE);
				}
				break;
			case CAMERA_REQUEST_CODE://拍照
				try {

					Bitmap bitmap = ImageUtil.getBitmap(this, mImageUri);
					// Rotates by the photo's EXIF angle read from pathString, so a sideways shot
					// is upright before cropping.
					bitmap= ImageUtil.rotaingImageView( ImageUtil.readPictureDegree(pathString),bitmap);

					// Scales to a 500 by 500 thumbnail, saves it as dialog_update.jpg in the
					// FileUtil directory, and crops that file into mImageUri. Any failure on this
					// path only asks for a new photo.
					Bitmap newBmp= ThumbnailUtils.extractThumbnail(bitmap, 500, 500);
					String pa=FileUtil.getDirectory() + File.separator+"dialog_update.jpg";
					if(newBmp!=null){
						FileUtil.saveBitmap(newBmp, "dialog_update.jpg");
					}
					Uri mUri = Uri.fromFile(new File(pa));
					isOk=false;
					ImageUtil.cropPicture(this, mUri, mImageUri, 1, 1, 500,500, CUT_REQUEST_CODE);
				}catch (Exception e){
					toast.getInstance(context).say("请重新拍照！");
				}
				break;
			case CUT_REQUEST_CODE:
				if (data != null) {
					// isOk is set only here, when a crop returns data; each launch of the camera,
					// gallery or crop clears it first.
					isOk = true;
					showPicture();
				}
				break;
			default:

		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	private void showPicture() {
		if (mImageUri == null)
			return;
		// Reads back the cropped file. extractThumbnail can give null for a missing bitmap, and
		// then nothing changes.
		Bitmap bitmap = ImageUtil.getBitmap(this, mImageUri);
		Bitmap newBmp= ThumbnailUtils.extractThumbnail(bitmap, 500, 500);
		if (newBmp != null) {
			isModifyPortrait = true;
			head.setImageBitmap(newBmp);
			// The cropped image is saved under a new name, and portrait points at it for the
			// upload. uploadingPicture later uses mPictureName to find the same file for the chat
			// avatar.
			mPictureName = ImageUtil.getPictureName(".jpg");
			portrait = FileUtil.getDirectory() + File.separator
					+ mPictureName;
			FileUtil.saveBitmap(newBmp, mPictureName);
		}
	}

	private void uploadingPicture(String path) {

		new AsyncTask<String, Void, Message>() {


			@Override
			protected Message doInBackground(String... params) {
				Message msg = new Message();
				int ret;
				// Parameters are, in order, the upload URL, the local image path and the uid from
				// prefs, under form field "portrait". A return of 1 counts as success and anything
				// else as failure.
				ret = MultipartRequest.loadFile(params[0], params[1], params[2], "portrait");
				if (ret == 1) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Message msg) {
				if (msg.what == 1) {
					// When the nickname also changed, its request is chained after the portrait.
					// The progress dialog stays open until handleMsg case 1 closes it.
					if (isModify) {
						uploadMsg();
					} else {
						toast.getInstance(context).say(R.string.tip_modify_over);
						dialog.dissmiss();
						finish();
					}
					String fileUrl = FileUtil.getDirectory() + File.separator+mPictureName;
					// After a successful upload, the same cropped file is also set as the avatar
					// in the JMessageClient account; the callback result is ignored.
					JMessageClient.updateUserAvatar(new File(fileUrl), new BasicCallback() {
						@Override
						public void gotResult(int i, String s) {

						}
					});
				} else {
					dialog.dissmiss();
					toast.getInstance(context).say(R.string.submit_fail);
				}
			}
		}.execute("https://203.0.113.10:443/index.php?s=/mobile/NewUser/modify_user_portrait", path, MSharePrefsUtils.getStringPrefs("uid", this, Constant.INFO)
				);
	}

	public void uploadMsg() {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context,Constant.INFO));
		map.put("nickname", name.getText().toString().trim());
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/edit_nickname", map);
	}

	public void submit() {
		// Asks for confirmation first. Confirming opens a progress dialog in the dialog field,
		// which the upload or nickname reply later closes; declining closes the screen without
		// saving.
		new AlertDialog(context).builder()
				.setTitle("")
				.setMsg(getString(R.string.tip_modify))
				.setPositiveButton("", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog = new AlertDialog(context).builder()
								.setTitle("")
								.setProgress(getString(R.string.tip_is_submitting)).show();
						// Only one request starts here: the portrait if it changed, otherwise the
						// nickname. The portrait path runs uploadMsg itself once the upload
						// succeeds.
						if (isModifyPortrait) {
							uploadingPicture(portrait);
						} else {
							uploadMsg();
						}
					}
				}).setNegativeButton("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}).show();
	}
	public Bitmap Create2DCode() {

		// A missing pref turns into the text "null" through string concatenation, so encoding
		// never gets a null.
		String mobile = "" + MSharePrefsUtils.getStringPrefs("mobile",context,Constant.INFO);
		String nickname = "" + MSharePrefsUtils.getStringPrefs("nickname",context,Constant.INFO);
		String encode = Base64.encodeToString(mobile.getBytes(),Base64.DEFAULT);
		// The QR text is two layers of Base64: first the mobile alone, then that result joined
		// with the nickname. For example, mobile "1" and nickname "a" give Base64 of "MQ==\na",
		// since DEFAULT adds a newline.
		String encode2 = Base64.encodeToString((encode + nickname).getBytes(),Base64.DEFAULT);
		Bitmap bitmap = null;
		try {
			MultiFormatWriter writer=new MultiFormatWriter();
			BitMatrix m = writer.encode(encode2, BarcodeFormat.QR_CODE, 300, 300);
			int w = m.getWidth();
			int h = m.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (m.get(x, y)) {
						// Pixels are row-major. In a 300-wide matrix, the module at x 2 and y 1
						// goes to index 1*300+2 = 302. Set modules are opaque black and the rest
						// opaque white.
						pixels[y * w + x] = 0xff000000;
					} else {
						pixels[y * w + x] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Each call saves the code under a fresh name and overwrites the "mycode" path, so
		// initData and the details reply can reuse the file later.
		String temp = ImageUtil.getPictureName(".jpg");
		String path= FileUtil.getDirectory() + File.separator+ temp;
		FileUtil.saveBitmap(bitmap, temp);
		MSharePrefsUtils.storePrefs("mycode",path,getApplicationContext(),Constant.INFO);
		return bitmap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			// Back behaves like the title bar: with pending changes it opens the submit prompt,
			// otherwise it closes. Returning true stops the default back handling.
			if (isModify | isModifyPortrait) {
				submit();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// A camera grant starts the shot that the sheet item could not start. A denial closes the
		// whole screen.
		if(requestCode==AndroidPermission.CAMERAPERMISSIONS){

			if (AndroidPermission.verifyPermissions(grantResults)) {
				// 拍照
				isOk = false;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
			} else {
				toast.showToast(this,"未获取拍照权限",1000);
				finish();
			}
		}else if(requestCode == AndroidPermission.STORAGEPERMISSIONS){

			// The camera path asks for storage too, so isCameraPick decides whether a storage
			// grant opens the camera or the gallery.
			if(AndroidPermission.verifyPermissions(grantResults) && isCameraPick) {
				// 拍照
				isOk = false;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
			}else if(AndroidPermission.verifyPermissions(grantResults)) {
				// 相册选取
				isOk = false;
				Intent picture = new Intent(Intent.ACTION_PICK, null);
				picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(picture, GALLERY_REQUEST_CODE);
			}else {
				toast.showToast(this,"未获取存储权限",1000);
				finish();
			}

		}
	}
}
