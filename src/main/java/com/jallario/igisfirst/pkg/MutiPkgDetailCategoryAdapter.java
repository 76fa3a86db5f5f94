/*
 * Draws each category in the inherited list as a colored label, choosing the colors from that
 * category's own selected flag. Changing the selection means updating those flags and then
 * notifying the adapter.
 */
package com.jallario.igisfirst.pkg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvafen.util.BaseAdapterEx;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.MutiPkgShopCategory;

/**
 * The shop categories of a multi-shop red packet, each with its shop count, for example "美食(2)";
 * the selected one is drawn highlighted.
 */
public class MutiPkgDetailCategoryAdapter extends BaseAdapterEx<MutiPkgShopCategory> {

	public MutiPkgDetailCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.muti_category_item, parent, false);
		}
		MutiPkgShopCategory category = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.text_cate);
		// The count is appended as it is, so a category with no shops ends in (0).
		name.setText(category.getName() + "(" + category.getNum() + ")");
		// Both colors are set in each branch, so a recycled view never keeps the other state's
		// colors.
		name.setBackgroundColor(category.isSelected() ? 0xFFE8453C : 0xFFF0F0F0);
		name.setTextColor(category.isSelected() ? 0xFFFFFFFF : 0xFF333333);
		return convertView;
	}
}
