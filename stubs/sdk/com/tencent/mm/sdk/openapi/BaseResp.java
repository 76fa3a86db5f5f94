/*
 * Stand-in for the WeChat open SDK (old com.tencent.mm.sdk API): WeChat's answer to a request.
 */
package com.tencent.mm.sdk.openapi;

/**
 * WeChat's answer, delivered to {@link IWXAPIEventHandler#onResp(BaseResp)}.
 */
public class BaseResp {

	/** One of {@link ErrCode}. */
	public int errCode;

	/** WeChat's message, or null. */
	public String errStr;

	/**
	 * Result codes.
	 */
	public interface ErrCode {
		/**
		 * The SDK also defines ERR_COMM, ERR_SENT_FAILED and ERR_UNSUPPORT, which are absent here.
		 */
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
