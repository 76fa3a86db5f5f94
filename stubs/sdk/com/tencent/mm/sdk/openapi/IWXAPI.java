/*
 * Stand-in for the WeChat open SDK (old com.tencent.mm.sdk API): the app's connection to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * The app's connection to WeChat, made by {@link WXAPIFactory}.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	/**
	 * Passes an answer that WeChat sent in the intent to the handler. Returns false when the
	 * intent carries none.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
