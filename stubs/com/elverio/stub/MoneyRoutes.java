package com.elverio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend paths for the payee and the receive accounts, the balances, the rate, the money
 * flows and the withdrawals. State, seeded from data.json and changed here: "payees" (the payee of
 * each user id), "collectionaccounts" (the accounts, each with its payee's accountBasicId), "balances"
 * (available and uncollected per user id; the balance is the user's amount), "amountflowings"
 * (each with userid), and the server's shared withdrawals and task flows.
 */
class MoneyRoutes {

	private final StubServer server;
	private final JsonObject payees;
	private final JsonArray accounts;
	private final JsonObject balances;
	private final JsonArray flows;
	private int nextId = 100;

	MoneyRoutes(final StubServer server) {
		this.server = server;
		payees = server.data.getAsJsonObject("payees");
		accounts = server.data.getAsJsonArray("collectionaccounts");
		balances = server.data.getAsJsonObject("balances");
		flows = server.data.getAsJsonArray("amountflowings");

		// The payee is stored, or changed when the user has one; content.collectionAccountBasic.
		server.route("/home/personapp/addaccountuser", request -> {
			String userId = request.get("userId");
			JsonObject payee = payees.has(userId) ? payees.getAsJsonObject(userId) : new JsonObject();
			if (!payee.has("accountBasicId")) {
				payee.addProperty("accountBasicId", "B" + nextId++);
			}
			for (String key : new String[] { "acctName", "engName", "cardNo", "cardNoType" }) {
				payee.addProperty(key, request.get(key));
			}
			payees.add(userId, payee);
			return StubServer.content("100000", "collectionAccountBasic", payee);
		});
		// A user without a payee gets code 100000 with an empty CollectionAccountBasic, which is how
		// BindAccountThread and the bind screens tell "no payee" from a failed request.
		server.route("/home/personapp/getcollectionaccountbasic", request -> {
			JsonElement payee = payees.get(request.get("userid"));
			return StubServer.content("100000", "CollectionAccountBasic", payee == null ? "" : payee);
		});
		server.route("/home/personapp/getaccount", request -> StubServer.content("100000", "CollectionAccount", accountsOf(request.get("accountbasicid"))));
		server.route("/home/personapp/addaccount", request -> {
			JsonObject payee = payees.getAsJsonObject(request.get("userId"));
			if (payee == null || !payee.get("accountBasicId").getAsString().equals(request.get("accountBasicId"))) {
				return StubServer.reply("400003", null);
			}
			JsonObject account = new JsonObject();
			account.addProperty("accountId", "A" + nextId++);
			accounts.add(account);
			return save(account, request);
		});
		server.route("/home/personapp/updateCollectionAccount", request -> {
			JsonObject account = account(request.get("userId"), request.get("accountId"));
			return account == null ? StubServer.reply("400002", null) : save(account, request);
		});
		server.route("/home/personapp/deletescollectionAccountById", request -> {
			JsonObject account = find(request.get("accountId"));
			return account != null && accounts.remove(account) ? StubServer.reply("100000", null) : StubServer.reply("400002", null);
		});
		server.route("/home/personapp/getSelectedBank", request -> StubServer.content("100000", "Paytobank", server.data.get("banks")));
		for (JsonElement bank : server.data.getAsJsonArray("banks")) {
			final String file = bank.getAsJsonObject().get("imgUrl").getAsString();
			server.route("/home/resource/banklogo/" + file, request -> DealerRoutes.png(file.hashCode()));
		}

		// The balance is the user's amount; what is being withdrawn is the sum of the pending withdrawals.
		// The amounts go as text: the app reads the reply with org.json, which would drop their scale.
		server.route("/home/personapp/getpersoninfo", request -> {
			String userid = request.get("userid");
			JsonObject person = new JsonObject();
			person.addProperty("accountBalance", money(server.user(userid).get("amount").getAsBigDecimal()).toPlainString());
			person.addProperty("available", balance(userid, "available").toPlainString());
			person.addProperty("uncollected", balance(userid, "uncollected").toPlainString());
			BigDecimal freeze = BigDecimal.ZERO;
			for (JsonObject w : withdrawals(userid, "")) {
				if (w.get("state").getAsString().equals("1")) {
					freeze = freeze.add(w.get("withdrawalAmountForCurrency").getAsBigDecimal());
				}
			}
			person.addProperty("freeze", money(freeze).toPlainString());
			return StubServer.content("100000", "PersonVo", person);
		});
		server.route("/home/loginapp/getrmbquot", request -> StubServer.content("100000", "rate", server.data.get("rate")));
		// The collection settings (the user's accounts) and the withdrawals, of the month of "time" when given.
		server.route("/home/personapp/getcreatePayment", request -> {
			String userid = request.get("userid");
			JsonArray settings = new JsonArray();
			if (payees.has(userid)) {
				settings = accountsOf(payees.getAsJsonObject(userid).get("accountBasicId").getAsString());
			}
			JsonObject content = new JsonObject();
			content.add("CollectionSetting", settings);
			content.add("Withdrawal", StubServer.GSON.toJsonTree(withdrawals(userid, request.get("time"))));
			return StubServer.reply("100000", content);
		});
		// The user's money flows of the month of "time", the latest first.
		server.route("/home/personapp/amountflowing", request -> {
			JsonArray list = new JsonArray();
			for (int i = flows.size() - 1; i >= 0; i--) {
				JsonObject flow = flows.get(i).getAsJsonObject();
				if (flow.get("userid").getAsString().equals(request.get("userid"))
						&& inMonth(flow.get("operateTime").getAsLong(), request.get("time"))) {
					list.add(flow);
				}
			}
			return StubServer.content("100000", "AmountFlowing", list);
		});
		// 400003 without a payee, 400002 without an account.
		server.route("/home/personapp/withdrawverifybyuserid", request -> {
			JsonObject payee = payees.getAsJsonObject(request.get("userid"));
			if (payee == null) {
				return StubServer.reply("400003", null);
			}
			return StubServer.reply(accountsOf(payee.get("accountBasicId").getAsString()).size() == 0 ? "400002" : "100000", null);
		});
		server.route("/home/personapp/submitWithdraw", this::submitWithdraw);
	}

	/**
	 * Checks the withdraw password, the account and the available amount (the dollar amount
	 * withdrawalAmountForCurrency), lowers the available amount and records the withdrawal with the
	 * first step of its task flow and a money flow.
	 */
	private Object submitWithdraw(StubServer.Request request) {
		String userid = request.get("userid");
		JsonObject user = server.user(userid);
		if (user == null || !user.get("withdrawPassword").getAsString().equals(request.get("password"))) {
			return StubServer.refusal("400004", "提现密码错误");
		}
		JsonObject account = account(userid, request.get("accountId"));
		if (account == null) {
			return StubServer.refusal("400002", "收款账号不存在");
		}
		BigDecimal amount = new BigDecimal(request.get("withdrawalAmountForCurrency"));
		BigDecimal available = balance(userid, "available");
		if (amount.signum() <= 0 || amount.compareTo(available) > 0) {
			return StubServer.refusal("400005", "可提现金额不足");
		}
		if (!balances.has(userid)) {
			balances.add(userid, new JsonObject());
		}
		balances.getAsJsonObject(userid).addProperty("available", money(available.subtract(amount)));

		String type = account.get("type").getAsString();
		long now = System.currentTimeMillis();
		JsonObject w = new JsonObject();
		w.addProperty("withdrawalId", "W" + nextId++);
		w.addProperty("userid", userid);
		// A wire pays out the dollars; the bank and Alipay pay the converted amount in RMB.
		w.addProperty("withdrawalAmountForCurrency", money(amount));
		w.addProperty("withdrawalCcy", "美元");
		w.addProperty("withdrawalActualAmountForCurrency", money(amount));
		if (!request.get("withdrawalAmount").isEmpty()) {
			w.addProperty("withdrawalCcy", "人民币");
			w.addProperty("withdrawalActualAmountForCurrency", money(new BigDecimal(request.get("withdrawalAmount"))));
		}
		w.addProperty("withdrawalWay", type);
		w.addProperty("state", "1");
		w.addProperty("createTime", now);
		server.withdrawals.add(w);

		JsonObject step = new JsonObject();
		step.addProperty("id", "T" + nextId++);
		step.addProperty("relationId", w.get("withdrawalId").getAsString());
		step.addProperty("taskTypeState", "0026");
		step.addProperty("dataState", "01");
		step.addProperty("operateTime", now);
		List<JsonObject> steps = new ArrayList<JsonObject>();
		steps.add(step);
		server.taskFlowings.put(w.get("withdrawalId").getAsString(), steps);

		JsonObject flow = new JsonObject();
		flow.addProperty("userid", userid);
		flow.addProperty("withdrawalWay", type);
		flow.add("bankNo", account.get("accountAcct"));
		flow.add("bankName", account.get("accountName"));
		flow.add("imgUrl", account.get("imgUrl"));
		flow.addProperty("amount", money(amount.negate()));
		flow.addProperty("businessTypeName", "提现");
		flow.addProperty("operateTime", now);
		flows.add(flow);
		return StubServer.content("100000", "Withdrawal", w);
	}

	/** Stores the account's fields from the request; a default ("01") account makes the others of its type "02". */
	private String save(JsonObject account, StubServer.Request request) {
		for (Map.Entry<String, String> param : request.params.entrySet()) {
			if (!param.getKey().equals("userId") && !param.getKey().equals("accountId")) {
				account.addProperty(param.getKey(), param.getValue());
			}
		}
		for (JsonElement bank : server.data.getAsJsonArray("banks")) {
			if (bank.getAsJsonObject().get("bankName").getAsString().equals(request.get("accountName"))) {
				account.add("imgUrl", bank.getAsJsonObject().get("imgUrl"));
			}
		}
		if (request.get("isDefault").equals("01")) {
			for (JsonElement other : accountsOf(request.get("accountBasicId"))) {
				if (other != account && other.getAsJsonObject().get("type").getAsString().equals(request.get("type"))) {
					other.getAsJsonObject().addProperty("isDefault", "02");
				}
			}
		}
		return StubServer.content("100000", "CollectionAccount", account);
	}

	private JsonArray accountsOf(String accountBasicId) {
		JsonArray list = new JsonArray();
		for (JsonElement account : accounts) {
			if (account.getAsJsonObject().get("accountBasicId").getAsString().equals(accountBasicId)) {
				list.add(account);
			}
		}
		return list;
	}

	private JsonObject find(String accountId) {
		for (JsonElement account : accounts) {
			if (account.getAsJsonObject().get("accountId").getAsString().equals(accountId)) {
				return account.getAsJsonObject();
			}
		}
		return null;
	}

	/** The account with that id when it is one of the user's payee's, else null. */
	private JsonObject account(String userid, String accountId) {
		JsonObject account = find(accountId);
		JsonObject payee = payees.getAsJsonObject(userid);
		return account != null && payee != null && account.get("accountBasicId").equals(payee.get("accountBasicId")) ? account : null;
	}

	/** The user's withdrawals, newest first, of the month of time ("yyyy-MM-dd") or all when time is empty. */
	private List<JsonObject> withdrawals(String userid, String time) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject w : server.withdrawals) {
			if (w.get("userid").getAsString().equals(userid) && (time.isEmpty() || inMonth(w.get("createTime").getAsLong(), time))) {
				list.add(0, w);
			}
		}
		return list;
	}

	private static boolean inMonth(long millis, String time) {
		return time.length() >= 7 && new SimpleDateFormat("yyyy-MM").format(new Date(millis)).equals(time.substring(0, 7));
	}

	private BigDecimal balance(String userid, String key) {
		JsonObject balance = balances.getAsJsonObject(userid);
		return money(balance == null || !balance.has(key) ? BigDecimal.ZERO : balance.get(key).getAsBigDecimal());
	}

	private static BigDecimal money(BigDecimal amount) {
		return amount.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
}
