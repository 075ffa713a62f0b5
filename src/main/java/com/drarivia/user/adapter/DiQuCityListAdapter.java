package com.drarivia.user.adapter;

import android.content.Context;

import com.drarivia.user.entity.City;

import java.util.List;

/**
 * 城市列表 of the region popup (second column): one row per city, the chosen one highlighted, as
 * DiQuListAdapter does for the provinces.
 */
public class DiQuCityListAdapter extends DiQuListAdapter {

	public DiQuCityListAdapter(List<City> list, Context context) {
		super(list, context);
	}

	@Override
	protected String nameOf(City city) {
		return city.getCity();
	}
}
