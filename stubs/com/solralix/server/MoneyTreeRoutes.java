package com.solralix.server;

import static com.solralix.server.LocalServer.fail;
import static com.solralix.server.LocalServer.ok;
import static com.solralix.server.LocalServer.route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes of MoneyTree (com.solralix.sdk): the host app's user logs in by its uid (otherlogin), the
 * user's state (init), update check, device and apps reports, the notices, goods and their details,
 * and the task side: the user's chosen goods ("user goods", one at a time) with its tasks and
 * progress, task start, submit and cancel, and giving the goods up. Goods, notices and tasks come
 * from the "moneytree" section of seed.json; a MoneyTree account is a State account with otheruid
 * (the host's uid), its chosen goods are the table "mtUserGoods" (uid to record).
 */
public class MoneyTreeRoutes {

	static final String REWARDS = "api.rewards.example";
	static final String MALL = "api.mall.example";
	static final String SHOP_SERVICE = "api.shop-service.example";
	static final String FREEBUY = "api.freebuy.example";
	static final String[] TASK_HOSTS = {SHOP_SERVICE, "api.rewardtask.example", "api.taskserver.example", "api.shop.example"};

	static void register() {
		route(REWARDS, "usersecurity/otherlogin.json", MoneyTreeRoutes::otherLogin);
		route(REWARDS, "user/init.json", MoneyTreeRoutes::init);
		route(REWARDS, "version/check.json", MoneyTreeRoutes::versionCheck);
		route(REWARDS, "v/user/device.json", (r, s) -> report(r, s, "mtDevices", "device", "imsi", "model", "sdk"));
		route(REWARDS, "v/user/apps.json", (r, s) -> report(r, s, "mtApps", "packages"));
		route(MALL, "placard/list.json", (r, s) -> ok(new JSONObject().put("list", seed(s).getJSONArray("placards"))));
		route(MALL, "goods/list.json", MoneyTreeRoutes::goodsList);
		route(SHOP_SERVICE, "goods/list.json", MoneyTreeRoutes::goodsList);
		route(FREEBUY, "goods/detail.json", MoneyTreeRoutes::goodsDetail);
		route(SHOP_SERVICE, "usergoods/index.json", MoneyTreeRoutes::userGoodsIndex);
		route(SHOP_SERVICE, "v/usergoods/cancel.json", MoneyTreeRoutes::giveUp);
		for (String host : TASK_HOSTS) {
			route(host, "v/task/start.json", MoneyTreeRoutes::startTask);
			route(host, "v/task/submit.json", MoneyTreeRoutes::submitTask);
		}
		route("api.rewardtask.example", "v/task/canceltaskv2.json", MoneyTreeRoutes::cancelTask);
	}

	static JSONObject seed(State state) throws Exception {
		return state.seed.getJSONObject("moneytree");
	}

	static JSONObject notLoggedIn() throws Exception {
		return fail(401, "请重新登录");
	}

	/** The MoneyTree account whose uid and token the request carries, or null. */
	static JSONObject user(Request request, State state) {
		JSONObject user = state.user(request);
		return user != null && user.has("otheruid") ? user : null;
	}

	// ---------------------------------------------------------------- login and user

	/**
	 * The host's user otheruid logs in: its MoneyTree account, made on its first login, with a new
	 * token. The host user's phone may already belong to another MoneyTree account: 400 when that
	 * one is of the same platform, 401 when of another.
	 */
	static Object otherLogin(Request request, State state) throws Exception {
		String otheruid = request.param("otheruid");
		JSONObject host = state.accounts.get(otheruid);
		if (host == null || host.has("otheruid")) {
			return fail(404, "没有这个用户");
		}
		String mobile = host.optString("mobile");
		JSONObject account = null;
		for (JSONObject one : state.accounts.values()) {
			if (!one.has("otheruid")) {
				continue;
			}
			if (one.optString("otheruid").equals(otheruid)) {
				account = one;
			} else if (mobile.length() > 0 && mobile.equals(one.optString("mobile"))) {
				return one.optString("platform").equals(request.param("platform"))
						? fail(400, "手机已被其他账户注册") : fail(401, "手机已在其他平台注册");
			}
		}
		if (account == null) {
			account = state.newAccount(new JSONObject().put("otheruid", otheruid).put("platform", request.param("platform"))
					.put("pname", request.param("pname")).put("mobile", mobile));
		} else {
			state.newToken(account);
		}
		return ok(new JSONObject().put("uid", account.optString("uid")).put("token", account.optString("token"))
				.put("head", account.optString("headface")).put("nick", account.optString("nick"))
				.put("mobile", account.optString("mobile")).put("redPoint", 0).put("bubbleCount", 0));
	}

	/** The user's state: the chosen goods and its progress, the area version, the emulator models. */
	static Object init(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject chosen = userGoods(state).get(user.optString("uid"));
		JSONObject moneytree = seed(state);
		return ok(new JSONObject().put("areaVesion", state.seed.optInt("areaVersion"))
				.put("serviceQQ", state.seed.optString("serviceQQ"))
				.put("packageName", user.optString("pname"))
				.put("goodsId", chosen == null ? 0 : chosen.getInt("goodsId"))
				.put("userGoodsId", chosen == null ? 0 : chosen.getInt("id"))
				.put("userTaskCreateTime", chosen == null ? 0 : chosen.getLong("createTime"))
				.put("percentDouble", chosen == null ? 0 : progress(state, chosen))
				.put("bubbleCount", 0)
				// receiver addresses: the table "mtAddresses" (uid to list) of the address routes
				.put("existUserInfo", state.table("mtAddresses", HashMap::new).containsKey(user.optString("uid")))
				.put("emulatorModels", moneytree.getJSONArray("emulatorModels"))
				.put("expressTypes", state.seed.getJSONObject("expressTypes")));
	}

	/** status 2 when a version newer than the caller's is out (with its url, desc, ver), else 1. */
	static Object versionCheck(Request request, State state) throws Exception {
		JSONObject latest = seed(state).getJSONObject("update");
		boolean newer = request.has("version") && BaseRoutes.compareVersions(latest.getString("version"), request.param("version")) > 0;
		return ok(new JSONObject().put("status", newer ? 2 : 1).put("ver", latest.getString("version"))
				.put("url", latest.optString("url")).put("desc", latest.optString("desc")));
	}

	/** Keeps the named fields of the user's report in table (uid to fields). */
	static Object report(Request request, State state, String table, String... fields) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject kept = new JSONObject();
		for (String field : fields) {
			kept.put(field, request.param(field));
		}
		Map<String, JSONObject> reports = state.table(table, HashMap::new);
		reports.put(user.optString("uid"), kept);
		return ok(new JSONObject());
	}

	// ---------------------------------------------------------------- goods

	static JSONObject goods(State state, String id) throws Exception {
		JSONArray all = seed(state).getJSONArray("goods");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** A page (pageno from 1, pagesize) of the goods, of class goodsclassid when given. */
	static Object goodsList(Request request, State state) throws Exception {
		JSONArray all = seed(state).getJSONArray("goods");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject one = all.getJSONObject(i);
			if (!request.has("goodsclassid") || one.optString("classId").equals(request.param("goodsclassid"))) {
				list.add(one);
			}
		}
		int size = Math.max(TaskRoutes.intParam(request, "pagesize", 20), 1);
		int pageno = Math.max(TaskRoutes.intParam(request, "pageno", 1), 1);
		return ok(new JSONObject().put("list", TaskRoutes.page(list, (pageno - 1) * size, size)));
	}

	static Object goodsDetail(Request request, State state) throws Exception {
		JSONObject goods = goods(state, request.param("id"));
		return goods == null ? fail(404, "没有这个商品") : ok(goods);
	}

	// ---------------------------------------------------------------- chosen goods and tasks

	static Map<String, JSONObject> userGoods(State state) {
		return state.table("mtUserGoods", HashMap::new);
	}

	static JSONObject task(State state, String id) throws Exception {
		JSONArray all = seed(state).getJSONArray("tasks");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The percent done of the chosen goods: the sum of its done tasks' percentages, at most 100. */
	static double progress(State state, JSONObject chosen) throws Exception {
		double sum = 0;
		JSONObject done = chosen.getJSONObject("done");
		for (java.util.Iterator<String> ids = done.keys(); ids.hasNext();) {
			sum += task(state, ids.next()).optDouble("percentageDouble", 0);
		}
		return Math.min(sum, 100);
	}

	/**
	 * The goods goodsid with its tasks and, when it is the user's chosen goods, the user goods
	 * (id ugid), each task's state (TaskInfo's 0 can do, 10 doing, 20 done) and the progress.
	 */
	static Object userGoodsIndex(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject goods = goods(state, request.param("goodsid"));
		if (goods == null) {
			return fail(404, "没有这个商品");
		}
		JSONObject chosen = userGoods(state).get(user.optString("uid"));
		if (chosen != null && !chosen.optString("goodsId").equals(goods.optString("id"))) {
			chosen = null;
		}
		JSONArray tasks = new JSONArray();
		JSONArray all = seed(state).getJSONArray("tasks");
		for (int i = 0; i < all.length(); i++) {
			JSONObject one = new JSONObject(all.getJSONObject(i).toString());
			String id = one.optString("id");
			one.put("taskState", chosen == null ? 0 : chosen.getJSONObject("done").has(id) ? 20
					: chosen.getJSONObject("started").has(id) ? 10 : 0);
			tasks.put(one);
		}
		double progress = chosen == null ? 0 : progress(state, chosen);
		JSONObject answer = new JSONObject().put("goodsModel", goods).put("taskModelList", tasks)
				.put("completeProgressDouble", progress).put("completeProgress", (int) progress)
				.put("predictCompleteProgressDouble", progress).put("predictCompleteProgress", (int) progress)
				.put("predict", 0).put("receiverMobile", user.optString("mobile"));
		if (chosen != null) {
			answer.put("userGoodsModel", new JSONObject(goods.toString()).put("id", chosen.getInt("id")));
		}
		return ok(answer);
	}

	/**
	 * Starts task taskid for goods goodsid, which becomes the user's chosen goods if it has none
	 * (413 when another goods is chosen). otheruid, when given, is an invite code: the uid of
	 * another MoneyTree account. A task done by starting it (types 7 sign in, 8 invite code, 9 new
	 * user) is done at once.
	 */
	static Object startTask(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject task = task(state, request.param("taskid"));
		JSONObject goods = goods(state, request.param("goodsid"));
		if (task == null || goods == null) {
			return fail(404, "没有这个任务");
		}
		String uid = user.optString("uid");
		if (request.has("otheruid")) {
			JSONObject inviter = state.accounts.get(request.param("otheruid"));
			if (inviter == null || !inviter.has("otheruid") || inviter == user) {
				return fail(404, "邀请码错误");
			}
		}
		JSONObject chosen = userGoods(state).get(uid);
		if (chosen != null && !chosen.optString("goodsId").equals(goods.optString("id"))) {
			return fail(413, "已有进行中的商品");
		}
		if (chosen == null) {
			Map<String, Integer> next = state.table("mtNextUserGoods", HashMap::new);
			int id = next.merge("id", 1, Integer::sum);
			chosen = new JSONObject().put("id", id).put("goodsId", goods.getInt("id"))
					.put("createTime", System.currentTimeMillis())
					.put("started", new JSONObject()).put("done", new JSONObject());
			userGoods(state).put(uid, chosen);
		}
		String id = task.optString("id");
		if (chosen.getJSONObject("done").has(id)) {
			return fail(411, "任务已完成");
		}
		int type = task.optInt("typeId");
		if (type == 7 || type == 8 || type == 9) {
			chosen.getJSONObject("done").put(id, System.currentTimeMillis());
		} else {
			chosen.getJSONObject("started").put(id, System.currentTimeMillis());
		}
		return ok(new JSONObject().put("percentDouble", progress(state, chosen)));
	}

	/** Submits a started task of the chosen goods: done (200), or 411 when it was not started. */
	static Object submitTask(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject chosen = userGoods(state).get(user.optString("uid"));
		String id = request.param("taskid");
		if (chosen == null || !chosen.getJSONObject("started").has(id)) {
			return fail(411, "任务未开始");
		}
		chosen.getJSONObject("started").remove(id);
		chosen.getJSONObject("done").put(id, System.currentTimeMillis());
		return new JSONObject().put("status", 200).put("message", "任务完成")
				.put("attachment", new JSONObject().put("percentDouble", progress(state, chosen)));
	}

	/** Drops a started, not yet done task of the chosen goods. */
	static Object cancelTask(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject chosen = userGoods(state).get(user.optString("uid"));
		if (chosen == null || chosen.getJSONObject("started").remove(request.param("taskid")) == null) {
			return fail(404, "没有进行中的任务");
		}
		return new JSONObject().put("status", 200).put("message", "任务已取消").put("attachment", new JSONObject());
	}

	/** Gives up the chosen goods ugid with its progress. */
	static Object giveUp(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject chosen = userGoods(state).get(user.optString("uid"));
		if (chosen == null || !chosen.optString("id").equals(request.param("ugid"))) {
			return fail(404, "没有这个商品");
		}
		userGoods(state).remove(user.optString("uid"));
		return ok(new JSONObject());
	}
}
