/*
 * Stand-in for the WeChat open SDK (old com.tencent.mm.sdk API). The stand-in also plays the
 * WeChat app: it counts as installed, and it answers every request with success by starting the
 * app's <package>.wxapi.WXEntryActivity, as WeChat does, with the answer in the intent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Makes {@link IWXAPI}s.
 */
public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// checkSignature is ignored; the SDK uses it to verify the WeChat app's signature.
		return new WXAPI(context, appId);
	}

	private static class WXAPI implements IWXAPI {

		private final Context context;

		private String appId;

		private boolean registered;

		WXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			registered = true;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		/**
		 * WeChat takes the request and answers with success: the app's WXEntryActivity is
		 * started in a new task.
		 */
		@Override
		public boolean sendReq(BaseReq req) {
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			// This is a plain BaseResp with errCode alone, where the SDK builds the type matching
			// the request, such as SendMessageToWX.Resp.
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			handler.onResp(resp);
			return true;
		}
	}
}
