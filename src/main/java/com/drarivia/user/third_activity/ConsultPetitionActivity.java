/*
 * Runs a chat screen between the user and one doctor about one question: the thread is loaded by
 * POSTing uid, doc_id and ques_id, drawn into a list, and reloaded after each successful send and
 * on every qualifying "push" broadcast. Text goes out Base64-encoded in a POST, while pictures
 * come from the album or camera, may be cropped, are scaled down and uploaded as multipart. Voice
 * dictation appends recognized text to the input box. The three ids come from the launching intent
 * and are re-read from it whenever a field is empty. mImageUri, cropRequested and cameraRequested
 * carry state between the picture requests, permission callbacks and results. A "Consult"
 * preference is true from onCreate until onDestroy.
 */
package com.drarivia.user.third_activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.adapter.ChatMsgViewAdapter;
import com.drarivia.user.android.permission.AndroidPermission;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.AskDocInformation;
import com.drarivia.user.entity.DetailInformation;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.AnimationUtil;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.JsonParser;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.MultipartRequest;
import com.drarivia.user.util.toast;
import com.drarivia.user.widget.RoundImageView;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class ConsultPetitionActivity extends SecondActivity implements
		View.OnClickListener, FunDiaAdapter.OnItemClick, ChatMsgViewAdapter.OnViewItemListener {
	/**
	 * Icons for the more-panel grid; onItemPosition switches on the icon at the tapped position,
	 * so order here sets the action per cell.
	 */
	private static int[] drawables = { R.drawable.talk_picture,
			R.drawable.talk_photo, R.drawable.talk_sound };
	/**
	 * Grid labels matched to drawables by index, so both arrays must keep the same length and
	 * order.
	 */
	private static String[] TAG = { "照片", "拍摄", "语音输入" };

	private EmojiconEditText mEdit_chat;
	private TextView mText_send_msg, mText_Name, mText_Group, mText_Post;
	private ListView mListView;
	private RoundImageView mImg_Head;
	ImageView iv_more_add;
	private AlertDialog dialog;
	Uri takePicUri;

	private ChatMsgViewAdapter mAdapter;
	/**
	 * Self-reference used where an activity Context or this class's fields are needed from inner
	 * classes.
	 */
	private ConsultPetitionActivity context = ConsultPetitionActivity.this;
	/**
	 * Filled from intent extras in onCreate and sent with every load, text send and image upload.
	 */
	private String uid = "", doc_id = "", ques_id = "";
	/**
	 * Fixed file target for camera output and for the album crop, created at the end of onCreate
	 * under the save directory with a generated .jpg name.
	 */
	private Uri mImageUri;
	LinearLayout ll_send;

	/**
	 * Panel holding the picture, camera and voice grid; its visibility decides what showPopWindow
	 * and the back key do.
	 */
	RelativeLayout re_include_classily;

	GridView gv_talk_classily;
	private FunDiaAdapter funAdapter;

	private SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			// The evaluation screen needs doctor details, which exist only after the first
			// successful thread load.
			if (doc == null) {
				return;
			}
			EvaluateActivity.go(context, doc.getRealname(), doc.getPortrait(),
					doc.getZhicheng(), doc.getAdept(), doc_id, ques_id);
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	DetailInformation info = new DetailInformation();
	private AskDocInformation doc;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Reloads only when the push carries data and the screen was opened with a doc_id; the
			// reload is posted to handler rather than run here.
			if (intent.getAction().equals("push")) {
				String msg = intent.getStringExtra("data");
				if (!TextUtils.isEmpty(msg)
						&& !TextUtils.isEmpty(getIntent().getStringExtra(
								"doc_id"))) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
				LogUtils.v("receiver msg:" + msg);
			}
		}
	};

	/**
	 * Moves push-triggered reloads onto the thread that created the activity, where initData and
	 * the views are used.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				initData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Speech setup runs before layout work so iatDialog exists before any grid tap can show
		// it.
		initSound();
		init(true, getString(R.string.title_text_ask_detail), true, "评价", 0);
		setOnLeftAndRightClickListener(listener);

		uid = getIntent().getStringExtra("uid");
		doc_id = getIntent().getStringExtra("doc_id");
		ques_id = getIntent().getStringExtra("ques_id");

		// Marks the consult screen as open in shared prefs; onDestroy writes false.
		MSharePrefsUtils.storePrefs("Consult", true, context, Constant.INFO);

		initView();

		initListener();
		initData();
		// Registered here and unregistered in onDestroy, so the two must stay paired.
		startReceiver();
		mImageUri = Uri.fromFile(new File(Constant.get_savedir()
				+ ImageUtil.getPictureName(".jpg")));
	}

	// 1 表示相册图片已选择裁剪
	int cropRequested = 0;

	// true when the last picture request came from the camera item
	private boolean cameraRequested = false;

	private void initSound() {
		// 应用程序在使用语音功能之前，必须调用该函数初始化讯飞SDK，获取 AppID
		SpeechUtility.createUtility(ConsultPetitionActivity.this,
				"appid=YOUR_IFLYTEK_APP_ID");
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		SpeechRecognizer mIat = SpeechRecognizer
				.createRecognizer(
						ConsultPetitionActivity.this,
						null);
		// 带界面的识别对象
		iatDialog = new RecognizerDialog(ConsultPetitionActivity.this,
				null);
		// 设置听写领域
		iatDialog.setParameter("domain", "iat");
		// 设置语言
		iatDialog.setParameter("language", "zh_cn");
		// 设置语言区域
		iatDialog.setParameter("accent", "mandarin");
	}

	private RecognizerDialog iatDialog;

	/**
	 * With auto true this only closes an open panel; with auto false it opens a closed panel or
	 * closes an open one. Opening clears the edit box focus, because gaining focus there calls
	 * this with true and would close the panel again.
	 */
	private void showPopWindow(boolean auto) {

		if (re_include_classily.getVisibility() == View.VISIBLE) {
			re_include_classily.setVisibility(View.GONE);
			re_include_classily.setAnimation(AnimationUtil
					.moveToViewBottom());
			mEdit_chat.setFocusable(true);
			mEdit_chat.setFocusableInTouchMode(true);
		} else {
			if (!auto) {
				mEdit_chat.clearFocus();
				re_include_classily.setVisibility(View.VISIBLE);
				ll_send.setAnimation(AnimationUtil
						.moveToViewLocation());
			}
		}
	}

	private void initView() {

		iv_more_add = (ImageView) findViewById(R.id.iv_more_add);
		ll_send = (LinearLayout) findViewById(R.id.ll_send);
		mText_Name = (TextView) findViewById(R.id.chat_name);
		mText_Group = (TextView) findViewById(R.id.chat_group);
		mText_Post = (TextView) findViewById(R.id.chat_post);
		mText_send_msg = (TextView) findViewById(R.id.chat_send_msg);
		mEdit_chat = (EmojiconEditText) findViewById(R.id.chat_edit);
		mImg_Head = (RoundImageView) findViewById(R.id.chat_img);

		re_include_classily = (RelativeLayout) findViewById(R.id.re_include_classily);
		gv_talk_classily = (GridView) findViewById(R.id.gv_talk_classily);

		mListView = (ListView) findViewById(R.id.chat_list);

		funAdapter = new FunDiaAdapter(this, TAG, drawables);
		gv_talk_classily.setAdapter(funAdapter);

	}

	private void initListener() {
		funAdapter.setOnItemClick(this);
		iv_more_add.setOnClickListener(this);
		mText_send_msg.setOnClickListener(this);
		// Focusing the text box hides the more-panel so the keyboard and panel don't show
		// together.
		mEdit_chat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("vivi", "" + hasFocus);
				if (hasFocus) {
					showPopWindow(true);
				}
			}
		});
		mEdit_chat.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text swaps the more button for the send button; clearing the text
				// swaps back.
				if (s.length() > 0) {
					mText_send_msg.setVisibility(View.VISIBLE);
					iv_more_add.setVisibility(View.GONE);
				} else {
					mText_send_msg.setVisibility(View.GONE);
					iv_more_add.setVisibility(View.VISIBLE);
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
	}

	/**
	 * Sends the current ids; the reply arrives in handleMsg under case 1.
	 */
	private void initData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("doc_id", doc_id);
		map.put("ques_id", ques_id);
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_chatnew", map);
	}

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		switch (msg.what) {
		// Parses the full thread, filling the doctor header and title only on the first load (doc
		// still null), then rebuilds the adapter and scrolls to the end on every load.
		case 1:
			try {
				JSONObject obj = new JSONObject(json);
				// A code that is missing or not an Integer throws and is only logged by the catch
				// below.
				int code = (Integer) obj.get("code");
				if (1 == code) {
					info = new Gson().fromJson(json, DetailInformation.class);
					if (doc == null) {
						doc = info.getDoc();
						mText_Name.setText(doc.getRealname());
						mText_Group.setText(doc.getHospital());
						mText_Post.setText(doc.getZhicheng());
						try {
							setTitle(doc.getRealname());
						} catch (Exception e) {
						}
						DisplayImage.LoadDocPic("https://203.0.113.10:443"
								+ doc.getPortrait(), mImg_Head, false);
					}

					mAdapter = new ChatMsgViewAdapter(context, info);
					mAdapter.setItemListener(this);
					mListView.setAdapter(mAdapter);
					mListView.setSelection(info.getList().size());
				} else {
					toast.getInstance(context).say(R.string.nodata_string);
				}
			} catch (Exception e) {
				LogUtils.e("send msg error:" + e.getMessage());
			}
			break;
		case 2:
			toast.getInstance(context).say(R.string.nodata_string);
			break;
		case 3:
			toast.getInstance(context).say(R.string.nonet_string);
			break;
		case 10:
			try {
				JSONObject obj = new JSONObject(json);
				int code = (Integer) obj.get("code");
				if (code == 1) {// 发送成功
					toast.getInstance(context).say(R.string.tip_send_success);
					// Clearing the box here, and not in onClick, keeps the typed text when sending
					// fails.
					mEdit_chat.setText("");
					initData();
				} else if (code == 3) {// 单次问诊问题已结束
					toast.showToast(context, getString(R.string.q_isfinish), 1000);
				} else {
					toast.getInstance(context).say(R.string.tip_send_fail);
				}
			} catch (Exception e) {
				toast.getInstance(context).say(R.string.tip_send_fail);
				LogUtils.e("send msg error:" + e.getMessage());
			}
			break;

		default:
			break;
		}

	}

	private void startReceiver() {

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("push");
		this.registerReceiver(receiver, mFilter);
	}

	@Override
	public void onDestroy() {
		this.unregisterReceiver(receiver);
		super.onDestroy();
		MSharePrefsUtils.storePrefs("Consult", false, context, Constant.INFO);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_send_msg:
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Empty ids are re-read from the intent before sending.
			if (TextUtils.equals("", doc_id)) {
				doc_id = getIntent().getStringExtra("doc_id");
			}
			if (TextUtils.equals("", uid)) {
				uid = getIntent().getStringExtra("uid");
			}
			if (TextUtils.equals("", ques_id)) {
				ques_id = getIntent().getStringExtra("ques_id");
			}
			String content = mEdit_chat.getText().toString().trim();
			String pics = "";

			// Content is trimmed first, so whitespace-only input is refused with a toast and no
			// request is made.
			if (TextUtils.equals("", content)) {
				toast.getInstance(context).say(R.string.tip_content_not_null);
				return;
			}
			map.put("doc_id", doc_id);
			map.put("uid", uid);
			// Encodes the platform-default-charset bytes; Base64.DEFAULT wraps long output with
			// line breaks and ends it with a newline.
			content = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
			map.put("content", content);
			map.put("pics", pics);
			map.put("ques_id", ques_id);

			getData("POST", 10, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/user_chatnew", map);// 发送

			// The field is cleared only when the reply with what 10 reports success.
			break;
		case R.id.iv_more_add:
			showPopWindow(false);
			break;
		case R.id.show_inputSoftware:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is toggled only if an input method is active.
			if (imm.isActive())
				imm.toggleSoftInput(1, 2);
			break;
		default:
			break;
		}

	}

	/**
	 * Image Uri that the upload task reads in the background; showPicture sets it just before
	 * starting the task.
	 */
	Uri uri;// 获取图片发送

	// 激活相机操作完成后返回图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 11 is the album pick, 12 the camera capture and 13 the crop; 11 and 12 ask
		// whether to crop, and 13 uploads whichever file the crop wrote to.
		switch (requestCode) {
		case 11:
			if (data == null) {
			} else {
				takePicUri = data.getData();
				isOk = false;
				dialog = new AlertDialog(context)
						.builder()
						.setMsg(getString(R.string.tip_is_cut))
						.setMsg("是否裁剪图片")
						.setPositiveButton("是",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Marks an album crop so case 13 uploads mImageUri, where
										// this crop writes its output.
										cropRequested = 1;
										ImageUtil.cropPicture(context, takePicUri, mImageUri, 1, 1, 500, 500, 13);
									}
								})
						.setNegativeButton("否",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Without cropping, the picked content Uri is
										// uploaded as it is.
										showPicture(takePicUri);
									}
								}).show();
			}
			break;
		case 12:
			if (resultCode == Activity.RESULT_OK) {
				String mame = ImageUtil.getPictureName(".jpg");
				// The camera wrote into mImageUri; takePicUri becomes a new file that receives the
				// crop output, which case 13 uploads because cropRequested is 0.
				takePicUri = Uri.fromFile(new File(Constant.get_savedir() + mame));
				cropRequested = 0;
				isOk = false;
				dialog = new AlertDialog(context)
						.builder()
						.setMsg(getString(R.string.tip_is_cut))
						.setMsg("是否裁剪图片")
						.setPositiveButton("是",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ImageUtil.cropPicture(context, mImageUri, takePicUri, 1, 1, 500, 500, 13);
									}
								})
						.setNegativeButton("否",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showPicture(mImageUri);
									}
								}).show();
			}
			break;
		case 13:
			// A cancelled crop or one with no result data uploads nothing.
			if (resultCode == Activity.RESULT_OK && data != null) {
				isOk = true;
				if(cropRequested==1){
					showPicture(mImageUri);
				}else{
					showPicture(takePicUri);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 压缩并上传图片
	private void showPicture(Uri uri) {
		// Stored in a field because the background task below reads context.uri, not the
		// parameter.
		context.uri = uri;
		if (mImageUri == null) {
			toast.getInstance(context).say(R.string.tip_get_img_fail);
		} else {
			toast.getInstance(context).say(R.string.tip_send_img);
			new AsyncTask<String, Void, Message>() {
				protected Message doInBackground(String... params) {
					Message msg = new Message();
					Bitmap bitmap = ImageUtil
							.getBitmap(context, context.uri);
					// Scales both sides by the same factor from ComPhotp, keeping the aspect
					// ratio: a 1200x1900 bitmap has mul 3 and becomes 400x633.
					int width = bitmap.getWidth();
					int hight = bitmap.getHeight();
					int mul = ComPhotp(hight);
					Bitmap newBmp = ThumbnailUtils.extractThumbnail(bitmap,
							width / mul, hight / mul);
					if (newBmp != null) {
						String mPictureName = ImageUtil.getPictureName(".jpg");
						// Path built from the same name passed to saveBitmap, so it points at the
						// file just saved in FileUtil's directory.
						String path = FileUtil.getDirectory() + File.separator
								+ mPictureName;
						FileUtil.saveBitmap(newBmp, mPictureName);

						// Same empty-id fallback as the text send, done before the multipart
						// upload.
						if (TextUtils.equals("", doc_id)) {
							doc_id = getIntent().getStringExtra("doc_id");
						}
						if (TextUtils.equals("", uid)) {
							uid = getIntent().getStringExtra("uid");
						}
						if (TextUtils.equals("", ques_id)) {
							ques_id = getIntent().getStringExtra("ques_id");
						}

						int codecode = MultipartRequest.DialogFile(
								"https://203.0.113.10:443/index.php?s=/mobile/NewUser/user_chatnew",
								path, doc_id, uid, ques_id);
						// A result code of 1 counts as success; if no thumbnail was made, msg.what
						// stays 0 and onPostExecute shows the failure toast.
						if (codecode == 1) {
							msg.what = 1;
						} else {
							msg.what = 2;
						}
					}
					return msg;
				}

				protected void onPostExecute(Message result) {
					if (result.what == 1) {
						toast.getInstance(context).say(R.string.tip_send_success);
						// Reloads the thread so the uploaded picture appears.
						initData();
					} else {
						toast.getInstance(context).say(R.string.tip_send_fail);
					}
				};
			}.execute();
		}
	}

	// 按高度计算缩小倍数，至少为1
	private int ComPhotp(int pix) {
		// Integer division by 600 on the height: 1900 gives 3, 1199 gives 1, and anything under
		// 600 gives 0, which is raised to 1 so the image is never enlarged and never divided by
		// zero.
		int mul = pix / 600;
		if (mul < 1) {
			return 1;
		} else {
			return mul;
		}
	}

	// more选择item调用的方法
	@Override
	public void onItemPosition(int position) {

		// Position 0 opens the album, 1 the camera and 2 voice dictation, following the drawables
		// order.
		switch (drawables[position]) {
		case R.drawable.talk_photo:
			TakePicture();
			break;
		case R.drawable.talk_picture:
			PhotoAlbum();
			break;
		case R.drawable.talk_sound:
			// Dictation starts now only if the microphone permission is already granted; otherwise
			// onRequestPermissionsResult starts it after a grant.
			if(AndroidPermission.requestMicrophonePermissions(context)){
				iatDialog.setListener(recognizerDialogListener);
				//开始听写
				iatDialog.show();
			}

			break;

		default:
			break;
		}

	}

	// 相机拍摄
	private void TakePicture() {
		// Set before the permission check so the storage-permission callback knows to open the
		// camera, not the album.
		cameraRequested = true;
		if(AndroidPermission.requestCameraPermissions(context)
				&& AndroidPermission.requestStoragePermissions(context)){
			isOk = false;
			Intent takePicture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Camera output goes straight to mImageUri, which request 12 then offers to crop.
			takePicture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(takePicture, 12);

		}
	}

	// 相册选择
	private void PhotoAlbum() {
		// Cleared so a storage-permission grant opens the album.
		cameraRequested = false;
		if(AndroidPermission.requestStoragePermissions(context)){
			isOk = false;
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, 11);
		}
	}

	// 调用拍照或者图库和语音按钮之后多余事件的屏蔽
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open more-panel and is consumed; otherwise the normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && // 点击返回键
				re_include_classily.getVisibility() == View.VISIBLE) {// 如果classily是显示的
			re_include_classily.setVisibility(View.GONE);
			re_include_classily.setAnimation(AnimationUtil.moveToViewBottom());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//权限返回
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Each grant resumes the action that was waiting for it; any denial shows a toast and
		// closes the screen.
		if(requestCode==AndroidPermission.CAMERAPERMISSIONS){//判断相机权限
			if(AndroidPermission.verifyPermissions(grantResults)){
				isOk = false;
				Intent takePicture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				takePicture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(takePicture, 12);
			}else{
				toast.showToast(this,"未获取拍照权限",1000);
				finish();
			}
		}else if(requestCode==AndroidPermission.STORAGEPERMISSIONS){//判断存储权限
			if(AndroidPermission.verifyPermissions(grantResults)){
				isOk = false;
				// Storage is also needed by the camera path, so the flag set in TakePicture or
				// PhotoAlbum decides which request continues.
				if (cameraRequested) {
					Intent takePicture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					takePicture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
					startActivityForResult(takePicture, 12);
					return;
				}
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 11);
			}else{
				toast.showToast(this,"未获取存储权限",1000);
				finish();
			}

		}else if(requestCode==AndroidPermission.MICROPHONEPERMISSIONS){//判断录音权限
			if(AndroidPermission.verifyPermissions(grantResults)){
				iatDialog.setListener(recognizerDialogListener);
				//开始听写
				iatDialog.show();
			}else{
				toast.showToast(this,"未获取录音权限",1000);
				finish();
			}
		}
	}

	@Override
	public void closePopWindows() {
		// Called from the chat adapter; clearing focus first and passing true only closes the
		// panel, never opens it.
		mEdit_chat.clearFocus();
		showPopWindow(true);
	}

	/**
	 * Each result chunk is parsed and appended at the end of the input box with the cursor moved
	 * after it; recognition errors are ignored.
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = JsonParser.parseIatResult(results.getResultString());
			mEdit_chat.append(text);
			mEdit_chat.setSelection(mEdit_chat.length());
		}

		public void onError(SpeechError error) {
		}

	};

}
