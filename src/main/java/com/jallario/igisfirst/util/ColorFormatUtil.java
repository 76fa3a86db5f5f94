/*
 * Maps pressed, focused, enabled and disabled view states onto four given text colours.
 */
package com.jallario.igisfirst.util;

import android.content.res.ColorStateList;

/**
 * Builds text colours that change with a view's state.
 */
public class ColorFormatUtil {
	/**
	 * Returns a colour list: pressed for an enabled view being pressed, focused for a focused view,
	 * normal for any other enabled view, unable for a disabled view in a focused window, and normal
	 * otherwise.
	 */
	public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
		// A ColorStateList uses the first row whose states all match, so order matters. A disabled
		// but focused view passes the enabled rows and gets focused from the fourth; the empty
		// last row matches anything.
		int[][] states = new int[][] {
				{ android.R.attr.state_pressed, android.R.attr.state_enabled },
				{ android.R.attr.state_enabled, android.R.attr.state_focused },
				{ android.R.attr.state_enabled },
				{ android.R.attr.state_focused },
				{ android.R.attr.state_window_focused },
				{} };
		int[] colors = new int[] { pressed, focused, normal, focused, unable, normal };
		return new ColorStateList(states, colors);
	}
}
