/*
 * Shows a loading animation as a dialog fragment. onCreateDialog removes the title and makes the
 * window background transparent. onCreateView puts refresh_image into the layout's image view, and
 * onStart starts that drawable's animation once the dialog is visible.
 */
package com.jallario.igisfirst.view;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.jallario.iGrabFirst.R;

/**
 * The loading dialog of the screens: a running animation on a transparent, untitled window.
 */
public class LoadingFragment extends DialogFragment {
	/**
	 * Set in onCreateView and used in onStart, which runs after it.
	 */
	private ImageView loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_loading, container, false);
		loading = (ImageView) layout.findViewById(R.id.iv_loading_top);
		// refresh_image must be an AnimationDrawable, or the cast in onStart throws.
		loading.setImageResource(R.drawable.refresh_image);
		return layout;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The transparent background removes the dialog's own frame, so only the layout shows.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Must come before the content is set, as in SimpleFragment.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	/**
	 * The animation starts once the window is shown; started earlier it may not run.
	 */
	@Override
	public void onStart() {
		super.onStart();
		((AnimationDrawable) loading.getDrawable()).start();
	}
}
