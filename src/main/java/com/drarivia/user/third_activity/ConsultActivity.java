/*
 * Shows one consultation thread between the user and a doctor and lets the user reply with text,
 * album photos, camera shots or dictated speech. onCreate reads the user, doctor and question ids
 * from the launch intent, builds the views and posts the chat request with code 1; handleMsg turns
 * the reply into a DetailInformation, fills the doctor header once and rebinds the message list.
 * Text is posted with code 10, and a success reply reloads the chat. Images go camera or album,
 * then an optional crop, then showPicture, which shrinks and uploads them in the background before
 * reloading. A "push" broadcast also reloads the chat, and a "Consult" preference stays true while
 * the screen exists.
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
import com.drarivia.user.app.AppConfig;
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

/**
 * Acts as the click target for the plus icon and send button, for taps in the function grid
 * (FunDiaAdapter.OnItemClick) and for chat-row callbacks from ChatMsgViewAdapter.
 */
public class ConsultActivity extends SecondActivity implements View.OnClickListener, FunDiaAdapter.OnItemClick,
        ChatMsgViewAdapter.OnViewItemListener {
	/**
	 * Parallel arrays for the function grid: the label at each index belongs to the icon at the
	 * same index, and onItemPosition dispatches on the icon, so reordering one array without the
	 * other mismatches labels and actions.
	 */
	private static int[] drawables = {R.drawable.talk_picture, R.drawable.talk_photo, R.drawable.talk_sound};
	private static String[] TAG = {"照片", "拍摄", "语音输入"};
    private AskDocInformation doc;
    private ListView mListView;
    private ChatMsgViewAdapter mAdapter;
    private FunDiaAdapter funAdapter;
    private TextView mText_Name, mText_Group, mText_Post, mText_send_msg;
    private RoundImageView mImg_Head;
    ImageView iv_more_add;
    LinearLayout ll_send1;
    LinearLayout wanjie;
    RelativeLayout re_include_classily;
    GridView gv_talk_classily;
	private EmojiconEditText mEdit_chat;
	 private AlertDialog dialog;
 private ConsultActivity context = this;// 上下文
    String replay = "";// 为 "3" 时隐藏输入栏，显示已结束
    String paid = "";
    private String uid = "";
    private String doc_id = "";
    private String ques_id = "";
	private Uri mImageUri;
	DetailInformation info = new DetailInformation();
	
	Uri uri;
    /**
     * Starts this screen with the ids it needs; passing "3" as replay opens the thread read-only,
     * with the input bar hidden.
     */
    public static void go(Activity activity, String uid, String doc_id,
                          String qusetion_id, String replay) {
        Intent msgIntent = new Intent(activity, ConsultActivity.class);
        msgIntent.putExtra("uid", uid);
        msgIntent.putExtra("doc_id", doc_id);
        msgIntent.putExtra("ques_id", qusetion_id);
        msgIntent.putExtra("replay", replay);
        activity.startActivity(msgIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The speech dialog is built before any view exists, so the microphone entry in the grid
        // can show it straight away.
        initSound();
        init(true, getString(R.string.title_text_ask_detail), true,"评价",
                0);
        setOnLeftAndRightClickListener(listener);
        uid = getIntent().getStringExtra("uid");
        doc_id = getIntent().getStringExtra("doc_id");
        ques_id = getIntent().getStringExtra("ques_id");
        replay = getIntent().getStringExtra("replay");
        // Flags the consultation screen as open; onDestroy writes false again.
        MSharePrefsUtils.storePrefs("Consult", true, context, Constant.INFO);
        initView();
        initListener();
        // initData reads the id fields filled just above, so the intent must be read before the
        // first chat request is posted.
        initData();
        startReceiver();
        
        // This is the target file for camera captures and album crops, named once and kept when
        // the activity is recreated.
        mImageUri = savedInstanceState == null ? null : (Uri) savedInstanceState.getParcelable("mImageUri");
        if (mImageUri == null)
        mImageUri = Uri.fromFile(new File(Constant.get_savedir()
				+ ImageUtil.getPictureName(".jpg")));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mImageUri", mImageUri);
    }

	private RecognizerDialog iatDialog;

	private void initSound() {
		// The utility is initialised with the app id before the recognizer and dialog below are
		// created.
		SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APP_ID");

		// 1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
		SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(this, null);
		// 2.创建听写UI
		iatDialog= new RecognizerDialog(this, null);
		// 3.设置听写参数
		iatDialog.setParameter("domain", "iat");
		iatDialog.setParameter("language", "zh_cn");
		iatDialog.setParameter("accent", "mandarin");
	}
   

	/**
	 * Toggles the function panel below the input bar. When the panel is open, it is hidden and the
	 * edit box becomes focusable again. When it is closed, it opens only if if_show_keyboard is
	 * false, as it is for the plus button; focus events pass true, so they can only close the
	 * panel, never open it.
	 */
	private void showPopWindow(boolean if_show_keyboard) {

		if(re_include_classily.getVisibility() == View.VISIBLE){
			
			re_include_classily.setVisibility(View.GONE);
		
			re_include_classily.setAnimation(AnimationUtil.moveToViewBottom());
	
			mEdit_chat.setFocusable(true);
			mEdit_chat.setFocusableInTouchMode(true);
		
		}else{
			if(!if_show_keyboard){
				
				// 清除焦点
				mEdit_chat.clearFocus();
				re_include_classily.setVisibility(View.VISIBLE);
				ll_send1.setAnimation(AnimationUtil
						.moveToViewLocation());
			}
			 }
	}


    private void initView() {
    	iv_more_add = (ImageView) findViewById(R.id.iv_more_add);
    	ll_send1= (LinearLayout) findViewById(R.id.ll_send1);
        mText_Name = (TextView) findViewById(R.id.chat_name);
        mText_Group = (TextView) findViewById(R.id.chat_group);
        mText_Post = (TextView) findViewById(R.id.chat_post);
        mText_send_msg = (TextView) findViewById(R.id.chat_send_msg);
        mEdit_chat = (EmojiconEditText) findViewById(R.id.chat_edit);
        mImg_Head = (RoundImageView) findViewById(R.id.chat_img);
        re_include_classily= (RelativeLayout) findViewById(R.id.re_include_classily);
        gv_talk_classily= (GridView) findViewById(R.id.gv_talk_classily);
        mListView = (ListView) findViewById(R.id.chat_list);
        // The grid adapter gets the label and icon arrays in the same index order that
        // onItemPosition relies on.
        funAdapter = new FunDiaAdapter(this,TAG,drawables);
        gv_talk_classily.setAdapter(funAdapter);
       
        wanjie = (LinearLayout) findViewById(R.id.wanjie);
        // A replay value of "3" marks a finished consultation: the finished notice replaces the
        // send bar, so nothing can be typed.
        if (TextUtils.equals("3", replay)) {
            wanjie.setVisibility(View.VISIBLE);
            ll_send1.setVisibility(View.GONE);
        }
    }

    private void initListener() {
    	funAdapter.setOnItemClick(this);
    	iv_more_add.setOnClickListener(this);
        mText_send_msg.setOnClickListener(this);
        mEdit_chat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	
            	Log.d("vivi",hasFocus+"");
            	// Giving the edit box focus closes an open function panel, so the keyboard and the
            	// panel are not both on screen.
            	if(hasFocus ){
            		showPopWindow(true);}
            }
        });
        mEdit_chat.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Non-empty text shows the send button in place of the plus icon, and clearing the
                // text swaps them back, so the two are never visible together.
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
     * Posts the chat request with code 1; handleMsg case 1 handles the reply. Every refresh in
     * this class, whether after a send, an upload or a push, goes through here.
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
        // Each case matches the code given to getData: 1 is a chat load and 10 is a text send; 2
        // and 3 show the no-data and no-network tips.
        String json = msg.getData().getString("json");
        JSONObject jsonObject = null;
        switch (msg.what) {
            case 1:
                try {
                    jsonObject = new JSONObject(json);
                    // The server's "code" field must arrive as a JSON integer; any other type
                    // throws, and the catch below only logs it.
                    int code = (Integer) jsonObject.get("code");
                    if (1 == code) {
                         info = new Gson().fromJson(json,
                                DetailInformation.class);
                        // The doctor header is filled only on the first successful load, so later
                        // refreshes leave the name, hospital, title and photo unchanged.
                        if (doc == null) {
                            doc = info.getDoc();
                            mText_Name.setText(doc.getRealname());
                            mText_Group.setText(doc.getHospital());
                            mText_Post.setText(doc.getZhicheng());
                            try{
							    setTitle(doc.getRealname());
                            }catch(Exception ex){
                            	
                            }
                            DisplayImage.LoadDocPic("https://203.0.113.10:443"
                                    + doc.getPortrait(), mImg_Head, false);
                        }
                        // A new adapter is built on each load, so the list always shows the full
                        // thread from the latest reply.
                        mAdapter = new ChatMsgViewAdapter(context, info);
                        mAdapter.setItemListener(this);
                        mListView.setAdapter(mAdapter);
                        // Selecting the position equal to the message count scrolls the list to
                        // its end; for 12 messages, position 12 lands on the last row.
                        mListView.setSelection(info.getList().size());
                    } else {
                        toast.getInstance(context).say(R.string.nodata_string);
                    }
                } catch (Exception e) {
                    LogUtils.e("send msg error:" + e.getMessage());
                }
                break;
            case 10:
                try {
                    jsonObject = new JSONObject(json);
                    int code = (Integer) jsonObject.get("code");
                    // Code 1 means sent, and the chat is reloaded so the new message appears. 3
                    // means the question is finished, 2 means delivered but refused, and anything
                    // else, or a reply that fails to parse, shows the send-failure tip.
                    if (code == 1) {
                        toast.getInstance(context).say(R.string.tip_send_success);
                        initData();
                    } else if(code == 3){
                    	toast.showToast(context, getString(R.string.q_isfinish), 1000);
                    }else if(code == 2){
                    	toast.getInstance(context).say("消息已发出，但被对方拒收了");
                    } else {
                        toast.getInstance(context).say(R.string.tip_send_fail);
                    }
                } catch (Exception e) {
                	toast.getInstance(context).say(R.string.tip_send_fail);
                    LogUtils.e("send msg error:" + e.getMessage());
                }
                break;
            case 2:
                toast.getInstance(context).say(R.string.nodata_string);
                break;
            case 3:
                toast.getInstance(context).say(R.string.nonet_string);
                break;
            default:
                break;
        }
    }

    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {
            // The rating screen needs the doctor details, so the right button does nothing until
            // the first chat load has set doc.
            if (doc == null) return;
            EvaluateActivity.go(context, doc.getRealname(),
                    doc.getPortrait(), doc.getZhicheng(), doc.getAdept(),
                    doc_id, ques_id);
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }

    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String data = "";
            // Only broadcasts with the "push" action, a non-empty data extra and a doctor id in
            // the launch intent trigger a reload.
            if (action.equals("push")) {
                data = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(data)) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra(
                            "doc_id"))) {
                        // The reload goes through the handler, so initData runs on the main
                        // thread's message queue instead of inside onReceive.
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
                LogUtils.v("receiver msg:" + data);
            }
        }
    };
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initData();
            }
        }

    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so push refreshes arrive only while
     * this screen exists.
     */
    private void startReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("push");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
        // The "Consult" flag is written false after the receiver is removed and the base class has
        // finished its own teardown.
        MSharePrefsUtils.storePrefs("Consult", false, context, Constant.INFO);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chat_send_msg:
			String content = "";
			String pics = "";
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Id fields that are still empty are refilled from the launch intent before the
			// message is built.
			if (TextUtils.equals("", this.doc_id)) {
				this.doc_id = getIntent().getStringExtra("doc_id");
			}
			if (TextUtils.equals("", this.uid)) {
				this.uid = getIntent().getStringExtra("uid");
			}
			if (TextUtils.equals("", this.ques_id)) {
				this.ques_id = getIntent().getStringExtra("ques_id");
			}
	         content = mEdit_chat.getText().toString().trim();

			// A blank message, or one of spaces only, shows a tip and breaks out without sending.
			if (TextUtils.equals("", content)) {
                toast.getInstance(context).say(R.string.tip_content_not_null);
                break;
            }
			
			map.put("doc_id", this.doc_id);
			map.put("uid", this.uid);
			// The text is sent Base64 encoded with DEFAULT flags, so the output is wrapped with
			// line breaks; "hi" becomes "aGk=" followed by a newline. The pics field stays empty
			// for text messages.
			map.put("content", Base64.encodeToString(content.getBytes(), Base64.DEFAULT));
			map.put("pics", pics);
			map.put("ques_id", this.ques_id);
			getData("POST", 10, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/user_chatnew",
					map);
			// The edit box is cleared as soon as the request is posted, before the reply arrives;
			// the TextWatcher then swaps the send button back to the plus icon.
			mEdit_chat.setText("");
			break;
		case R.id.iv_more_add:
			// The keyboard is hidden first, then showPopWindow(false) opens or closes the function
			// panel.
			AppConfig.hideKeyBoards(mEdit_chat);//隐藏软键盘
			showPopWindow(false);
	break;
	case R.id.show_inputSoftware:
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
        if(imm.isActive()){  
            // Toggles the soft keyboard only when the input method manager reports it is active.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }  
           break;
		default:
			break;
		}
	}

	Uri takePicUri ;
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  switch (requestCode) {
		// Album pick: only a null data intent is rejected here, and the picked image's Uri becomes
		// takePicUri before the crop prompt.
		case 11:// 相册
			if (data != null) {
				takePicUri = data.getData();
				init_image_promt();
			}
			break;
		case 12:// 拍照
			if (resultCode == RESULT_OK) {
				// 文件
				String pictureName = ImageUtil.getPictureName(".jpg");
				// A camera shot has already been written to mImageUri, so a fresh file is named
				// here to take the cropped result.
				takePicUri = Uri.fromFile(new File(Constant.get_savedir()
						+ pictureName));
				
				isOk = false;
				dialog = new AlertDialog(context).builder()
						.setMsg(getString(R.string.tip_is_cut))
						.setMsg("是否裁剪图片")
						.setPositiveButton("是", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// cropRequested 0 tells case 13 that a camera crop wrote its
								// output to takePicUri.
								cropRequested = 0;
								// 剪裁拍摄的图片，结果写入 takePicUri
								ImageUtil.cropPicture(context, mImageUri, takePicUri, 1, 1, 500, 500,13);
							}
						}).setNegativeButton("否", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 不裁剪则直接发送原图
								showPicture(mImageUri);
							}
						}).show();
			}
			break;
		// The crop output lands in a different Uri for each source: album crops (cropRequested 1)
		// write to mImageUri and camera crops (0) write to takePicUri, so case 13 picks the
		// matching one.
		case 13:// 裁剪结果保存
			if (resultCode == RESULT_OK && data != null) {
				isOk = true;
				// 发送裁剪后的图片
				if(cropRequested == 1)
				showPicture(mImageUri);
				else
					showPicture(takePicUri);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		  
	    }
	  /**
	   * Asks whether to crop a picked album image; yes crops from takePicUri into mImageUri at a
	   * 1:1 ratio and 500×500 size, with the result returning under code 13.
	   */
	  private void init_image_promt(){
		  isOk = false;
		  dialog = new AlertDialog(context).builder()
					.setMsg(getString(R.string.tip_is_cut))
					.setMsg("是否裁剪图片")
					.setPositiveButton("是", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 剪裁图片
							cropRequested = 1;
							ImageUtil.cropPicture(context, takePicUri, mImageUri, 1, 1, 500, 500,13);
						}
					}).setNegativeButton("否", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The picked image is sent as is. mImageUri stays the output target
							// of later camera captures.
						// 不裁剪则直接发送原图
						showPicture(takePicUri);
					}
				}).show();
		  
	  }

	  /**
	   * Set to 1 for album crops and 0 for camera crops; onActivityResult case 13 reads it to find
	   * the crop output.
	   */
	  private int cropRequested = 0;
	  /**
	   * Remembers whether the pending storage request came from the camera entry, so the storage
	   * grant can resume the right flow.
	   */
	  private boolean storageForCamera = false;
    /**
     * 压缩并上传图片
     */
    private void showPicture(final Uri temUri) {
        // The target is kept in a field because the background task reads context.uri, not the
        // parameter.
        this.uri = temUri;
        // Stops with a failure tip when mImageUri is unset, whichever Uri was passed in.
        if (this.mImageUri == null) {
            toast.getInstance(context).say(R.string.tip_get_img_fail);
            return;
        }
        toast.getInstance(context).say(R.string.tip_send_img);
        // Decoding, scaling, saving and uploading run off the main thread; the Message it returns
        // carries the outcome back to onPostExecute.
        new AsyncTask<String, Void, Message>() {

            @Override
            protected Message doInBackground(String... params) {
                Message msg = new Message();
                Bitmap bitmap = ImageUtil.getBitmap(context,
                        context.uri);
                int dx = bitmap.getWidth();
                int dy = bitmap.getHeight();
                // Both sides are divided by the same factor, worked out from the height, so the
                // aspect ratio is kept.
                int size = ComPhotp(dy);
                Bitmap bm = ThumbnailUtils.extractThumbnail(bitmap, dx / size,
                        dy / size);

                // When no thumbnail is produced, msg.what stays 0 and onPostExecute reports a
                // failure.
                if (bm != null) {
                    String mPictureName = ImageUtil.getPictureName(".jpg");
                    String path = FileUtil.getDirectory() + File.separator
                            + mPictureName;
                    FileUtil.saveBitmap(bm, mPictureName);

                    if (TextUtils.equals("", doc_id)) {
                        doc_id = getIntent().getStringExtra("doc_id");
                    }
                    if (TextUtils.equals("", uid)) {
                        uid = getIntent().getStringExtra("uid");
                    }
                    if (TextUtils.equals("", ques_id)) {
                        ques_id = getIntent().getStringExtra("ques_id");
                    }
                    // The saved JPEG is uploaded as multipart form data with the three ids; a
                    // return value of 1 is the only success.
                    int num = MultipartRequest
                            .DialogFile(
                                    "https://203.0.113.10:443/index.php?s=/mobile/NewUser/user_chatnew",
                                    path, doc_id, uid, ques_id);
                    if (num == 1) {
                        msg.what = 1;
                    } else {
                        msg.what = 2;
                    }
                }
                return msg;
            }

            @Override
            protected void onPostExecute(Message msg) {
                // Runs on the main thread: success reloads the chat so the image shows up, and
                // anything else shows the failure tip.
                if (msg.what == 1) {
                    toast.getInstance(context)
                            .say(R.string.tip_send_success);
                    initData();
                } else {
                    toast.getInstance(context).say(R.string.tip_send_fail);
                }
            }

        }.execute();

    }

    /**
     * Returns the integer factor height / 600, at least 1. A height of 1920 gives 3, so the
     * thumbnail is a third as wide and 640 high; a height of 500 gives 0, which is raised to 1 and
     * keeps the original size.
     */
    private int ComPhotp(int size) {
        int change = size / 600;
        if (change < 1) {
            change = 1;
        }
        return change;
    }
    @Override
	public void onItemPosition(int index) {
		// Dispatches on the icon at the tapped index instead of the index itself, so the action
		// follows the icon wherever it sits in the array.
		switch (drawables[index]) {
		default:
			break;
		case R.drawable.talk_photo:
			TakePicture();
			break;
		case R.drawable.talk_picture:
			PhotoAlbum();
			break;
		case  R.drawable.talk_sound:
			// The dictation dialog opens here only when the microphone check returns true;
			// otherwise it opens from onRequestPermissionsResult after a grant.
			if(AndroidPermission.requestMicrophonePermissions(context)){
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
				}
		
		}
	}
    /**
     * The photo is written to mImageUri through EXTRA_OUTPUT, which is why case 12 reads the image
     * from mImageUri rather than from the result intent.
     */
    private void TakePicture() {
		storageForCamera = true;
		// The capture starts here only when both checks return true; otherwise
		// onRequestPermissionsResult resumes it after the user answers.
		if(AndroidPermission.requestCameraPermissions(context)&&AndroidPermission.requestStoragePermissions(context)){
			isOk = false;
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(openCameraIntent, 12);
		}
	}

	/**
	 * Opens the system picker for images in external media; the chosen Uri comes back under
	 * request code 11.
	 */
	private void PhotoAlbum() {
		storageForCamera = false;
		if(AndroidPermission.requestStoragePermissions(context)){
		isOk = false;
		Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(openAlbumIntent, 11);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open function panel and consumes the event; only a second press
		// reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (re_include_classily.getVisibility()== View.VISIBLE) {
				re_include_classily.setVisibility(View.GONE);
				re_include_classily.setAnimation(AnimationUtil.moveToViewBottom());
				
				return true;
			}
	
			}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void closePopWindows() {
			
				// 清除焦点
				mEdit_chat.clearFocus();
			
				// With the focus cleared, showPopWindow(true) can only close the panel, never open
				// it.
				showPopWindow(true);
	
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
	
		// A camera denial, storage denial or microphone denial each shows a toast and finishes the
		// screen.
		if(requestCode == AndroidPermission.CAMERAPERMISSIONS){
			if(AndroidPermission.verifyPermissions(grantResults)){
				isOk = false;
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(openCameraIntent, 12);
			}else{
				toast.showToast(this, "未获取拍照权限", 1000);
				this.finish();
			}
		}else if(requestCode == AndroidPermission.STORAGEPERMISSIONS){
			if(AndroidPermission.verifyPermissions(grantResults)){
				isOk = false;
				// When storage was requested for the camera, TakePicture runs again so the camera
				// permission is still checked before capture.
				if (storageForCamera) {
					TakePicture();
					return;
				}
				Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(openAlbumIntent, 11);
			}else{
				toast.showToast(this, "未获取存储权限", 1000);
				this.finish();
			}
		}else if(requestCode == AndroidPermission.MICROPHONEPERMISSIONS){
			if(AndroidPermission.verifyPermissions(grantResults)){
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
			}else{
				toast.showToast(this, "未获取存储权限", 1000);
				this.finish();
			}
		}
	}

	/**
	 * Each recognition result is appended to the edit box, so partial results build up the
	 * dictated text in order; errors are ignored.
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// 识别回调错误
		@Override
		public void onError(SpeechError arg0) {
		}

		// 识别结果回调
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// The recognizer's JSON result is turned into plain text, then the cursor is moved to
			// the end so the next result follows it.
			String text = JsonParser.parseIatResult(results.getResultString());
			mEdit_chat.append(text);
		    mEdit_chat.setSelection(mEdit_chat.length());

		}
	};

}
