/*
 * Stand-in for the WeChat open SDK (old com.tencent.mm.sdk API): a shared web page.
 */
package com.tencent.mm.sdk.openapi;

/**
 * A web page to share, by its URL.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
