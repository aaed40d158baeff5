/*
 * Holds one shared instance of the access token and openid parsed from WeChat authorization
 * replies. The static parsers fill whatever instance they are given, and clearData sets both
 * fields back to null.
 */
package com.elverio.share;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权登录得到的数据：access_token接口和sns/userinfo接口的返回
 */
public class WXData {

	/**
	 * Created on the first getWXData call and kept for the life of the process.
	 */
	private static WXData wxData;

	private String access_token;
	private String openid;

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
		// optString gives an empty string, not null, when a key is absent, so after a parse
		// neither field is null.
		data.access_token = jsonObject.optString("access_token");
		data.openid = jsonObject.optString("openid");
	}

	/**
	 * 解析sns/userinfo接口的返回
	 */
	public static void jsonToWXUserInfo(WXData data, String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		// Only openid is overwritten here; the access token from an earlier parse stays.
		data.openid = jsonObject.optString("openid");
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void clearData() {
		access_token = null;
		openid = null;
	}
}
