/*
 * Binds Good entries to grid cells that show an image, a name and prices, and update swaps the
 * list reference and redraws. The price area depends on wanbao. When it is "0" the cell shows the
 * shop price and a struck-through market price; otherwise it shows the wanbao amount with its
 * label and blanks the market price.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.entity.Good;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodGrideAdapter extends BaseAdapter {
	Context context;
	List<Good> list = new ArrayList<Good>();

	public ShopGoodGrideAdapter(List<Good> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void update(List<Good> lists) {
		list = lists;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gride_shop_good_item, null);
			viewHolder.iv_good_pic = (ImageView) convertView
					.findViewById(R.id.iv_good_pic);
			viewHolder.tv_good_name = (TextView) convertView
					.findViewById(R.id.tv_good_name);
			viewHolder.tv_shop_price = (TextView) convertView
					.findViewById(R.id.tv_shop_price);
			viewHolder.tv_mrake_price = (TextView) convertView
					.findViewById(R.id.tv_mrake_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Good g=list.get(position);
		// The image URL is the server base, a "/" and the good's goods_img path.
		DisplayImage.DisplayPic("https://203.0.113.10:443/" + g.getGoods_img(),
				viewHolder.iv_good_pic, false);
		viewHolder.tv_good_name.setText(g.getGoods_name());
		
		// A null wanbao does not equal "0", so it takes the else branch and shows "null湾宝".
		// setFlags replaces all of the paint's flags, and a recycled cell keeps the strike-through
		// in the else branch, where the market price text is emptied.
		if(TextUtils.equals("0", g.getWanbao())){
			viewHolder.tv_mrake_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.tv_shop_price.setText("￥" + list.get(position).getShop_price());
			viewHolder.tv_mrake_price.setText("￥" + list.get(position).getMarket_price());
		}else{
			viewHolder.tv_shop_price.setText(g.getWanbao()+"湾宝");
			viewHolder.tv_mrake_price.setText("");
		}
		

		return convertView;
	}

	class ViewHolder {
		ImageView iv_good_pic;
		TextView tv_good_name;
		TextView tv_shop_price;
		TextView tv_mrake_price;
	}

}
