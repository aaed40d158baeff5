package com.elverio.share;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权登录得到的数据：access_token接口和sns/userinfo接口的返回
 */
public class WXData {

	private static WXData wxData;

	private String access_token;
	private String expires_in;
	private String refresh_token;
	private String openid;
	private String scope;
	private String nickname;
	private String sex;
	private String headimgurl;
	private String unionid;

	public static WXData getWXData() {
		if (wxData == null) {
			wxData = new WXData();
		}
		return wxData;
	}

	/**
	 * 解析access_token接口的返回
	 */
	public static void jsonToWXData(WXData data, String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		data.access_token = jsonObject.optString("access_token");
		data.expires_in = jsonObject.optString("expires_in");
		data.refresh_token = jsonObject.optString("refresh_token");
		data.openid = jsonObject.optString("openid");
		data.scope = jsonObject.optString("scope");
	}

	/**
	 * 解析sns/userinfo接口的返回
	 */
	public static void jsonToWXUserInfo(WXData data, String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		data.openid = jsonObject.optString("openid");
		data.nickname = jsonObject.optString("nickname");
		data.sex = jsonObject.optString("sex");
		data.headimgurl = jsonObject.optString("headimgurl");
		data.unionid = jsonObject.optString("unionid");
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void clearData() {
		access_token = null;
		expires_in = null;
		refresh_token = null;
		openid = null;
		scope = null;
		nickname = null;
		sex = null;
		headimgurl = null;
		unionid = null;
	}
}
