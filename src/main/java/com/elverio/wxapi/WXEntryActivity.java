/*
 * Receives the result of a WeChat login request and, on approval, turns the returned authorization
 * code into user data. onCreate passes the launching intent to the WeChat API, which calls back
 * onResp. An approved response starts a background task that requests an access token and openid,
 * stores them in the shared WXData singleton, then fetches the user's profile into the same
 * object. jumpToMain then checks for an openid and shows a failure toast if none was obtained.
 */
package com.elverio.wxapi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.network.HttpUtil;
import com.elverio.share.WXData;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private String result = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        System.out.println("--------oncreate------hashcode---"+this.hashCode());
        // handleIntent dispatches to onReq or onResp on this handler, so api must be created
        // first.
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// type 1 is the response to a SendAuth (login) request
		if (resp.getType()==1) {
			String code = ((SendAuth.Resp) resp).code;
			
			// Error codes other than cancel and OK get no message, but the activity still finishes
			// below.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, "取消微信授权", Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_OK:
				getWX(code);
				break;
			}
		}
		
		finish();	
	}
	
	private void getWX(final String code) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// exchange the auth code for an access token, then fetch the user info
					String URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID"
						+ "&secret=YOUR_WX_APP_SECRET"
						+ "&code="+code
						+ "&grant_type=authorization_code"; 

					result = HttpUtil.postByHttpClient(WXEntryActivity.this, URL);
					WXData data=WXData.getWXData();
					// The token response must be parsed into data before the userinfo URL is
					// built, because that URL reads access_token and openid from it.
					WXData.jsonToWXData(data, result);
					
					String wxUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="+data.getAccess_token()
							+ "&openid=" + data.getOpenid();
					result = HttpUtil.getByHttpClient(WXEntryActivity.this, wxUrl);
					WXData.jsonToWXUserInfo(data, result);
					System.out.println("------result:"+result);
				} catch (Exception e) {
					// Any failure in either request clears the shared WXData, so jumpToMain finds
					// no openid and reports failure.
					WXData.getWXData().clearData();
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				jumpToMain();
			}

		}.execute();
	}

	private void jumpToMain() {
		// An openid of at least one character counts as success; null or empty means login failed.
		if (WXData.getWXData()!=null && WXData.getWXData().getOpenid()!=null && WXData.getWXData().getOpenid().length()>=1) {			
			finish();
		} else {
			Toast.makeText(this, "微信授权登录失败！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

}
