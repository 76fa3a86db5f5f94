/*
 * Pairs a row's item with its section, which BaseSectionListAdapter compares by its text.
 */
package com.dortanor.library.view.pinned;

/**
 * A row of a sectioned list: the row's item and the section it belongs to.
 */
public class SectionListItem {
	public Object item;
	public Object section;

	public SectionListItem(Object item, Object section) {
		this.item = item;
		this.section = section;
	}
}
