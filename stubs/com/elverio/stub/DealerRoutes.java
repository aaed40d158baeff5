package com.elverio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/** Stand-in backend paths for the dealers, their dictionaries, filter, comparison and promotions. */
class DealerRoutes {

	/** getList's dictionary filters: each names a comma-joined list of dicids, any of which a dealer must have. */
	private static final String[] DIC_FILTERS = { "DianCha", "DianChaZhi", "MinMoney", "TradingVariety",
			"RegulatoryAgencies", "PlatformType", "LeverageRatio", "OutWayMoney", "IntoWayMoney" };
	/** getList's switches: sent as "01", kept per dealer in data.json's "dealerfilters". */
	private static final String[] FLAG_FILTERS = { "SupportRMBOut", "SupportRMBInto" };

	DealerRoutes(final StubServer server) {
		server.route("/home/openaccount/app/queryDealerList", request -> {
			JsonObject content = new JsonObject();
			for (String key : new String[] { "dealers", "funds", "workeryears", "employmenttypes", "dealerdic" }) {
				content.add(key, server.data.get(key));
			}
			return StubServer.reply("200", content);
		});
		server.route("/home/interfaceforapp/dealer/getDealerDic", request -> list(server.data.get("screendic")));
		server.route("/home/interfaceforapp/dealer/getList", request -> {
			JsonArray dealers = new JsonArray();
			for (JsonElement dealer : server.data.getAsJsonArray("dealers")) {
				if (matches(server, dealer.getAsJsonObject().get("dealerId").getAsString(), request)) {
					dealers.add(dealer);
				}
			}
			return list(dealers);
		});
		server.route("/home/interfaceforapp/dealer/queryByIDListForApp", request -> {
			JsonObject content = new JsonObject();
			for (String id : request.get("dealerIds").split(",")) {
				JsonArray dianchas = new JsonArray();
				for (JsonElement d : server.data.getAsJsonArray("diancha")) {
					if (d.getAsJsonObject().get("dealerId").getAsString().equals(id)) {
						dianchas.add(d);
					}
				}
				content.add("diancha_" + id, dianchas);
				content.add("dealer_" + id, dicmaps(server, id));
			}
			return StubServer.reply("200", content);
		});
		server.route("/home/interfaceforapp/active/getActivityList", request -> {
			JsonArray actives = server.data.getAsJsonArray("actives");
			int rows = Integer.parseInt(request.get("rows"));
			int from = (Integer.parseInt(request.get("page")) - 1) * rows;
			JsonArray page = new JsonArray();
			for (int i = from; i < Math.min(from + rows, actives.size()); i++) {
				page.add(actives.get(i));
			}
			return list(page);
		});
		server.route("/home/openaccount/app/readDealerpic", request -> png(request.get("dealerId").hashCode()));
		for (JsonElement active : server.data.getAsJsonArray("actives")) {
			servePicture(server, active.getAsJsonObject().get("imgUrl").getAsString());
		}
	}

	/** The reply shape of the interfaceforapp lists: {"code":"100000","list":[...]}. */
	static String list(JsonElement list) {
		JsonObject json = new JsonObject();
		json.addProperty("code", "100000");
		json.add("list", list);
		return json.toString();
	}

	/** Serves a placeholder picture at the path of an image URL named in data.json. */
	static void servePicture(StubServer server, String url) {
		final String path = URI.create(url).getPath();
		server.route(path, request -> png(path.hashCode()));
	}

	/**
	 * A dealer's dictionary entries in the shape the detail and compare screens read (dicid, dicidName,
	 * dicType, dataForNumber, dealerid): its ids from "dealerfilters" and its rows of "dealerdic", described
	 * by the entry of "screendic" or "dealerdic" with that dicid.
	 */
	static JsonArray dicmaps(StubServer server, String dealerId) {
		JsonArray maps = new JsonArray();
		for (String dicid : dicids(server, dealerId)) {
			JsonObject dic = describe(server, dicid);
			JsonObject map = new JsonObject();
			map.addProperty("dicid", dicid);
			map.addProperty("dicidName", dic.get("showname").getAsString());
			map.addProperty("dicType", dic.get("dictype").getAsString());
			if (dic.has("dataForNumber")) {
				map.add("dataForNumber", dic.get("dataForNumber"));
			}
			map.addProperty("dealerid", dealerId);
			maps.add(map);
		}
		return maps;
	}

	private static Set<String> dicids(StubServer server, String dealerId) {
		Set<String> dicids = new LinkedHashSet<String>();
		for (JsonElement id : server.data.getAsJsonObject("dealerfilters").getAsJsonObject(dealerId).getAsJsonArray("dicids")) {
			dicids.add(id.getAsString());
		}
		for (JsonElement dic : server.data.getAsJsonArray("dealerdic")) {
			if (dic.getAsJsonObject().get("dealerid").getAsString().equals(dealerId)) {
				dicids.add(dic.getAsJsonObject().get("dicid").getAsString());
			}
		}
		return dicids;
	}

	private static JsonObject describe(StubServer server, String dicid) {
		for (String list : new String[] { "screendic", "dealerdic" }) {
			for (JsonElement dic : server.data.getAsJsonArray(list)) {
				if (dic.getAsJsonObject().get("dicid").getAsString().equals(dicid)) {
					return dic.getAsJsonObject();
				}
			}
		}
		throw new IllegalStateException("data.json has no dictionary entry " + dicid);
	}

	/**
	 * Every filter that is sent must hold: a dictionary filter when the dealer has one of its dicids, a
	 * switch when the dealer's flag is "01", HasActivity when a promotion in "actives" is the dealer's.
	 */
	private static boolean matches(StubServer server, String dealerId, StubServer.Request request) {
		Set<String> dicids = dicids(server, dealerId);
		for (String filter : DIC_FILTERS) {
			String value = request.get(filter);
			if (!value.isEmpty() && !hasAny(dicids, value.split(","))) {
				return false;
			}
		}
		JsonObject flags = server.data.getAsJsonObject("dealerfilters").getAsJsonObject(dealerId);
		for (String filter : FLAG_FILTERS) {
			if (request.get(filter).equals("01") && !(flags.has(filter) && flags.get(filter).getAsString().equals("01"))) {
				return false;
			}
		}
		if (request.get("HasActivity").equals("01")) {
			for (JsonElement active : server.data.getAsJsonArray("actives")) {
				if (active.getAsJsonObject().get("dealerId").getAsString().equals(dealerId)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	private static boolean hasAny(Set<String> dicids, String[] wanted) {
		for (String dicid : wanted) {
			if (dicids.contains(dicid)) {
				return true;
			}
		}
		return false;
	}

	/** A small solid PNG whose colour follows seed, so each dealer or picture gets its own. */
	static byte[] png(int seed) throws Exception {
		int[] pixels = new int[48 * 48];
		Arrays.fill(pixels, (0x40 + (seed & 0x7f)) << 16 | (0x40 + (seed >> 8 & 0x7f)) << 8 | (0x40 + (seed >> 16 & 0x7f)));
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 48, 48, pixels, 0, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
