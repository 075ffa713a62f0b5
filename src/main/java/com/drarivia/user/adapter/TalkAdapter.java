/*
 * Shows news articles from a list of NewsBean, one row each with the title and a date made from
 * the item's time field. TalkAdd swaps the whole list, and rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.entity.NewsBean;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;

import java.util.List;

/**
 * 资讯列表: one row per article with its title and date.
 */
public class TalkAdapter extends BaseAdapter {
	private Context context;
	private List<NewsBean> list;

	public TalkAdapter(Context context, List<NewsBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Takes the caller's new list as it is; the caller calls notifyDataSetChanged.
	 */
	public void TalkAdd(List<NewsBean> list) {
		// Replaces only the reference, so getCount and getView read the new list from the next
		// refresh on.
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
			// Inflated only when there is no row to reuse; the two TextViews are found once and
			// cached.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_talk, null);
			holder = new ViewHolder();
			holder.tv_talk_title = (TextView) convertView.findViewById(R.id.tv_talk_title);
			holder.tv_talk_time = (TextView) convertView.findViewById(R.id.tv_talk_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsBean bean = list.get(position);
		holder.tv_talk_title.setText(bean.getNews_title());
		// time is a timestamp; without a readable one the date stays empty.
		try {
			holder.tv_talk_time.setText(DataString.getStrTime2(bean.getTime()));
		} catch (NumberFormatException e) {
			// Clearing matters on recycled rows, which would otherwise keep the date of the row
			// shown before.
			holder.tv_talk_time.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_talk_title;
		TextView tv_talk_time;
	}
}
