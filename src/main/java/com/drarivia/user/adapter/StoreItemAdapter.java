/*
 * Fills the shop grid of the home page from a list of StroeItem, one cell per item with its
 * picture and name. Each cell is inflated once and its ImageView and TextView are cached in a
 * ViewHolder in the tag, so recycled cells only get new content.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.entity.StroeItem;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;

import java.util.List;

/**
 * Shop cells of the home page: one per category with its picture (a full URL) and name.
 */
public class StoreItemAdapter extends BaseAdapter {
	private Context context;
	private List<StroeItem> list;

	public StoreItemAdapter(Context context, List<StroeItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_store, null);
			holder = new ViewHolder();
			holder.iv_store_pic = (ImageView) convertView.findViewById(R.id.iv_store_pic);
			holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StroeItem item = list.get(position);
		// The picture is set on every bind, recycled or not, so a reused cell gets this item's
		// image instead of keeping the previous one; the loading itself is left to DisplayImage.
		DisplayImage.DisplayPic(item.getImg(), holder.iv_store_pic, false);
		holder.tv_store_name.setText(item.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_store_pic;
		TextView tv_store_name;
	}
}
