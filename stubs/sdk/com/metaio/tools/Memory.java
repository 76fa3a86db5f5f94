/*
 * Stand-in for the metaio SDK tools: frees the memory held by a view tree.
 */
package com.metaio.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Memory helpers.
 */
public class Memory {

	/**
	 * Detaches the drawables of a view and of all its descendants, so that the screen's images
	 * can be freed once it is gone.
	 */
	public static void unbindViews(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindViews(group.getChildAt(i));
			}
		}
	}
}
