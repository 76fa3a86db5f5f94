/*
 * Binds each multi-shop packet in the inherited list to a grid cell, through a ViewHolder cached
 * in the view's tag, and writes the face value, the name and the remaining count.
 */
package com.jallario.igisfirst.pkg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvafen.util.BaseAdapterEx;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.MutiPkgBean;

/**
 * The multi-shop red packets of the packets tab: face value, name and how many are left.
 */
public class MutiPkgGridAdapter extends BaseAdapterEx<MutiPkgBean> {

	public MutiPkgGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.muti_pkg_grid_item, parent, false);
			holder = new ViewHolder();
			holder.faceValue = (TextView) convertView.findViewById(R.id.faceValue);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.remainCount = (TextView) convertView.findViewById(R.id.remainCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: totalPacket 100 and winnerPacket 37 give 剩余63份. The difference is not clamped,
		// so more winners than the total would show a negative number.
		MutiPkgBean bean = list.get(position);
		// The face value is appended after the currency sign as it is, for example 5 gives ￥5.
		holder.faceValue.setText("￥" + bean.getPacketFaceValue());
		holder.name.setText(bean.getPacketName());
		// Left = total - won, as on the detail screen.
		holder.remainCount.setText("剩余" + (bean.getTotalPacket() - bean.getWinnerPacket()) + "份");
		return convertView;
	}

	class ViewHolder {
		TextView faceValue;
		TextView name;
		TextView remainCount;
	}
}
