/*
 * Stand-in for the WeChat open SDK (old com.tencent.mm.sdk API): sharing a message.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Sharing a message to a chat or to the timeline (Moments).
 */
public class SendMessageToWX {

	/**
	 * A share request.
	 */
	public static class Req extends BaseReq {

		/** Share to a chat. */
		public static final int WXSceneSession = 0;

		/** Share to the timeline (Moments). */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;

		/** {@link #WXSceneSession} or {@link #WXSceneTimeline}. */
		public int scene;
	}
}
