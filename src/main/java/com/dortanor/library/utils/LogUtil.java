/*
 * Writes info-level log lines under the fixed tag or a given one. String.valueOf turns a null
 * message into "null" before it reaches Log.
 */
package com.dortanor.library.utils;

import android.util.Log;

/**
 * Info logging for the library.
 */
public class LogUtil {
	private static final String TAG = "VPO";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
