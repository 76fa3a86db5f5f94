/*
 * Prepares pictures for upload. revitionImageSize reads a file's size without decoding its pixels,
 * then picks a power-of-2 sample so both sides fit MAX_SIDE. It then decodes the file a second
 * time with that sample. zoomImage scales a bitmap in memory to an exact size.
 */
package com.dortanor.library.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Picture helpers for uploads.
 */
public class PictureUtil {
	/** Longest side, in pixels, a picture keeps before upload. */
	private static final int MAX_SIDE = 1000;

	/** Scales {@code bitmap} to newWidth x newHeight. */
	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		Matrix matrix = new Matrix();
		// The x and y factors are separate, so the aspect ratio changes when the target's differs.
		matrix.postScale((float) (newWidth / bitmap.getWidth()),
				(float) (newHeight / bitmap.getHeight()));
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}

	/**
	 * Decodes the picture at {@code path} shrunk by a power of 2 until no side exceeds
	 * {@link #MAX_SIDE}.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and holds no
		// pixels.
		decode(path, options);
		int sample = 1;
		// Example: 3000x2000 fails at sample 1 (3000) and at sample 2 (1500), then passes at
		// sample 4 (750), which decodes to about 750x500.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decode(path, options);
	}

	public static void deleteTempFile(String path) {
		new File(path).delete();
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			// The finally block closes the stream even when decoding throws.
			in.close();
		}
	}
}
