package com.elverio.stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/** Stand-in backend paths for logging in and registering. */
class LoginRoutes {

	private static final SecureRandom RANDOM = new SecureRandom();

	LoginRoutes(final StubServer server) {
		// loginName is the phone or the email; the reply carries the user as content.User.
		server.route("/home/loginapp/userlogin", request -> {
			for (JsonObject user : server.users) {
				String name = request.get("loginName");
				if (!name.isEmpty() && (name.equals(user.get("loginPhone").getAsString()) || name.equals(user.get("loginEmail").getAsString()))
						&& request.get("password").equals(user.get("password").getAsString())) {
					JsonObject content = new JsonObject();
					content.add("User", StubServer.userView(user));
					return StubServer.reply("100000", content);
				}
			}
			return StubServer.reply("300001", null);
		});
		// A new six-digit code for the phone or the email and the type, kept in server.codes under
		// account + "|" + type; no SMS or mail is sent.
		server.route("/home/loginapp/sendMsg", request -> sendCode(server, request.get("phone"), request.get("type")));
		server.route("/home/loginapp/sendEmail", request -> sendCode(server, request.get("email"), request.get("type")));
	}

	private static String sendCode(StubServer server, String account, String type) {
		server.codes.put(account + "|" + type, String.format("%06d", RANDOM.nextInt(1000000)));
		return StubServer.reply("100000", null);
	}
}
