/*
 * Binds Good entries to grid cells whose layout depends on a special_type shared by the whole
 * grid. With "1" a cell shows a grab button and both prices, and with "2" it shows an exchange
 * button and the wanbao amount. Any other value shows the shop price, plus a VIP price when one is
 * set. The buttons report clicks to an OnViewClickListener registered with setViewClickListener,
 * passing the cell position. update replaces the list and both strings before redrawing.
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

public class ShopTypeGrideAdapter extends BaseAdapter {
	Context context;
	List<Good> list = new ArrayList<Good>();
	/**
	 * This one value picks the mode for every cell; it is not read from each Good.
	 */
	String special_type = "";
	String exchange_wanbao = "";
	OnViewClickListener viewClickListener;
	
	public ShopTypeGrideAdapter(List<Good> list, Context context,
			String special_type, String exchange_wanbao) {
		this.list = list;
		this.context = context;
		this.special_type = special_type;
		this.exchange_wanbao = exchange_wanbao;
	}

	public void update(List<Good> lists, String special_type,
			String exchange_wanbao) {
		list = lists;
		this.special_type = special_type;
		this.exchange_wanbao = exchange_wanbao;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gride_shop_type_item, null);
			viewHolder.iv_type_pic = (ImageView) convertView
					.findViewById(R.id.iv_type_pic);
			viewHolder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
			viewHolder.tv_shop_title = (TextView) convertView
					.findViewById(R.id.tv_shop_title);
			viewHolder.tv_good_price = (TextView) convertView
					.findViewById(R.id.tv_good_price);
			viewHolder.tv_good_money = (TextView) convertView
					.findViewById(R.id.tv_good_money);
			viewHolder.tv_good_wb = (TextView) convertView
					.findViewById(R.id.tv_good_wb);
			viewHolder.tv_good_go = (TextView) convertView
					.findViewById(R.id.tv_good_go);
			viewHolder.tv_good_vip = (TextView) convertView
					.findViewById(R.id.tv_good_vip);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// setFlags replaces all of the paint's flags and runs on every bind, but the
		// struck-through market price is only made visible in mode "1".
		viewHolder.tv_good_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		DisplayImage.DisplayPic("https://203.0.113.10:443/"
				+ list.get(position).getGoods_img(), viewHolder.iv_type_pic,
				false);
		
		// All optional views are hidden first so that a recycled cell carries no visibility from
		// an earlier bind; each branch then shows only its own views.
		viewHolder.tv_good_go.setVisibility(View.GONE);
		viewHolder.tv_good_wb.setVisibility(View.GONE);
		viewHolder.tv_good_price.setVisibility(View.GONE);
		viewHolder.tv_good_money.setVisibility(View.GONE);
		viewHolder.tv_good_vip.setVisibility(View.GONE);
		if (TextUtils.equals("1", special_type)) {// 秒杀
			viewHolder.tv_good_go.setText("马上抢");
			viewHolder.tv_good_go.setVisibility(View.VISIBLE);
			viewHolder.tv_good_wb.setVisibility(View.GONE);
			viewHolder.tv_good_price.setVisibility(View.VISIBLE);
			viewHolder.tv_good_money.setVisibility(View.VISIBLE);
			
			// The listener is set again on each bind to capture this cell's final position, and
			// the null check makes a click before setViewClickListener do nothing.
			viewHolder.tv_good_go.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(viewClickListener!=null){
								viewClickListener.setOnMaShangQiangListener(position);
							}

						}
					});
			
		} else if (TextUtils.equals("2", special_type)) {// 积分
			viewHolder.tv_good_go.setText("兑换");
			viewHolder.tv_good_go.setVisibility(View.VISIBLE);
			viewHolder.tv_good_wb.setVisibility(View.VISIBLE);
			viewHolder.tv_good_price.setVisibility(View.GONE);
			viewHolder.tv_good_money.setVisibility(View.GONE);
			viewHolder.tv_good_vip.setVisibility(View.GONE);
			viewHolder.tv_good_go.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(viewClickListener!=null){
								viewClickListener.setOnDuiHuanListener(position);
							}
						}
					});

		}else{//普通
			
			try {
				// The VIP label is shown only when vip_price is non-null and not exactly "0.00",
				// so "0" or "0.0" would still show it.
				if(list.get(position).getVip_price()!=null&&!TextUtils.equals("0.00", list.get(position).getVip_price())){
					viewHolder.tv_good_vip.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tv_good_vip.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.tv_good_vip.setVisibility(View.GONE);
			}
			viewHolder.tv_good_go.setVisibility(View.GONE);
			viewHolder.tv_good_wb.setVisibility(View.GONE);
			viewHolder.tv_good_price.setVisibility(View.GONE);
			viewHolder.tv_good_money.setVisibility(View.VISIBLE);
			
		}
		// These texts are set in every mode whether or not their views are visible. A null wanbao
		// shows as "null湾宝".
		viewHolder.tv_shop_title.setText(list.get(position).getGoods_name());
		viewHolder.tv_good_price.setText("￥"
				+ list.get(position).getMarket_price());
		viewHolder.tv_good_money.setText("￥"
				+ list.get(position).getShop_price());
		viewHolder.tv_good_wb.setText(list.get(position).getWanbao() + "湾宝");
		
		try {
			// VIP text is written only when a real VIP price exists; otherwise the view keeps its
			// old text while it stays hidden.
			if(list.get(position).getVip_price()!=null&&!TextUtils.equals("0.00", list.get(position).getVip_price())){
				viewHolder.tv_good_vip.setText("￥"+list.get(position).getVip_price()+"(VIP)");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * The click handlers read this field when the click happens, so a listener set after binding
	 * still receives clicks without a redraw.
	 */
	public void setViewClickListener(OnViewClickListener viewClickListener) {
		this.viewClickListener = viewClickListener;
	}

	class ViewHolder {
		ImageView iv_type_pic;
		ImageView iv_vip;
		TextView tv_shop_title;
		TextView tv_good_price;
		TextView tv_good_money;
		TextView tv_good_wb;
		TextView tv_good_go;
		TextView tv_good_vip;
	}

	/**
	 * Both callbacks receive the adapter position: the first comes from the mode "1" button and
	 * the second from the mode "2" button.
	 */
	public interface OnViewClickListener{
		public void setOnMaShangQiangListener(int position);
		public void setOnDuiHuanListener(int position);
	}
	
}
