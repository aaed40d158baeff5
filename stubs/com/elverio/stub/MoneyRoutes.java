package com.elverio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in backend paths for the money screens. For now only getcreatePayment, which the task
 * status screen reads for the withdrawals of a month.
 */
class MoneyRoutes {

	MoneyRoutes(final StubServer server) {
		// The collection settings (none are kept yet) and the user's withdrawals of the month of
		// "time" ("yyyy-MM-dd"), the latest first.
		server.route("/home/personapp/getcreatePayment", request -> {
			String month = request.get("time").length() < 7 ? "" : request.get("time").substring(0, 7);
			List<JsonObject> withdrawals = new ArrayList<JsonObject>();
			for (JsonObject w : server.withdrawals) {
				if (w.get("userid").getAsString().equals(request.get("userid"))
						&& new SimpleDateFormat("yyyy-MM").format(new Date(w.get("createTime").getAsLong())).equals(month)) {
					withdrawals.add(0, w);
				}
			}
			JsonObject content = new JsonObject();
			content.add("CollectionSetting", new JsonArray());
			content.add("Withdrawal", StubServer.GSON.toJsonTree(withdrawals));
			return StubServer.reply("100000", content);
		});
	}
}
