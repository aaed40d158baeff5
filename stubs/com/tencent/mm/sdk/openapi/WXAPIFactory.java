package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * A plain stand-in for the WeChat SDK's factory, which can't be had here. The WeChat app is not here
 * either: whoever plays its part starts the callback activity with an Intent holding an authorization
 * response in the extras below, and handleIntent reads it back.
 */
public class WXAPIFactory {

	/** int: the kind of response, SendAuth.Resp.TYPE for an authorization. */
	public static final String EXTRA_TYPE = "wxapi_resp_type";
	/** int: the result, one of BaseResp.ErrCode. */
	public static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	/** String: the authorization code. */
	public static final String EXTRA_CODE = "wxapi_resp_code";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Only authorization responses from these extras are handled and onReq is never
				// called, unlike WeChat's SDK, which handles any message WeChat sends.
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendAuth.Resp.TYPE) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				resp.code = intent.getStringExtra(EXTRA_CODE);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
