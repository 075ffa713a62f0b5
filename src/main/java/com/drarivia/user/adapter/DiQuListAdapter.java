package com.drarivia.user.adapter;

import android.content.Context;

import com.drarivia.user.entity.City;

import java.util.List;

/**
 * 省份列表 of the region popup (first column): one row per province, the chosen one highlighted.
 */
public class DiQuListAdapter extends NameListAdapter<City> {

	public DiQuListAdapter(List<City> list, Context context) {
		super(list, context);
	}

	/** The name a row shows: here the province. */
	@Override
	protected String nameOf(City city) {
		return city.getProvince();
	}
}
