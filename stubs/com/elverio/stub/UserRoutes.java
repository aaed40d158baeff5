package com.elverio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in backend paths for the "me" area: the user's record, the login and withdraw passwords,
 * and feedback. The passwords are kept on the users in server.users; feedback goes to
 * server.data's "feedbacks", where a test or a try can read it.
 */
class UserRoutes {

	UserRoutes(final StubServer server) {
		final JsonArray feedbacks = new JsonArray();
		server.data.add("feedbacks", feedbacks);
		// The user as content.UserEntity.
		server.route("/home/personapp/getuser", request -> {
			JsonObject user = server.user(request.get("userid"));
			if (user == null) {
				return StubServer.refusal("300014", "用户不存在");
			}
			return StubServer.content("100000", "UserEntity", StubServer.userView(user));
		});
		// username is the phone or the email; the old password must match.
		server.route("/home/personapp/updatepass", request -> {
			JsonObject user = server.loginUser(request.get("username"));
			return user == null ? StubServer.refusal("300014", "用户不存在") : change(user, "password", request, "旧密码错误");
		});
		server.route("/home/personapp/updateWithdrawPass", request -> {
			JsonObject user = server.user(request.get("userid"));
			return user == null ? StubServer.refusal("300014", "用户不存在") : change(user, "withdrawPassword", request, "旧提现密码错误");
		});
		// Sets the withdraw password with the code sent (type "01") to key, the user's phone or email.
		server.route("/home/personapp/newWithdrawPass", request -> {
			JsonObject user = server.user(request.get("userid"));
			String key = request.get("key");
			if (user == null || key.isEmpty() || !(key.equals(user.get("loginPhone").getAsString()) || key.equals(user.get("loginEmail").getAsString()))) {
				return StubServer.refusal("300014", "用户不存在");
			}
			// The code sent for this account, by SMS (type 01) or, within a withdrawal, by email (type 04).
			String type = request.get("code").equals(server.codes.get(key + "|04")) ? "|04" : "|01";
			if (!request.get("code").equals(server.codes.get(key + type))) {
				return StubServer.refusal("300013", "验证码错误");
			}
			server.codes.remove(key + type);
			user.addProperty("withdrawPassword", request.get("password"));
			return StubServer.reply("100000", null);
		});
		server.route("/home/loginapp/feedBack", request -> {
			JsonObject feedback = new JsonObject();
			feedback.addProperty("contact", request.get("contact"));
			feedback.addProperty("content", request.get("content"));
			feedbacks.add(feedback);
			return StubServer.reply("100000", null);
		});
	}

	/** Replaces the user's password field with newpassword when oldpassword matches it. */
	private static String change(JsonObject user, String field, StubServer.Request request, String wrong) {
		if (!request.get("oldpassword").equals(user.get(field).getAsString())) {
			return StubServer.refusal("300015", wrong);
		}
		user.addProperty(field, request.get("newpassword"));
		return StubServer.reply("100000", null);
	}
}
