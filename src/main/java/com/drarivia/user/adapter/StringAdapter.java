package com.drarivia.user.adapter;

import android.content.Context;

import java.util.List;

/**
 * 职称列表 of the title popup: one row per text, the chosen one highlighted.
 */
public class StringAdapter extends NameListAdapter<String> {

	public StringAdapter(Context context, List<String> list) {
		super(list, context);
	}

	@Override
	protected String nameOf(String text) {
		return text;
	}
}
