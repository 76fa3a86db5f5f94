/*
 * Keeps items in its own list and uses each page view as that page's key object. addAll and clear
 * change the list without notifying, so the caller must call notifyDataSetChanged afterwards, and
 * getItemPosition then makes every page rebuild.
 */
package com.jallario.igisfirst.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list-backed PagerAdapter whose pages are views. Subclasses build a page in instantiateItem,
 * add it to the container and return it.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
	protected Context context;
	protected List<T> list = new ArrayList<T>();

	public BasePagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough because every subclass's instantiateItem returns the page view
		// itself.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Every page is rebuilt on notifyDataSetChanged, so a cleared and refilled list shows its new
	 * items.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void addAll(Collection<? extends T> items) {
		// Items are appended after the existing ones; a null collection throws.
		list.addAll(items);
	}

	public void clear() {
		list.clear();
	}
}
