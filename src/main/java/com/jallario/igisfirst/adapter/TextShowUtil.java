/*
 * Static helpers that turn null text into empty text, hide a view when its value is empty, and
 * convert dp to pixels.
 */
package com.jallario.igisfirst.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Helpers for putting bean values into views.
 */
public class TextShowUtil {
	/**
	 * Shows text in the view; a null text shows as empty.
	 */
	public static void setText(TextView view, String text) {
		view.setText(text == null ? "" : text);
	}

	/**
	 * Shows display in the view when value is neither null nor empty, and hides the view
	 * otherwise.
	 */
	public static void setText(TextView view, String value, String display) {
		// value only decides visibility; display is the text that shows, so the two can differ.
		if (TextUtils.isEmpty(value)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(display);
		}
	}

	/**
	 * Converts density-independent pixels to pixels, rounded to the nearest pixel.
	 */
	public static int Dp2Px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 3 dp gives 4.5
		// + 0.5 = 5, while 10 dp gives 15.5, which truncates to 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
