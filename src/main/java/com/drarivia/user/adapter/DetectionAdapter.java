package com.drarivia.user.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.drarivia.user.entity.ListPic;
import com.drarivia.user.entity.Report;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测报告列表: one row per report photo of the first group, the same reports the screen indexes
 * on tap. In delete-edit mode each row shows a check box, and getAllSelect gives the checked ids.
 */
public class DetectionAdapter extends BaseAdapter {
	private Context context;
	private List<Report> list = new ArrayList<Report>();
	/**
	 * Checked rows by position.
	 */
	private SparseBooleanArray mSelects = new SparseBooleanArray();
	private boolean isEdit = false;

	public DetectionAdapter(Context context, List<ListPic> listPics) {
		this.context = context;
		if (listPics != null && listPics.size() > 0 && listPics.get(0).getLi() != null) {
			list = listPics.get(0).getLi();
		}
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Shows or hides the check boxes. Leaving edit mode clears the choice.
	 */
	public void openDeleteEdit(boolean isEdit) {
		this.isEdit = isEdit;
		if (!isEdit) {
			mSelects.clear();
		}
		notifyDataSetChanged();
	}

	public void selectAll(boolean select) {
		for (int i = 0; i < list.size(); i++) {
			mSelects.put(i, select);
		}
		notifyDataSetChanged();
	}

	/**
	 * Ids of the checked reports joined by commas, e.g. "5,9"; "" when none is checked.
	 */
	public String getAllSelect() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (mSelects.get(i)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(list.get(i).getId());
			}
		}
		return sb.toString();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_detection, null);
			holder = new ViewHolder();
			holder.iv_report = (ImageView) convertView.findViewById(R.id.iv_report);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DisplayImage.DisplayPic("https://203.0.113.10:443" + list.get(position).getReport_pic(), holder.iv_report, false);
		holder.cb_select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		holder.cb_select.setChecked(mSelects.get(position));
		holder.cb_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelects.put(position, ((CheckBox) v).isChecked());
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_report;
		CheckBox cb_select;
	}
}
