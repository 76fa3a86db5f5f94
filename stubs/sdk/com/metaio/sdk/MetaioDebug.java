/*
 * Stand-in for the metaio AR SDK: its debug log, written to the Android log.
 */
package com.metaio.sdk;

import android.util.Log;

/**
 * Debug logging.
 */
public class MetaioDebug {

	private static final String TAG = "MetaioDebug";

	public static void log(String message) {
		Log.d(TAG, message);
	}
}
