/*
 * A ListView whose onMeasure always asks for its full content height.
 */
package com.jallario.igisfirst.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, so that it can sit inside a ScrollView without
 * scrolling on its own.
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest height a MeasureSpec can carry, so every row is measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// AT_MOST with this size lets the list take the height of all its rows. A MeasureSpec
		// keeps its mode in the top two bits, hence the shift by 2. The width is passed on
		// unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
