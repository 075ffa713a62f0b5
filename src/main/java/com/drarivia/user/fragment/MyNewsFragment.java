/*
 * Loads one news category, identified by the "id" argument, into a list shown under a header image
 * built from the "picture" argument. A blocking progress dialog opens when the request starts and
 * closes in handleMsg when any reply comes back. A successful reply passes its items to the
 * adapter and then stretches the ListView to the full height of its rows. A tapped row opens that
 * item's detail screen.
 */
package com.drarivia.user.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.drarivia.user.adapter.TalkAdapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.NewsBean;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.drarivia.user.widget.BannerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyNewsFragment extends BaseFragment {
	private ScrollView scrollView;
	private ListView lv_list_news;
	private List<NewsBean> list ;
	BannerView bannerView;
    private TalkAdapter tAdapter ;
	private ImageView img;
	private AlertDialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with a null parent.
        View view = inflater.inflate(R.layout.fragment_news, null);
		initview(view);
        return view;
    }
    private void initview(View v) {
		scrollView = (ScrollView) v.findViewById(R.id.scrollView);
		bannerView=(BannerView)v.findViewById(R.id.bannerView);
		img=(ImageView)v.findViewById(R.id.news_img);
		dialog=new AlertDialog(getActivity()).builder().setTitle("")
				.setProgress(getString(R.string.tip_is_refresh)).setCancelable(false);
         // The header image path from the arguments is joined to a fixed host before it is loaded.
         DisplayImage.DisplayPic("https://203.0.113.10:443"+ getArguments().getString("picture"),img,false);
        lv_list_news = (ListView) v.findViewById(R.id.lv_list_news);
        list=new ArrayList<NewsBean>();
        tAdapter=new TalkAdapter(getActivity(),list);
        lv_list_news.setAdapter(tAdapter);

        lv_list_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// Reads from the list field, which the last successful reply replaces.
				NewsBean nBean=list.get(position);
				NewsInfoActivity.go(getActivity(),nBean);
			}
		});

        lv_list_news.setFocusable(false);
		String id=getArguments().getString("id");
        // Needs the arguments to hold "id" and "picture", since both are read with no null check.
        askData(id);
    }
	private void askData(String id) {
		dialog.show();
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("id", id);
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/nnews", map);
	}

	@Override
	public void  handleMsg(Message msg) {
		// 对话框        销毁
		if (dialog != null) {
			// Closed before the switch, so it closes on data, failure and no-network replies
			// alike.
			dialog.dissmiss();
		}
		switch (msg.what) {
		case 1: {
			String json = msg.getData().getString("json");
			if (null != json && json.length()>0) {
				try {
					Gson gson = new Gson();
					CommonList<NewsBean> info = gson.fromJson(json,new TypeToken<CommonList<NewsBean>>() {}.getType());
					// A code of "2" means no more items and only shows a toast, leaving the
					// current rows in place.
					if ("1".equals(info.getCode())) {
						list = info.getList();
						tAdapter.TalkAdd(list);
						tAdapter.notifyDataSetChanged();
						// Run after each update so the list height matches the new row count.
						setListViewHeightBasedOnChildren(lv_list_news);
					} else if ("2".equals(info.getCode())) {
						toast.getInstance(getActivity()).say("没有更多数据");
					}
				} catch (Exception e) {
					toast.getInstance(getActivity()).say("获取数据失败");
				}
			};
			break;
		}
		case 2:
			// 获取数据失败
			toast.getInstance(getActivity()).say("获取数据失败");
			break;
		case 3:
			//无网络
			toast.getInstance(getActivity()).say("请检查你的网络");
			break;
			}
		}
	/**
	 * Sizes the ListView to the summed height of all its rows plus dividers. For example, three
	 * rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. Each row view is created and
	 * measured once per call.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// Both specs of 0 mean unspecified, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The max keeps an empty adapter at height 0 instead of a negative divider count.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}







}
