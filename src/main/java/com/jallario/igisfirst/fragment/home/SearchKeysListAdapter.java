/*
 * Binds each keyword string in the inherited list to the TextView of a recycled or newly inflated
 * cell.
 */
package com.jallario.igisfirst.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortanor.library.adapter.BaseListAdapter;
import com.jallario.iGrabFirst.R;

/**
 * The hot search keywords of {@link SearchListActivity}, one keyword per grid cell.
 */
public class SearchKeysListAdapter extends BaseListAdapter<String> {

	public SearchKeysListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but with attachToRoot set to false gives the cell the
			// grid's layout params without adding it to the grid twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_item_search_key, parent, false);
		}
		TextView key = (TextView) convertView.findViewById(R.id.key);
		key.setText(list.get(position));
		return convertView;
	}
}
