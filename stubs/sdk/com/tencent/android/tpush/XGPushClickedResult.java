/*
 * Stand-in for the Tencent XG push SDK: a notification the user opened.
 */
package com.tencent.android.tpush;

/**
 * Passed to the matching {@link XGPushBaseReceiver} callback.
 */
public class XGPushClickedResult {

	/**
	 * The key-value pairs sent with the notification, as JSON; null when it had none.
	 */
	private String customContent;

	XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	/**
	 * Only the custom content is kept; the SDK's result also gives the title and content.
	 */
	public String getCustomContent() {
		return customContent;
	}
}
