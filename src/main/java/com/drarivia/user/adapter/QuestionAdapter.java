/*
 * Feeds a list view from a list of Question objects, one row each, showing the question and the
 * answer each behind a fixed Chinese label. Rows are inflated once and then reused through a
 * ViewHolder kept in the view's tag.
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
 * 问题集锦: one row per question with its answer.
 */
public class QuestionAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so changes to it show only after the owner calls
	 * notifyDataSetChanged.
	 */
	private List<Question> list;

	public QuestionAdapter(Context context, List<Question> list) {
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
		// A null convertView means there is no row to recycle, so one is inflated and its two
		// TextViews are cached in the tag; otherwise the tag already holds them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_question, null);
			holder = new ViewHolder();
			holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
			holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_question.setText("问题：" + list.get(position).getQuestion());
		holder.tv_answer.setText("回答：" + list.get(position).getAnswer());
		return convertView;
	}

	class ViewHolder {
		TextView tv_question;
		TextView tv_answer;
	}
}
