/*
 * Lists goods in list_good_item rows showing image, name, specification, quantity and price,
 * recycled through a ViewHolder in the view tag. The price shown depends on AppConfig.getIsVip at
 * bind time, so a change in that flag appears only on rows bound afterwards.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.Good;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;

import java.util.ArrayList;
import java.util.List;

public class GoodListAdapter extends BaseAdapter {

	List<Good> glist = new ArrayList<Good>();
	Context context;
	
	public GoodListAdapter(Context context, List<Good> glist) {
		super();
		this.context = context;
		this.glist = glist;
	}

	@Override
	public int getCount() {
		return glist.size();
	}

	@Override
	public Object getItem(int position) {
		return glist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
	    // 初始化组件
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.list_good_item,
					null);
			holder.iv_good_img = (ImageView) view.findViewById(R.id.iv_good_img);
			holder.tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
			holder.tv_good_specifications = (TextView) view.findViewById(R.id.tv_good_specifications);//型号
			holder.tv_good_num = (TextView) view.findViewById(R.id.tv_good_num);//数量
			holder.tv_good_price = (TextView) view.findViewById(R.id.tv_good_price);//价格
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The image path is joined to the server prefix with a slash and loaded with DisplayPic
		// rather than LoadUserPic.
		DisplayImage.DisplayPic("https://203.0.113.1:443/"+glist.get(position).getGoods_img(), holder.iv_good_img, false);
		holder.tv_good_name.setText(glist.get(position).getGoods_name());
		holder.tv_good_specifications.setText(glist.get(position).getSpecifications());
		// Quantity is shown as 数量 followed directly by the number, for example 数量3.
		holder.tv_good_num.setText("数量"+glist.get(position).getGoods_number());
		// VIP users see vip_price and all others see shop_price, each prefixed with ￥.
		if(AppConfig.getIsVip()){
			holder.tv_good_price.setText("￥"+glist.get(position).getVip_price());
		}else{
			holder.tv_good_price.setText("￥"+glist.get(position).getShop_price());
		}
		return view;
	}
	
	class ViewHolder {
		ImageView iv_good_img;
		TextView tv_good_name,tv_good_specifications,tv_good_num,tv_good_price;
	}

}
