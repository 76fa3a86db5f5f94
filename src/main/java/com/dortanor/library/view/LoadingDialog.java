/*
 * Builds a themed Dialog from the dialog_loading layout during construction, so it can be shown at
 * once; the only text it sets is the optional message in loading_text.
 */
package com.dortanor.library.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dortanor.library.R;

/**
 * A small dialog with a spinner and a message, shown while a task runs.
 */
public class LoadingDialog extends Dialog {

	/**
	 * @param messageResId the message's string id; 0 or less keeps the layout's default text
	 */
	public LoadingDialog(Context context, int themeResId, int messageResId) {
		super(context, themeResId);
		// The layout must be set before findViewById, which finds nothing until the content is in
		// place.
		setContentView(R.layout.dialog_loading);
		if (messageResId > 0) {
			((TextView) findViewById(R.id.loading_text)).setText(messageResId);
		}
	}
}
