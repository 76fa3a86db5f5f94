/*
 * Inflates one footer layout and keeps its three parts. Every show method goes through show, which
 * makes the footer visible and leaves exactly one part showing. setVisibility hides or shows the
 * whole footer without changing which part was last chosen.
 */
package com.ixvafen.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jallario.iGrabFirst.R;

/**
 * A list footer with three states: loading, load failed (with a reload button) and no data.
 * Each show method makes the footer visible with only that state's part.
 */
public class Footer {
	private final View footer;
	private final View loadingLayout;
	private final View reloadLayout;
	private final View noDataLayout;

	public Footer(Context context) {
		// Inflated with no parent, so the layout's root size attributes are not applied here.
		footer = LayoutInflater.from(context).inflate(R.layout.egame_progress_small, null);
		loadingLayout = footer.findViewById(R.id.loadinglayout);
		reloadLayout = footer.findViewById(R.id.reloadlayout);
		noDataLayout = footer.findViewById(R.id.nodatalayout);
	}

	/** The view to add to the list. */
	public View getFooter() {
		return footer;
	}

	public void showLoading() {
		show(loadingLayout);
	}

	public void showReload() {
		show(reloadLayout);
	}

	public void showNoData() {
		show(noDataLayout);
	}

	public void setReloadButtonListener(View.OnClickListener listener) {
		// Looks up the button on each call and sets the listener on the reload button inside the
		// reload part.
		footer.findViewById(R.id.reload).setOnClickListener(listener);
	}

	public void setVisibility(int visibility) {
		footer.setVisibility(visibility);
	}

	private void show(View part) {
		footer.setVisibility(View.VISIBLE);
		// The parts are compared by identity, so part must be one of the three views held here.
		loadingLayout.setVisibility(part == loadingLayout ? View.VISIBLE : View.GONE);
		reloadLayout.setVisibility(part == reloadLayout ? View.VISIBLE : View.GONE);
		noDataLayout.setVisibility(part == noDataLayout ? View.VISIBLE : View.GONE);
	}
}
