/*
 * Shows a parcel's tracking steps as a timeline using three row layouts: head for the first entry,
 * fead for the last, and item for every entry between. getViewTypeCount and getItemViewType tell
 * the ListView which layout each position uses, so a recycled view is only handed back to the
 * builder that inflated the same layout. The three builders differ only in the layout they
 * inflate. Each row shows the step's station text and time.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.entity.Logistics;
import com.drarivia.user.patient.R;

import java.util.ArrayList;
import java.util.List;

public class LogisticListAdapter extends BaseAdapter {

	List<Logistics> alist = new ArrayList<Logistics>();
	Context context;

	public LogisticListAdapter(Context context, List<Logistics> alist) {
		super();
		this.context = context;
		this.alist = alist;
	}

	public void updateAdapter(List<Logistics> alists) {
		alist = alists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return alist.size();
	}

	@Override
	public Object getItem(int position) {
		return alist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Type 0 is the head, 1 a middle row and 2 the last row; with 4 entries, positions 0..3 map to
	 * 0, 1, 1, 2. A one-entry list gets type 0 because position 0 is tested first.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return 0;
		else if (position == alist.size() - 1)
			return 2;
		else
			return 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Mirrors getItemViewType; the position > 0 check keeps a single-entry list on the head
		// layout, matching type 0, so the convertView received always came from the same layout.
		if (position == 0)
			return getHeadView(view, position);
		else if (position > 0 && position == alist.size() - 1)
			return getFeadView(view, position);
		else
			return getItemView(view, position);
	}

	private View getItemView(View view, final int position) {
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.list_logistics_item, null);
			holder.tv_logistics_stats = (TextView) view
					.findViewById(R.id.tv_logistics_stats);
			holder.tv_logistics_time = (TextView) view
					.findViewById(R.id.tv_logistics_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tv_logistics_stats.setText(alist.get(position)
				.getAcceptStation());
		holder.tv_logistics_time.setText(alist.get(position).getAcceptTime());
		return view;
	}

	/**
	 * Builds the last row from list_logistics_fead, with the same two text fields as a middle row.
	 */
	private View getFeadView(View view, final int position) {
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.list_logistics_fead, null);
			holder.tv_logistics_stats = (TextView) view
					.findViewById(R.id.tv_logistics_stats);
			holder.tv_logistics_time = (TextView) view
					.findViewById(R.id.tv_logistics_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tv_logistics_stats.setText(alist.get(position)
				.getAcceptStation());
		holder.tv_logistics_time.setText(alist.get(position).getAcceptTime());
		return view;
	}

	/**
	 * Builds the first row from list_logistics_head; it is used whenever position is 0, including
	 * a list of one entry.
	 */
	private View getHeadView(View view, final int position) {
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.list_logistics_head, null);
			holder.tv_logistics_stats = (TextView) view
					.findViewById(R.id.tv_logistics_stats);
			holder.tv_logistics_time = (TextView) view
					.findViewById(R.id.tv_logistics_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_logistics_stats.setText(alist.get(position)
				.getAcceptStation());
		holder.tv_logistics_time.setText(alist.get(position).getAcceptTime());
		return view;
	}

	class ViewHolder {
		TextView tv_logistics_stats, tv_logistics_time;
	}

}
