/*
 * Works like SimpleAdapter but keeps the row list it was built with, so callers can read back a
 * row's map by position.
 */
package com.melbevan.fordservice.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The SimpleAdapter of the list screens, which also hands back the rows it shows.
 */
public class ExtendedSimpleAdapter extends SimpleAdapter {

	private List<? extends Map<String, ?>> map;

	public ExtendedSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		// This is the same list object that was given to super, so getMap shows the rows in the
		// order the list displays them, including later changes to that list.
		this.map = data;
	}

	public List<? extends Map<String, ?>> getMap() {
		return map;
	}
}
