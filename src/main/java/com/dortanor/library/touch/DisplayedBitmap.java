/*
 * A mutable holder for one bitmap reference. ImageViewTouch swaps the reference on each new image,
 * and recycle frees the pixels and clears the reference so they cannot be drawn again.
 */
package com.dortanor.library.touch;

import android.graphics.Bitmap;

/**
 * Holds the bitmap an {@link ImageViewTouch} shows, so that its owner can free it.
 */
public class DisplayedBitmap {
	private Bitmap bitmap;

	public DisplayedBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Frees the bitmap's memory; the holder is empty afterwards. */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
