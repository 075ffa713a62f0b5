package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.entity.ExamineItem;
import com.drarivia.user.patient.R;

import java.util.List;

/**
 * 新闻列表: one row per news title.
 */
public class NewsAdapter extends BaseAdapter {
	private Context context;
	private List<ExamineItem> list;

	public NewsAdapter(Context context, List<ExamineItem> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news, null);
			holder = new ViewHolder();
			holder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_news_title.setText(list.get(position).getTitle());
		return convertView;
	}

	class ViewHolder {
		TextView tv_news_title;
	}
}
