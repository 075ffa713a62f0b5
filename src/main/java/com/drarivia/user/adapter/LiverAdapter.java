/*
 * Lists liver test records in liver_item rows, binding test time, ALT, AST, CREA and CHOL text and
 * an optional result image through a ViewHolder kept in the view tag. Clicks on each row's update
 * and delete areas send the row position to the OnViewClickListener set with setViewClickListener,
 * and are ignored while none is set. The adapter never changes its list itself; the listener does
 * the work and refreshes the view.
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

import com.drarivia.user.entity.LiverTestModel;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;

import java.util.List;

public class LiverAdapter extends BaseAdapter {
	private Context context;
	private List<LiverTestModel> list;
	private LayoutInflater layoutInflater;
	String is_import = "0";
	OnViewClickListener viewClickListener;

	public LiverAdapter(Context context, List<LiverTestModel> cList) {
		this.context = context;
		list = cList;
		layoutInflater = LayoutInflater.from(context);
		is_import = is_import;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the LiverTestModel at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.liver_item, null);
			holder = new ViewHolder();
			holder.tvtesttime = (TextView) convertView
					.findViewById(R.id.liver_test_time);
			holder.tvalt = (TextView) convertView.findViewById(R.id.alt);
			holder.tvast = (TextView) convertView.findViewById(R.id.ast);
			holder.tvcrea = (TextView) convertView.findViewById(R.id.crea);
			holder.tvchol = (TextView) convertView.findViewById(R.id.chol);
			holder.testresult = (ImageView) convertView
					.findViewById(R.id.liver_result);
			holder.tv_delete = (LinearLayout) convertView
					.findViewById(R.id.tv_liver_delete);
			holder.tv_update = (LinearLayout) convertView
					.findViewById(R.id.tv_liver_update);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiverTestModel item = list.get(position);
		// The raw test_time value is formatted by DataString.getStrTim2.
		holder.tvtesttime.setText(DataString.getStrTim2(item.getTest_time()));
		holder.tvalt.setText(item.getAlt());
		holder.tvast.setText(item.getAst());
		holder.tvcrea.setText(item.getCrea());
		holder.tvchol.setText(item.getChol());
		// When a result URL is present, the image is loaded from that URL as given, with no server
		// prefix. When it is empty, the drawable is cleared so a recycled row does not keep the
		// previous record's image.
		if (!TextUtils.isEmpty(item.getResult_url()))
			DisplayImage.LoadUserPic(item.getResult_url(), holder.testresult,
					false);
		else
			holder.testresult.setImageDrawable(null);
		// A fresh listener is set on each bind so the captured position matches the record the
		// recycled row now shows.
		holder.tv_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewClickListener != null) {
					viewClickListener.OnUpdateClick(position);
				}
			}
		});

		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewClickListener != null) {
					viewClickListener.OnDeleteClick(position);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tvtesttime, tvalt, tvast, tvcrea, tvchol;
		LinearLayout tv_delete, tv_update;
		ImageView testresult;
	}

	/**
	 * Row button callback; pos indexes the list passed to the constructor as it was at bind time.
	 */
	public interface OnViewClickListener {
		public void OnUpdateClick(int pos);

		public void OnDeleteClick(int pos);
	}

	public void setViewClickListener(OnViewClickListener viewClickListener) {
		this.viewClickListener = viewClickListener;
	}
}
