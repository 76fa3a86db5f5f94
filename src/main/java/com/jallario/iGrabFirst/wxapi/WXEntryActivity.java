/*
 * Receives results that the WeChat SDK sends back to the app. onCreate hands the launching intent
 * to the SDK, which then calls onReq or onResp on this activity. onResp turns the result code into
 * a message. On success it also runs the static callBackListener held by CatchApplication, and
 * then the activity closes itself.
 */
package com.jallario.iGrabFirst.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ixvafen.util.L;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortanor.library.utils.ToastUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq arg0) {
		L.d("WEIXIN", "BaseReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		L.d("WEIXIN", "resp.errCode:" + resp.errCode + ",resp.errStr:"
				+ resp.errStr);
		int result = 0;
		// Only success, user cancel and auth denied get a message; any other code leaves result at
		// 0, so no toast is shown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			L.d("WEIXIN", "ERR_OK");
			// The listener is static and may never have been set, so nothing runs unless a screen
			// registered one.
			if(CatchApplication.callBackListener!=null){
				CatchApplication.callBackListener.callBack();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			L.d("WEIXIN", "ERR_USER_CANCEL");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			L.d("WEIXIN", "ERR_AUTH_DENIED");
			break;
		default:
			break;
		}
		if (result != 0)
			ToastUtil.toast(result);
		finish();
	}

}
