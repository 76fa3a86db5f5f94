/*
 * Finds section boundaries by comparing each row's section text with the row before it, so the
 * rows of one section must be adjacent, or the section starts again. getView passes that flag to
 * the subclass's initView and returns only the row view. PinnedHeaderListView calls initView,
 * getSection and isSectionStart directly to build and place its pinned header.
 */
package com.dortanor.library.view.pinned;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortanor.library.adapter.BaseListAdapter;

/**
 * An adapter over rows grouped in sections, the rows of a section next to each other. A subclass
 * builds each row in {@link #initView}, told whether the row is the first of its section, and
 * fills the header that {@link PinnedHeaderListView} pins at its top in {@link #setHeaderViewText}.
 */
public abstract class BaseSectionListAdapter extends BaseListAdapter<SectionListItem> {

	protected LayoutInflater inflater;

	public BaseSectionListAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * @return the section of the row at position, as text
	 */
	String getSection(int position) {
		// Sections are compared by toString(), so distinct section objects with equal text count
		// as one section. A section must not be null.
		return list.get(position).section.toString();
	}

	/**
	 * @return whether the row at position is the first of its section
	 */
	boolean isSectionStart(int position) {
		// Row 0 always starts a section. For the sections A, A, B, rows 0 and 2 start a section
		// and row 1 does not.
		return position == 0 || !getSection(position).equals(getSection(position - 1));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView ignores the header in the SectionView; only PinnedHeaderListView reads it.
		return initView(position, convertView, parent, isSectionStart(position)).view;
	}

	/**
	 * Builds the row at position.
	 *
	 * @param showHeader whether the row is the first of its section
	 * @return the row, and its section header where it shows one
	 */
	public abstract SectionView initView(int position, View convertView, ViewGroup parent,
			boolean showHeader);

	/**
	 * Shows a section's title in the pinned header.
	 *
	 * @param header the header view of {@link SectionView#header}
	 */
	public abstract void setHeaderViewText(View header, String title);

	/**
	 * A built row and its section header (null where the row shows none).
	 */
	public static class SectionView {
		public View view;
		public View header;
	}
}
