/*
 * Passes a tapped push notification on to the app's link screens through static state, since the
 * receiver instance that gets the tap is not the code that later acts on it.
 * onNotifactionClickedResult parses and stores the link and raises the flag; toIntent then replays
 * the link through OnAdClickListener. All other push callbacks are ignored.
 */
package com.jallario.igisfirst.push;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.jallario.igisfirst.bean.Advertisement;
import com.jallario.igisfirst.event.OnAdClickListener;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * The push receiver. When the user opens a notification that carries a link, the link is kept and
 * {@link #NotifyMsgSucced} is set; the main menu then calls {@link #toIntent(Context)} on its next
 * resume, which opens the link's screen the way a tapped ad does.
 */
public class MessageReceiver extends XGPushBaseReceiver {

	/**
	 * True from a link notification's opening until the main menu has opened its screen.
	 */
	public static boolean NotifyMsgSucced = false;

	/**
	 * The link of the last opened notification, with an ad's linkType and linkValue.
	 */
	private static Advertisement link;

	/**
	 * Opens the screen of the last opened notification's link.
	 */
	public static void toIntent(Context context) {
		// A throwaway View carries the link as its tag, so the ad click handler can be reused
		// without a real ad view.
		View view = new View(context);
		view.setTag(link);
		// Neither the flag nor the link is cleared here; clearing them is left to the caller.
		new OnAdClickListener().onClick(view);
	}

	/**
	 * The custom content is the link as JSON with an ad's keys, for example
	 * {"linkType":"event","linkValue":"12"}. A notification without one only opens the app.
	 */
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
		// Gson returns null for null or empty JSON, which leaves the flag as it was.
		link = new Gson().fromJson(result.getCustomContent(), Advertisement.class);
		if (link != null) {
			NotifyMsgSucced = true;
		}
	}

	/**
	 * Registration, tag and message results are ignored.
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
	}
}
