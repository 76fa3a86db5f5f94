/*
 * Stand-in for the WeChat open SDK (old com.tencent.mm.sdk API): a message to share.
 */
package com.tencent.mm.sdk.openapi;

/**
 * A shared message: a title, a description and the shared object.
 */
public class WXMediaMessage {

	public String title;

	public String description;

	public WXWebpageObject mediaObject;

	/**
	 * Takes only a web page object, where the SDK takes any IMediaObject.
	 */
	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
