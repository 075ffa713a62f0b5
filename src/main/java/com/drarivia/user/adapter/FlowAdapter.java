package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.entity.FlowItem;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;

import java.util.List;

/**
 * 病毒载量记录: one row per result with its date and value.
 */
public class FlowAdapter extends BaseAdapter {
	private Context context;
	private List<FlowItem> list;

	public FlowAdapter(Context context, List<FlowItem> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_flow, null);
			holder = new ViewHolder();
			holder.tv_flow_time = (TextView) convertView.findViewById(R.id.tv_flow_time);
			holder.tv_flow_num = (TextView) convertView.findViewById(R.id.tv_flow_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FlowItem item = list.get(position);
		// time is a timestamp; text that is not one shows as it is.
		try {
			holder.tv_flow_time.setText(DataString.getStrTime2(item.getTime()));
		} catch (NumberFormatException e) {
			holder.tv_flow_time.setText(item.getTime());
		}
		holder.tv_flow_num.setText(item.getExp_num());
		return convertView;
	}

	class ViewHolder {
		TextView tv_flow_time;
		TextView tv_flow_num;
	}
}
