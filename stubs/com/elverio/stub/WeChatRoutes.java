package com.elverio.stub;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plain stand-in for WeChat's sign-in endpoints, which can't be had here: an authorization code
 * (any non-empty one, good once) buys an access token and an openid; the token with its openid buys
 * the user's info.
 */
class WeChatRoutes {

	private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
	/** openid by access token */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	WeChatRoutes(StubServer server) {
		// Appid and secret go unchecked and no expires_in or refresh_token is returned, unlike
		// WeChat.
		server.route("/sns/oauth2/access_token", request -> {
			String code = request.get("code");
			if (code.isEmpty() || !usedCodes.add(code)) {
				return error(40029, "invalid code");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			String openid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
			tokens.put(token, openid);
			JsonObject json = new JsonObject();
			json.addProperty("access_token", token);
			json.addProperty("openid", openid);
			return json.toString();
		});
		server.route("/sns/userinfo", request -> {
			String openid = tokens.get(request.get("access_token"));
			if (openid == null || !openid.equals(request.get("openid"))) {
				return error(40001, "invalid credential");
			}
			// WeChat's userinfo also returns nickname, headimgurl and more; here only openid.
			JsonObject json = new JsonObject();
			json.addProperty("openid", openid);
			return json.toString();
		});
	}

	private static String error(int errcode, String errmsg) {
		JsonObject json = new JsonObject();
		json.addProperty("errcode", errcode);
		json.addProperty("errmsg", errmsg);
		return json.toString();
	}
}
