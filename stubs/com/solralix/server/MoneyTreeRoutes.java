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
		route(MALL, "goodsclass/list.json", (r, s) -> ok(seed(s).getJSONArray("classes")));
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
		// phone login, profile
		route(REWARDS, "message/sendmsm.json", MoneyTreeRoutes::sendCode);
		route(REWARDS, "usersecurity/login.json", MoneyTreeRoutes::phoneLogin);
		route("api.sdkhost.example", "v/userinfo/save.json", MoneyTreeRoutes::saveUserInfo);
		route("api.sdkhost.example", "v/user/detail.json", MoneyTreeRoutes::userDetail);
		route("api.rewardshop.example", "v/user/detail.json", MoneyTreeRoutes::userDetail);
		route("api.sdkhost.example", "v/user/update.json", MoneyTreeRoutes::updateUser);
		// claiming the goods, orders
		route(SHOP_SERVICE, "v/usergoods/preorder.json", MoneyTreeRoutes::preOrder);
		route(SHOP_SERVICE, "v/usergoods/commitorder.json", MoneyTreeRoutes::commitOrder);
		route("api.rewardshop.example", "v/usergoods/commitbillorder.json", MoneyTreeRoutes::commitBillOrder);
		route("api.orders.example", "v/usergoods/orderlist.json", MoneyTreeRoutes::orderList);
		route("api.orders.example", "v/shai/start.json", MoneyTreeRoutes::toShowOff);
		route("api.shop.example", "v/usergoods/confirmreceive.json", MoneyTreeRoutes::confirmReceive);
		// show-off posts
		route("api.publisher.example", "v/shai/pub.json", MoneyTreeRoutes::publishShowOff);
		route("api.shop.example", "v/shai/share.json", MoneyTreeRoutes::shareShowOff);
		route(FREEBUY, "shai/goodsShowList.json", MoneyTreeRoutes::goodsShowOffs);
		route("api.shop.example", "shai/goodsShowList.json", MoneyTreeRoutes::goodsShowOffs);
		route("api.appserver.example", "shai/newindex.json", MoneyTreeRoutes::showOffFeed);
		route("api.appserver.example", "shaiaward/list.json", MoneyTreeRoutes::awards);
		// receiver addresses (the areas are BaseRoutes' "*/address/areas.json")
		for (String host : new String[] {SHOP_SERVICE, "api.shopapp.example"}) {
			route(host, "v/address/list.json", MoneyTreeRoutes::addresses);
			route(host, "v/address/add.json", (r, s) -> saveAddress(r, s, false));
			route(host, "v/address/update.json", (r, s) -> saveAddress(r, s, true));
			route(host, "v/address/delete.json", MoneyTreeRoutes::deleteAddresses);
			route(host, "v/address/default.json", MoneyTreeRoutes::defaultAddress);
		}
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
		// the main app's own zero-yuan screens ask on its hosts with its own account (ShopRoutes)
		return user != null && (user.has("otheruid") || ShopRoutes.mainApp(request)) ? user : null;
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
				.put("head", account.optString("head")).put("nick", account.optString("nick"))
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
				// the user's gender and birthday are known (v/userinfo/save.json); else the app asks for them
				.put("existUserInfo", user.has("birthday"))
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
		return seeded(state, "goods", id);
	}

	/** The entry of the moneytree seed's list named list whose id is id, or null. */
	private static JSONObject seeded(State state, String list, String id) throws Exception {
		JSONArray all = seed(state).getJSONArray(list);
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
		return ok(new JSONObject().put("list", page(request, list, 20)));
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
		return seeded(state, "tasks", id);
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
	 * another account of the caller's app (MoneyTree's, or the main app's as its invite page shows
	 * it). A task done by starting it (types 7 sign in, 8 invite code, 9 new user, 12 an ad, whose
	 * page calls start when its time is up) is done at once.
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
			if (inviter == null || inviter.has("otheruid") != user.has("otheruid") || inviter == user) {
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
		if (type == 7 || type == 8 || type == 9 || type == 12) {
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

	// ---------------------------------------------------------------- phone login and profile

	static Map<String, String> codes(State state) {
		return state.table("mtCodes", HashMap::new);
	}

	/** Sends (keeps) a new six-digit code for the mobile. */
	static Object sendCode(Request request, State state) throws Exception {
		if (!request.param("mobile").matches("1\\d{10}")) {
			return fail(400, "手机号格式不正确");
		}
		codes(state).put(request.param("mobile"), String.format("%06d", new java.util.Random().nextInt(1000000)));
		return ok(new JSONObject());
	}

	/**
	 * The device facts the login sends in _param: URL-encoded Base64 of the 3DES (key from the seed,
	 * as the app makes it: UTF-8, filled to 24 bytes) of {mei, msi, wifiMac, bluetooth, hideData}; null
	 * when it cannot be read or names no device at all.
	 */
	static JSONObject device(Request request, State state) {
		try {
			byte[] key = new byte[24];
			byte[] text = seed(state).getString("deviceKey").getBytes("UTF-8");
			System.arraycopy(text, 0, key, 0, Math.min(text.length, key.length));
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DESede")
					.generateSecret(new javax.crypto.spec.DESedeKeySpec(key)));
			String blob = java.net.URLDecoder.decode(request.param("_param"), "UTF-8");
			JSONObject device = new JSONObject(new String(cipher.doFinal(java.util.Base64.getDecoder().decode(blob)), "UTF-8"));
			for (String name : new String[] {"mei", "msi", "wifiMac", "bluetooth"}) {
				if (device.optString(name).length() > 0) {
					return device;
				}
			}
		} catch (Exception e) {
			// not a device blob
		}
		return null;
	}

	/**
	 * Logs in by mobile and SMS code with the device blob: the MoneyTree account of that mobile,
	 * made on its first login, with a new token. hideData is the device's marker: the one it sent,
	 * else the account's, else a new one; the app keeps it and sends it back next time.
	 */
	static Object phoneLogin(Request request, State state) throws Exception {
		String mobile = request.param("mobile");
		String code = codes(state).get(mobile);
		if (code == null || !code.equals(request.param("code"))) {
			return fail(400, "验证码错误");
		}
		JSONObject device = device(request, state);
		if (device == null) {
			return fail(403, "无法识别设备");
		}
		codes(state).remove(mobile);
		JSONObject account = null;
		for (JSONObject one : state.accounts.values()) {
			account = one.has("otheruid") && one.optString("mobile").equals(mobile) ? one : account;
		}
		if (account == null) {
			account = state.newAccount(new JSONObject().put("otheruid", "").put("platform", request.param("platform"))
					.put("pname", request.param("pname")).put("mobile", mobile));
		} else {
			state.newToken(account);
		}
		String hideData = device.optString("hideData");
		if (hideData.length() == 0) {
			hideData = account.has("hideData") ? account.getString("hideData") : state.newSecret();
		}
		account.put("device", device.put("hideData", hideData)).put("hideData", hideData);
		if (request.has("packages")) {
			account.put("packages", request.param("packages"));
		}
		JSONObject answer = userRecord(state, account).put("token", account.optString("token")).put("hideData", hideData);
		return ok(answer);
	}

	/** The account as UserInfo reads it (head is a picture id), with its counts of orders to act on. */
	static JSONObject userRecord(State state, JSONObject account) throws Exception {
		String uid = account.optString("uid");
		int shipped = 0;
		for (JSONObject order : orders(state)) {
			shipped += order.optString("uid").equals(uid) && order.optInt("status") == 170 ? 1 : 0;
		}
		JSONObject chosen = userGoods(state).get(uid);
		int toClaim = chosen != null && progress(state, chosen) >= 100 ? 1 : 0;
		return new JSONObject().put("uid", uid).put("head", account.optString("head"))
				.put("nick", account.optString("nick")).put("mobile", account.optString("mobile"))
				.put("redPoint", shipped + toClaim).put("bubbleCount", shipped);
	}

	static Object userDetail(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		return ok(userRecord(state, user).put("token", user.optString("token")));
	}

	/** Sets the head (an uploaded picture's id) and/or the nick (10 characters at most). */
	static Object updateUser(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		if (request.has("head") && !state.files.containsKey(TaskRoutes.intParam(request, "head", -1))) {
			return fail(404, "图片不存在");
		}
		if (request.param("nick").length() > 10) {
			return fail(400, "昵称太长");
		}
		if (request.has("head")) {
			user.put("head", request.param("head"));
		}
		if (request.has("nick")) {
			user.put("nick", request.param("nick"));
		}
		return ok(new JSONObject());
	}

	/** Keeps the user's gender and birthday (yyyy-MM-dd). */
	static Object saveUserInfo(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		if (!request.param("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) {
			return fail(400, "生日格式不正确");
		}
		user.put("gender", TaskRoutes.intParam(request, "gender", 0)).put("birthday", request.param("birthday"));
		return ok(new JSONObject());
	}

	// ---------------------------------------------------------------- claiming the goods and orders

	/**
	 * The orders (table "mtOrders"), each an OrderInfo record whose id is the user goods id (ugid).
	 * Statuses: 100 earned and not claimed yet, 150 top-up under review, 160 to ship, 170 shipped,
	 * 180 received.
	 */
	static List<JSONObject> orders(State state) {
		return state.table("mtOrders", ArrayList::new);
	}

	static JSONObject order(State state, String uid, String ugid) {
		for (JSONObject order : orders(state)) {
			if (order.optString("uid").equals(uid) && order.optString("id").equals(ugid)) {
				return order;
			}
		}
		return null;
	}

	static int nextId(State state, String name) {
		Map<String, Integer> next = state.table("mtNextUserGoods", HashMap::new);
		return next.merge(name, 1, Integer::sum);
	}

	/** Page pageno (from 1) of pagesize (default size) items of the list. */
	static JSONArray page(Request request, List<JSONObject> list, int size) {
		size = Math.max(TaskRoutes.intParam(request, "pagesize", size), 1);
		return TaskRoutes.page(list, (Math.max(TaskRoutes.intParam(request, "pageno", 1), 1) - 1) * size, size);
	}

	/** The user's chosen goods ugid when its tasks are all done (100%), else null. */
	static JSONObject earned(State state, String uid, String ugid) throws Exception {
		JSONObject chosen = userGoods(state).get(uid);
		return chosen != null && chosen.optString("id").equals(ugid) && progress(state, chosen) >= 100 ? chosen : null;
	}

	/** A new order (OrderInfo) of the earned goods; the goods stops being the chosen one. */
	static JSONObject newOrder(State state, String uid, JSONObject chosen, int status) throws Exception {
		JSONObject goods = goods(state, chosen.optString("goodsId"));
		JSONObject order = new JSONObject().put("id", chosen.getInt("id")).put("uid", uid).put("goodsId", goods.getInt("id"))
				.put("name", goods.optString("name")).put("icon", goods.optInt("icon")).put("officialPrice", goods.optInt("officialPrice"))
				.put("virtual", goods.optInt("virtual")).put("status", status).put("orderTime", System.currentTimeMillis())
				.put("exchangeNum", String.valueOf(nextId(state, "order"))).put("shaied", false).put("shaiStatus", 0);
		orders(state).add(order);
		userGoods(state).remove(uid);
		return order;
	}

	/** The earned goods ugid to claim, as a goods record with id ugid; 412 while its tasks are not done. */
	static Object preOrder(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		String uid = user.optString("uid");
		JSONObject chosen = earned(state, uid, request.param("ugid"));
		if (chosen == null) {
			JSONObject started = userGoods(state).get(uid);
			return started != null && started.optString("id").equals(request.param("ugid"))
					? fail(412, "任务还没有完成") : fail(404, "没有可以领取的商品");
		}
		return ok(new JSONObject(goods(state, chosen.optString("goodsId")).toString()).put("id", chosen.getInt("id")));
	}

	/** Claims the earned goods ugid to the user's address addressid with the chosen properties: an order to ship. */
	static Object commitOrder(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		String uid = user.optString("uid");
		JSONObject chosen = earned(state, uid, request.param("ugid"));
		if (chosen == null) {
			return fail(404, "没有可以领取的商品");
		}
		JSONObject goods = goods(state, chosen.optString("goodsId"));
		if (goods.optInt("virtual") != 0) {
			return fail(400, "请充值领取");
		}
		JSONObject address = null;
		for (JSONObject one : myAddresses(state, uid)) {
			address = one.optString("id").equals(request.param("addressid")) ? one : address;
		}
		if (address == null) {
			return fail(404, "请选择收货地址");
		}
		StringBuilder result = new StringBuilder();
		for (int n = 1; n <= 2; n++) {
			JSONArray values = goods.optJSONArray("propertyValuesArray" + n);
			String value = request.param("propertyvalue" + n);
			if (values != null && values.length() > 0) {
				boolean known = false;
				for (int i = 0; i < values.length(); i++) {
					known |= values.optString(i).equals(value);
				}
				if (!known) {
					return fail(400, "请选择" + goods.optString("propertyName" + n));
				}
				result.append(result.length() > 0 ? " " : "").append(goods.optString("propertyName" + n)).append(":").append(value);
			}
		}
		JSONObject order = newOrder(state, uid, chosen, 160).put("propertyName1", goods.optString("propertyName1"))
				.put("propertyName2", goods.optString("propertyName2")).put("propertyResult", result.toString())
				.put("receiverName", address.optString("name")).put("receiverMobile", address.optString("mobile"))
				.put("address", address.optString("province") + address.optString("city") + address.optString("county") + address.optString("location"));
		return ok(new JSONObject().put("orderNum", Integer.parseInt(order.getString("exchangeNum"))));
	}

	/**
	 * Claims the earned phone-bill goods ugid for the mobile: a top-up order under review (150).
	 * Nothing is charged or paid here; the top-up itself is done by the operator, not by this server.
	 */
	static Object commitBillOrder(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		String uid = user.optString("uid");
		JSONObject chosen = earned(state, uid, request.param("ugid"));
		if (chosen == null) {
			return fail(404, "没有可以领取的商品");
		}
		if (goods(state, chosen.optString("goodsId")).optInt("virtual") == 0) {
			return fail(400, "该商品不能充值");
		}
		if (!request.param("mobile").matches("1\\d{10}")) {
			return fail(400, "手机号格式不正确");
		}
		newOrder(state, uid, chosen, 150).put("receiverMobile", request.param("mobile"));
		return ok(new JSONObject());
	}

	/** A page (pageno, pagesize) of the user's orders, newest first, the earned goods not claimed yet (100) on top. */
	static Object orderList(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		String uid = user.optString("uid");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject order : orders(state)) {
			if (order.optString("uid").equals(uid)) {
				list.add(0, order);
			}
		}
		JSONObject chosen = userGoods(state).get(uid);
		if (chosen != null && progress(state, chosen) >= 100) {
			JSONObject goods = goods(state, chosen.optString("goodsId"));
			list.add(0, new JSONObject().put("id", chosen.getInt("id")).put("uid", uid).put("goodsId", goods.getInt("id"))
					.put("name", goods.optString("name")).put("icon", goods.optInt("icon")).put("officialPrice", goods.optInt("officialPrice"))
					.put("virtual", goods.optInt("virtual")).put("status", 100).put("orderTime", chosen.getLong("createTime")));
		}
		return ok(new JSONObject().put("orderModelList", page(request, list, 20)));
	}

	/** The user's shipped (170: confirm receipt and show off) or received orders not shown off yet; 500 when there is none. */
	static Object toShowOff(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject order : orders(state)) {
			if (order.optString("uid").equals(user.optString("uid")) && (order.optInt("status") == 170 || order.optInt("status") == 180) && !order.optBoolean("shaied")) {
				list.add(0, order);
			}
		}
		if (list.isEmpty()) {
			return fail(500, "没有可以晒的订单");
		}
		return ok(new JSONObject().put("orderModelList", page(request, list, 20)));
	}

	/** The user confirms the shipped order ugid has arrived (170 to 180); bubbleCount: shipped orders left. */
	static Object confirmReceive(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject order = order(state, user.optString("uid"), request.param("ugid"));
		if (order == null || order.optInt("status") != 170) {
			return fail(404, "没有待收货的订单");
		}
		order.put("status", 180).put("doneTime", System.currentTimeMillis());
		return ok(new JSONObject().put("bubbleCount", userRecord(state, user).getInt("bubbleCount")));
	}

	// ---------------------------------------------------------------- show-off posts

	/** The show-off posts (SunInfo records), oldest first; the seeded ones to begin with. */
	static List<JSONObject> shows(State state) throws Exception {
		List<JSONObject> shows = state.table("mtShows", ArrayList::new);
		if (shows.isEmpty() && !state.table("mtShowsSeeded", HashMap::new).containsKey("done")) {
			state.<Map<String, Boolean>>table("mtShowsSeeded", HashMap::new).put("done", true);
			JSONArray seeded = seed(state).getJSONArray("shows");
			for (int i = 0; i < seeded.length(); i++) {
				shows.add(new JSONObject(seeded.getJSONObject(i).toString()));
			}
		}
		return shows;
	}

	/** Shows off the received order ugid with the uploaded pictures pids ("mid,mid,..."). */
	static Object publishShowOff(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject order = order(state, user.optString("uid"), request.param("ugid"));
		if (order == null || order.optInt("status") != 180) {
			return fail(404, "没有可以晒的订单");
		}
		if (order.optBoolean("shaied")) {
			return fail(400, "已经晒过单了");
		}
		String[] pids = request.param("pids").split(",");
		for (String pid : pids) {
			if (!state.files.containsKey(TaskRoutes.intParam(pid, -1))) {
				return fail(400, "请上传图片");
			}
		}
		JSONObject goods = goods(state, order.optString("goodsId"));
		String mobile = user.optString("mobile");
		int id = nextId(state, "show") + 1000;
		shows(state).add(new JSONObject().put("id", id).put("uid", user.optString("uid")).put("userName", user.optString("nick"))
				.put("userHead", user.optString("head")).put("mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile)
				.put("address", order.optString("address")).put("pids", request.param("pids")).put("createTime", System.currentTimeMillis())
				.put("goodsId", goods.getInt("id")).put("goodsIcon", goods.optString("icon")).put("goodsName", goods.optString("name"))
				.put("shortName", goods.optString("shortName")).put("price", goods.optInt("price")));
		order.put("shaied", true).put("shaiStatus", 10).put("shaiId", id);
		return ok(new JSONObject().put("shaiId", id));
	}

	/** The show-off post of the user's order ugid, to share. */
	static Object shareShowOff(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject order = order(state, user.optString("uid"), request.param("ugid"));
		for (JSONObject show : shows(state)) {
			if (order != null && show.optInt("id") == order.optInt("shaiId", -1)) {
				return ok(new JSONObject().put("shai", new JSONObject().put("id", show.getInt("id"))
						.put("shaiIcon", show.getString("pids").split(",")[0])));
			}
		}
		return fail(404, "还没有晒单");
	}

	/** A page (pageno, pagesize) of the goods goodsId's show-off posts, newest first, with the page's title. */
	static Object goodsShowOffs(Request request, State state) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject show : shows(state)) {
			if (show.optString("goodsId").equals(request.param("goodsId"))) {
				list.add(0, show);
			}
		}
		JSONObject title = seed(state).getJSONObject("showTitle");
		return ok(new JSONObject().put("title", title.getString("title")).put("titleUrl", title.getString("url"))
				.put("list", page(request, list, 20)));
	}

	/**
	 * The show-off feed, newest first: the page after the post lastid when given, else page pageno;
	 * updateNum counts the posts made after lasttime (ms).
	 */
	static Object showOffFeed(Request request, State state) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		long lasttime = request.has("lasttime") ? Long.parseLong(request.param("lasttime")) : 0;
		int updateNum = 0;
		for (JSONObject show : shows(state)) {
			list.add(0, show);
			updateNum += lasttime > 0 && show.optLong("createTime") > lasttime ? 1 : 0;
		}
		int size = Math.max(TaskRoutes.intParam(request, "pagesize", 20), 1);
		int start = (Math.max(TaskRoutes.intParam(request, "pageno", 1), 1) - 1) * size;
		if (request.has("lastid")) {
			start = list.size();
			for (int i = 0; i < list.size(); i++) {
				start = list.get(i).optString("id").equals(request.param("lastid")) ? i + 1 : start;
			}
		}
		JSONObject title = seed(state).getJSONObject("showTitle");
		return ok(new JSONObject().put("title", title.getString("title")).put("url", title.getString("url"))
				.put("updateNum", updateNum).put("list", TaskRoutes.page(list, start, size)));
	}

	/** A page of the award winners, by issue (the seed's "awards": {issue, goodsId, list of show ids}), newest issue first. */
	static Object awards(Request request, State state) throws Exception {
		JSONArray awards = seed(state).getJSONArray("awards");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < awards.length(); i++) {
			JSONObject award = awards.getJSONObject(i);
			JSONArray winners = new JSONArray();
			for (int w = 0; w < award.getJSONArray("shows").length(); w++) {
				for (JSONObject show : shows(state)) {
					if (show.optString("id").equals(award.getJSONArray("shows").optString(w))) {
						winners.put(show);
					}
				}
			}
			list.add(0, new JSONObject().put("issue", award.getString("issue")).put("goodsId", award.getInt("goodsId")).put("list", winners));
		}
		JSONObject title = seed(state).getJSONObject("awardTitle");
		return ok(new JSONObject().put("title", title.getString("title")).put("url", title.getString("url"))
				.put("list", page(request, list, 10)));
	}

	// ---------------------------------------------------------------- receiver addresses

	/** The user's addresses (table "mtAddresses", uid to list; no entry while there is none), the default (type 1) first. */
	static List<JSONObject> myAddresses(State state, String uid) {
		Map<String, List<JSONObject>> all = state.table("mtAddresses", HashMap::new);
		List<JSONObject> list = all.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
		if (list.isEmpty()) {
			all.remove(uid);
		}
		list.sort((a, b) -> Integer.compare(b.optInt("type"), a.optInt("type")));
		return list;
	}

	/** A page (pageno, pagesize) of the user's addresses, as a bare array attachment. */
	static Object addresses(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		return ok(page(request, myAddresses(state, user.optString("uid")), 100));
	}

	/** Adds or (update: id) changes an address; the first one, or one with type 1, becomes the default. */
	static Object saveAddress(Request request, State state, boolean update) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		for (String name : new String[] {"name", "mobile", "province", "city", "location"}) {
			if (!request.has(name)) {
				return fail(400, "请填写完整的地址");
			}
		}
		String uid = user.optString("uid");
		List<JSONObject> list = myAddresses(state, uid);
		JSONObject address = null;
		if (update) {
			for (JSONObject one : list) {
				address = one.optString("id").equals(request.param("id")) ? one : address;
			}
			if (address == null) {
				return fail(404, "没有这个地址");
			}
		} else {
			address = new JSONObject().put("id", nextId(state, "address"));
			list.add(address);
			state.<Map<String, List<JSONObject>>>table("mtAddresses", HashMap::new).put(uid, list);
		}
		boolean isDefault = list.size() == 1 || "1".equals(request.param("type"));
		for (JSONObject one : list) {
			one.put("type", isDefault ? 0 : one.optInt("type"));
		}
		for (String name : new String[] {"name", "mobile", "province", "city", "county", "location"}) {
			address.put(name, request.param(name));
		}
		address.put("type", isDefault ? 1 : 0);
		return ok(new JSONObject().put("id", address.getInt("id")));
	}

	/** Deletes the user's addresses ids ("1,2,..."). */
	static Object deleteAddresses(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		List<String> ids = java.util.Arrays.asList(request.param("ids").split(","));
		List<JSONObject> list = myAddresses(state, user.optString("uid"));
		if (!list.removeIf(one -> ids.contains(one.optString("id")))) {
			return fail(404, "没有这个地址");
		}
		myAddresses(state, user.optString("uid"));
		return ok(new JSONObject());
	}

	static Object defaultAddress(Request request, State state) throws Exception {
		JSONObject user = user(request, state);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject chosen = null;
		List<JSONObject> list = myAddresses(state, user.optString("uid"));
		for (JSONObject one : list) {
			chosen = one.optString("id").equals(request.param("id")) ? one : chosen;
		}
		if (chosen == null) {
			return fail(404, "没有这个地址");
		}
		for (JSONObject one : list) {
			one.put("type", one == chosen ? 1 : 0);
		}
		myAddresses(state, user.optString("uid"));
		return ok(new JSONObject());
	}
}
