/*
 * Keeps an adapter's rows in one mutable list that subclasses render. getCount and getItem read
 * that list. addAll, addItem, remove and clear change it without calling notifyDataSetChanged, so
 * after a change the caller must call that for the attached view to redraw.
 */
package com.dortanor.library.adapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dortanor.library.utils.AsyncImageLoader;

/**
 * A list-backed adapter. Subclasses write getView. {@link #getItem} returns null for a position
 * outside the list, such as a footer row.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list = new ArrayList<T>();
	protected AsyncImageLoader mAil;

	public BaseListAdapter() {
	}

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		if (position < 0 || position >= list.size()) {
			return null;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a row's id changes when rows are inserted or removed
		// above it.
		return position;
	}

	public List<T> getList() {
		return list;
	}

	public void addAll(Collection<? extends T> items) {
		list.addAll(items);
	}

	public void addItem(T item) {
		list.add(item);
	}

	public void remove(int position) {
		list.remove(position);
	}

	public void clear() {
		list.clear();
	}
}
