/*
 * Lets a user write a reply to the item whose id arrives in the "id" extra, attach photos from the
 * camera or an album picker, and submit. With no photos the text is posted at once. With photos,
 * MoveFile copies each one to a freshly named temp file and UpLoadFile sends them by FTP on a
 * worker thread. imageHandler then collects their remote paths on the main thread and, after the
 * last one, UpLoadMsg posts the text with the joined paths. handleMsg shows the server's answer in
 * a dialog that closes the screen. The images list, the static MyAdapter.mSelectedImage selection
 * and originalPaths are kept in step by the picker result, showPicture and delPosition.
 */
package com.drarivia.user.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.user.android.permission.AndroidPermission;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.custom.phone.help.MyAdapter;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.FtpUtils;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.IpTimeStamp;
import com.drarivia.user.util.ScreenUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.widget.MeasureGridView;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 回复动态界面
 */
public class ReplyDocDynamicActivity extends SecondActivity implements View.OnClickListener
		,AdapterView.OnItemClickListener,GrideViewPicAdapter.OnDeImageListener{
	public static final String TYPE = "type";
	public static final int TYPE_PUBLISH = 0;
	public static final int TYPE_REPLY = 1;
	private String type;

	private GrideViewPicAdapter adapter;
	private MeasureGridView gv_case_image;
	/**
	 * Local paths shown in the grid and uploaded on submit; the grid's add cell sits at index
	 * images.size().
	 */
	private List<String> images;
	private EditText et_case_content;
	private TextView tv_visable_people;
	/**
	 * Taken from the launching intent and sent as the shareid field of the reply.
	 */
	private String shareid;

	private ProgressDialog dialog;// 等待对话框
	public static void go(Activity a, String id) {
		Intent intent = new Intent(a, ReplyDocDynamicActivity.class);
		intent.putExtra("id",id);
		a.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_reply_doctor_dynamics);
		ScreenUtils.initScreen(this);
		init(true, "回复动态", true, "提交", 0);
		setOnLeftAndRightClickListener(listener);
		shareid = getIntent().getStringExtra("id");
		initViews();
		initEvents();
	}

	/****
	 *
	 * 设置图片的压缩比
	 *
	 * */
	private int ComPhotp(int pix){
		// Integer divisor for the album thumbnails. A 2000 px height gives 2 (1000 px), anything
		// under 1600 px gives 1 (full size), and tall images end up between 800 and 1600 px.
		int mul = pix/800;
		if(mul < 1){
			return 1;
		}else{
			return mul;
		}
	}

	/***
	 * 初始化布局
	 */
	private void initViews() {
		dialog = new ProgressDialog(this);
		// The user cannot dismiss it mid-upload; it is closed in handleMsg or on an upload
		// failure.
		dialog.setCancelable(false);
		gv_case_image = (MeasureGridView) findViewById(R.id.gv_case_image);
		gv_case_image.setVisibility(View.VISIBLE);
		et_case_content = (EditText) findViewById(R.id.et_case_content);
		images = new ArrayList<String>();
		// The adapter holds this same list, so every change to images must be followed by
		// notifyDataSetChanged.
		adapter = new GrideViewPicAdapter(this, images);
		gv_case_image.setAdapter(adapter);
		initImg();
	}

	SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			if (TextUtils.isEmpty(et_case_content.getText())) {
				toast.getInstance(ReplyDocDynamicActivity.this).say("不能为空");
			} else {
				// Attached images are copied and uploaded first, and the text is posted only when
				// imageHandler sees the last upload succeed.
				if (images == null || images.isEmpty()) {
					dialog.setMessage("提交信息中...");
					dialog.show();
					UpLoadMsg();
				}else{
					dialog.setMessage("开始上传图片...");
					dialog.show();
					MoveFile();
				}
			}
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};
	protected boolean isOk = true;
	/**
	 * Remembers which sheet item asked for storage permission, so onRequestPermissionsResult
	 * resumes with the camera or with the album.
	 */
	private boolean takePictureAfterStorage = false;

	/**
	 * Picks a new temp name and Uri as the camera output target. showPicture calls this again
	 * after each shot so the next photo does not overwrite a file already in images.
	 */
	private void initImg() {
		imgName = ImageUtil.getPictureName(".jpg");
		imgPath = FileUtil.getTemp() + File.separator + imgName;
		imgFile = new File(imgPath);
		imgUri = Uri.fromFile(imgFile);
	}

	/***
	 * 设置监听事件
	 */
	private void initEvents() {
		gv_case_image.setOnItemClickListener(this);
		adapter.setOnDeImageListener(this);
	}

	@Override
	public void handleMsg(Message msg) {
		// Every reply, success or failure, resets the shared selection. The uploaded paths are kept
		// until a reply succeeds, so a later submit still carries them.
		MyAdapter.mSelectedImage.clear();
		if (dialog != null) {
			dialog.dismiss();
		}
		// Read before the switch; cases 2 and 3 ignore it.
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			// An empty body shows nothing, though the progress dialog is already gone.
			if (json != null && json.length() > 0) {
				UserInfo mUserInfo = new Gson().fromJson(json, UserInfo.class);
				String code = mUserInfo.getCode();
				if (TextUtils.equals("1", code)) {
					ftpImages.clear();
					DialogMsg("上传成功！");
				} else {
					DialogMsg("上传失败！");
				}
			}
			break;
		case 2:
			toast.getInstance(this).say(R.string.nodata_string);
			break;
		case 3:
			toast.getInstance(this).say(R.string.nonet_string);
			break;
		// 291 is the request code replyData passes to getData. A null or unparsable body fails
		// inside the try, is only logged, and no dialog appears.
		case 291:
			try {
				UserInfo mUserInfo = new Gson().fromJson(json, UserInfo.class);
				String code = mUserInfo.getCode();
				if (TextUtils.equals("1", code)) {
					ftpImages.clear();
					DialogMsg("上传成功！");
				} else {
					DialogMsg("上传失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Its only button finishes the activity, so success and failure both close the screen.
	 */
	private void DialogMsg(String s) {
		new AlertDialog(this).builder().setMsg(s)
				.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						}).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the trailing add cell opens the source sheet; taps on photos do nothing here.
		if (position == images.size()) {
			showHintDialog();
		}
	}

	/***
	 * 提示选择对话框
	 */
	private void showHintDialog() {
		new ActionSheetDialog(this).builder().setTitle("请选择操作")
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem(getString(R.string.picture_take),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Set before asking for permission, because a prompt defers the
								// work to onRequestPermissionsResult, which reads this flag.
								takePictureAfterStorage = true;
								// The && short-circuits: storage is requested only when camera
								// permission already holds, and the camera opens only when both
								// calls return true.
								if (AndroidPermission.requestCameraPermissions(ReplyDocDynamicActivity.this) &&
										AndroidPermission.requestStoragePermissions(ReplyDocDynamicActivity.this)) {
									isOk = false;
									//从相机中获取图片
									TakePicture();
								}
							}
						})
                .addSheetItem(getString(R.string.picture_choose),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
								takePictureAfterStorage = false;
								if (AndroidPermission.requestStoragePermissions(ReplyDocDynamicActivity.this)) {
                                	isOk = false;
									Intent sIntent = new Intent(ReplyDocDynamicActivity.this, PhotoAlbum.class);
									// Request code 1 is handled by onActivityResult, which reads
									// the album's choice from MyAdapter.mSelectedImage.
									startActivityForResult(sIntent, 1);
								}

                            }
                        }).show();
	}

	/**
	 * The camera writes the full image to imgUri, so imgPath already names the file when request
	 * 12 returns.
	 */
	private void TakePicture() {
		// 调用相机拍照
		Intent picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		picture.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		startActivityForResult(picture, 12);
		isOk = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_public_right:
			// Same flow as the title-bar right button, with a different toast for empty text.
			if (TextUtils.isEmpty(et_case_content.getText())) {
				toast.getInstance(this).say("内容为空！");
			} else {
				if (images == null || images.isEmpty()) {
					dialog.setMessage("提交信息中...");
					dialog.show();
					UpLoadMsg();
				}else{
					dialog.setMessage("开始上传图片...");
					dialog.show();
					MoveFile();
				}
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 显示对话框
	 */
	private void showPopwindow() {
		ActionSheetDialog dialog = new ActionSheetDialog(ReplyDocDynamicActivity.this)
				.builder().setTitle("请选择操作").setCancelable(false)
				.setCanceledOnTouchOutside(false);
		for (int i = 0; i < list.size(); i++) {
			dialog.addSheetItem(list.get(i), ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Log.d("iviv",""+(which-1));
							switch (which - 1) {
								case 0:
									tv_visable_people.setText(list.get(0));
									break;
								case 1:
									tv_visable_people.setText(list.get(1));
									break;
								case 2:
									tv_visable_people.setText(list.get(2));
									break;
								default:
									break;
							}
						}
					});
		}
		dialog.show();
	}

	/**
	 * Clears both lists so a retry starts fresh, then fills them at matching indexes. The
	 * generated name becomes the remote file name later recorded in ftpImages.
	 */
	private void MoveFile() {
		moveImages.clear();
		Images_name.clear();
		for (int i = 0; i < images.size(); i++) {
			/** 生成文件名称 **/
			String create_name = IpTimeStamp.getInstance().getIpTimeRand();

			/** 生成图片文件路径 **/
			String create_file = FileUtil.getTemp() + File.separator + create_name;

			FileUtil.copyFile(images.get(i), create_file);
			moveImages.add(create_file);
			Images_name.add(create_name);
		}
		upLoadCase();
	}

	/***
	 * 上传图片至ftp服务器
	 */
	private void upLoadCase() {
		if (moveImages != null && !moveImages.isEmpty()) {
			UpLoadFile();
		}
	}

	private void UpLoadFile() {
		// Resets the count so imageHandler's Images_name lookups start at index 0 for this batch.
		toNum = 0;
		// The FTP work runs off the main thread, and its progress comes back through imageHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FtpUtils ftp = new FtpUtils(ReplyDocDynamicActivity.this,"203.0.113.10",
						"FTP_USERNAME", "FTP_PASSWORD", 21, false,imageHandler);
				/** 创建当前用户的目录 **/
				ftp.createDirOnFtp("/pic/user/" + AppConfig.getUserId()
						+ "/");
				/** 切换到用户目录 **/
				ftp.changeDir("/pic/user/" + AppConfig.getUserId()
						+ "/");
				try {
					ftp.upload(moveImages);
				} catch (Exception e) {
					e.printStackTrace();
					// Posted to imageHandler so the dialog and toast are touched on the main
					// thread.
					imageHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							toast.getInstance(ReplyDocDynamicActivity.this).say("上传图片失败");
						}
					});
				}
				// Runs whether or not upload threw.
				ftp.disconnect();
			}
		}).start();
	}

	/**
	 * Joins ftpImages with commas and no trailing comma. ["/user/7/a", "/user/7/b"] gives
	 * "/user/7/a,/user/7/b", and an empty list gives an empty string.
	 */
	private void UpLoadMsg() {
		String content = et_case_content.getText().toString().trim();
		String doc_id = AppConfig.getUserId();

		StringBuffer urls = new StringBuffer();
		int size = ftpImages.size();
		for(int i=0; i<size; i++){
			if(i==size-1){
				urls.append(ftpImages.get(i));
			}else{
				urls.append(ftpImages.get(i)).append(",");
			}
		}
		replyData(content,doc_id,urls);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selection is static, so it is cleared here to keep the next opening of this screen
		// from starting with stale picks.
		MyAdapter.mSelectedImage.clear();
	}
	/**
	 * Posts content, uid, url and shareid; the content and urls arguments are used, doc_id is not.
	 */
	private void replyData(String content,String doc_id,StringBuffer urls){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content",content);
		map.put("uid",AppConfig.getUserId());
		map.put("url",""+urls.toString());
		map.put("shareid",shareid);
		getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_case_reply" ,map);
	}
	List<String> list = new ArrayList<String>();
	/**
	 * Created on the main thread, so its messages are handled there.
	 */
	Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Log.d("vivi", "success");
					break;
				case FtpUtils.UPLOAD_SUCCESS:
					toNum++;
					// Images_name[i] pairs with moveImages[i], so each success records the remote
					// path of the next file in upload order, under /pic (the readers add it). For
					// example, with user 7 and name "a" this adds "/user/7/a".
					ftpImages.add("/user/"+AppConfig.getUserId()+"/"+Images_name.get(toNum-1));
					// Before the last file, each success drops the first grid entry. With 3 files,
					// successes 1 and 2 remove two entries, and the third clears the rest and
					// posts the reply.
					if (toNum < moveImages.size()) {
						//从头部删除
						images.remove(0);
						adapter.notifyDataSetChanged();
					}else if(toNum == moveImages.size()){
						toNum= 0;
						toast.getInstance(ReplyDocDynamicActivity.this).say("上传图片成功");
						// The dialog stays up with a new message; handleMsg dismisses it when the
						// reply answers.
						dialog.setMessage("提交信息中...");
						UpLoadMsg();
						images.clear();
						moveImages.clear();
						adapter.notifyDataSetChanged();
					}
					break;
				case FtpUtils.UPLOAD_FAIL:
					dialog.dismiss();
					toast.getInstance(ReplyDocDynamicActivity.this).say("上传图片失败");
					break;
			}
		}
	};

	/***
	 * 删除选中的图片
	 * @param position
	 */

	@Override
	public void delPosition(int position) {
		// Album entries are thumbnails, so the original path stored in originalPaths is removed
		// from the shared selection. Entries with no mapping are removed by their own path.
		String path = images.get(position);
		MyAdapter.mSelectedImage.remove(originalPaths.containsKey(path) ? originalPaths.get(path) : path);
		images.remove(position);
		adapter.notifyDataSetChanged();
	}

	File imgFile;
	String imgName;
	String imgPath;
	Uri imgUri;
    /**
     * Confirming passes the shot to ImageUtil.cropPicture with imgUri as output and returns as
     * request 13. Declining adds the uncropped file at once.
     */
    private void dialogType(final Uri mUri) {
         new com.zf.iosdialog.widget.AlertDialog(ReplyDocDynamicActivity.this).builder().setTitle("是否裁剪").setPositiveButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUtil.cropPicture(ReplyDocDynamicActivity.this,
						mUri, imgUri, 1, 1, 500, 500, 13);
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOk = true;
				showPicture();
			}
		}).show();
	}
    /**
	 * 显示照片
	 */
	private void showPicture() {
		if (imgUri != null) {
			// Also added to the shared selection, so a later album result rebuilds the grid with
			// this shot included.
			images.add(imgPath);
			MyAdapter.mSelectedImage.add(imgPath);
			adapter.notifyDataSetChanged();
		}
		initImg();
	}
	List<String> ftpImages = new ArrayList<String>();
	List<String> moveImages = new ArrayList<String>();
	List<String> Images_name = new ArrayList<String>();
	/**
	 * Maps each album thumbnail path to the original path held in MyAdapter.mSelectedImage.
	 */
	Map<String, String> originalPaths = new HashMap<String, String>();
	int toNum = 0;
	String timgPath = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					// The grid is rebuilt from the whole shared selection, so images is cleared
					// first to avoid duplicates.
					images.clear();
					List<String> imageOne = new ArrayList<String>();
					imageOne.addAll(MyAdapter.mSelectedImage);
					for(int i=0;i<imageOne.size();i++){
						final Uri filePath= Uri.fromFile(new File(imageOne.get(i)));
						Bitmap bitmap1 = ImageUtil.getBitmap(this,filePath);
						int h= bitmap1.getHeight();
						int w = bitmap1.getWidth();
						// The same divisor shrinks both sides, keeping the aspect ratio: 3000x4000
						// gives mul 5 and a 600x800 thumbnail.
						int mul =ComPhotp(h);
						Bitmap newBmp = ThumbnailUtils.extractThumbnail(bitmap1, w / mul, h / mul);
						// A fresh name per image keeps thumbnails from overwriting each other.
						timgPath = FileUtil.bitmapPath(ImageUtil.getPictureName(".jpg"));
						if (newBmp != null) {
							FileUtil.saveBitmap(newBmp, new File(timgPath).getName());
						}
						final Uri fPath= Uri.fromFile(new File(timgPath));
						images.add(timgPath);
						originalPaths.put(timgPath, imageOne.get(i));
					}
                    adapter.notifyDataSetChanged();
				}
				break;
			case 12:
				if (resultCode == RESULT_OK) {
					// Camera result: the file at imgUri is offered for cropping before it is
					// added.
					isOk = false;
					dialogType(imgUri);
				}
				break;
			case 13:
				if (resultCode == RESULT_OK) {
					// A crop counts only when it returns data; otherwise the shot is not added.
					if (resultCode == RESULT_OK && data != null) {
						isOk = true;
						showPicture();
					}
				}
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] arg1,
			int[] grantResults) {
		if (requestCode == AndroidPermission.CAMERAPERMISSIONS) {
			// Denying the camera closes the screen rather than leaving the sheet open.
			if (AndroidPermission.verifyPermissions(grantResults)) {
				isOk = false;
				//从相机中获取图片
				TakePicture();
			} else {
				toast.showToast(this, "未获取拍照权限", 1000);
				finish();
			}
		} else if (requestCode == AndroidPermission.STORAGEPERMISSIONS) {
			if (AndroidPermission.verifyPermissions(grantResults)) {
				isOk = false;
				// Resumes whichever sheet item triggered the storage prompt.
				if (takePictureAfterStorage) {
					TakePicture();
				} else {
					Intent sIntent = new Intent(ReplyDocDynamicActivity.this,PhotoAlbum.class);
					startActivityForResult(sIntent,1);
				}
			} else {
				// Denying storage also closes the screen.
				toast.showToast(this, "未获取存储权限", 1000);
				finish();
			}
		}
	}
}
