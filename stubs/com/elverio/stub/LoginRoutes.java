package com.elverio.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend paths for logging in, registering, resetting the password and binding a phone,
 * an email or a forum account. Codes "sent" by SMS or email go into server.codes under
 * account + "|" + type; type "02" is for an account not registered yet (registering, binding),
 * any other type for a registered one. A code is good for one check.
 */
class LoginRoutes {

	private final SecureRandom random = new SecureRandom();
	/** The forum's accounts, name to password: those the users hold and data.json's "forumAccounts". */
	private final Map<String, String> forumAccounts = new ConcurrentHashMap<String, String>();

	LoginRoutes(final StubServer server) {
		for (JsonObject user : server.users) {
			if (user.has("forumPassword")) {
				forumAccounts.put(user.get("forumName").getAsString(), user.get("forumPassword").getAsString());
			}
		}
		for (Entry<String, JsonElement> account : server.data.getAsJsonObject("forumAccounts").entrySet()) {
			forumAccounts.put(account.getKey(), account.getValue().getAsString());
		}
		// loginName is the phone or the email; the reply carries the user as content.User.
		server.route("/home/loginapp/userlogin", request -> {
			JsonObject user = server.loginUser(request.get("loginName"));
			return login(user != null && request.get("password").equals(user.get("password").getAsString()) ? user : null);
		});
		// loginName is the forum account, checked against the forum's password.
		server.route("/home/loginapp/userThirdLogin", request -> {
			String name = request.get("loginName");
			boolean right = !name.isEmpty() && request.get("password").equals(forumAccounts.get(name));
			return login(right ? server.find("forumName", name) : null);
		});
		server.route("/home/loginapp/sendMsg", request -> send(server, "loginPhone", request.get("phone"), request.get("type"), "300009", "300012"));
		server.route("/home/loginapp/sendEmail", request -> send(server, "loginEmail", request.get("email"), request.get("type"), "300010", "300011"));
		// A new user with the phone (loginPhone) or the email (loginEmail) and passWord.
		server.route("/home/loginapp/register", request -> {
			String field = request.params.containsKey("loginPhone") ? "loginPhone" : "loginEmail";
			String account = request.get(field);
			if (account.isEmpty() || server.find(field, account) != null) {
				return StubServer.reply(field.equals("loginPhone") ? "300009" : "300010", null);
			}
			if (!checkCode(server, account, "02", request.get("code"))) {
				return StubServer.reply("300013", null);
			}
			JsonObject user = new JsonObject();
			user.addProperty("id", "u" + (server.users.size() + 1));
			user.addProperty("loginPhone", "");
			user.addProperty("loginEmail", "");
			user.addProperty(field, account);
			user.addProperty("password", request.get("passWord"));
			user.addProperty("forumName", "");
			user.addProperty("amount", 0);
			user.addProperty("integral", 0);
			user.addProperty("withdrawPassword", "");
			server.users.add(user);
			return StubServer.reply("100000", null);
		});
		// Forgotten password: username is the phone or the email, with a code of type "01".
		server.route("/home/loginapp/updatepassword", request -> {
			String name = request.get("username");
			boolean email = name.contains("@");
			JsonObject user = server.find(email ? "loginEmail" : "loginPhone", name);
			if (user == null) {
				return StubServer.reply(email ? "300011" : "300012", null);
			}
			if (!checkCode(server, name, "01", request.get("code"))) {
				return StubServer.reply("300013", null);
			}
			user.addProperty("password", request.get("password"));
			return StubServer.reply("100000", null);
		});
		// Gives the user userid the phone or the email bindNumber, with a code of type "02".
		server.route("/home/loginapp/bindphoneoremail", request -> {
			String number = request.get("bindNumber");
			String field = number.contains("@") ? "loginEmail" : "loginPhone";
			JsonObject user = server.user(request.get("userid"));
			if (user == null || server.find(field, number) != null) {
				return StubServer.reply(field.equals("loginPhone") ? "300009" : "300010", null);
			}
			if (!checkCode(server, number, "02", request.get("code"))) {
				return StubServer.reply("300013", null);
			}
			user.addProperty(field, number);
			return StubServer.reply("100000", null);
		});
		// Gives the user userid the forum account loginName, if its password is right and no other
		// user holds it.
		server.route("/home/loginapp/bindTalk", request -> {
			String name = request.get("loginName");
			JsonObject user = server.user(request.get("userid"));
			if (user == null || name.isEmpty() || !request.get("password").equals(forumAccounts.get(name))) {
				return StubServer.reply("300001", null);
			}
			JsonObject holder = server.find("forumName", name);
			if (holder != null && holder != user) {
				return StubServer.reply("300125", null);
			}
			user.addProperty("forumName", name);
			user.addProperty("forumPassword", request.get("password"));
			return StubServer.reply("100000", null);
		});
	}

	private static String login(JsonObject user) {
		if (user == null) {
			return StubServer.reply("300001", null);
		}
		return StubServer.content("100000", "User", StubServer.userView(user));
	}

	/**
	 * Keeps a new six-digit code for the account and type; type "02" wants an account no user has
	 * (else taken), any other type one a user has (else unknown).
	 */
	private String send(StubServer server, String field, String account, String type, String taken, String unknown) {
		boolean registered = server.find(field, account) != null;
		if (registered == type.equals("02")) {
			return StubServer.reply(type.equals("02") ? taken : unknown, null);
		}
		server.codes.put(account + "|" + type, String.format("%06d", random.nextInt(1000000)));
		return StubServer.reply("100000", null);
	}

	/** Whether the code is the one sent to the account for the type; either way it is used up. */
	private static boolean checkCode(StubServer server, String account, String type, String code) {
		String sent = server.codes.remove(account + "|" + type);
		return sent != null && sent.equals(code);
	}
}
