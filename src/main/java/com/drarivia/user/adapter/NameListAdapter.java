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
 * A popup column of names, one row per item; the row whose name equals the one given to setName is
 * highlighted. Subclasses say which name an item shows.
 */
public abstract class NameListAdapter<T> extends BaseAdapter {
	private List<T> list;
	private Context context;
	private String name;

	protected NameListAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void updateAdapter(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Marks the chosen name; "" or null marks none.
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
		String text = nameOf(list.get(position));
		holder.tv_name.setText(text);
		if (!TextUtils.isEmpty(name) && TextUtils.equals(name, text)) {
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.adapters_text_selected));
		} else {
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.adapters_text_normal));
		}
		return convertView;
	}

	/** The name a row shows. */
	protected abstract String nameOf(T item);

	class ViewHolder {
		TextView tv_name;
	}
}
