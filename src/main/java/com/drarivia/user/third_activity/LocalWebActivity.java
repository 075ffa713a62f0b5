/*
 * Displays a bundled HTML asset in a WebView with a progress bar, under a titled bar whose left
 * button closes the screen. onCreate sets the layout, findViewById() sets the title and looks up
 * the views, and initData then configures and loads the page, so the views must exist before
 * initData runs.
 */
package com.drarivia.user.third_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;

/**
 * 注册协议界面
 * 
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class LocalWebActivity extends SecondActivity {

	@SuppressWarnings("deprecation")
	private WebView webview;
	private ProgressBar load_pro;
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		public void onRightButtonClick() {
		}

		public void onLeftButtonClick() {
			finish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanbceState) {
		super.onCreate(savedInstanbceState);
		setOnLeftAndRightClickListener(listener);
		setContentView(R.layout.webview);
		findViewById();
		initData();
	}

	public static void go(Activity context) {
		Intent intent = new Intent(context, LocalWebActivity.class);
		context.startActivity(intent);
	}

	// An overload of the framework method taking no arguments; it also calls init for the title,
	// so it must follow setContentView.
	protected void findViewById() {
		init(true, "注册协议", false, null, 0);
		webview = (WebView) findViewById(R.id.webview);
		load_pro = (ProgressBar) findViewById(R.id.load_pro);
	}

	protected void initData() {
		webview.getSettings().setJavaScriptEnabled(true);
		// Caching is disabled and the cache cleared so the asset is read afresh on each open.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.clearCache(true);

		webview.loadUrl("file:///android_asset/demo.html");
		webview.setWebViewClient(new WebViewClient() {
			// Loading the URL in this same view and returning true keeps every followed link
			// inside the activity.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 选择在本WebView显示
				return true;
			}

		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; a later load below 100 shows it again before updating
				// the value.
				if (newProgress == 100) {
					load_pro.setVisibility(View.GONE);
				} else {
					if (load_pro.getVisibility() == View.GONE) {
						load_pro.setVisibility(View.VISIBLE);
					}
					load_pro.setProgress(newProgress);
				}
			}
		});
	}

	@Override
	public void handleMsg(Message msg) {
	}

}
