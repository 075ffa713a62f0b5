/*
 * Lists phone reminder bookings from a list of RemindPhoneItem and hands taps on each row's edit
 * and delete texts to a remind listener, passing only the row's position. The owner sets the
 * listener through setR and replaces the data through updateAdapter, which also redraws. The
 * position the owner gets back indexes its own current list.
 */
package com.drarivia.user.alarm.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.patient.R;

import java.util.List;

/**
 * 电话提醒预约: one row per booking with its date, time, phone and note, plus edit and delete.
 * Taps go to the remind listener by row position.
 */
public class RemindPhoneAdapter extends BaseAdapter {
	private Context context;
	private List<RemindPhoneItem> list;
	/**
	 * May stay null, in which case taps do nothing.
	 */
	private remind r;

	public RemindPhoneAdapter(Context context, List<RemindPhoneItem> list) {
		this.context = context;
		this.list = list;
	}

	public void setR(remind r) {
		this.r = r;
	}

	public void updateAdapter(List<RemindPhoneItem> list) {
		this.list = list;
		// Refreshes at once, so the rows follow the new list without a separate
		// notifyDataSetChanged from the caller.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_remind_phone, null);
			holder = new ViewHolder();
			holder.tv_remind_time = (TextView) convertView.findViewById(R.id.tv_remind_time);
			holder.tv_remind_mobile = (TextView) convertView.findViewById(R.id.tv_remind_mobile);
			holder.tv_remind_remark = (TextView) convertView.findViewById(R.id.tv_remind_remark);
			holder.tv_remind_update = (TextView) convertView.findViewById(R.id.tv_remind_update);
			holder.tv_remind_delete = (TextView) convertView.findViewById(R.id.tv_remind_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RemindPhoneItem item = list.get(position);
		holder.tv_remind_time.setText(item.getDate() + " " + item.getTime());
		holder.tv_remind_mobile.setText("提醒电话:" + item.getMobile());
		holder.tv_remind_remark.setText(item.getRemark());
		// New listeners are set on every bind because a recycled row changes position. Each one
		// captures the final position of this bind, so a tap reports the row as it is now shown.
		holder.tv_remind_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// r is read when the tap happens, not at bind time, so a listener set after the
				// rows were drawn still receives the taps.
				if (r != null) {
					r.update(position);
				}
			}
		});
		holder.tv_remind_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (r != null) {
					r.delete(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_remind_time;
		TextView tv_remind_mobile;
		TextView tv_remind_remark;
		TextView tv_remind_update;
		TextView tv_remind_delete;
	}

	public interface remind {
		void update(int position);

		void delete(int position);
	}
}
