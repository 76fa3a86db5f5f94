/*
 * Turns a stream of MotionEvents into pinch callbacks. A second finger going down measures the
 * starting distance and asks the listener whether to follow. Each later move measures the new
 * distance and midpoint and reports them. Any finger lifting, or a cancel, ends the pinch. The two
 * spans are the only state shared between onTouchEvent and getScaleFactor. prevSpan moves forward
 * only when the listener accepts a step, so after a refused step the next factor is measured from
 * the last accepted point.
 */
package com.dortanor.library.touch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two-finger pinch. While it lasts, each move reports the ratio of the fingers' current
 * distance to their distance at the last accepted move, and the point midway between them.
 */
public class ScaleGestureDetector {

	public interface OnScaleGestureListener {
		/**
		 * @param focusX the x midway between the two fingers
		 * @param focusY the y midway between the two fingers
		 * @return true to take this step, so the next factor is measured from here
		 */
		boolean onScale(ScaleGestureDetector detector, float focusX, float focusY);

		/** @return true to follow the pinch */
		boolean onScaleBegin(ScaleGestureDetector detector);

		void onScaleEnd(ScaleGestureDetector detector);
	}

	/** A listener that follows every pinch and takes no action. */
	public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	private final OnScaleGestureListener listener;
	private boolean inProgress;
	/**
	 * The distance at the last accepted move; while it is 0, getScaleFactor returns 1 instead of
	 * dividing.
	 */
	private float prevSpan;
	private float currSpan;

	public ScaleGestureDetector(Context context, OnScaleGestureListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// The inProgress check means a third finger going down during a pinch changes nothing;
			// a pinch begins only once.
			if (!inProgress && event.getPointerCount() >= 2) {
				prevSpan = span(event);
				currSpan = prevSpan;
				// Two fingers on one spot give a span of 0, and a pinch starting there would
				// divide by zero later, so none starts.
				if (prevSpan > 0) {
					inProgress = listener.onScaleBegin(this);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (inProgress && event.getPointerCount() >= 2) {
				currSpan = span(event);
				// Only pointers 0 and 1 are read, so a third finger does not move the focus or the
				// span.
				float focusX = (event.getX(0) + event.getX(1)) / 2f;
				float focusY = (event.getY(0) + event.getY(1)) / 2f;
				// Example: prevSpan 100 and currSpan 120 give a factor of 1.2; if onScale returns
				// true, the next move is measured from 120.
				if (listener.onScale(this, focusX, focusY)) {
					prevSpan = currSpan;
				}
			}
			break;
		// Any finger lifting ends the pinch, even when two fingers remain; a further POINTER_DOWN
		// starts a new one.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (inProgress) {
				inProgress = false;
				listener.onScaleEnd(this);
			}
			break;
		default:
			break;
		}
		// Always true, so this detector keeps receiving the rest of the gesture.
		return true;
	}

	/** The current finger distance over the last accepted one. */
	public float getScaleFactor() {
		return prevSpan > 0 ? currSpan / prevSpan : 1f;
	}

	public boolean isInProgress() {
		return inProgress;
	}

	private static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
