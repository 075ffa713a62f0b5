/*
 * Shows ExamineItem entries as title rows in the detail item layout, each with an optional
 * picture. Each bind re-finds the text and image views and rewrites the title, image visibility
 * and colour. Pictures are fetched through DisplayImage from a fixed server base plus the item's
 * pic path.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.entity.ExamineItem;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;

import java.util.List;

/**
 * 手术记录详情适配器
 */
public class MyListDetailAdapter extends BaseAdapter {

	/**
	 * Public list with no setter in this adapter, so a caller that changes it has to call
	 * notifyDataSetChanged to refresh the list.
	 */
	public List<ExamineItem> arr ;
	private LayoutInflater inflater;
	private Context context;
	
	public MyListDetailAdapter(Context context,List<ExamineItem> arr) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.arr=arr;
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ExamineItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// A recycled view is reused unchanged, since every bind below rewrites its text, image
		// visibility and colour.
		if (view==null) {
			view = inflater.inflate(R.layout.list_surgery_detail_item, null);
		}
		TextView textview = (TextView) view.findViewById(R.id.list_item);
		ImageView img = (ImageView) view.findViewById(R.id.list_img);
		textview.setText(arr.get(position).getTitle());
		// True when pic is null or empty; the image view is then hidden.
		if(TextUtils
				.isEmpty(arr.get(position).getPic())){
			img.setVisibility(View.GONE);
		}else{
			img.setVisibility(View.VISIBLE);
			// No separator is added between the base and the pic path; the two are joined as they
			// stand.
			DisplayImage.DisplayPic("https://203.0.113.10:443"+arr.get(position).getPic(),
					img, false);
			
		}
		// Text colour is reset to opaque black on each bind.
		textview.setTextColor(0xff000000);
		return view;
	}

}
