/*
 * Lists plain strings as menu rows, one each. The row layout comes from rowLayout, so a subclass
 * can swap it and still reuse the recycling in getView.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.patient.R;

import java.util.List;

/**
 * 左侧菜单: one row per menu entry.
 */
public class SetAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public SetAdapter(Context context, List<String> list) {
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
			// The layout from rowLayout is inflated only for a fresh row, and it must contain a
			// TextView with id tv_name, which is looked up here.
			convertView = LayoutInflater.from(context).inflate(rowLayout(), null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The string is shown as given, with no label.
		holder.tv_name.setText(list.get(position));
		return convertView;
	}

	/** The row: the entry's name. */
	protected int rowLayout() {
		return R.layout.item_set;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
