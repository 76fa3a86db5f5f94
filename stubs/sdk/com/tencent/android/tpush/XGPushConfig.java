/*
 * Stand-in for the Tencent XG push SDK: its settings, kept in memory.
 */
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Push SDK settings.
 */
public class XGPushConfig {

	private static boolean debug;

	public static synchronized void enableDebug(Context context, boolean debug) {
		// The flag is only stored; the SDK also turns on its debug logging.
		XGPushConfig.debug = debug;
	}
}
