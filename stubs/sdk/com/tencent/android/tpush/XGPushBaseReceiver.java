/*
 * Stand-in for the Tencent XG push SDK: the base of the app's push receiver. It turns the SDK's
 * broadcasts into callbacks. With no push server, the broadcasts are the register and unregister
 * results that XGPushManager sends, and a notification's opening, sent by whoever plays the SDK's
 * part (a type of FEEDBACK_CLICKED with the notification's custom content).
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives push messages and the results of push calls. The app's receiver is declared in the
 * manifest with an intent filter for {@code com.tencent.android.tpush.action.FEEDBACK}.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	static final String EXTRA_FEEDBACK_TYPE = "feedback_type";

	static final int FEEDBACK_REGISTER = 1;

	static final int FEEDBACK_UNREGISTER = 2;

	static final int FEEDBACK_CLICKED = 3;

	/**
	 * The opened notification's key-value pairs, as JSON.
	 */
	static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	/**
	 * Error code of a call that succeeded.
	 */
	private static final int SUCCESS = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only register, unregister and click feedback becomes a callback; unlike the SDK, the
		// tag, text-message and shown-notification callbacks are never called.
		if (ACTION_FEEDBACK.equals(intent.getAction())) {
			int type = intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0);
			if (type == FEEDBACK_REGISTER) {
				// Always success with an empty result; the SDK's result carries the device token.
				onRegisterResult(context, SUCCESS, new XGPushRegisterResult());
			} else if (type == FEEDBACK_UNREGISTER) {
				onUnregisterResult(context, SUCCESS);
			} else if (type == FEEDBACK_CLICKED) {
				onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
			}
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
