package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.entity.Thank;
import com.drarivia.user.patient.R;

import java.util.List;

/**
 * 感谢墙: who sent the doctor how many pennants, and the thank-you words.
 */
public class DocThankListAdapter extends BaseAdapter {
	private Context context;
	private List<Thank> list;
	private String doc_name;

	public DocThankListAdapter(Context context, List<Thank> list, String doc_name) {
		this.context = context;
		this.list = list;
		this.doc_name = doc_name;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_doc_thank, null);
			holder = new ViewHolder();
			holder.tv_thank_title = (TextView) convertView.findViewById(R.id.tv_thank_title);
			holder.tv_thank_content = (TextView) convertView.findViewById(R.id.tv_thank_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Thank thank = list.get(position);
		holder.tv_thank_title.setText(thank.getNickname() + " 送给 " + doc_name + " 医生 " + thank.getNum() + " 面锦旗");
		holder.tv_thank_content.setText(thank.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView tv_thank_title;
		TextView tv_thank_content;
	}
}
