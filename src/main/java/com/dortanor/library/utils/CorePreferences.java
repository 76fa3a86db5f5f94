/*
 * Holds the app's folder paths and two log helpers. The static getters build paths under the
 * external storage root and try to create each folder on every call. getInstance builds a single
 * CoreConfig, under a lock. Its path is that SD folder or, when no card is mounted, the internal
 * files folder. The choice is made at the first call and does not follow later mounting.
 */
package com.dortanor.library.utils;

import java.io.File;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

/**
 * The library's settings: the app's folders on the SD card and the log helpers. The folder
 * getters are static and create the folder they name, so they work before {@link #getInstance}.
 */
public class CorePreferences {
	private static final String TAG = "VPO";
	/** The app's folder on the SD card. */
	private static final String APP_DIR = "iGrabFirst";

	private static CorePreferences instance;

	private final CoreConfig coreConfig;

	private CorePreferences(Context context) {
		// The mount state is read only here, so a card mounted later leaves the path internal.
		String appTag = ViewUtil.isSDCARDMounted() ? getAppSDPath()
				: context.getFilesDir().getPath();
		coreConfig = new CoreConfig(appTag);
	}

	public static synchronized CorePreferences getInstance(Context context) {
		if (instance == null) {
			instance = new CorePreferences(context.getApplicationContext());
		}
		return instance;
	}

	public CoreConfig getCoreConfig() {
		return coreConfig;
	}

	/**
	 * Logs an error message, or an exception with its stack trace.
	 */
	public static void ERROR(Object msg) {
		// A Throwable keeps its stack trace. Any other value is logged in its string form, which
		// is "null" for null.
		if (msg instanceof Throwable) {
			Log.e(TAG, msg.toString(), (Throwable) msg);
		} else {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void DEBUG(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/** The app's folder on the SD card. */
	public static String getAppSDPath() {
		return mkdirs(new File(Environment.getExternalStorageDirectory(), APP_DIR));
	}

	/** Temporary files, such as photos before upload and the downloaded APK. */
	public static String getAppTmpSDPath() {
		// Each call also runs getAppSDPath, so the parent folder is made first.
		return mkdirs(new File(getAppSDPath(), "tmp"));
	}

	public static String getAppDownloadSDPath() {
		return mkdirs(new File(getAppSDPath(), "download"));
	}

	public static String getAppImageSDPath() {
		return mkdirs(new File(getAppSDPath(), "image"));
	}

	private static String mkdirs(File dir) {
		// The path is returned whether mkdirs succeeds or not, and a folder that already exists is
		// left as it is.
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * The settings read once by {@link CorePreferences#getInstance}.
	 */
	public static class CoreConfig {
		private final String appTag;

		CoreConfig(String appTag) {
			this.appTag = appTag;
		}

		/**
		 * The app's own folder as an absolute path: on the SD card when it is mounted, otherwise
		 * the internal files folder.
		 */
		public String getAppTag() {
			return appTag;
		}
	}
}
