package com.drarivia.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.entity.MedicineRecord;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;

import java.util.List;

/**
 * 用药记录: one row per record with its dates, drugs and change, plus edit and delete. Taps go to
 * the OnViewClickListener by row position. When the records were entered by a doctor (is_import
 * "1") both buttons report -31802 instead, which the screen answers with its "不可修改" notice.
 */
public class MedicineAdapter extends BaseAdapter {
	private Context context;
	private List<MedicineRecord> list;
	private String is_import;
	private OnViewClickListener viewClickListener;

	public MedicineAdapter(Context context, List<MedicineRecord> list, String is_import) {
		this.context = context;
		this.list = list;
		this.is_import = is_import;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_medicine, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_medicine_time);
			holder.tv_drug = (TextView) convertView.findViewById(R.id.tv_medicine_drug);
			holder.tv_change = (TextView) convertView.findViewById(R.id.tv_medicine_change);
			holder.tv_update = (TextView) convertView.findViewById(R.id.tv_medicine_update);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_medicine_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MedicineRecord record = list.get(position);
		// An end_time of "0" marks a record that is still going on.
		String end = TextUtils.equals("0", record.getEnd_time()) ? "至今" : DataString.getStrTime2(record.getEnd_time());
		holder.tv_time.setText(DataString.getStrTime2(record.getStart_time()) + " 至 " + end);
		holder.tv_drug.setText(record.getDrug());
		holder.tv_change.setText(record.getChange());
		final int pos = TextUtils.equals("1", is_import) ? -31802 : position;
		holder.tv_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewClickListener != null) {
					viewClickListener.OnUpdateClick(pos);
				}
			}
		});
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewClickListener != null) {
					viewClickListener.OnDeleteClick(pos);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_time;
		TextView tv_drug;
		TextView tv_change;
		TextView tv_update;
		TextView tv_delete;
	}

	public interface OnViewClickListener {
		void OnDeleteClick(int pos);

		void OnUpdateClick(int pos);
	}
}
