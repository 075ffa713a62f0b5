package com.drarivia.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.patient.R;

import java.util.List;

/**
 * 职称列表 of the title popup: one row per text. The row equal to the text given to setName is
 * highlighted.
 */
public class StringAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private String name;

	public StringAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void updateAdapter(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Marks the chosen text; "" or null marks none.
	 */
	public void setName(String name) {
		this.name = name;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_diqu_list, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String text = list.get(position);
		holder.tv_name.setText(text);
		if (!TextUtils.isEmpty(name) && TextUtils.equals(name, text)) {
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.adapters_text_selected));
		} else {
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.adapters_text_normal));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
