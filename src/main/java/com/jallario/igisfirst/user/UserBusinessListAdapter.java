/*
 * Lists each District with a grid of its Business items. The selected state lives on the Business
 * objects themselves. Each row builds a fresh grid adapter from district.getBusList(), plus a
 * click listener that flips the tapped item's flag and then calls activity.onGridItemClick. The
 * count of selections across all districts comes from the activity, so the limit is checked
 * against the whole screen rather than one grid.
 */
package com.jallario.igisfirst.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.ToastUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.Business;
import com.jallario.igisfirst.bean.District;
import com.jallario.igisfirst.view.NoScrollGridView;

/**
 * The districts of {@link EditUserBusinessActivity}, each with a grid of its businesses. A tap on
 * a business selects or deselects it, and the screen redraws its chips.
 */
public class UserBusinessListAdapter extends BaseListAdapter<District> {

	/**
	 * The screen has three chips, so at most three businesses can be selected.
	 */
	private static final int MAX_SELECT = 3;

	/**
	 * Gives the screen-wide selection count and is told after every change.
	 */
	private EditUserBusinessActivity activity;

	public UserBusinessListAdapter(EditUserBusinessActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_business_list, parent, false);
		}
		final District district = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.district);
		name.setText(district.getName());
		NoScrollGridView grid = (NoScrollGridView) convertView.findViewById(R.id.grid);
		// A new grid adapter on every call, so a recycled row never keeps the previous district's
		// items. Selections survive because they are stored on the Business objects.
		BusinessGridAdapter gridAdapter = new BusinessGridAdapter(context);
		gridAdapter.addAll(district.getBusList());
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This position is the grid's and shadows the row's. It indexes the same list the
				// grid adapter was filled from.
				Business bus = district.getBusList().get(position);
				// Deselecting is always allowed; selecting only while fewer than MAX_SELECT are
				// chosen. With 3 chosen, a fourth tap shows the toast and returns before
				// onGridItemClick, so nothing changes.
				if (bus.isSelect()) {
					bus.setSelect(false);
				} else if (activity.getSelectCount() < MAX_SELECT) {
					bus.setSelect(true);
				} else {
					ToastUtil.toast("最多选择" + MAX_SELECT + "个商圈");
					return;
				}
				activity.onGridItemClick();
			}
		});
		return convertView;
	}

	/**
	 * The businesses of one district; a selected one is drawn highlighted.
	 */
	static class BusinessGridAdapter extends BaseListAdapter<Business> {

		BusinessGridAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_user_business_grid, parent, false);
			}
			Business bus = list.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.business);
			name.setText(bus.getName());
			// Both colours are taken from the flag each time a cell is bound, so a recycled cell
			// shows the state of its new item.
			name.setBackgroundColor(bus.isSelect() ? 0xFF2FA8E1 : 0xFFF0F0F0);
			name.setTextColor(bus.isSelect() ? 0xFFFFFFFF : 0xFF333333);
			return convertView;
		}
	}
}
