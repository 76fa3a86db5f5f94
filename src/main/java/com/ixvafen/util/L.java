/*
 * Sends debug messages to Log.d only when BuildConfig.DEBUG is true. The one-argument form uses
 * the fixed TAG.
 */
package com.ixvafen.util;

import android.util.Log;

import com.jallario.iGrabFirst.BuildConfig;

/**
 * Debug logging that only runs in debug builds.
 */
public class L {
	private static final String TAG = "iGrabFirst";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf passes a null message on as the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}
}
