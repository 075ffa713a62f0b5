package com.drarivia.user.adapter;

import android.content.Context;

import com.drarivia.user.patient.R;

import java.util.List;

/**
 * 历史服务: one row per kind of consultation (图文/电话/视频), as SetAdapter's rows with an arrow.
 */
public class HistorySetAdapter extends SetAdapter {

	public HistorySetAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	protected int rowLayout() {
		return R.layout.item_history_set;
	}
}
