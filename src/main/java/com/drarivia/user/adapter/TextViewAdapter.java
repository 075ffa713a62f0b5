/*
 * Fills a grid from a list of KeyWords, one cell per keyword showing only its keyword text. Cells
 * are inflated once and then reused through the ViewHolder kept in each view's tag.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.entity.KeyWords;
import com.drarivia.user.patient.R;

import java.util.List;

/**
 * Keyword grid of a news page: one cell per keyword.
 */
public class TextViewAdapter extends BaseAdapter {
	private Context context;
	private List<KeyWords> list;

	public TextViewAdapter(Context context, List<KeyWords> list) {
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
		// Ids are just positions, so they change when the list does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text_view, null);
			holder = new ViewHolder();
			holder.tv_keyword = (TextView) convertView.findViewById(R.id.tv_keyword);
			convertView.setTag(holder);
		} else {
			// A recycled cell already has its TextView cached, so no lookup is repeated and only
			// the text is set below.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_keyword.setText(list.get(position).getKeyword());
		return convertView;
	}

	class ViewHolder {
		TextView tv_keyword;
	}
}
