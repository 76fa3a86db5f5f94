/*
 * Shows one city name per row, inflating the item layout only when there is no recycled view to
 * reuse.
 */
package com.jallario.igisfirst;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortanor.library.adapter.BaseListAdapter;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.City;

/**
 * The city rows of {@link CityListActivity}: one name per row.
 */
public class CityListAdapter extends BaseListAdapter<City> {

	public CityListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, so the row keeps its layout size
			// attributes.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_city_item, parent, false);
		}
		// The name view is looked up on every bind, since no view holder is kept.
		TextView name = (TextView) convertView.findViewById(R.id.city_name);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
