package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.entity.Good;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;

import java.util.List;

/**
 * 为你推荐: grid of recommended goods with image, name and shop price.
 */
public class MeasureGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Good> list;

	public MeasureGridViewAdapter(Context context, List<Good> list) {
		this.context = context;
		this.list = list;
	}

	public void update(List<Good> list) {
		this.list = list;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_measure_grid_good, null);
			holder = new ViewHolder();
			holder.iv_good_pic = (ImageView) convertView.findViewById(R.id.iv_good_pic);
			holder.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
			holder.tv_good_price = (TextView) convertView.findViewById(R.id.tv_good_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Good g = list.get(position);
		// goods_img is a path relative to the host, as in the shop grid.
		DisplayImage.DisplayPic("https://203.0.113.10:443/" + g.getGoods_img(), holder.iv_good_pic, false);
		holder.tv_good_name.setText(g.getGoods_name());
		holder.tv_good_price.setText("￥" + g.getShop_price());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_good_pic;
		TextView tv_good_name;
		TextView tv_good_price;
	}
}
