/*
 * Adds two things to ViewPager. One is a fixed page-change time, set by swapping in its own
 * Scroller through reflection. The other is an automatic page turn, done by one Runnable posted on
 * the view's own queue. startAutoFlowTimer and stopAutoFlowTimer set the autoFlow flag that touch
 * handling reads: a finger going down cancels the pending turn, and lifting it restarts the full
 * interval only while autoFlow is on.
 */
package com.dortanor.library.view.viewpager;

import java.lang.reflect.Field;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A ViewPager whose page changes take a set time and that can turn its pages by itself, from the
 * last page back to the first. A touch pauses the turning until the finger lifts.
 */
public class ViewPagerCustomDuration extends ViewPager {
	/** Time between two automatic page turns, in milliseconds. */
	private static final long AUTO_FLOW_INTERVAL = 4000;

	private boolean consumeTouchEvent;
	private boolean autoFlow;
	private FixedDurationScroller scroller;

	/**
	 * The task reposts itself after each run, and every other post is preceded by removeCallbacks,
	 * so at most one turn is pending. With 3 pages it turns 0, 1, 2, then back to 0.
	 */
	private final Runnable autoFlowTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With no adapter or a single page nothing turns, but the task is still reposted and
			// keeps checking.
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, AUTO_FLOW_INTERVAL);
		}
	};

	public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With true, a touch on the pager is kept from the scrolling views around it.
	 */
	public void setConsumeTouchEvent(boolean consume) {
		consumeTouchEvent = consume;
	}

	/**
	 * Makes each page change take {@code duration} milliseconds, by giving the ViewPager a
	 * scroller with that fixed time.
	 */
	public void setScrollDuration(int duration) {
		try {
			// The scroller is created and installed only once; later calls only change its time.
			if (scroller == null) {
				// Reuses the ViewPager's own static interpolator, so only the duration differs
				// from a normal page change.
				Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
				interpolator.setAccessible(true);
				scroller = new FixedDurationScroller(getContext(),
						(Interpolator) interpolator.get(null));
				Field field = ViewPager.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				field.set(this, scroller);
			}
			scroller.duration = duration;
		} catch (Exception e) {
			// The pager keeps its own scroller and timing.
		}
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		// Removing the task first keeps repeated calls from queuing two turns.
		removeCallbacks(autoFlowTask);
		postDelayed(autoFlowTask, AUTO_FLOW_INTERVAL);
	}

	public void stopAutoFlowTimer() {
		autoFlow = false;
		removeCallbacks(autoFlowTask);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (consumeTouchEvent && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Asks the parents not to intercept this gesture, so an enclosing scrolling view
			// cannot take the drag away from the pager.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// While a finger is down no turn is pending; one is posted again on up or cancel.
			removeCallbacks(autoFlowTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (autoFlow) {
				removeCallbacks(autoFlowTask);
				// The wait restarts at the full interval from the moment the finger lifts.
				postDelayed(autoFlowTask, AUTO_FLOW_INTERVAL);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the pending turn on detach; autoFlow keeps its value.
		removeCallbacks(autoFlowTask);
		super.onDetachedFromWindow();
	}

	/** A Scroller that ignores the asked duration and uses its own. */
	private static class FixedDurationScroller extends Scroller {
		int duration;

		FixedDurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
			// Replaces whatever time the ViewPager asks for, including for settling after a drag,
			// with the duration stored by setScrollDuration.
			super.startScroll(startX, startY, dx, dy, duration);
		}
	}
}
