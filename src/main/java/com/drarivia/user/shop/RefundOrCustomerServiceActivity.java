/*
 * Lets the user file a refund, exchange or customer-service request for one goods item of an
 * order, with up to three photos attached. onCreate reads the order and item position from the
 * intent, registers a camera-preview launcher and wires the views; the three type buttons set
 * `type` and show or hide the amount row. Photos from the camera preview or the album (request 11,
 * optional crop returning on 13) are scaled, saved to files, and their paths appended to `paths`,
 * which backs the grid. Submitting validates the form, may ask for confirmation, then uploads the
 * files on a worker thread; uploadPicHandler counts the per-file results, and once every file is
 * counted submitQuestion posts the form, whose reply handleMsg parses before returning the item
 * position to the caller.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.drarivia.user.fragment.GridePicAdapter;
import com.drarivia.user.android.permission.AndroidPermission;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.Order;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.FtpUtils;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.ReUtils;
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
import java.util.Map;

/**
 * 商城--订单退款/售后页面
 *
 * */
public class RefundOrCustomerServiceActivity extends SecondActivity implements View.OnClickListener {

	RefundOrCustomerServiceActivity context = this;
	TextView tv_sub_refun; // 提交
	
	TextView tv_refun_good; // 退款
	TextView tv_exchange_good;// 换货
	TextView tv_customer_good; // 客服处理
	
	TextView tv_refun_money; // 退款金额
	MeasureGridView report_grid;

	EditText et_refun_phone; 
	EditText et_problem_description;
	RelativeLayout rl_money;

	/** 展示的图片 */
	GridePicAdapter adapter;
	/**
	 * Local file paths of the chosen pictures, in grid order; a grid index below paths.size() is a
	 * picture, and index paths.size() is the add tile.
	 */
	List<String> paths;

	AlertDialog dialog;
	Order order;
	int position;
	/**
	 * Remote paths collected during one upload, each followed by a comma; null means the request
	 * carried no pictures, so submitQuestion sends no "picture" field.
	 */
	StringBuffer pics;
	/**
	 * Timestamp directory name for the current upload batch, set on the worker thread and read
	 * back by uploadPicHandler when it builds remote paths.
	 */
	String dir;
	/**
	 * The success and failure counters are reset before each upload, and their sum is compared
	 * against paths.size() to detect the end of the batch.
	 */
	int uploadPicNumSucess = 0;
	int uploadPicNumFail = 0;
	/**
	 * Values sent as "type": "1" refund, "2" exchange, "3" customer service.
	 */
	String type = "1"; // 服务类型，默认退款
	Uri takePicUri;
	Uri mImageUri;
	private ActivityResultLauncher<Void> cameraLauncher;
	/**
	 * Records whether the last sheet choice was the camera, so a storage-permission grant resumes
	 * the camera instead of opening the album.
	 */
	private boolean mCameraPending;
	/**
	 * Request parameters, reused and cleared on every submission.
	 */
	Map<String,Object> map = new HashMap<String, Object>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_refun_custome_service);
		init(true, "退款/售后", true, "退款说明", 0);
		setOnLeftAndRightClickListener(listener);
		// Both extras are needed: initView reads order.getOrder_amount() and submitQuestion
		// indexes order.getList() with position.
		order = (Order) getIntent().getSerializableExtra("data");
		position = getIntent().getIntExtra("position", 0);
		// registerForActivityResult must run before the activity starts, so the launcher is
		// created here. TakePicturePreview hands back a small Bitmap, or null when nothing was
		// taken.
		cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), result -> {
			if (result != null) {
				toast.getInstance(context).say("拍照成功");
				showPicture1(result);
			}else{
				toast.getInstance(context).say("拍照失败");
			}

		});
		initView();
		initListener();

	}

	public void initView() {
		
		tv_sub_refun =   (TextView) findViewById(R.id.tv_sub_refun);
		tv_refun_good = (TextView) findViewById(R.id.tv_refun_good);
		tv_exchange_good   = (TextView) findViewById(R.id.tv_exchange_good);
		tv_customer_good = (TextView) findViewById(R.id.tv_customer_good);
		rl_money = (RelativeLayout) findViewById(R.id.rl_money);
		tv_refun_money = (TextView) findViewById(R.id.tv_refun_money);
		tv_refun_money.setText(order.getOrder_amount());
		et_refun_phone = (EditText) findViewById(R.id.et_refun_phone);
		et_problem_description= (EditText) findViewById(R.id.et_problem_description);
		
		// The crop output target; album crops write into this file, and case 13 then reads it.
		mImageUri = Uri.fromFile(new File(Constant.get_savedir() + ImageUtil.getPictureName(".jpg")));
		paths = new ArrayList<String>();
		adapter = new GridePicAdapter(this, paths);
		report_grid = (MeasureGridView) findViewById(R.id.report_grid);
		report_grid.setAdapter(adapter);
	}

	public void initListener() {
		tv_sub_refun.setOnClickListener(this);
		tv_refun_good.setOnClickListener(this);
		tv_exchange_good.setOnClickListener(this);
		tv_customer_good.setOnClickListener(this);
		report_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Tapping the trailing add tile opens the source sheet; with three pictures
				// already present it only shows the limit toast.
				if (position == paths.size()) {
					if (paths.size() >= 3) {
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
											mCameraPending = true;
											// The launch happens here only when both permissions
											// are already held; otherwise
											// onRequestPermissionsResult resumes it once
											// permission is granted.
											if(AndroidPermission.requestCameraPermissions(context) && AndroidPermission.requestStoragePermissions(context)){
												isOk = false;
												Intent picture = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												picture.putExtra(
														MediaStore.EXTRA_OUTPUT,
														mImageUri);
												cameraLauncher.launch(null);
											}
										}
									})
							.addSheetItem(getString(R.string.album_upload),
									ActionSheetDialog.SheetItemColor.Red,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											mCameraPending = false;
											if(AndroidPermission.requestStoragePermissions(context)){
												isOk = false;
												Intent album = new Intent(
														Intent.ACTION_PICK, null);
												album.setDataAndType(
														MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
														"image/*");
												startActivityForResult(album, 11);
											}
										}
									}).show();

				} else {
					new ActionSheetDialog(context)
							.builder()
							.setTitle(getString(R.string.delete))
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItem(getString(R.string.right),
									ActionSheetDialog.SheetItemColor.Red,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											// position is the tapped picture index; after removal
											// the grid uses one column when empty so the lone add
											// tile fills the row, and four columns otherwise.
											paths.remove(position);
											if (paths.size() == 0) {
												report_grid.setNumColumns(1);
												adapter.notifyDataSetChanged();
											} else {
												report_grid.setNumColumns(4);
												adapter.notifyDataSetChanged();
											}
										}
									})
							.addSheetItem(getString(R.string.wrong),
									ActionSheetDialog.SheetItemColor.Red,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {

										}
									}).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three type cases follow the same pattern: the chosen button gets the red background
		// and title colour, the other two are reset, and the amount row is visible only for
		// refunds.
		case R.id.tv_refun_good:
			type = "1";
			// 设置选中之后的背景色
			rl_money.setVisibility(View.VISIBLE);
			tv_refun_good.setBackground(getResources().getDrawable(R.drawable.textview_bac_red));
			tv_refun_good.setTextColor(getResources().getColor(R.color.title_bg_color));
			tv_exchange_good.setBackground(getResources().getDrawable(R.drawable.textview_bac));
			tv_exchange_good.setTextColor(getResources().getColor(R.color.btn_ba));
			tv_customer_good.setBackground(getResources().getDrawable(R.drawable.textview_bac));
			tv_customer_good.setTextColor(getResources().getColor(R.color.btn_ba));
			break;
		case R.id.tv_exchange_good:
			type = "2";
			rl_money.setVisibility(View.GONE);
			// 设置选中之后的背景色
			tv_exchange_good.setBackground(getResources().getDrawable(R.drawable.textview_bac_red));
			tv_exchange_good.setTextColor(getResources().getColor(R.color.title_bg_color));
			
			tv_refun_good.setBackground(getResources().getDrawable(R.drawable.textview_bac));
			tv_refun_good.setTextColor(getResources().getColor(R.color.btn_ba));
			tv_customer_good.setBackground(getResources().getDrawable(R.drawable.textview_bac));
			tv_customer_good.setTextColor(getResources().getColor(R.color.btn_ba));
			break;
			
		case R.id.tv_customer_good:
			type = "3";
			rl_money.setVisibility(View.GONE);
			// 设置选中之后的背景色
			tv_customer_good.setBackground(getResources().getDrawable(R.drawable.textview_bac_red));
			tv_customer_good.setTextColor(getResources().getColor(R.color.title_bg_color));
			
			tv_refun_good.setBackground(getResources().getDrawable(R.drawable.textview_bac));
			tv_refun_good.setTextColor(getResources().getColor(R.color.btn_ba));
			tv_exchange_good.setBackground(getResources().getDrawable(R.drawable.textview_bac));
			tv_exchange_good.setTextColor(getResources().getColor(R.color.btn_ba));
			break;

		case R.id.tv_sub_refun:
			//验证提交的信息
			
			if(TextUtils.equals("-1", type)) {
				toast.getInstance(this).say("请选择服务类型");
				break;
			}
			// Checks run in order: amount (refunds only), phone format via ReUtils.isPhone, then
			// description; the first failure shows its toast and stops the submission.
			if(TextUtils.equals("1", type) && TextUtils.isEmpty(tv_refun_money.getText().toString().trim())) {
				toast.getInstance(this).say("请填写退款金额");
				break;
			}else if(!ReUtils.isPhone(et_refun_phone.getText().toString().trim())) {
				toast.getInstance(this).say("请填写您的联系电话");
				break;
			}else if(TextUtils.isEmpty(et_problem_description.getText().toString().trim())) {
				toast.getInstance(this).say("请填写问题描述");
				break;
			}
			if(TextUtils.equals("1", type)) { // 退款时，会员订单或使用了湾宝的订单需先确认
				
				try {
					// A vip value of "2", or a wanbao value that is non-empty and not "0",
					// triggers a confirmation; "是" starts the upload, and the return below skips
					// the unconditional upload. An exception thrown by these accessors is printed
					// and the request goes straight to upload.
					if(TextUtils.equals("2", order.getVip()) || (!TextUtils.isEmpty(order.getWanbao()) && !TextUtils.equals("0", order.getWanbao()))) {
						new AlertDialog(this)
								.builder()
								.setTitle("提示")
								.setMsg("退款湾宝和抵用券不返还，确认提交？")
								.setPositiveButton("是",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog = new AlertDialog(context)
												.builder()
												.setTitle("")
												.setProgress("提交中...")
												.setCancelable(false).show();
												uploadAskPic();
											}
										})
								.setNegativeButton("否",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												
											}
										}).show();
						
						return;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		
			// This progress dialog is dismissed right away by uploadAskPic, which shows its own.
			dialog = new AlertDialog(context).builder().setTitle("")
			.setProgress("提交中...").setCancelable(false)
			.show();
	
	        uploadAskPic();
		
			break;
			
		default:
			break;
		}
	}

	/**
	 * 接口回调结果处理
	 * */
	@Override
	public void handleMsg(Message msg) {
		// The progress dialog is closed for every reply, whatever its outcome.
		dialog.dissmiss();
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			// The reply is parsed into Order only to read its code; "1" is success, and result
			// code 1 carries the item position under "data" so the caller knows which item was
			// handled.
			Order o = new Gson().fromJson(json, Order.class);
			if(TextUtils.equals("1", o.getCode())) {
				toast.getInstance(context).say("提交成功");
				Intent i = new Intent();
				i.putExtra("data", position);
				setResult(1, i);
				finish();
			}else {
				toast.getInstance(context).say("提交失败");
			}
			break;
		case 2:
			toast.getInstance(this).say(getString(R.string.nodata_string)+"请再次尝试");
			break;
		case 3:
			toast.getInstance(this).say(R.string.nonet_string);
			break;
		default:
			break;
		}
	}

	 SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {

				@Override
				public void onRightButtonClick() {
					// The right title button opens the refund explanation screen.
					RefundExplainActivity.go(context);
				}

				@Override
				public void onLeftButtonClick() {
					finish();
				}
	     };
	
	
	/**
	 * 打开退款/售后页面，结果通过 onActivityResult 返回
	 */
	public static void go(Activity context,Order o,int position) {
		Intent intent = new Intent(context, RefundOrCustomerServiceActivity.class);
		intent.putExtra("data", o);
		intent.putExtra("position", position);
		// Started with request code 0; on success the result comes back with code 1 and the item
		// position under "data".
		context.startActivityForResult(intent, 0);
	}
	
	/**
	 * Set to 1 when an album picture is sent to crop, so case 13 reads the crop output from
	 * mImageUri; both showPicture methods reset it to 0.
	 */
	int cropRequested = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 11: // 相册返回
			if (null != data) {
				// A null URI from the picker shows a toast and adds nothing; choosing "否" in the
				// dialog below uses the picked URI directly.
				takePicUri = data.getData();
				if (takePicUri == null) {
					toast.showToast(context, "图片未找到，请尝试清理您的系统缓存",
							1000);
					break;
				}
				isOk = false;
				dialog = new AlertDialog(context)
						.builder()
						.setMsg(getString(R.string.tip_is_cut))
						.setMsg("是否裁剪图片")
						.setPositiveButton("是",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										cropRequested = 1;
										ImageUtil.cropPicture(context,
												takePicUri, mImageUri, 1, 1,
												500, 500, 13);
									}
								}).setNegativeButton("否", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mImageUri = takePicUri;
								showPicture(mImageUri);
							}
						}).show();
			}
			break;

		case 12: // 拍照
			if (resultCode == Activity.RESULT_OK) {
				// Creates a new file URI under the save directory as the crop destination; "是"
				// crops mImageUri into it, "否" shows mImageUri as is.
				String mame = ImageUtil.getPictureName(".jpg");
				takePicUri = Uri.fromFile(new File(Constant.get_savedir()
						+ mame));
				isOk = false;
				dialog = new AlertDialog(context)
						.builder()
						.setMsg(getString(R.string.tip_is_cut))
						.setMsg("是否裁剪图片")
						.setPositiveButton("是",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										ImageUtil.cropPicture(context,
												mImageUri,takePicUri, 1, 1,
												500, 500, 13);
									}
								}).setNegativeButton("否", new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										showPicture(mImageUri);
									}
								}).show();
			}
			break;

		case 13: // 裁剪返回
			// After a crop, the picture is read from mImageUri when the album path requested it,
			// otherwise from takePicUri.
			if (null != data) {
				isOk = true;
				if(cropRequested == 1)
					showPicture(mImageUri);
				else
					showPicture(takePicUri);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void showPicture1(Bitmap b) {

		cropRequested = 0;
	

		if(b!=null){
			int pWidth = b.getWidth();
			int pHeight = b.getHeight();
			// Example: a 1200×1600 bitmap gives mul = 1600/600 = 2, so the thumbnail is 600×800;
			// any height below 1200 keeps mul at 1 and the size unchanged.
			int mul = ComPhotp(pHeight);
			pWidth = pWidth / mul;
			pHeight = pHeight / mul;

			// 通过bitmap进行缩放
			b = ThumbnailUtils.extractThumbnail(b, pWidth, pHeight);

			if (b != null) {
				String picName = ImageUtil.getPictureName(".jpg");
				// The recorded path joins FileUtil.getDirectory() with the same picName that is
				// passed to saveBitmap.
				String fileName = FileUtil.getDirectory() + File.separator + picName;
				FileUtil.saveBitmap(b, picName);
				paths.add(fileName);
				// A new adapter is built and set, instead of notifying the existing one, so the
				// grid picks up the added path.
				adapter = new GridePicAdapter(context, paths);
				report_grid.setNumColumns(4);
				report_grid.setAdapter(adapter);
			}
		}

	}
	/**
	 * 展示图片
	 * 
	 * @param uri
	 */
	private void showPicture(Uri uri) {
		cropRequested = 0;
		if (uri != null) {
			// Same scaling, saving and grid update as showPicture1, starting from a URI instead of
			// a Bitmap.
			Bitmap b = ImageUtil.getBitmap(this, uri);
			int pWidth = b.getWidth();
			int pHeight = b.getHeight();
			int mul = ComPhotp(pHeight);
			pWidth = pWidth / mul;
			pHeight = pHeight / mul;

			// 通过bitmap进行缩放
			b = ThumbnailUtils.extractThumbnail(b, pWidth, pHeight);
			if (b != null) {
				String picName = ImageUtil.getPictureName(".jpg");
				String fileName = FileUtil.getDirectory() + File.separator + picName;
				FileUtil.saveBitmap(b, picName);
				
				paths.add(fileName);
				adapter = new GridePicAdapter(context, paths);
				report_grid.setNumColumns(4);
				report_grid.setAdapter(adapter);
			}
		}
	}
	/**
	 * 缩放的压缩系数
	 * 
	 * @param pix
	 * @return
	 */
	private int ComPhotp(int pix) {
		// Integer division by 600, floored at 1: a height of 500 gives 0, raised to 1; a height of
		// 2500 gives 4.
		int mul = pix / 600;
		return mul < 1 ? 1 : mul;
	}
	
	

	/**
	 * Created on the main thread, so FTP results from the worker thread are handled there.
	 * msg.arg2 is used as the index into paths to name the remote file.
	 */
	private Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FtpUtils.UPLOAD_SUCCESS:
				
				uploadPicNumSucess ++;
				pics.append("/pic/" + dir  + "/" + new File(paths.get(msg.arg2)).getName());
				pics.append(",");
				LogUtils.v("upload path:"+pics.toString());
				break;
			case FtpUtils.UPLOAD_FAIL:
	
				uploadPicNumFail ++;
				break;
			
			}
			// The form is submitted once every file has reported, even if some failed; only the
			// files that succeeded appear in pics.
			if(uploadPicNumSucess + uploadPicNumFail == paths.size()){
				LogUtils.v("upload success: " + uploadPicNumSucess);
				LogUtils.v("upload fail: " + uploadPicNumFail);
				submitQuestion();
			}
		}
	};
	
	private void uploadAskPic() {
		if (dialog != null)
			dialog.dissmiss();
		// The progress dialog stays up until handleMsg, or the upload-failure runnable, dismisses
		// it.
		dialog = new AlertDialog(context).builder().setProgress(
				getString(R.string.tip_is_submitting));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		if (paths.size() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					FtpUtils ftp = new FtpUtils(context, "203.0.113.10",
							"meeting",
							"YOUR_FTP_PASSWORD", 21, false,
							uploadPicHandler);
					// A second-resolution timestamp names the remote directory that this batch's
					// files are placed in.
					dir = getPictureName();
					ftp.createDirOnFtp("/pic/" + dir + "/");
					ftp.changeDir("/pic/" + dir + "/");
					try {
						
						uploadPicNumSucess = 0;
						uploadPicNumFail = 0;
						pics = new StringBuffer();
						ftp.upload(paths);
					} catch (Exception e1) {
						e1.printStackTrace();
						// An exception from the upload is reported on the main thread through the
						// handler; the counters then never reach paths.size(), so no form is sent.
						uploadPicHandler.post(new Runnable() {
							@Override
							public void run() {
								dialog.dissmiss();
								toast.getInstance(context).say("提交失败");
							}
						});
					}
					ftp.disconnect();
				}
			}).start();
		}else {
			// With no pictures, pics is null so no "picture" field is sent, and the form is posted
			// at once.
			pics = null;
			submitQuestion();
		}
	}
	
	/**
	 * 提交图片和文字
	 */
	private void submitQuestion() {
		map.clear();
		
		map.put("order_id",order.getOrder_id());
		// The goods id comes from the order item at the position passed in by the caller.
		map.put("goods_id",order.getList().get(position).getGoods_id());
		map.put("type",type);
		if(TextUtils.equals("1", type))
			map.put("back_money",tv_refun_money.getText().toString().trim());
		map.put("mobile",et_refun_phone.getText().toString().trim());
		map.put("postscript", et_problem_description.getText().toString().trim());
		if(pics != null)
		{
			String picStr = pics.toString();
			// 去掉末尾的逗号；没有上传成功的图片时不提交
			int end = picStr.lastIndexOf(",");
			if (end >= 0)
				map.put("picture", picStr.substring(0, end));
		}
		// POSTs the map with request code 1, the case handleMsg parses as the submit reply.
		getData("POST", 1,
				"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_sub_invoice_apply", map);
	}
	public String getPictureName() {
		Date date = new Date(System.currentTimeMillis());
		// Format yyyyMMddHHmmss, so two calls in the same second return the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINESE);
		return dateFormat.format(date);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] arg1, int[] grantResults) {
		// A camera grant starts the preview launcher; a denial shows a toast and closes the
		// screen.
		if(requestCode == AndroidPermission.CAMERAPERMISSIONS){
			if(AndroidPermission.verifyPermissions(grantResults)){
				isOk = false;
				Intent picture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				picture.putExtra(
						MediaStore.EXTRA_OUTPUT,
						mImageUri);
				cameraLauncher.launch(null);
			}else{
				toast.showToast(this, "未获取拍照权限", 1000);
				finish();
			}
		}else if(requestCode == AndroidPermission.STORAGEPERMISSIONS){
			// A storage grant resumes the camera when that was the last choice, otherwise opens
			// the album picker with request 11; a denial closes the screen.
			if(AndroidPermission.verifyPermissions(grantResults)){
				isOk = false;
				if (mCameraPending) {
					cameraLauncher.launch(null);
					return;
				}
				Intent album = new Intent(
						Intent.ACTION_PICK, null);
				album.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(album, 11);
			}else{
				toast.showToast(this, "未获取存储权限", 1000);
				finish();
			}
		}
	}
}
