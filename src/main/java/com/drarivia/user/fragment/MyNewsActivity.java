/*
 * Screen that only inflates the fragment_news layout on creation and ignores messages handed to
 * handleMsg.
 */
package com.drarivia.user.fragment;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.drarivia.user.activity.R;
import com.drarivia.user.adapter.TalkAdapter;
import com.drarivia.user.entity.NewsBean;
import com.drarivia.user.view.SecondActivity;
import com.drarivia.user.widget.BannerView;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.List;

public class MyNewsActivity extends SecondActivity {

	BannerView bannerView;

	private ScrollView scrollView;

	private ListView lv_list_news;
	private TalkAdapter tAdapter;
	private List<NewsBean> list;
	private AlertDialog dialog;
	private ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The layout is set after super.onCreate, so the base class's own setup runs first.
		setContentView(R.layout.fragment_news);

	}


	/**
	 * Overrides the SecondActivity hook with an empty body, so any message routed here has no
	 * effect.
	 */
	@Override
	public void handleMsg(Message msg) {
		
	}
}
