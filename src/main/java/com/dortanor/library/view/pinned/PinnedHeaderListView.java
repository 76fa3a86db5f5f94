/*
 * Draws the pinned header after the children, on top of them, on every draw pass. The header is
 * built once from row 0 and kept. Each pass retitles it with the section of the first visible row,
 * measures it to the list's width, and shifts it up when the next row starts a section.
 */
package com.dortanor.library.view.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a {@link BaseSectionListAdapter} that keeps the header of the top row's section
 * pinned at its top. The header is the one the adapter builds for its first row; the adapter sets
 * its title. The first row of the next section pushes it up.
 */
public class PinnedHeaderListView extends ListView {

	private View header;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter listAdapter = getAdapter();
		if (!(listAdapter instanceof BaseSectionListAdapter) || listAdapter.getCount() == 0) {
			return;
		}
		BaseSectionListAdapter adapter = (BaseSectionListAdapter) listAdapter;
		if (header == null) {
			// If the adapter gives no header, nothing is pinned, and the header is asked for again
			// on the next draw.
			header = adapter.initView(0, null, this, true).header;
			if (header == null) {
				return;
			}
		}
		int position = getFirstVisiblePosition();
		adapter.setHeaderViewText(header, adapter.getSection(position));
		header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, getWidth(), header.getMeasuredHeight());
		int top = 0;
		// When the second visible row starts a section, the header moves up by the amount it
		// overlaps that row. With a header 40 high and the row's top at 30, top is -10; a row top
		// of 40 or more gives 0.
		if (getChildCount() > 1 && adapter.isSectionStart(position + 1)) {
			top = Math.min(0, getChildAt(1).getTop() - header.getHeight());
		}
		// save and restore keep the translation from reaching anything drawn afterwards.
		canvas.save();
		canvas.translate(0, top);
		header.draw(canvas);
		canvas.restore();
	}
}
