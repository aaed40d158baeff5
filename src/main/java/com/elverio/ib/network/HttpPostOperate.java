/*
 * A thin synchronous wrapper that passes the url and form params to HttpUtil.post and returns the
 * reply body.
 */
package com.elverio.ib.network;

import java.util.Map;

/**
 * Synchronous form post; returns the reply body and throws on failure.
 */
public class HttpPostOperate {

	public static String sendPostRequest(String url, Map<String, String> params) throws Exception {
		return HttpUtil.post(url, params);
	}
}
