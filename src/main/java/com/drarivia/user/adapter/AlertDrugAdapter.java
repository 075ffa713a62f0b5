/*
 * Shows a list of MyDrug entries. Each row has a name, a remark and a coloured badge derived from
 * the drug's stored time. An entry with no name gets a fixed label. An entry with no time, or with
 * the not-set marker, gets a grey badge. A time earlier than now gets a red expired badge, and any
 * other time gets a green count of whole days left.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.entity.MyDrug;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;

import java.util.List;

public class AlertDrugAdapter extends BaseAdapter {

	private Context context;
	private List<MyDrug> list;
	private LayoutInflater layoutInflater;

	public AlertDrugAdapter(Context context, List<MyDrug> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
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
		// Rows are recycled with the holder pattern: child views are found once at inflation and
		// read back from the tag afterwards.
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.alert_drug_item, null);
			viewHolder = new ViewHolder();
			viewHolder.drug = (TextView) convertView.findViewById(R.id.drug_item_name);
			viewHolder.remarks = (TextView) convertView.findViewById(R.id.drug_item_remarks);
			viewHolder.day = (TextView) convertView.findViewById(R.id.drug_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null or empty name falls back to the fixed label instead of showing a blank row.
		if (TextUtils.isEmpty(list.get(position).getName())) {
            viewHolder.drug.setText("药品");
        }else {
            viewHolder.drug.setText(list.get(position).getName());
        }
		viewHolder.remarks.setText(list.get(position).getRemark());
		// Both the explicit not-set marker and a null or empty time take the grey branch, so only
		// other values reach the numeric parse below.
		if (TextUtils.equals("未设置", list.get(position).getTime())
				|| TextUtils.isEmpty(list.get(position).getTime())) {
			viewHolder.day.setText("未设置");
			viewHolder.day.setBackgroundResource(R.drawable.text_shap_gray_drug);
			viewHolder.day.setTextColor(0xff717171);
		} else {
			// The stored time must be a decimal number here; any other text makes parseLong throw
			// NumberFormatException.
			long Ms = Long.parseLong(list.get(position).getTime());
			// The current time in seconds is passed as a string through DataString.getDay and the
			// result back through DataString.StrData; the difference with Ms is then read as
			// seconds by the division below.
			long CM = DataString.StrData(DataString.getDay(System.currentTimeMillis() / 1000 + ""));
			// Integer division truncates toward zero: a difference of 172800 gives "2", and 100000
			// gives "1".
			String time = (Ms - CM) / 86400 + "";
			// Only a negative difference counts as expired; a difference of exactly 0, or one
			// under a day, shows a green "0" day count.
			if (Ms - CM < 0) {
				viewHolder.day.setText("已过期");
				viewHolder.day.setBackgroundResource(R.drawable.text_shap_pink_drug);
				viewHolder.day.setTextColor(0xffe61e19);
			}else{
				viewHolder.day.setText(time + "天");
				viewHolder.day.setBackgroundResource(R.drawable.text_shap_green);
				viewHolder.day.setTextColor(0xff0ca304);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView drug, remarks, day;
	}
}
