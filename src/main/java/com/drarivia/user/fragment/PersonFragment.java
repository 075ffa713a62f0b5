/*
 * Shows the stored user's patient profile. When the fragment's activity is created, when it
 * becomes visible again and on each resume, it posts the user id to the patient-data endpoint, and
 * handleMsg fills the profile fields from the JSON reply. Tapping a row opens its detail activity,
 * passing is_import and the ConfirmModel and TreatModel that handleMsg filled. addPic, the
 * permission callback, the TakePicture launcher and onActivityResult together let the user take or
 * pick an image and hand its Uri to ShowActivity. PicAdapter draws the report paths from the
 * code-291 reply plus a trailing add tile.
 */
package com.drarivia.user.fragment;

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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.drarivia.user.android.permission.AndroidPermission;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.ConfirmModel;
import com.drarivia.user.entity.ListPic;
import com.drarivia.user.entity.MedicineModel;
import com.drarivia.user.entity.TreatModel;
import com.drarivia.user.entity.UserInfo1;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.BloodTestActivity;
import com.drarivia.user.second_activity.CdsActivity;
import com.drarivia.user.second_activity.ConfirmActivity;
import com.drarivia.user.second_activity.DataActivity;
import com.drarivia.user.second_activity.DetectionReportActivity;
import com.drarivia.user.second_activity.DrugToleranceActivity;
import com.drarivia.user.second_activity.FollowupActivity;
import com.drarivia.user.second_activity.HistoryOfIllness;
import com.drarivia.user.second_activity.LiverTestActivity;
import com.drarivia.user.second_activity.MedicineRecordActivity;
import com.drarivia.user.second_activity.ShowFlowActivity;
import com.drarivia.user.second_activity.SyphilisTestActivity;
import com.drarivia.user.second_activity.TreatActivity;
import com.drarivia.user.third_activity.ShowActivity;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.MultipartRequest;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import uk.co.sendab.activity.ImagePagerActivity;

/**
 * Implements OnClickListener so all thirteen record rows share the one onClick that switches on
 * the view id.
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener
{

	/***
	 * UI
	 */
	TextView						person_states;
	private TextView				mText_Name, mText_Sex, mText_Age, mText_Caseid;
	private RelativeLayout			mData, mMedicine, mHestory, mCd4, mVirus, mReport, drug_tolerance, mLiver,
					mSyphilis, mBlood, mFollowup, mConfirm, mTreat;
	private TextView				confirm1, confirm2, confirm3, treat1, treat2, treat3, cur_drug, last_drug,
					hight_tolerance, middle_tolerance, normal_tolerance, has_ill;
	private ImageView				head;
	/**
	 * Host activity, cast in onCreate; menus, row clicks and the picture sheet use it, so any
	 * other host activity makes the cast throw ClassCastException.
	 */
	private MainActivity			main;
	private AlertDialog				dialog;
	private PicAdapter				mAdapter;
	/**
	 * cd4 and flow go out as the value extra to the CD4 and viral-load screens; is_import comes
	 * from each patient-data reply and is copied into both models below.
	 */
	private String cd4,flow,is_import;
	/**
	 * Filled from the first confirm entry of each reply and handed to ConfirmActivity; a field is
	 * set only when the reply has a value, so an empty reply keeps the earlier value.
	 */
	private ConfirmModel s = new ConfirmModel();
	/**
	 * Filled from the first treat entry and handed to TreatActivity; only virus_time and is_import
	 * are copied into it.
	 */
	private TreatModel treatM = new TreatModel();
	/**
	 * handle data
	 */

	private OnLeftAndRightClickListener	listener	= new OnLeftAndRightClickListener()
												{
	@Override
		public void onRightButtonClick()
		{
		main.showRightMenu(null);
		}

	@Override
	public void onLeftButtonClick()
	{
			main.showLeftMenu(null);
	}

												};
	/**
	 * Kept as a field so a denied permission in onRequestPermissionsResult can dismiss the sheet
	 * that asked for it.
	 */
	ActionSheetDialog				dialog1		= null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, so no container applies the layout root's own layout params.
		return LayoutInflater.from(getActivity()).inflate(R.layout.person_activity, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// initView must run first: it binds the views and sets mImageUri, which initListener,
		// handleMsg and the camera callback read later.
		initView(view);
		init(true, getString(R.string.tab_text_personcenter), false, "", "");
	}

	public void initView(View view)
	{
		person_states = (TextView) view.findViewById(R.id.person_states);
		mText_Name = (TextView) view.findViewById(R.id.person_name);
		mText_Sex = (TextView) view.findViewById(R.id.person_sex);
		mText_Age = (TextView) view.findViewById(R.id.person_age);
		head = (ImageView) view.findViewById(R.id.person_head);
		person_states.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		mData = (RelativeLayout) view.findViewById(R.id.person_data);
		mMedicine = (RelativeLayout) view.findViewById(R.id.person_med);
		mHestory = (RelativeLayout) view.findViewById(R.id.person_history);
		mCd4 = (RelativeLayout) view.findViewById(R.id.person_cd4);
		mVirus = (RelativeLayout) view.findViewById(R.id.person_virus);
		mReport = (RelativeLayout) view.findViewById(R.id.person_report);
		drug_tolerance = (RelativeLayout) view.findViewById(R.id.drug_resistance);
		mLiver = (RelativeLayout) view.findViewById(R.id.person_liver);
		mSyphilis = (RelativeLayout) view.findViewById(R.id.person_syphilis);
		mBlood = (RelativeLayout) view.findViewById(R.id.person_blood);
		mFollowup = (RelativeLayout) view.findViewById(R.id.person_followup);
		mTreat = (RelativeLayout) view.findViewById(R.id.person_treat);
		mConfirm = (RelativeLayout) view.findViewById(R.id.person_confirm);
		mText_Caseid = (TextView) view.findViewById(R.id.person_caseid);
		normal_tolerance=(TextView) view.findViewById(R.id.normal);
		has_ill=(TextView) view.findViewById(R.id.has_ill);
		
		confirm1=(TextView) view.findViewById(R.id.confirm1_2);
		confirm2=(TextView) view.findViewById(R.id.confirm2_2);
		confirm3=(TextView) view.findViewById(R.id.confirm3_2);
		
		treat1=(TextView) view.findViewById(R.id.treat1_2);
		treat2=(TextView) view.findViewById(R.id.treat2_2);
		treat3=(TextView) view.findViewById(R.id.treat3_2);
		cur_drug=(TextView) view.findViewById(R.id.cur_drug);
		last_drug=(TextView) view.findViewById(R.id.last_drug);
		
		// A fresh jpg name under the save directory on each view creation; the TakePicture
		// launcher and the code-12 capture both write to this Uri, and their results read it back.
		mImageUri = Uri.fromFile(new File(Constant.get_savedir() + ImageUtil.getPictureName(".jpg")));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The dialog cannot be cancelled and stays up until handleMsg dismisses it when the reply
		// arrives.
		dialog = new AlertDialog(getActivity()).builder().setTitle("").setProgress(" 加载中...").setCancelable(false)
				.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// This first load takes the uid from shared preferences under Constant.INFO, while later
		// reloads use AppConfig.getUserId().
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getActivity(), Constant.INFO));
		String url = "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_patient_data";
		// Request code 1 is the case that handleMsg parses as the patient record.
		getData("POST", 1, url, map);
		// Listeners are attached here, after onViewCreated has bound every row.
		initListener();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Reloads only when the fragment is shown again; hiding it sends nothing.
		if (!hidden)
		{
			dialog = new AlertDialog(getActivity()).builder().setTitle("").setProgress("加载中...").setCancelable(false)
					.show();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", AppConfig.getUserId());
			String url = "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_patient_data";
			getData("POST", 1, url, map);
		}
	}

	public void getReportList(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppConfig.getUserId());
		String url = "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_user_report";
		// Code 291 makes handleMsg refill paths, the list that PicAdapter draws.
		getData("POST", 291, url, map);
	}
	private void initListener()
	{
		setOnLeftAndRightClickListener(listener); //设置左右监听 
		mData.setOnClickListener(this);
		mMedicine.setOnClickListener(this);
		mHestory.setOnClickListener(this);
		mCd4.setOnClickListener(this);
		mVirus.setOnClickListener(this);
		mReport.setOnClickListener(this);
		drug_tolerance.setOnClickListener(this);
		drug_tolerance.setOnClickListener(this);
		mBlood.setOnClickListener(this);
		mSyphilis.setOnClickListener(this);
		mFollowup.setOnClickListener(this);
		mLiver.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mTreat.setOnClickListener(this);
	}


	public void addPic()
	{
		// Both sheet items end with ShowActivity receiving an image Uri, from the camera or from
		// the album.
		dialog1 = new ActionSheetDialog(main);
		dialog1.builder().setTitle(getString(R.string.pick_pic)).setCancelable(false).setCanceledOnTouchOutside(false);

		dialog1.addSheetItem(getString(R.string.camer_upload), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener()
		{
	@Override
			public void onClick(int which)
			{
				/*检查动态权限*/
				boolean flag1 = AndroidPermission.requestCameraPermissionsForFragment(getActivity(),PersonFragment.this);
				// A false result ends the click here, and the flow resumes in
				// onRequestPermissionsResult under the camera request code.
				if(!flag1){
					return;
				}
				// Set only once camera permission is held, so a storage grant that follows opens
				// the camera instead of the album.
				cameraPending = true;
				boolean flag2 = AndroidPermission.requestStoragePermissionsForFragment(getActivity(),PersonFragment.this);
				if(!flag2){
					return;
				}
				isOk = false;
				Intent picture = new Intent("android.media.action.IMAGE_CAPTURE");
				picture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				// The TakePicture launcher saves the photo to mImageUri; its callback in onCreate
				// opens ShowActivity on success.
				cameraLauncher.launch(mImageUri);
			}
	    
			});
				dialog1.addSheetItem(getString(R.string.album_upload), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener()
		{
			@Override
			public void onClick(int which)
			{
				// Cleared so a storage grant triggered from this item opens the album picker.
				cameraPending = false;
				boolean flag2 = AndroidPermission.requestStoragePermissionsForFragment(getActivity(),PersonFragment.this);
				if(!flag2){
					return;
				}
				isOk = false;
				Intent album = new Intent("android.intent.action.PICK", null);
				album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 11 is handled in onActivityResult, which forwards the picked Uri.
				startActivityForResult(album, 11);
			}
		});
		dialog1.show();	


	}
//	拍照
//	TakePicture()：使用运行在外部程序中的相机服务拍摄图片，并且使用第一个传入参数Uri指定图片位置，当操作成功后返回true， 否则返回false。
//	TakePicturePreview()：使用运行在外部程序中的相机服务拍摄图片，系统会返回一个Bitmap 类型的图片引用。
	private ActivityResultLauncher<Uri> cameraLauncher;

	private Uri mImageUri;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		main = (MainActivity) getActivity();
		// Registration happens in onCreate because the Activity Result API requires it before the
		// fragment starts. The callback gets true only when the camera saved the image, and it
		// reads mImageUri at that moment.
		cameraLauncher=registerForActivityResult(new ActivityResultContracts.TakePicture(), result -> {
			if(result){
				Intent intent = new Intent();
				intent.putExtra("name", mImageUri);
				intent.setClass(getActivity(), ShowActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		// Ids without a case are ignored. CD4 and viral-load screens get the cached value and
		// is_import, medicine records get is_import, and confirm and treat receive the models
		// filled by handleMsg.
		switch (v.getId())
		{
		case R.id.drug_resistance:
			DrugToleranceActivity.go(main);
			break;
		case R.id.person_blood:
			BloodTestActivity.go(main);
			break;
		case R.id.person_cd4:
			intent.setClass(main, CdsActivity.class);
			intent.putExtra("value", cd4);
			intent.putExtra("is_import", is_import);
			startActivity(intent);
			break;
		case R.id.person_confirm:
			ConfirmActivity.go(main,s);
			break;
		case R.id.person_data:
			intent.setClass(main, DataActivity.class);
			startActivity(intent);
			break;
		case R.id.person_followup:
			FollowupActivity.go(main);
			break;
		case R.id.person_history:
			intent.setClass(main, HistoryOfIllness.class);
			startActivity(intent);
			break;
		case R.id.person_liver:
			LiverTestActivity.go(main);
			break;
		case R.id.person_med:
			intent.setClass(main, MedicineRecordActivity.class);
			intent.putExtra("is_import", is_import);
			startActivity(intent);
			break;
		case R.id.person_report:
			intent.setClass(main, DetectionReportActivity.class);
			startActivity(intent);
			break;
		case R.id.person_syphilis:
			SyphilisTestActivity.go(main);
			break;
		case R.id.person_treat:
			TreatActivity.go(main,treatM);
			break;
		case R.id.person_virus:
			intent.setClass(main, ShowFlowActivity.class);
			intent.putExtra("value", flow);
			intent.putExtra("is_import", is_import);
			startActivity(intent);
			break;
		default:
			break;
        }
	}
	/**
	 * 拍照
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request codes: 11 is an album pick, 12 a capture started from the permission callback,
		// 13 compress and upload of mImageUri.
		switch (requestCode)
		{

		case 11:
		{
			// A cancelled pick returns null data, so nothing opens.
			if (data != null){
				Uri uri = data.getData();
				Intent i = new Intent();
				i.putExtra("name", uri);
				i.setClass(getActivity(), ShowActivity.class);
				startActivity(i);
			}
		}
			break;
		case 12:
		{
			// The capture wrote to mImageUri, so only the result code needs checking.
			if (resultCode == getActivity().RESULT_OK)
			{
				Intent intent = new Intent();
				intent.putExtra("name", mImageUri);
				intent.setClass(getActivity(), ShowActivity.class);
				startActivity(intent);
			}
		}
			break;
		case 13:
		{
			if (resultCode == getActivity().RESULT_OK && data != null)
			{
				String url = "";
				if (mImageUri != null)
				{

					Bitmap bitmap = ImageUtil.getBitmap(getActivity(), mImageUri);

					String imagePath = ImageUtil.getImageAbsolutePath(getActivity(), mImageUri);

					// The EXIF orientation of the file tells how far the pixels must turn to stand
					// upright.
					int degree = getBitmapDegree(imagePath);

					// Rotated first, then scaled and centre-cropped to 500 by 500 by
					// extractThumbnail.
					Bitmap newBmp = ThumbnailUtils.extractThumbnail(rotateBitmapByDegree(bitmap, degree), 500, 500);

					if (newBmp != null && !newBmp.isRecycled())
					{
						mPictureName = ImageUtil.getPictureName(".jpg");
						// Full path of the saved copy, which uploadingPicture sends.
						url = FileUtil.getDirectory() + File.separator + mPictureName;
						FileUtil.saveBitmap(newBmp, mPictureName);

					}
					dialog = new AlertDialog(getActivity()).builder().setTitle("").setProgress("正在上传..").show();
					uploadingPicture(url);
				}
			}
		}
			break;
		}

		// Passed up in every case so the base class also sees the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadingPicture(String url)
	{

		// The upload runs off the main thread, and the Message only carries the outcome code back
		// to onPostExecute on the main thread.
		new AsyncTask<String, Void, Message>()
		{

	@Override
	protected Message doInBackground(String... params)
			{
				Message msg = new Message();
				// params are the endpoint, the local file path and the user id, in the order given
				// to execute; a return of 1 counts as success and any other value as failure.
				int code = MultipartRequest.loadFile(params[0], params[1], params[2], "report_pic");
				if (code == 1)
					msg.what = 1;
				else
					msg.what = 2;
				return msg;
			}

	@Override
	protected void onPostExecute(Message result)
			{
				if (result.what == 1)
				{
					toast.getInstance(getActivity()).say("上传成功");
                } else
				{
					toast.getInstance(getActivity()).say("上传失败");
				}
				// The progress dialog opened before the upload is closed after either outcome.
				if (dialog != null)
				{
					dialog.dissmiss();
				}
			}

		}.execute("https://203.0.113.1:443/index.php?s=/mobile/NewUser/add_user_report", url, AppConfig.getUserId());
	}

	/**
	 * 旋转图片
	 * 
	 * @param bm
	 * @param degree
	 * @return Bitmap
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree)
	{
		Bitmap returnBm = null;

		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();

		// With degree 0 the matrix is the identity and the pixels keep their orientation.
		matrix.postRotate(degree);
		try
		{
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e)
		{

		}

		// When createBitmap ran out of memory, the input comes back unrotated.
		if (returnBm == null)
		{
			returnBm = bm;

		}
		// createBitmap can return the same instance when nothing changes, as with degree 0, so
		// recycling only a replaced input keeps the returned bitmap usable.
		if (bm != returnBm)
		{
			bm.recycle();

		}
		return returnBm;
	}

	/**
	 * 获取图片的旋转角度
	 * 
	 * @param path
	 * @return
	 */
	private int getBitmapDegree(String path)
	{

		// Stays 0 for normal, flipped or transposed orientations and when the file cannot be read.
		int degree = 0;
		try
		{

			ExifInterface exifInterface = new ExifInterface(path);

			// 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// For example, ORIENTATION_ROTATE_90 gives 90, which rotateBitmapByDegree then
			// applies.
			switch (orientation)
			{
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
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return degree;
	}

	String			mPictureName;

	@Override
	public void handleMsg(Message msg)
	{
		// Dismisses whatever dialog the field holds; the resume reload opens none, so a reply to
		// it closes the dialog from the earlier load.
		dialog.dissmiss();
		String json = msg.getData().getString("json");
		switch (msg.what)
		{
		case 1:
			// Case 1 is the patient record; each reply writes the text fields again.
			UserInfo1 user = new Gson().fromJson(json, UserInfo1.class);
			// An infected value of "1" hides ten record rows; no branch here sets them visible
			// again.
			if(TextUtils.equals(user.getInfected(), "1")){
				mMedicine.setVisibility(View.GONE);
				mHestory.setVisibility(View.GONE);
				mCd4.setVisibility(View.GONE);
				mVirus.setVisibility(View.GONE);
				drug_tolerance.setVisibility(View.GONE);
				mFollowup.setVisibility(View.GONE);
				mConfirm.setVisibility(View.GONE);
				mTreat.setVisibility(View.GONE);
				mBlood.setVisibility(View.GONE);
				mLiver.setVisibility(View.GONE);
			}
			mText_Name.setText("" + user.getNickname());
			if (TextUtils.isEmpty(user.getCase_id())){
				mText_Caseid.setText("无");
			}else{
				mText_Caseid.setText(user.getCase_id());
			}
			is_import=user.getIs_import();
			s.setIs_import(is_import);
			treatM.setIs_import(is_import);
			// An empty birthday and two placeholder values count as unset. Only the yyyy-MM-dd
			// form parses, and a parse failure leaves the age text as it was.
			if(!TextUtils.isEmpty(user.getBirthday())&&!TextUtils.equals(user.getBirthday(), "1970-01-01")&&!TextUtils.equals(user.getBirthday(), "0000-00-00")){
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				try
				{
					Date date = simpleDateFormat.parse(user.getBirthday());
					DateGetAge dateGetAge = new DateGetAge();
					int age1 = dateGetAge.getAge(date);
					
					mText_Age.setText(age1+"岁");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}else {
				mText_Age.setText("年龄未设置");
			}
			
			if (TextUtils.isEmpty(user.getNewsex()))
				mText_Sex.setText("性别未设置");
			else
			{
				// Only codes 1 and 2 are mapped; any other value keeps the earlier text.
				switch (user.getNewsex())
				{
				case "1":
					mText_Sex.setText("男");
					break;
				case "2":
					mText_Sex.setText("女");
					break;
				default:
					break;
				}
			}
			// Infected values other than 1 and 2 leave the status text unchanged.
			if(TextUtils.equals("1", user.getInfected())){
				person_states.setText(getString(R.string.states_no));
			}else if(TextUtils.equals("2", user.getInfected())){
				person_states.setText(getString(R.string.states_yes));
			}
			
			// Only the first confirm entry is read; days turns its seconds timestamp into an
			// elapsed-time string.
			if (user.getConfirm().isEmpty() || TextUtils.isEmpty(user.getConfirm().get(0).getHiv_time())){
				confirm1.setText("未填写");
			}else{
				confirm1.setText(days(user.getConfirm().get(0).getHiv_time()));
				s.setHiv_time(user.getConfirm().get(0).getHiv_time());
			}
			
			if (user.getConfirm().isEmpty() || TextUtils.isEmpty(user.getConfirm().get(0).getCd4())){
				confirm2.setText("未填写");
			}else{
				confirm2.setText(user.getConfirm().get(0).getCd4());
				s.setCd4(user.getConfirm().get(0).getCd4());
			}
			if (user.getConfirm().isEmpty() || TextUtils.isEmpty(user.getConfirm().get(0).getVl())){
				confirm3.setText("未填写");
			}else{
				confirm3.setText(user.getConfirm().get(0).getVl());
				s.setVl(user.getConfirm().get(0).getVl());
			}
			
			if (user.getTreat().isEmpty() || TextUtils.isEmpty(user.getTreat().get(0).getVirus_time())){
				treat1.setText("未填写");
			}else{
				treat1.setText(days(user.getTreat().get(0).getVirus_time()));
				treatM.setVirus_time(user.getTreat().get(0).getVirus_time());
			}
			if (user.getTreat().isEmpty() || TextUtils.isEmpty(user.getTreat().get(0).getCd4())){
				treat2.setText("未填写");
			}else{
				// CD4 and viral load show the value followed by the bracketed measurement time.
				treat2.setText(user.getTreat().get(0).getCd4()+"("+DataString.getStrTim2(user.getTreat().get(0).getCd4_time())+")");
			}
			if (user.getTreat().isEmpty() || TextUtils.isEmpty(user.getTreat().get(0).getVl())){
				treat3.setText("未填写");
			}else{
				treat3.setText(user.getTreat().get(0).getVl()+"("+DataString.getStrTim2(user.getTreat().get(0).getVl_time())+")");
			}
			
			if(TextUtils.isEmpty(user.getPharmacy())){
				cur_drug.setText("未查到用药信息");
			}else{
				String tmp=user.getPharmacy();
				cur_drug.setText(tmp);
			}
			List<MedicineModel> mlist=user.getMedicine1();
			// The first medicine record is shown as its time and the dose in days.
			if(mlist.size()>0){
				last_drug.setText(DataString.getStrTim2(mlist.get(0).getTime()) + " 取药量" + mlist.get(0).getDose()+"天");
			}else{
				last_drug.setText("未查到取药记录");
			}
			
			if (!TextUtils.isEmpty(user.getReport()))
			{
				String time = user.getReport();
				DataString.getStrTime(time);
				
			}
			if (TextUtils.isEmpty(user.getPortrait()))
			{
				head.setImageResource(R.drawable.default_head);
			} else
			{
				// The portrait is a server-relative path, so the host prefix is added.
				DisplayImage.LoadUserPic("https://203.0.113.1:443" + user.getPortrait(), head, false);
			}
			try {
				has_ill.setText(user.getInfected().equals("2")?"已感染":"未感染");
			} catch (Exception e) {
				/*在MSG中没有得到感染状态，赋值未感染*/
				has_ill.setText("未感染");
			}
			break;
			/*获取检测报告*/
		case 291:{

			// Cleared before parsing, so a failed reply leaves the grid with only the add tile.
			paths.clear();
			CommonList<ListPic> info = new Gson()
					.fromJson(json, new TypeToken<CommonList<ListPic>>(){}.getType());//将后台json数据转为类列表
			if (TextUtils.equals("1",info.getCode())){//如果获取成功
				// Only the first list entry's li items are read, each adding one report_pic path.
				for(int i=0;i<info.getList().get(0).getLi().size();i++){ //获取数据
					paths.add(info.getList().get(0).getLi().get(i).getReport_pic());//动态添加图片ITEM
				}
			}

		}
			break;
		}

	}
	
	private String days(String fromtime) {
		// fromtime is in seconds since the epoch, hence the factor of 1000; a non-numeric string
		// throws NumberFormatException from Long.valueOf, and nothing here catches it.
		Date newtime = new Date(Long.valueOf(fromtime) * 1000);
		Calendar calendarFrom = Calendar.getInstance();
		calendarFrom.setTime(newtime);
		int yearFrom = calendarFrom.get(Calendar.YEAR);
		int monthFrom = calendarFrom.get(Calendar.MONTH);
		int dayFrom = calendarFrom.get(Calendar.DAY_OF_MONTH);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		Calendar calendarMoment = Calendar.getInstance();
		
		String nowtime = String.valueOf(System.currentTimeMillis());
		Date newdate = new Date(Long.valueOf(nowtime));
		calendarMoment.setTime(newdate);
		int yearMoment = calendarMoment.get(Calendar.YEAR);
		int monthMoment = calendarMoment.get(Calendar.MONTH);
		int dayMoment = calendarMoment.get(Calendar.DAY_OF_MONTH);
		// Calendar fields are subtracted one by one, borrowing as in written subtraction.
		int year = yearMoment - yearFrom;
		int month = monthMoment - monthFrom;
		int day = dayMoment - dayFrom;
		// Example: a year difference of 1, a month difference of 2, a start day of 31 and today's
		// day of 15 give day -16. The month drops to 1, and a 30-day previous month makes the day
		// 14, so the result is 01年01月14天.
		if (day < 0) {
			// 借一月的天数
			month = month - 1;
			calendarMoment.add(Calendar.MONTH, -1);
			// The maximum is read after calendarMoment steps back one month, so the borrow uses
			// the length of the month before the current one.
			day = day + calendarMoment.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		// A negative month borrows a year, so -3 becomes 9 and the year drops by one.
		if (month < 0) {
			month = (month + 12) % 12;
			year--;
		}
		String years="";
		String months="";
		String days="";
		// Each part below 10 gets a leading zero, giving two digits.
		if (year<10){
			years="0"+year+"年";
		}else{
			years=year+"年";
		}
		if (month<10){
			months="0"+month+"月";
		}else{
			months=month+"月";
		}
		if (day<10){
			days="0"+day+"天";
		}else{
			days=day+"天";
		}

		return years + months + days;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppConfig.getUserId());
		String url = "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_patient_data";
		// Runs on every resume, including the first, which also reloads the profile after
		// returning from a detail activity.
		getData("POST", 1, url, map);
	}

	/*动态权限处理*/
	protected boolean isOk = true;
	/**
	 * Remembers whether the pending storage request came from the camera item, so the storage
	 * callback opens the right target.
	 */
	private boolean cameraPending = false;

	@Override
	public void onRequestPermissionsResult (final int requestCode,final String permissions[],final int[] grantResults){
		// A camera grant starts the capture intent at once with request code 12, writing to
		// mImageUri; onActivityResult case 12 then opens ShowActivity.
		if(requestCode== AndroidPermission.CAMERAPERMISSIONS){
			/*拍摄照片*/
			if(AndroidPermission.verifyPermissions(grantResults)){
				/*获得摄像头权限*/
				isOk = false;
				Intent picture = new Intent("android.media.action.IMAGE_CAPTURE");
				picture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(picture, 12);
			}else{
				/*未获得权限，提示*/
				AppConfig.Toast("未获取拍照权限");
				// A denial closes the sheet that started the request.
				dialog1.dismiss();
			}
		}else if(requestCode== AndroidPermission.STORAGEPERMISSIONS){
			if(AndroidPermission.verifyPermissions(grantResults)){
				/*获取读取外部存储权限，相册选取图片*/
				isOk = false;
				// After a storage grant from the camera item, the TakePicture launcher is used
				// instead of the album.
				if (cameraPending) {
					cameraLauncher.launch(mImageUri);
					return;
				}
				Intent album = new Intent("android.intent.action.PICK", null);
				album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(album, 11);
			}else{
				/*未获得权限，提示*/
				AppConfig.Toast("未获取拍照权限");
				dialog1.dismiss();
			}

		}
	}

	/**
	 * Server-relative report image paths, filled by handleMsg case 291 and read by PicAdapter.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Grid adapter with one extra trailing tile for adding a picture. With 3 paths getCount is 4,
	 * positions 0 to 2 show images, and position 3 opens addPic.
	 */
	class  PicAdapter extends BaseAdapter{


		@Override
		public int getCount ()
		{
			return paths.size()+1;//咱们多显示一项，用于添加图片
		}

		@Override
		public Object getItem(int position)
		{
			// Valid only for image positions, since the trailing tile has no entry in paths.
			return paths.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// A row is inflated only when no recycled view is given, and the holder caches its
			// ImageView in the tag.
			if (convertView == null) {
				convertView  = LayoutInflater.from(main).inflate(R.layout.item_ask_grida_v, parent, false);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.item_grida_image_v);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(position !=getCount()-1){ //最后一项是添加按钮，不显示图片
				// The host prefix is added to the server-relative path before loading.
				DisplayImage.DisplayPic("https://203.0.113.1:443"+paths.get(position), holder.iv, false);
			}
			
			// A new listener on each bind captures this position, so a recycled view opens the
			// right item.
			holder.iv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (position==getCount()-1){
						addPic();
					}else{
						// The viewer receives every image as a full URL plus the tapped index, so
						// it can page through them all starting from that one.
						ArrayList<String> imgUrls = new ArrayList<String>();//新建图片url列表数组
						/*获取路径的时候，注意添加文件头*/
						for (int i = 0; i < paths.size(); i++) {
							imgUrls.add("https://203.0.113.1:443"+paths.get(i));
						}
						Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
						intent.putExtra("image_urls", imgUrls);
						intent.putExtra("image_index", position);
						getActivity().startActivity(intent);
					}
				}
			});
			return convertView;
		}
        class ViewHolder{
			ImageView iv;
		}
	}

}
