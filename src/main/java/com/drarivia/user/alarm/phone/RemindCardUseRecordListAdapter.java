/*
 * Shows the use record of reminder cards from a list of RemindPhoneItem, one row each with the
 * card number, the date and time joined by a space, and the phone to be called. The card number
 * and the phone each sit behind a Chinese label. Rows are inflated once and then reused through a
 * ViewHolder in the tag.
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
 * 使用记录: one row per booking paid with a reminder card: card number, when, and which phone.
 */
public class RemindCardUseRecordListAdapter extends BaseAdapter {
	private Context context;
	private List<RemindPhoneItem> list;

	public RemindCardUseRecordListAdapter(Context context, List<RemindPhoneItem> list) {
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
		// Ids are positions, not card or booking ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_remind_card_use_record, null);
			holder = new ViewHolder();
			holder.tv_record_card = (TextView) convertView.findViewById(R.id.tv_record_card);
			holder.tv_record_time = (TextView) convertView.findViewById(R.id.tv_record_time);
			holder.tv_record_mobile = (TextView) convertView.findViewById(R.id.tv_record_mobile);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RemindPhoneItem item = list.get(position);
		holder.tv_record_card.setText("卡号:" + item.getCardid());
		// Two fields share one TextView, and a null date or time prints as the word null through
		// string concatenation.
		holder.tv_record_time.setText(item.getDate() + " " + item.getTime());
		holder.tv_record_mobile.setText("提醒电话:" + item.getMobile());
		return convertView;
	}

	class ViewHolder {
		TextView tv_record_card;
		TextView tv_record_time;
		TextView tv_record_mobile;
	}
}
