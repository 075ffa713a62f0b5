package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.entity.City;
import com.drarivia.user.patient.R;

import java.util.List;

/**
 * 地区列表: one row per region name. getItem returns the City, which ChooseCityActivity reads
 * back from the list's adapter after filtering.
 */
public class CityListAdapter extends BaseAdapter {
	private List<City> list;
	private Context context;

	public CityListAdapter(List<City> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void updateAdapter(List<City> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_list, null);
			holder = new ViewHolder();
			holder.tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_city_name.setText(list.get(position).getRegion_name());
		return convertView;
	}

	class ViewHolder {
		TextView tv_city_name;
	}
}
