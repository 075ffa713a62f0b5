/*
 * Binds two parallel arrays, texts and drawables, to list_talk_item rows and reports taps on a
 * row's layout to an optional OnItemClick callback with the row position. The item count comes
 * from texts alone, so drawables must be at least as long or getView throws
 * ArrayIndexOutOfBoundsException.
 */
package com.drarivia.user.third_activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.patient.R;

public class FunDiaAdapter extends BaseAdapter {

	private Context context;
	private String[] texts;
	private int[] drawables;

	public FunDiaAdapter(Context context, String[] texts, int[] drawables) {
		super();
		this.context = context;
		this.texts = texts;
		this.drawables = drawables;
	}

	@Override
	public int getCount() {
		return this.texts.length;
	}

	@Override
	public Object getItem(int position) {
		return this.texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled rows reuse the ViewHolder stored in the tag, so the three findViewById lookups
		// happen only when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_talk_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_talk_bottom = (ImageView) convertView
					.findViewById(R.id.iv_talk_bottom);
			viewHolder.tv_talk_bottom = (TextView) convertView
					.findViewById(R.id.tv_talk_bottom);
			viewHolder.ll_talk_botton = (LinearLayout) convertView
					.findViewById(R.id.ll_talk_botton);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.iv_talk_bottom.setImageResource(drawables[position]);
		viewHolder.tv_talk_bottom.setText(texts[position]);
		
		// The click listener is replaced on every bind so a recycled row reports its current
		// position, not the one it was first built for.
		viewHolder.ll_talk_botton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at click time, so a callback set after the list is shown still works; with
				// none set, taps are ignored.
				if (l != null)
					l.onItemPosition(position);
			}
		});

		return convertView;
	}

	public OnItemClick l;

	public void setOnItemClick(OnItemClick l) {
		this.l = l;
	}

	public interface OnItemClick {
		public void onItemPosition(int position);

	}

	class ViewHolder {
		ImageView iv_talk_bottom;
		TextView tv_talk_bottom;
		LinearLayout ll_talk_botton;
	}
}
