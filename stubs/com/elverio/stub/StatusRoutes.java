package com.elverio.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend paths for the task status (the user's account openings and the task-flow steps
 * of an opening or a withdrawal) and for the trading accounts bound to dealers. It seeds the
 * server's shared openings, withdrawals and task flows from data.json; the binding tasks (each
 * with userId and a status, named by "tradeacctstatus") are kept here.
 */
class StatusRoutes {

	private final List<JsonObject> tasks = new ArrayList<JsonObject>();
	private int nextId = 100;

	StatusRoutes(final StubServer server) {
		for (JsonElement opening : server.data.getAsJsonArray("openaccounts")) {
			server.openaccounts.add(opening.getAsJsonObject().deepCopy());
		}
		for (JsonElement withdrawal : server.data.getAsJsonArray("withdrawals")) {
			server.withdrawals.add(withdrawal.getAsJsonObject().deepCopy());
		}
		for (Map.Entry<String, JsonElement> flow : server.data.getAsJsonObject("taskflowings").entrySet()) {
			List<JsonObject> steps = new ArrayList<JsonObject>();
			for (JsonElement step : flow.getValue().getAsJsonArray()) {
				JsonObject s = step.getAsJsonObject().deepCopy();
				s.addProperty("relationId", flow.getKey());
				steps.add(s);
			}
			server.taskFlowings.put(flow.getKey(), steps);
		}
		for (JsonElement task : server.data.getAsJsonArray("tradeaccttasks")) {
			tasks.add(task.getAsJsonObject().deepCopy());
		}
		final JsonObject statusNames = server.data.getAsJsonObject("tradeacctstatus");

		// The user's openings, the latest first.
		server.route("/home/openaccount/app/queryOpenaccountByUserID", request -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject opening : server.openaccounts) {
				if (opening.get("userid").getAsString().equals(request.get("userId"))) {
					list.add(0, opening);
				}
			}
			return StubServer.content("200", "openaccounts", list);
		});
		// The steps of an opening or a withdrawal (both ids come as openaccountId), the latest first.
		server.route("/home/openaccount/app/queryStatusByOpenaccountID", request -> {
			List<JsonObject> steps = server.taskFlowings.get(request.get("openaccountId"));
			steps = steps == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(steps);
			steps.sort(Comparator.comparingLong((JsonObject step) -> step.get("operateTime").getAsLong()).reversed());
			return StubServer.content("200", "taskFlowings", steps);
		});

		// A new binding task waits for review ("01"); a dealer's account already bound or under
		// review is refused.
		server.route("/home/personapp/addtradeacctTask", request -> {
			if (server.user(request.get("userId")) == null) {
				return StubServer.refusal("400001", "用户不存在");
			}
			for (JsonObject task : tasks) {
				if (task.get("dealerId").getAsString().equals(request.get("dealerId")) && task.get("acctNo").getAsString().equals(request.get("acctNo"))
						&& !task.get("status").getAsString().equals("03")) {
					return StubServer.refusal("400002", "该交易账号已绑定或正在审核");
				}
			}
			JsonObject task = new JsonObject();
			task.addProperty("taskId", "T" + nextId++);
			for (String key : new String[] { "userId", "dealerId", "acctNo", "holderName", "holderEmail" }) {
				task.addProperty(key, request.get(key));
			}
			task.addProperty("status", "01");
			tasks.add(task);
			return StubServer.reply("100000", null);
		});
		// The user's bound accounts.
		server.route("/home/personapp/gettradeacct", request -> StubServer.content("100000", "TradeAcct", tasksOf(request.get("userid"), "02", statusNames)));
		// Page "page" of "rows" of the user's tasks with the status "status" (all when empty), the latest first.
		server.route("/home/personapp/gettradeacctTask", request -> {
			List<JsonObject> list = tasksOf(request.get("userid"), request.get("status"), statusNames);
			int rows = Integer.parseInt(request.get("rows"));
			int from = Math.min((Integer.parseInt(request.get("page")) - 1) * rows, list.size());
			return StubServer.content("100000", "TradeAcctTask", list.subList(from, Math.min(from + rows, list.size())));
		});
	}

	/** The user's tasks with that status (any when empty), the latest first, each with its statusName. */
	private List<JsonObject> tasksOf(String userId, String status, JsonObject statusNames) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject task : tasks) {
			String s = task.get("status").getAsString();
			if (task.get("userId").getAsString().equals(userId) && (status.isEmpty() || s.equals(status))) {
				JsonObject view = task.deepCopy();
				view.addProperty("statusName", statusNames.get(s).getAsString());
				list.add(0, view);
			}
		}
		return list;
	}
}
