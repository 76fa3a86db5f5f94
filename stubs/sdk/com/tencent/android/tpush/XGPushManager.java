/*
 * Stand-in for the Tencent XG push SDK: there is no push server. Registration is kept in memory
 * (push on or off, and the bound account), and its result is broadcast to the app's push receiver
 * as the SDK's feedback.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Registers the device for push and tracks the activity in front.
 */
public class XGPushManager {

	private static boolean pushEnabled;

	private static String account;

	private static Activity startedActivity;

	/**
	 * Turns push on for this device.
	 */
	public static synchronized void registerPush(Context context) {
		pushEnabled = true;
		// No server is contacted and success is always broadcast to this package, whereas the SDK
		// registers with its server and can report a failure code.
		sendFeedback(context, XGPushBaseReceiver.FEEDBACK_REGISTER);
	}

	/**
	 * Turns push on and binds the device to an account; "" unbinds it.
	 */
	public static synchronized void registerPush(Context context, String account) {
		XGPushManager.account = account;
		registerPush(context);
	}

	/**
	 * Turns push off for this device.
	 */
	public static synchronized void unregisterPush(Context context) {
		pushEnabled = false;
		sendFeedback(context, XGPushBaseReceiver.FEEDBACK_UNREGISTER);
	}

	public static synchronized void onActivityStarted(Activity activity) {
		startedActivity = activity;
	}

	public static synchronized void onActivityStoped(Activity activity) {
		if (startedActivity == activity) {
			startedActivity = null;
		}
	}

	private static void sendFeedback(Context context, int type) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
		context.sendBroadcast(intent);
	}
}
