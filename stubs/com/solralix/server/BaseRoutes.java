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
 * Routes of the main app's first start (x585.http.Constants, on its two API hosts), and the ones
 * that every part of the app asks alike on any host: the area list and the upload of a file.
 */
public class BaseRoutes {

	static final String[] X585_HOSTS = {"apiv3.service.example", "eapiv3.service.example"};

	static void register() {
		for (String host : X585_HOSTS) {
			route(host, "user/createimsi.json", BaseRoutes::createImsi);
			route(host, "user/info.json", BaseRoutes::userInfo);
			route(host, "splash/get.json", BaseRoutes::splash);
			route(host, "star/info.json", BaseRoutes::starInfo);
			route(host, "square/get.json", BaseRoutes::square);
			route(host, "square/main.json", BaseRoutes::mainSquare);
			route(host, "app/user/init.json", BaseRoutes::init);
			route(host, "app/updateinfo.json", BaseRoutes::updateInfo);
			route(host, "advert/linkpage.json", BaseRoutes::linkPages);
			route(host, "advert/list.json", BaseRoutes::adverts);
			route(host, "advert/installed.json", BaseRoutes::installed);
			route(host, "emoji/packs.json", BaseRoutes::emojiPacks);
		}
		route("*", "address/areas.json", (request, state) -> state.seed.getJSONArray("areas"));
		route("*", "save.json", BaseRoutes::upload);
	}

	/** The account of this device (imsi) for app pid, made on its first request; a new token each time. */
	static Object createImsi(Request request, State state) throws Exception {
		if (!request.has("imsi") || !request.has("pid")) {
			return fail(400, "缺少参数");
		}
		if (state.app(request.param("pid")) == null) {
			return fail(404, "没有这个应用");
		}
		JSONObject account = null;
		for (JSONObject one : state.accounts.values()) {
			if (one.optString("imsi").equals(request.param("imsi"))) {
				account = one;
			}
		}
		if (account == null) {
			account = state.newAccount(new JSONObject().put("imsi", request.param("imsi")).put("pid", request.param("pid"))
					.put("model", request.param("model")).put("level", 1).put("fcodes", new JSONArray()));
		} else {
			state.newToken(account);
		}
		JSONObject own = new JSONObject(account.toString());
		own.remove("imsi");
		return ok(own);
	}

	/** The user guid: all of it for its owner (but the token), else what others may see. */
	static Object userInfo(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return fail(401, "请重新登录");
		}
		JSONObject guest = state.accounts.get(request.has("guid") ? request.param("guid") : request.param("uid"));
		if (guest == null) {
			return fail(404, "没有这个用户");
		}
		List<String> visitors = FragmentRoutes.visitorTable(state).computeIfAbsent(guest.optString("uid"), k -> new ArrayList<String>());
		if (guest != user) {
			// a visit: the visitor comes first among the guest's visitors, once
			visitors.remove(user.optString("uid"));
			visitors.add(0, user.optString("uid"));
			return ok(visits(state, relations(state, state.publicRecord(guest), guest, user), visitors));
		}
		JSONObject own = new JSONObject(user.toString());
		own.remove("token");
		own.remove("imsi");
		// the owner's rights, under the key that the profile (ShowUserInfo) reads
		own.put("fcode", user.optJSONArray("fcodes"));
		return ok(visits(state, relations(state, own, guest, user), visitors));
	}

	/** The profile with the guest's fans, follows and coins, and whether the viewer follows the guest. */
	static JSONObject relations(State state, JSONObject profile, JSONObject guest, JSONObject viewer) throws Exception {
		String uid = guest.optString("uid");
		int fans = 0;
		for (String one : new ArrayList<String>(state.accounts.keySet())) {
			fans += TaskRoutes.followsOf(state, one).contains(uid) ? 1 : 0;
		}
		return profile.put("fans", fans).put("follow", String.valueOf(TaskRoutes.followsOf(state, uid).size()))
				.put("hasfollowed", TaskRoutes.followsOf(state, viewer.optString("uid")).contains(uid))
				.put("xcoinSum", guest.optLong("xcoinRest"));
	}

	/** The profile with its visitors: their count and the latest few; its album's version and length. */
	static JSONObject visits(State state, JSONObject profile, List<String> visitors) throws Exception {
		JSONObject album = TaskRoutes.album(state, profile.optString("uid"));
		profile.put("albumVersion", album.optInt("version")).put("albumLength", album.getJSONArray("mids").length());
		return profile.put("visicount", visitors.size())
				.put("visitors", new JSONArray(FragmentRoutes.users(state, visitors.subList(0, Math.min(4, visitors.size())))));
	}

	static Object splash(Request request, State state) throws Exception {
		JSONObject app = state.app(request.param("pid"));
		if (app == null) {
			return fail(404, "没有这个应用");
		}
		// the token of the app, which its star info asks for
		Map<String, String> appTokens = state.table("appTokens", HashMap::new);
		String token = appTokens.get(request.param("pid"));
		if (token == null) {
			token = state.newSecret();
			appTokens.put(request.param("pid"), token);
		}
		return ok(new JSONObject().put("token", token).put("language", app.optInt("language"))
				.put("init", app.getJSONObject("splash")));
	}

	/** The star of app pid and its fan count (the accounts made for that app). */
	static Object starInfo(Request request, State state) throws Exception {
		JSONObject app = state.app(request.param("pid"));
		if (app == null) {
			return fail(404, "没有这个应用");
		}
		Map<String, String> appTokens = state.table("appTokens", HashMap::new);
		if (!request.param("token").equals(appTokens.get(request.param("pid")))) {
			return fail(401, "token无效");
		}
		int fans = 0;
		for (JSONObject one : state.accounts.values()) {
			if (one.optString("pid").equals(request.param("pid"))) {
				fans++;
			}
		}
		return ok(new JSONObject().put("name", app.optString("name")).put("fansCount", fans));
	}

	/** The square of app pid: its pages and keys, its star's name and popularity, and the user's own. */
	static Object square(Request request, State state) throws Exception {
		JSONObject app = state.app(request.param("pid"));
		if (app == null) {
			return fail(404, "没有这个应用");
		}
		JSONObject square = new JSONObject(app.getJSONObject("square").toString())
				.put("name", app.optString("name"))
				.put("popularity", app.optInt("popularity"))
				.put("starRank", app.optInt("starRank"))
				.put("ftags", TaskRoutes.tasksSeed(state).optJSONArray("ftags"))
				.put("isAppImgLock", TaskRoutes.splashOf(state, request.param("pid")).optBoolean("locked"));
		JSONObject user = state.user(request);
		square.put("userPopularity", user == null ? 0 : user.optInt("popularity"));
		return ok(square);
	}

	/** The main app's keys and level table. */
	static Object mainSquare(Request request, State state) throws Exception {
		return ok(state.app(state.seed.getString("mainApp")).getJSONObject("square"));
	}

	static Object init(Request request, State state) throws Exception {
		if (state.user(request) == null) {
			return fail(401, "请重新登录");
		}
		// the user's chosen zero-yuan gift (MoneyTree's user goods), kept across restarts
		JSONObject chosen = MoneyTreeRoutes.userGoods(state).get(state.user(request).optString("uid"));
		return ok(new JSONObject().put("areaVesion", state.seed.optInt("areaVersion"))
				.put("serviceQQ", state.seed.optString("serviceQQ"))
				.put("goodsId", chosen == null ? 0 : chosen.getInt("goodsId"))
				.put("userGoodsId", chosen == null ? 0 : chosen.getInt("id")).put("bubbleCount", 0)
				.put("roleText", "").put("role", 0).put("percentDouble", 0).put("userTaskCreateTime", 0)
				.put("expressTypes", state.seed.getJSONObject("expressTypes")));
	}

	/** version is the app's "X<pid>A_<version>_<channel>": status 2 when a newer version is out, else 1. */
	static Object updateInfo(Request request, State state) throws Exception {
		JSONObject latest = state.seed.getJSONObject("update");
		String[] parts = request.param("version").split("_");
		boolean newer = parts.length > 1 && compareVersions(latest.getString("version"), parts[1]) > 0;
		return ok(new JSONObject().put("status", newer ? 2 : 1).put("updateverison", latest.getString("version"))
				.put("updateurl", latest.optString("url")).put("updatedesc", latest.optString("desc")));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	/** Start-up link pages; show 0 (= show them) only when there are any. */
	static Object linkPages(Request request, State state) throws Exception {
		JSONArray pages = state.seed.getJSONArray("linkpages");
		return ok(new JSONObject().put("show", pages.length() > 0 ? 0 : 1).put("linkpage", pages));
	}

	static Object adverts(Request request, State state) throws Exception {
		JSONObject app = state.app(request.param("appid"));
		return ok(new JSONObject().put("adverts", app == null ? new JSONArray() : app.getJSONArray("adverts")));
	}

	/** Notes which advertised apps the device has installed. */
	static Object installed(Request request, State state) throws Exception {
		Map<String, String> installed = state.table("installedAdverts", HashMap::new);
		installed.put(request.param("device"), request.param("advertIds"));
		return ok(new JSONObject());
	}

	/** The sticker packs: VIP, free, and the ones on sale ("buy" 1 when the user bought one); always with an attachment, which the app reads unchecked. */
	static Object emojiPacks(Request request, State state) throws Exception {
		JSONObject emoji = state.seed.getJSONObject("emoji");
		JSONArray packs = new JSONArray(emoji.getJSONArray("aimojiminis").toString());
		JSONObject user = state.user(request);
		JSONArray owned = user == null ? null : user.optJSONArray("aimojis");
		JSONArray onSale = state.seed.getJSONObject("tasks").getJSONArray("emojiPacks");
		for (int i = 0; i < onSale.length(); i++) {
			JSONObject pack = new JSONObject(onSale.getJSONObject(i).toString()).put("version", 1);
			if (owned != null && owned.toString().contains("\"" + pack.optString("aid") + "\"")) {
				pack.put("buy", 1);
			}
			packs.put(pack);
		}
		return ok(new JSONObject().put("vipAimojis", emoji.getJSONArray("vipAimojis")).put("aimojiminis", packs));
	}

	/** A multipart upload (part "file"): keeps the file, answers its key. */
	static Object upload(Request request, State state) throws Exception {
		byte[] file = request.files.get("file");
		if (file == null) {
			return fail(400, "没有文件");
		}
		return ok(new JSONObject().put("key", state.saveFile(file)));
	}
}
