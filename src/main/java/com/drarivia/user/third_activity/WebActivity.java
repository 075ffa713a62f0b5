/*
 * Hosts a WebView that opens the page named by the launching intent. It uses a plain GET, or, when
 * isPost is set, POSTs the stored user id as form data. onCreate reads the extras before
 * findViewById and initData, because both use title, url and isPost. Page links stay inside the
 * same view, and a link to the server's code= result page becomes a success or failure toast
 * instead of being loaded.
 */
package com.drarivia.user.third_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;

public class WebActivity extends SecondActivity {
	private WebView webview;
	String url, title;
	private ProgressBar load_pro;
	WebActivity mContext = this;
	/**
	 * Defaults to GET when the extra is missing; only the four-argument go() sets it to true.
	 */
	boolean isPost = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			String addre = intent.getStringExtra("url");
			String titl = intent.getStringExtra("title");
			isPost = intent.getBooleanExtra("isPost", false);
			if (titl != null) {
				title = titl;
			}
			if (addre != null) {
				url = addre;
			}
		}
		setOnLeftAndRightClickListener(listener);
		setContentView(R.layout.webview);
		// Sets up the title bar after setContentView, using the title read above; the title stays
		// null if no extra was given.
		findViewById();
		initData();
	}

	public static void go(Activity context, String url, String title) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public static void go(Context context, String url, String title) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	// isPost 是否用post 加载网页内容
	public static void go(Activity context, String url, String title,
			boolean isPost) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("isPost", isPost);
		context.startActivity(intent);
	}

	protected void findViewById() {
		init(true, title, false, "", 0);
		webview = (WebView) findViewById(R.id.webview);
		load_pro = (ProgressBar) findViewById(R.id.load_pro);
	}

	protected void initData() {

		// 支持javascript
		webview.getSettings().setJavaScriptEnabled(true);
		// Turning the cache off and clearing it makes each visit fetch the page fresh from the
		// network.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.clearCache(true);
		if (!isPost) {

			// The literal text "null" is treated like a missing URL, so nothing is loaded in
			// either case.
			if (url != null && !url.equals("null")) {
				try {

					if (url.startsWith("www")
							|| url.startsWith("http")) {
						if (url.startsWith("http")) {
							webview.loadUrl(url);
						} else {
							webview.loadUrl("https://" + url);
						}
					} else {
						webview.loadUrl("http://203.0.113.10:81"
								+ "/index.php?s=/mobile/NewUser/" + url);
					}
				} catch (Exception e) {
				}
			}

		} else {
			// POST mode sends the body uid=<stored uid> to url exactly as given, without the null
			// or prefix handling of GET mode. getBytes uses the platform default charset.
			String uid = "uid="
					+ MSharePrefsUtils.getStringPrefs("uid", mContext,
							Constant.INFO);
			// 以表单内容发送 uid
			byte[] data = uid.getBytes();
			webview.postUrl(url, data);
		}
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("http://203.0.113.10:81/code=")) {
					// Takes the part after the last slash and splits it on '='. A link ending in
					// /code=1 gives "/code" and "1", and only a value of exactly "1" counts as
					// success and closes the screen.
					String urls = url.substring(url.lastIndexOf("/"),
							url.length());
					String arry[] = urls.split("=");
					if (arry.length > 1 && arry[1].equals("1")) {
						toast.getInstance(mContext).say("提交成功,感谢参与");
						finish();
					} else {
						toast.getInstance(mContext).say("提交失败");
					}
				} else {
					// Every other link is loaded in this same view, and returning true keeps the
					// system from opening it elsewhere.
					view.loadUrl(url);
				}
				return true;
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and reappears with the current value for any lower
				// progress, so it shows again when a new page starts loading.
				if (newProgress == 100) {
					// 网页加载完毕
					load_pro.setVisibility(View.GONE);
				} else {
					// 网页正在加载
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

	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {

		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

}
