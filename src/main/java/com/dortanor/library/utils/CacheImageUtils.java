/*
 * Chooses between two routes. A view image goes straight to AsyncImageLoader.displayImage, which
 * handles defaults and recycled views. A background, and every zoomable image, sets its default at
 * once and tags the view with the URL. It then loads the bitmap through loadImage and applies it
 * only if the tag still holds that URL when the callback runs.
 */
package com.dortanor.library.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dortanor.library.touch.ImageViewTouch;

/**
 * Shows a default picture at once and a network image once it has loaded.
 * <p>
 * {@code scaleType} tells where the picture goes: 1 sets it as the view's image, 2 as the view's
 * background.
 */
public class CacheImageUtils {
	private static final int TYPE_BACKGROUND = 2;

	/**
	 * @param url the image's address; null or empty shows only the default
	 * @param defaultResId the default picture, or 0 for none
	 */
	public static void setCacheImage(final ImageView imageView, final String url,
			int defaultResId, int scaleType, AsyncImageLoader loader) {
		// Every value other than 2 takes this route, not only 1.
		if (scaleType != TYPE_BACKGROUND) {
			loader.displayImage(url, imageView, defaultResId);
			return;
		}
		if (defaultResId != 0) {
			imageView.setBackgroundResource(defaultResId);
		}
		// The tag tells a recycled view which image it waits for.
		imageView.setTag(url);
		// An empty URL has still replaced the tag, so a load started earlier for this view is
		// dropped when it arrives.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		loader.loadImage(url, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String loadedUrl) {
				// Example: a recycled row asks for a.jpg, then for b.jpg. When a.jpg arrives, the
				// tag holds b.jpg, so a.jpg is ignored.
				if (url.equals(imageView.getTag())) {
					imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(),
							bitmap));
				}
			}
		});
	}

	/**
	 * The same for a zoomable image: its image is a bitmap of its own, which the album frees when
	 * the page goes.
	 */
	public static void setTouchImage(final ImageViewTouch imageView, final String url,
			Resources res, int resId, final int scaleType, AsyncImageLoader loader) {
		if (scaleType == TYPE_BACKGROUND) {
			if (resId != 0) {
				imageView.setBackgroundResource(resId);
			}
		} else if (resId != 0) {
			// The default is decoded anew on every call, so it is a bitmap of its own, just like a
			// loaded image.
			imageView.setImageBitmapResetBase(BitmapFactory.decodeResource(res, resId), true);
		}
		imageView.setTag(url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The memory cache is off here because the album frees this bitmap itself.
		loader.loadImage(url, false, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String loadedUrl) {
				if (!url.equals(imageView.getTag())) {
					return;
				}
				if (scaleType == TYPE_BACKGROUND) {
					imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(),
							bitmap));
				} else {
					imageView.setImageBitmapResetBase(bitmap, true);
				}
			}
		});
	}
}
