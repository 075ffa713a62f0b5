package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.entity.Drug;
import com.drarivia.user.patient.R;

import java.util.List;

/**
 * 所用药品: one row per chosen drug with a delete button. Deleting removes the drug from the
 * list, hides the given view once the list is empty, and reports the position to the listener.
 */
public class DrugListAdapter extends BaseAdapter {
	private Context context;
	private List<Drug> list;
	/**
	 * The part of the screen that holds this list.
	 */
	private View view;
	private OnViewClickListener viewClickListener;

	public DrugListAdapter(Context context, List<Drug> list, View view) {
		this.context = context;
		this.list = list;
		this.view = view;
	}

	public void updateAdapter(List<Drug> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setViewClickListener(OnViewClickListener viewClickListener) {
		this.viewClickListener = viewClickListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_drug_list, null);
			holder = new ViewHolder();
			holder.tv_drug_name = (TextView) convertView.findViewById(R.id.tv_drug_name);
			holder.tv_drug_delete = (TextView) convertView.findViewById(R.id.tv_drug_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_drug_name.setText(list.get(position).getName());
		holder.tv_drug_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.remove(position);
				notifyDataSetChanged();
				if (list.isEmpty()) {
					view.setVisibility(View.GONE);
				}
				if (viewClickListener != null) {
					viewClickListener.onDelete(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_drug_name;
		TextView tv_drug_delete;
	}

	public interface OnViewClickListener {
		void onDelete(int pos);
	}
}
