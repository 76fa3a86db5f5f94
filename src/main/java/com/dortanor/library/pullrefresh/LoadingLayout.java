/*
 * Builds the refresh header as a zero-height wrapper whose height is set in code, while the
 * inflated content keeps its measured natural height. Because the wrapper's gravity is bottom, a
 * partial height shows the lower part of the content. PullToRefreshBase calls pull during a drag,
 * imageStart when the user lets go past full height, and reset when the refresh ends or the pull
 * is dropped.
 */
package com.dortanor.library.pullrefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.library.R;

/**
 * The pull-to-refresh header. Its visible height follows the pull; the content keeps its own
 * height and is revealed from the bottom up. While refreshing it shows at full height with the
 * frame animation running.
 */
public class LoadingLayout extends LinearLayout {
	private final ImageView image;
	private final TextView text;
	private final int contentHeight;
	private boolean refreshing;

	public LoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		View content = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		image = (ImageView) content.findViewById(R.id.pull_to_refresh_image);
		text = (TextView) content.findViewById(R.id.pull_to_refresh_text);
		// Measuring with no constraints gives the content's natural height once; that height is
		// both the release threshold and the full height.
		content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		contentHeight = content.getMeasuredHeight();
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
		// The header starts hidden. setVisibleHeight later casts these LinearLayout params and
		// edits their height.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * Shows the header at full height with the refreshing label and starts the frame animation.
	 */
	public void imageStart() {
		refreshing = true;
		setVisibleHeight(contentHeight);
		text.setText(R.string.pull_to_refresh_refreshing_label);
		((AnimationDrawable) image.getDrawable()).start();
	}

	/** Hides the header and stops the animation. */
	public void reset() {
		refreshing = false;
		((AnimationDrawable) image.getDrawable()).stop();
		setVisibleHeight(0);
	}

	/**
	 * Shows {@code height} pixels of the header while it is pulled, with the label telling whether
	 * letting go now refreshes.
	 */
	void pull(int height) {
		setVisibleHeight(height);
		// E.g. with a 120 px content height, a 90 px pull shows the pull label, and 120 px or more
		// shows the release label.
		text.setText(height >= contentHeight ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_pull_label);
	}

	boolean isRefreshing() {
		return refreshing;
	}

	int getContentHeight() {
		return contentHeight;
	}

	void setTextColor(int color) {
		text.setTextColor(color);
	}

	private void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) getLayoutParams();
		lp.height = height;
		setLayoutParams(lp);
	}
}
