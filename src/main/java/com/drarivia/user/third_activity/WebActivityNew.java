/*
 * Hosts a WebView page in the same way as the older web screen, but the GET fallback points to the
 * HTTPS server address. Below the page, a list shows News titles through WebListAdapter. initData
 * loads the page and wires link and progress handling. It then fills title_list with five
 * placeholder entries and attaches the adapter. handleMsg can replace title_list with a list
 * parsed from a server reply, and the adapter reads that field on each call.
 */
package com.drarivia.user.third_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.News;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WebActivityNew extends SecondActivity {
	private WebView webview;
	String url, title;
	private ProgressBar load_pro;
	WebActivityNew mContext = this;
	/**
	 * Defaults to GET; only the five-argument go() sets it to true.
	 */
	boolean isPost = false;
	private MyListView list;
	List<News> title_list = new ArrayList<News>();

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
		setContentView(R.layout.webview_new);
		findViewById();
		initData();
	}

	public static void go(Activity context, String url, String title) {
		Intent intent = new Intent(context, WebActivityNew.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	// isPost 是否用post 加载网页内容
	public static void go(Activity context, String url, String title,
			String id, boolean isPost) {
		Intent intent = new Intent(context, WebActivityNew.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		intent.putExtra("isPost", isPost);
		context.startActivity(intent);
	}

	protected void findViewById() {
		init(true, title, false, "", 0);
		webview = (WebView) findViewById(R.id.webview);
		load_pro = (ProgressBar) findViewById(R.id.load_pro);
		list = (MyListView) findViewById(R.id.web_list);
	}

	protected void initData() {
		// 支持javascript
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.clearCache(true);
		if (!isPost) {
			// The literal "null" counts as no URL, so nothing is loaded.
			if (url != null && !url.equals("null")) {
				if (url.startsWith("www")
						|| url.startsWith("http")) {
					webview.loadUrl(url.startsWith("www") ? "https://" + url : url);
				} else {
					webview.loadUrl("https://203.0.113.10:443"
							+ "/index.php?s=/mobile/NewUser/" + url);
				}
			}

		} else {
			// POST mode sends uid=<stored uid> as the form body to url exactly as given, with no
			// prefix handling.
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
				// A link ending in /code=1 splits into "/code" and "1". Any other value, or no '='
				// after the last slash, shows the failure toast and keeps the screen open.
				if (url.contains("http://203.0.113.10:81/code=")) {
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
					// Other links load in this same view; returning true keeps the system from
					// opening them elsewhere.
					view.loadUrl(url);
				}
				return true;
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hidden at 100 and shown again with the current value for any lower progress, so
				// it reappears for each new page.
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
		// Five placeholder entries, each titled with the keyword label and an index from 0 to 4,
		// fill the list before any server reply.
		for (int i = 0; i < 5; i++) {
			News news = new News();
			news.setTitle("关键词 " + i);
			title_list.add(news);
		}
		list.setAdapter(new WebListAdapter());
	}

	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:

			Gson gson = new Gson();
			Type type = new TypeToken<CommonList<News>>() {
			}.getType();
			CommonList<News> info = gson.fromJson(json, type);
			// Swaps in the parsed list. WebListAdapter reads title_list on every call, so the new
			// list is used the next time the list view asks for data.
			title_list = info.getList();

			break;
		case 2:// 没有获取到数据
			// Here say() gets the string resource id directly, not the resolved text.
			toast.getInstance(mContext).say(R.string.nodata_string);
			break;

		case 3:// 网络错误

			toast.getInstance(mContext).say(R.string.nonet_string);

			break;
		}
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

	/**
	 * Works on the outer title_list field rather than a copy, with one title text view per row.
	 */
	class WebListAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public WebListAdapter() {
			layoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return title_list.size();
		}

		@Override
		public Object getItem(int position) {
			return title_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row is inflated once. The ViewHolder kept in the tag reuses its text view when
			// a row view is recycled.
			if (convertView == null) {
				convertView = layoutInflater
						.inflate(R.layout.webview_new_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.web_item_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null or empty title shows as an empty string.
			holder.title.setText(TextUtils.isEmpty(title_list.get(position)
					.getTitle()) ? "" : title_list.get(position).getTitle());
			return convertView;
		}

		class ViewHolder {
			TextView title;
		}

	}
}
