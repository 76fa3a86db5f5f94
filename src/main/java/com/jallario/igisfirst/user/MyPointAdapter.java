/*
 * Fills one row per MyPoint in the adapter's list, showing the action name, the insert time
 * formatted by TimeUtil.getStrTime, and the point count. Rows are recycled, with their three text
 * views kept in a ViewHolder stored as the row's tag.
 */
package com.jallario.igisfirst.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.TimeUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.MyPoint;

/**
 * The point log of {@link MyPointActivity}: what earned or cost points, when, and how many.
 */
public class MyPointAdapter extends BaseListAdapter<MyPoint> {

	public MyPointAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up once. A recycled row gets them back from
		// its tag, so every row's tag must be a ViewHolder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_point_item, parent, false);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.txt_type);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.point = (TextView) convertView.findViewById(R.id.txt_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyPoint item = list.get(position);
		TextShowUtil.setText(holder.type, item.getActionName());
		TextShowUtil.setText(holder.time, TimeUtil.getStrTime(item.getInsertTime()));
		// String.valueOf is needed, because TextView.setText with an int takes that int as a
		// resource id.
		holder.point.setText(String.valueOf(item.getPoint()));
		return convertView;
	}

	class ViewHolder {
		TextView type;
		TextView time;
		TextView point;
	}
}
