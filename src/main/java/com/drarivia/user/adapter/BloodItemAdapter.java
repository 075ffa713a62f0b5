/*
 * Binds a list of BloodTestModel records to rows of the blood_item layout, one row per record.
 * Each row shows the test time, four blood values and an optional result picture. Each row's
 * update and delete areas pass the row position to an OnViewClickListener registered through
 * setViewClickListener, and clicks made while none is registered are dropped. Rows reuse their
 * inflated views through a ViewHolder kept in each view's tag.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.entity.BloodTestModel;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;

import java.util.List;

public class BloodItemAdapter extends BaseAdapter {
	private List<BloodTestModel> list;
	private LayoutInflater layoutInflater;
	private Context context;
	String is_import = "0";

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * after notifyDataSetChanged. getCount reads its size directly.
	 */
	public BloodItemAdapter(Context context, List<BloodTestModel> cList) {
		this.context = context;
		this.list = cList;
		layoutInflater = LayoutInflater.from(context);
		this.is_import = is_import;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row's first use inflates the layout and caches its child views in the tag, so recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.blood_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvtesttime = (TextView) convertView
					.findViewById(R.id.test_time);
			viewHolder.tvwbc = (TextView) convertView.findViewById(R.id.wbc);
			viewHolder.tvhgb = (TextView) convertView.findViewById(R.id.hgb);
			viewHolder.tvplt = (TextView) convertView.findViewById(R.id.plt);
			viewHolder.tvlymph = (TextView) convertView.findViewById(R.id.lymph);
			viewHolder.testresult = (ImageView) convertView
					.findViewById(R.id.test_result);
			viewHolder.tv_delete = (LinearLayout) convertView
					.findViewById(R.id.tv_delete);
			viewHolder.tv_update = (LinearLayout) convertView
					.findViewById(R.id.tv_update);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BloodTestModel model = list.get(position);
		viewHolder.tvtesttime.setText(DataString.getStrTim2(model
				.getTest_time()));
		viewHolder.tvhgb.setText(model.getHgb());
		viewHolder.tvwbc.setText(model.getWbc());
		viewHolder.tvplt.setText(model.getPlt());
		viewHolder.tvlymph.setText(model.getLymph());
		// A recycled row still holds the previous record's picture, so an empty URL clears the
		// image instead of leaving it in place.
		if (!TextUtils.isEmpty(model.getResult_url()))
			DisplayImage.LoadUserPic(model.getResult_url(),
					viewHolder.testresult, false);
		else
			viewHolder.testresult.setImageDrawable(null);
		// Listeners are replaced on every bind so the captured position matches the record now
		// shown. The listener field is read at click time, so registering it after the rows are
		// bound still works.
		viewHolder.tv_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewClickListener != null)
					viewClickListener.OnUpdateClick(position);
			}
		});
		viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewClickListener != null)
					viewClickListener.OnDeleteClick(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView tvtesttime;
		public TextView tvwbc;
		public TextView tvhgb;
		public TextView tvplt;
		public TextView tvlymph;
		ImageView testresult;
		LinearLayout tv_delete, tv_update;
	}

	OnViewClickListener viewClickListener;

	public void setViewClickListener(OnViewClickListener viewClickListener) {
		this.viewClickListener = viewClickListener;
	}

	public interface OnViewClickListener {
		void OnUpdateClick(int position);

		void OnDeleteClick(int position);
	}
}
