/*
 * Supplies a ListView and places the footer inside it as a non-selectable last row, so the footer
 * scrolls with the list and counts in onScroll's totalItemCount.
 */
package com.dortanor.library.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView; the load-more footer is the list's last row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected void addFooterView(ListFooterView footer) {
		getActureListView().addFooterView(footer, null, false);
	}
}
