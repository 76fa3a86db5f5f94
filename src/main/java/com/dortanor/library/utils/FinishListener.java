/*
 * Finishes the screen when the clicked view's context is itself an Activity; any other context
 * makes the cast throw.
 */
package com.dortanor.library.utils;

import android.app.Activity;
import android.view.View;

/**
 * A back button's click listener: it finishes the activity the button belongs to.
 */
public class FinishListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		((Activity) v.getContext()).finish();
	}
}
