/*
 * Gives StudentAdapter the DistrictName of each item, cast to Districts; all other list behaviour
 * comes from StudentAdapter.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;

import com.brirara.classcirle.bean.Districts;

import java.util.List;

/**
 * 省、市、区列表。hasNext 为 true 时每行显示进入下一级的箭头（省、市），区是最后一级，不显示。
 */
public class Aceadaper extends StudentAdapter {

	public Aceadaper(Context context, List<Districts> list) {
		super(context, list);
	}

	@Override
	String name(Object item) {
		return ((Districts) item).DistrictName;
	}
}
