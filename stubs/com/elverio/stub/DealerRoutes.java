package com.elverio.stub;

import com.google.gson.JsonObject;

/** Stand-in backend paths for the dealers and their dictionaries. */
class DealerRoutes {

	DealerRoutes(final StubServer server) {
		server.route("/home/openaccount/app/queryDealerList", request -> {
			JsonObject content = new JsonObject();
			for (String key : new String[] { "dealers", "funds", "workeryears", "employmenttypes", "dealerdic" }) {
				content.add(key, server.data.get(key));
			}
			return StubServer.reply("200", content);
		});
	}
}
