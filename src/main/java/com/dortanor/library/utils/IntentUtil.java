/*
 * Builds intents that hand work to other apps: the dialer with a number filled in, and a crop
 * request with its size and output settings. Callers start them themselves.
 */
package com.dortanor.library.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Intents for other apps.
 */
public class IntentUtil {

	/** Opens the dialer with {@code phone} filled in; the user places the call. */
	public static Intent getCallIntent(String phone) {
		// ACTION_DIAL only opens the dialer, so it needs no call permission, unlike ACTION_CALL.
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
	}

	/**
	 * Asks the system cropper to crop {@code src} at aspectX:aspectY to outputX x outputY pixels
	 * and write the result to {@code out}.
	 */
	public static Intent startPhotoZoom(Uri src, Uri out, int aspectX, int aspectY, int outputX,
			int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		// With return-data false and EXTRA_OUTPUT set, the crop is asked to come back as the file
		// at out instead of a bitmap in the reply.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}
}
