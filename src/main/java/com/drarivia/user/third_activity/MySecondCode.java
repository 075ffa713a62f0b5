/*
 * Shows the signed-in user's QR card: portrait, mobile and nickname come from shared preferences,
 * the avatar loads remotely or falls back to a bundled image, and a double Base64 payload is drawn
 * as a QR image by ImageUtil. The title bar's right button opens an action sheet whose single item
 * screenshots the card layout and shows a toast; the left button closes the screen. Create2DCode
 * is a separate path that renders its own payload with ZXing, saves it as a jpg and records the
 * path under "mycode".
 */
package com.drarivia.user.third_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.ScreenShot;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.AddPictureWindow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.io.File;

/**
 * Description：我的二维码
 */
public class MySecondCode extends SecondActivity {
    private RelativeLayout ll_view;
    private ImageView head,code;
    private TextView name;
    private View view;
    /**
     * Both values travel as intent extras, but onCreate reads back only "name".
     */
    public static void go(Activity context,String name, String code) {
        Intent intent = new Intent(context, MySecondCode.class);
        intent.putExtra("name", name);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }
    /**
     * Item 0 does nothing; any other item screenshots the card layout and shows the same toast as
     * the action sheet.
     */
    private AddPictureWindow mAddPictureWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_secondcode);
        init(true, getString(R.string.title_text_my_second_code), true, getString(R.string.more), 0);
        setOnLeftAndRightClickListener(listener);
        mAddPictureWindow = new AddPictureWindow(MySecondCode.this, "保存到相册", "");
        // Both save paths capture ll_view, so it is looked up here before either listener can
        // fire.
        ll_view = (RelativeLayout) findViewById(R.id.ll_view);
        mAddPictureWindow.setOnPictureClickListener(new AddPictureWindow.OnPictureClickListener() {
            @Override
            public void onPictureClick(View view, int item) {
                switch (item) {
                    case 0:
                        break;
                    default:
                        ScreenShot.shootView(ll_view);
                        toast.getInstance(getApplicationContext()).say("保存成功，请到com.care.user/temp目录下查看");
                        break;
                }
            }
        });
        view = findViewById(R.id.view);
        head = (ImageView) findViewById(R.id.code_head);
        name = (TextView) findViewById(R.id.code_name);
        code = (ImageView) findViewById(R.id.code_pic);
        // An empty or missing portrait uses the default head image; otherwise the stored relative
        // path is appended to a fixed server base and loaded.
        String picture = MSharePrefsUtils.getStringPrefs("portrait", getApplicationContext(), Constant.INFO);
        if (TextUtils.isEmpty(picture)) {
            head.setImageResource(R.drawable.default_head);
        } else {
            DisplayImage.LoadUserPic("https://203.0.113.10:443" + picture, head, false);
        }
        // Appending "" turns a missing preference into the text "null", so the later getBytes
        // calls never get a null reference.
        String mobile = MSharePrefsUtils.getStringPrefs("mobile", this, Constant.INFO)+"";
        String nickname = MSharePrefsUtils.getStringPrefs("nickname", this, Constant.INFO)+"";
        // The mobile number is Base64-encoded, placed in a labelled string with the nickname and
        // user id, and the whole string is encoded again; Base64.DEFAULT also appends line breaks,
        // which become part of the payload.
        String k1 = Base64.encodeToString(mobile.getBytes(),Base64.DEFAULT);
        String k2 =Base64.encodeToString( ("电话号码:"+k1+" 昵称:" + nickname+" 用户id:"+ AppConfig.getUserId()).getBytes(),Base64.DEFAULT);
        code.setImageBitmap(ImageUtil.createQRImage(k2,200,true));
        name.setText(getIntent().getStringExtra("name"));
    }
    public Bitmap Create2DCode() {
        Bitmap bitmap = null;

        String mobile = MSharePrefsUtils.getStringPrefs("mobile", this, Constant.INFO)+"";
        String nickname = MSharePrefsUtils.getStringPrefs("nickname", this, Constant.INFO)+"";
        String k1 = Base64.encodeToString(mobile.getBytes(),Base64.DEFAULT);
        // Unlike onCreate, this payload has no labels and no user id: the encoded mobile is
        // followed directly by the nickname, then encoded once more.
        String k2 =Base64.encodeToString( (k1+nickname).getBytes(),Base64.DEFAULT);

        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // The size is requested as 300 by 300, but the width and height are read back from the
            // matrix rather than assumed.
            BitMatrix bitMatrix = writer.encode(k2, BarcodeFormat.QR_CODE, 300, 300);
            int width = bitMatrix.getWidth();//二维码的宽度像素
            int height = bitMatrix.getHeight();//二维码的高度像素
            int[] pixels = new int[width * height];//二维码颜色数组
            for (int y = 0; y < height; y++){
                for (int x = 0; x < width; x++){
                    // Pixels are filled row by row: point (x, y) goes to index y*width+x, so with
                    // width 300 the point x=5, y=2 lands at index 605. Set modules become opaque
                    // black and the rest opaque white.
                    if (bitMatrix.get(x, y))
                        pixels[y * width + x] = 0xff000000;//黑色
                    else
                        pixels[y * width + x] = 0xffffffff;//白色
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);//将颜色数组加载到bitmap中
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The stored path is built from the same directory and file name that saveBitmap receives,
        // so other code can find the image through "mycode".
        String name = ImageUtil.getPictureName(".jpg");
        String path = FileUtil.getDirectory() + File.separator+name;
        FileUtil.saveBitmap(bitmap, name);
        MSharePrefsUtils.storePrefs("mycode", path,  getApplicationContext(), Constant.INFO);
        return bitmap;
    }

    /**
     * A new dialog is built on each right-button tap and replaces any earlier one.
     */
    ActionSheetDialog dialog1 = null;
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {
            dialog1 = new ActionSheetDialog(MySecondCode.this);
            dialog1.builder().setTitle("我的二维码");
            dialog1.addSheetItem("保存到相册", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Captures the whole card, including the avatar, name and QR image,
                            // rather than only the code bitmap.
                            ScreenShot.shootView(ll_view);
                            toast.getInstance(getApplicationContext()).say("保存成功，请到com.care.user/temp目录下查看");
                        }
                    });
            dialog1.show();
        }

        @Override
        public void onLeftButtonClick() {
            MySecondCode.this.finish();
        }
    };

    @Override
    public void handleMsg(Message msg) {
    }
}
