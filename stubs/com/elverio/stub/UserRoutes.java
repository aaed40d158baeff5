package com.elverio.stub;

import com.google.gson.JsonObject;

import java.util.Map;

/** Stand-in backend paths for the logged-in user: the user record and the withdraw password. */
class UserRoutes {

	UserRoutes(final StubServer server) {
		server.route("/home/personapp/getuser", request -> {
			JsonObject user = server.user(request.get("userid"));
			if (user == null) {
				return StubServer.reply("300001", null);
			}
			JsonObject content = new JsonObject();
			content.add("UserEntity", StubServer.userView(user));
			return StubServer.reply("100000", content);
		});
		// Sets the withdraw password when "code" is a code sent to "key" (the phone or email).
		server.route("/home/personapp/newWithdrawPass", request -> {
			JsonObject user = server.user(request.get("userid"));
			for (Map.Entry<String, String> code : server.codes.entrySet()) {
				if (user != null && code.getKey().startsWith(request.get("key") + "|") && code.getValue().equals(request.get("code"))) {
					user.addProperty("withdrawPassword", request.get("password"));
					return StubServer.reply("100000", null);
				}
			}
			return StubServer.reply("300013", null);
		});
	}
}
