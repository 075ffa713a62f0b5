package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.entity.OrderSate;
import com.drarivia.user.patient.R;

import java.util.List;

/**
 * Order state popup: one row per state; the checked state is highlighted and ticked.
 */
public class PopupOrderStatsListAdapter extends BaseAdapter {
	private List<OrderSate> list;
	private Context context;

	public PopupOrderStatsListAdapter(List<OrderSate> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void updateAdapter(List<OrderSate> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_order_stats, null);
			holder = new ViewHolder();
			holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
			holder.iv_order_check = (ImageView) convertView.findViewById(R.id.iv_order_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderSate os = list.get(position);
		holder.tv_order_state.setText(os.getOrder_state());
		if (os.isCheck()) {
			holder.tv_order_state.setTextColor(context.getResources().getColor(R.color.adapters_text_selected));
			holder.iv_order_check.setVisibility(View.VISIBLE);
		} else {
			holder.tv_order_state.setTextColor(context.getResources().getColor(R.color.adapters_text_normal));
			holder.iv_order_check.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_order_state;
		ImageView iv_order_check;
	}
}
