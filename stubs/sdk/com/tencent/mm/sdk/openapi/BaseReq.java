/*
 * Stand-in for the WeChat open SDK (old com.tencent.mm.sdk API): a request from the app to WeChat.
 */
package com.tencent.mm.sdk.openapi;

/**
 * A request sent with {@link IWXAPI#sendReq(BaseReq)}.
 */
public abstract class BaseReq {
}
