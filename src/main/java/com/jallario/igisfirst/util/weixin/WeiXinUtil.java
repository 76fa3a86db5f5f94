/*
 * Wraps one WeChat API object and sends web-page share requests through it. getInstance creates
 * the object once, on the application context, and registers it under APP_ID. shareMsgCircle
 * builds the page address from the share type and the optional id, wraps it in a media message,
 * and sends it to a chat or to Moments.
 */
package com.jallario.igisfirst.util.weixin;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Shares web pages to WeChat, to a chat or to Moments. WeChat answers through
 * {@code com.jallario.iGrabFirst.wxapi.WXEntryActivity}.
 */
public class WeiXinUtil {

	/** The app's WeChat id; WXEntryActivity uses the same one. */
	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	/** Page that shows a shared item (a placeholder: the real share page is not known). */
	private static final String SHARE_URL = "http://share.example/wap/share/index.html";

	/**
	 * Created once under getInstance's lock; later calls ignore the context they pass.
	 */
	private static WeiXinUtil instance;

	private final IWXAPI api;

	private WeiXinUtil(Context context) {
		// The API object is registered under APP_ID before any request can be sent through it.
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
	}

	public static synchronized WeiXinUtil getInstance(Context context) {
		if (instance == null) {
			// The application context, not the caller's, so the lasting instance does not hold on
			// to an activity.
			instance = new WeiXinUtil(context.getApplicationContext());
		}
		return instance;
	}

	public boolean isWXAppInstalled() {
		return api.isWXAppInstalled();
	}

	/**
	 * Shares the page of an item.
	 * 
	 * @param toTimeline true for Moments, false for a chat
	 * @param id the item's id, or null when the app itself is shared
	 * @param type what is shared: 0 the app, 1 an event, 2 a sign-up event, 3 the lucky wheel,
	 *            4 a show
	 */
	public void shareMsgCircle(boolean toTimeline, String title, String description, String id, int type) {
		WXWebpageObject webpage = new WXWebpageObject();
		// type always comes first and id is added only when given. Type 1 with id 42 gives
		// ?type=1&id=42; sharing the app gives ?type=0.
		webpage.webpageUrl = SHARE_URL + "?type=" + type + (id == null ? "" : "&id=" + id);
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = message;
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
