/*
 * Shows one image, taken from the "url" extra, full screen in a DragImageView and closes on a tap.
 * The image loads through Universal Image Loader with memory and disk caching. After the first
 * layout the status-bar height is measured, and the view is given the window height minus that
 * height as its screen height.
 */
package com.drarivia.user.third_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.drarivia.user.patient.R;
import com.drarivia.user.view.DragImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BigImageViewActivity extends Activity {
	private BigImageViewActivity context = this;
	private DragImageView iv;
	private ViewTreeObserver viewTreeObserver;
	private Intent intent;
	private int state_height;   //手机状态栏的高度，标题栏的高度
	/**
	 * 屏幕的宽度
	 */
	private int window_width;

	/**
	 * 屏幕的高度
	 */
	private int window_height;

	private ImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_image_item);
		intent = getIntent();
		init();
		// Both a plain click and the view's own click callback finish the screen.
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				context.finish();
			}
		});

	}


	private void init() {
		iv = (DragImageView) findViewById(R.id.big_image_item_iv);
		String url = intent.getStringExtra("url");
		loader = ImageLoader.getInstance();
		// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888. This halves the decoded bitmap's
		// memory but drops transparency.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		WindowManager wm  = getWindowManager();
		// The display size is read before layout, so the height still includes the status bar,
		// which onGlobalLayout subtracts.
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();
		iv.setonClick(new DragImageView.ICoallBack() {

			@Override
			public void onClickButton() {

				finish();
			}
		});   //模拟的单击事件
		iv.setmActivity(this);
		loader.displayImage(url,iv,options);
		viewTreeObserver = iv.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public void onGlobalLayout()
			{
				// state_height starts at 0, so the sizes are set on the first layout pass; e.g. a
				// 1920 px display with frame.top 72 gives a screen height of 1848. The listener
				// stays attached, so if frame.top is itself 0 the work repeats on later passes.
				if (state_height == 0)
				{
					// 获取状况栏高度
					Rect frame = new Rect();
					getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
					iv.setScreen_H(window_height - state_height);
					iv.setScreen_W(window_width);
				}
			}
		});

	}


}
