package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;

import java.util.ArrayList;

/**
 * Picture grid of a reply: one cell per full image URL.
 */
public class GrideUriAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public GrideUriAdapter(Context context, ArrayList<String> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gride_uri, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DisplayImage.DisplayPic(list.get(position), holder.iv_pic, false);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_pic;
	}
}
