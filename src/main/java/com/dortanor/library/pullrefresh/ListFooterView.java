/*
 * Inflates the footer layout into itself and switches between two states. showLoading shows the
 * spinner with a loading label; showNormal hides the spinner and restores the load-more label.
 * PullToRefreshBase calls them when a page request starts and when it ends.
 */
package com.dortanor.library.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.library.R;

/**
 * The load-more footer: a label, with a spinner while the next page loads.
 */
public class ListFooterView extends LinearLayout {
	private final TextView more;
	private final View progress;

	public ListFooterView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_item_footer, this);
		more = (TextView) findViewById(R.id.more);
		progress = findViewById(R.id.more_progress);
	}

	public void showLoading() {
		progress.setVisibility(View.VISIBLE);
		more.setText(R.string.loading);
	}

	public void showNormal() {
		progress.setVisibility(View.GONE);
		more.setText(R.string.text_more);
	}
}
