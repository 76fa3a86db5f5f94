/*
 * Draws its bitmap through one matrix made of two parts. The base matrix scales and centres the
 * bitmap to fit the view, and the supplementary matrix accumulates every zoom and pan. Each change
 * edits the supplementary matrix and reapplies the product from getImageViewMatrix. A bitmap set
 * before the view has a size is kept and fitted in onLayout once the view has a width.
 */
package com.dortanor.library.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An ImageView that zooms and pans its bitmap. The base matrix fits the bitmap in the view; the
 * supplementary matrix holds the user's zoom and pan on top of it, so a scale of 1 is "fitted".
 */
public class ImageViewTouch extends ImageView {
	/** The bitmap on show; its owner frees it with {@link DisplayedBitmap#recycle()}. */
	public final DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap(null);
	/** The scale of the base matrix: below 1 when the bitmap is larger than the view. */
	public float mBaseZoom = 1f;
	public float mMinZoom = 1f;
	public float mMaxZoom = 4f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	/** Set when a bitmap arrives before the view has a size; applied in onLayout. */
	private boolean mPendingReset;

	public ImageViewTouch(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows {@code bitmap} fitted to the view. With {@code resetSupp} the user's zoom and pan are
	 * dropped as well.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmapDisplayed.setBitmap(bitmap);
		setImageBitmap(bitmap);
		// Fitting needs the view's size, so before the first layout the work waits for onLayout.
		if (getWidth() <= 0) {
			mPendingReset = true;
			return;
		}
		if (bitmap != null) {
			fitBaseMatrix(bitmap);
		} else {
			mBaseMatrix.reset();
			mBaseZoom = 1f;
		}
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	/** Drops the bitmap and any zoom. */
	public void clear() {
		setImageBitmapResetBase(null, true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mPendingReset && getWidth() > 0) {
			mPendingReset = false;
			// The deferred fit always drops the user's zoom, whatever resetSupp the first call
			// asked for.
			setImageBitmapResetBase(mBitmapDisplayed.getBitmap(), true);
		}
	}

	/** The base and supplementary matrices combined. */
	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// postConcat applies the supplementary matrix after the base one, so zoom and pan act in
		// view pixels on the fitted image.
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** The user's zoom; 1 is fitted. */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Reads only the x scale; every scale here is uniform, so it equals the y scale.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/** Zooms about the view's centre, then centres the bitmap. */
	public void zoomTo(float scale) {
		zoomToNoCenter(scale, getWidth() / 2f, getHeight() / 2f);
		center(true, true);
	}

	/** Brings the point (x, y) to the view's centre and zooms there. */
	public void zoomToPoint(float scale, float x, float y) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Panning first puts the chosen point at the centre, and zooming about the centre then
		// keeps that point in place.
		panBy(cx - x, cy - y);
		zoomToNoCenter(scale, cx, cy);
		center(true, true);
	}

	/** Zooms about (centerX, centerY) and leaves the bitmap where the zoom puts it. */
	public void zoomToNoCenter(float scale, float centerX, float centerY) {
		// Scales by the ratio to the current scale; e.g. going from 2 to 3 posts 1.5.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Zooms to a limit value ({@link #mMinZoom} or {@link #mMaxZoom}) about (centerX, centerY);
	 * the same step as {@link #zoomToNoCenter}.
	 */
	public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
		zoomToNoCenter(scale, centerX, centerY);
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Along each asked axis, centres a bitmap smaller than the view, or closes a gap between a
	 * larger bitmap's edge and the view's edge.
	 */
	public void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
		float dy = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
		panBy(dx, dy);
	}

	private static float centerDelta(float start, float end, int viewSize) {
		float size = end - start;
		if (size < viewSize) {
			// E.g. a 300 px wide image in a 480 px view with its left edge at 40 gives
			// (480-300)/2-40 = 50, so both margins become 90.
			return (viewSize - size) / 2 - start;
		}
		// A larger image with a gap at its leading edge moves back to 0; e.g. a left edge at 25
		// shifts by -25.
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	private void fitBaseMatrix(Bitmap bitmap) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		// The smaller ratio makes the whole bitmap fit; e.g. 1000x500 in a 500x500 view gives
		// min(0.5, 1) = 0.5.
		mBaseZoom = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
		mBaseMatrix.reset();
		mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
		// In that example the scaled bitmap is 500x250, so it moves down by (500-250)/2 = 125 and
		// none sideways.
		mBaseMatrix.postTranslate((viewWidth - bitmap.getWidth() * mBaseZoom) / 2f,
				(viewHeight - bitmap.getHeight() * mBaseZoom) / 2f);
	}
}
