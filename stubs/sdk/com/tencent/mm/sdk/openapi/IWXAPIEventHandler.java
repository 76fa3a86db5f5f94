/*
 * Stand-in for the WeChat open SDK (old com.tencent.mm.sdk API): receives what WeChat sends back.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Gets WeChat's requests and answers through {@link IWXAPI#handleIntent}.
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
