package com.elverio.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend paths for the account-opening form: the photos, kept by the form's id in
 * server.data's "openaccountphotos" (file name to Base64 text), and the form, recorded in
 * server.openaccounts with its first task-flow step in server.taskFlowings.
 */
class OpenRoutes {

	/** The form's fields as the app posts them, kept under the same names as Openaccount's. */
	private static final String[] FIELDS = { "openaccountid", "userid", "dealerId", "isfirst", "churchyard", "username",
			"en_surname", "en_name", "usercard", "usertelephone", "userphone", "useremail", "useraddress", "qq",
			"companyname", "employmentstatusid", "workyearsid", "forexinvestyearsid", "leverratio", "accounttype",
			"availablefundsid", "firstinmoneyid" };

	OpenRoutes(final StubServer server) {
		final JsonObject photos = new JsonObject();
		server.data.add("openaccountphotos", photos);
		// The photos' parts are named by their file names; a later upload under the same id adds to them.
		server.route("/home/openaccount/app/upload", request -> {
			String id = request.get("openaccountid");
			if (id.isEmpty() || request.files.isEmpty()) {
				return StubServer.reply("400", null);
			}
			if (!photos.has(id)) {
				photos.add(id, new JsonObject());
			}
			for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
				photos.getAsJsonObject(id).addProperty(file.getKey(), Base64.getEncoder().encodeToString(file.getValue()));
			}
			return StubServer.reply("200", null);
		});
		// A known user and dealer open an account once per id; the opening starts at status "01" (初审中).
		server.route("/home/openaccount/app/addOpenaccount", request -> {
			String id = request.get("openaccountid");
			if (id.isEmpty() || server.user(request.get("userid")) == null || !isDealer(server, request.get("dealerId"))
					|| server.taskFlowings.containsKey(id)) {
				return StubServer.reply("400", null);
			}
			long now = System.currentTimeMillis();
			JsonObject opening = new JsonObject();
			for (String field : FIELDS) {
				opening.addProperty(field, request.get(field));
			}
			opening.addProperty("taskid", id);
			opening.addProperty("datastatus", "01");
			opening.addProperty("submittime", now);
			opening.addProperty("updatetime", now);
			JsonObject step = new JsonObject();
			step.addProperty("id", id + "-1");
			step.addProperty("taskId", id);
			step.addProperty("relationId", id);
			step.addProperty("operateUser", request.get("userid"));
			step.addProperty("operateTime", now);
			step.addProperty("dataState", "01");
			step.addProperty("taskTypeState", "01");
			List<JsonObject> steps = new ArrayList<JsonObject>();
			steps.add(step);
			server.taskFlowings.put(id, steps);
			server.openaccounts.add(opening);
			return StubServer.reply("200", null);
		});
	}

	private static boolean isDealer(StubServer server, String dealerId) {
		for (JsonElement dealer : server.data.getAsJsonArray("dealers")) {
			if (dealer.getAsJsonObject().get("dealerId").getAsString().equals(dealerId)) {
				return true;
			}
		}
		return false;
	}
}
