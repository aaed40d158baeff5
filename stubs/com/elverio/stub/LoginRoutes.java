package com.elverio.stub;

import com.google.gson.JsonObject;

import java.util.Random;

/** Stand-in backend paths for logging in and registering. */
class LoginRoutes {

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
		// A six-digit code per phone or email and type, kept in server.codes under account + "|" + type.
		final Random random = new Random();
		for (final String[] path : new String[][] { { "sendMsg", "phone" }, { "sendEmail", "email" } }) {
			server.route("/home/loginapp/" + path[0], request -> {
				server.codes.put(request.get(path[1]) + "|" + request.get("type"), String.format("%06d", random.nextInt(1000000)));
				return StubServer.reply("100000", null);
			});
		}
	}
}
