/*
 * Shows each Country of the list as one checkable row, with its title as the text.
 */
package com.melbevan.fordservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.melbevan.fordservice.model.Country;

import java.util.List;

/**
 * One checkable row a market, showing its title.
 */
public class MarketSelectionListAdapter extends ArrayAdapter<Country> {

	/**
	 * The row layout inflated in getView; its root view must be a CheckedTextView because getView
	 * casts it.
	 */
	private int resource;

	public MarketSelectionListAdapter(Context context, int resource, List<Country> countries) {
		super(context, resource, countries);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; a new row is inflated only when the list has none to
		// give.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		((CheckedTextView) convertView).setText(getItem(position).getTitle());
		return convertView;
	}
}
