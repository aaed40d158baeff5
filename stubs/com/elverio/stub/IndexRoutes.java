package com.elverio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stand-in backend paths for the home tab: banners, the unread message count and the notices. */
class IndexRoutes {

	IndexRoutes(final StubServer server) {
		server.route("/home/interfaceforapp/active/getList", request -> DealerRoutes.list(server.data.get("banners")));
		for (JsonElement banner : server.data.getAsJsonArray("banners")) {
			DealerRoutes.servePicture(server, banner.getAsJsonObject().get("imgUrl").getAsString());
		}
		// The messages of the user "userid" in data.json's "msgs" that are not read yet.
		server.route("/home/msg/queryMsgNoReadNumber", request -> {
			int number = 0;
			for (JsonElement msg : server.data.getAsJsonArray("msgs")) {
				JsonObject m = msg.getAsJsonObject();
				if (m.get("userid").getAsString().equals(request.get("userid")) && !m.get("read").getAsBoolean()) {
					number++;
				}
			}
			return StubServer.reply("100000", number);
		});
		// Page pageNum (from 1) of pageSize notices, as content.Notice.list, with the total count.
		server.route("/home/msg/queryNotice", request -> {
			JsonArray notices = server.data.getAsJsonArray("notices");
			int size = Integer.parseInt(request.get("pageSize"));
			int from = (Integer.parseInt(request.get("pageNum")) - 1) * size;
			JsonArray list = new JsonArray();
			for (int i = from; i < Math.min(from + size, notices.size()); i++) {
				list.add(notices.get(i));
			}
			JsonObject page = new JsonObject();
			page.add("list", list);
			page.addProperty("total", notices.size());
			return StubServer.content("100000", "Notice", page);
		});
	}
}
