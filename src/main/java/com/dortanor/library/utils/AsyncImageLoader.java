/*
 * Wraps the shared ImageLoader singleton in two ways. displayImage binds a URL to an ImageView,
 * with a default picture and both caches on. loadImage fetches a bitmap for a callback, and the
 * caller chooses the memory caching. Both read the application's image switch on every call, so
 * the application must be a VPOApplication. The singleton must have been initialized with a
 * configuration before either method runs.
 */
package com.dortanor.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dortanor.library.VPOApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads images off the UI thread through Universal Image Loader, with its memory and disk caches.
 * Nothing is fetched while the app has images switched off
 * ({@link VPOApplication#isEnableImage()}).
 */
public class AsyncImageLoader {

	/** Receives a loaded bitmap on the UI thread. */
	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String url);
	}

	/**
	 * Used only to reach the application context that holds the image switch.
	 */
	private final Context context;

	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Shows the image at {@code url} in {@code imageView}, with {@code defaultResId} (0 for none)
	 * until it arrives, when the URL is empty and when it fails. A recycled view shows only the
	 * image asked for last.
	 */
	public void displayImage(String url, ImageView imageView, int defaultResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// While images are off, a null URI goes to the loader, which then shows defaultResId as
		// for an empty URI and fetches nothing.
		ImageLoader.getInstance().displayImage(isEnabled() ? url : null, imageView, options);
	}

	/**
	 * Loads the image at {@code url} and hands it to {@code callback}.
	 *
	 * @param cacheInMemory false when the receiver will recycle the bitmap itself, which must not
	 *            then stay in the shared memory cache
	 */
	public void loadImage(String url, boolean cacheInMemory, final ImageCallback callback) {
		// While images are off, the callback is never called, so callers must not wait on it.
		if (!isEnabled()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(cacheInMemory)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Only success reaches the callback; a failed or cancelled load calls nothing.
				callback.imageLoaded(loadedImage, imageUri);
			}
		});
	}

	private boolean isEnabled() {
		// The cast throws ClassCastException if the application is of another class.
		return ((VPOApplication) context.getApplicationContext()).isEnableImage();
	}
}
