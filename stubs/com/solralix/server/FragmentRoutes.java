package com.solralix.server;

import static com.solralix.server.LocalServer.fail;
import static com.solralix.server.LocalServer.ok;
import static com.solralix.server.LocalServer.route;
import static com.solralix.server.TaskRoutes.intParam;
import static com.solralix.server.TaskRoutes.notLoggedIn;
import static com.solralix.server.TaskRoutes.page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes of the lists of the main app's pages (x585.fragments): a home tab's timeline, private
 * letters, visitors, coin and friend ranks, the app's administrators, VIP options and buying VIP with coins, and the
 * posts waiting for an administrator. Lists answer {list:[...]}, paged by start and size.
 */
public class FragmentRoutes {

	static void register() {
		for (String host : BaseRoutes.X585_HOSTS) {
			route(host, "letter/list.json", FragmentRoutes::letters);
			route(host, "user/visitors.json", FragmentRoutes::visitors);
			route(host, "rank/coin.json", FragmentRoutes::coinRank);
			route(host, "rank/friend.json", FragmentRoutes::friendRank);
			route(host, "ftuan/admins.json", FragmentRoutes::admins);
			route(host, "vip/prices.json", (r, s) -> ok(new JSONObject().put("list", s.seed.getJSONArray("vipPrices"))));
			route(host, "vip/buy.json", FragmentRoutes::buyVip);
			route(host, "admin/notices.json", FragmentRoutes::adminNotices);
			route(host, "timeline/star.json", FragmentRoutes::timeline);
		}
	}

	/** The letters between users: {id, from, to, ctype, content, createTime}, oldest first. */
	static List<JSONObject> letterTable(State state) {
		return state.table("letters", ArrayList::new);
	}

	/** Visitor uids by the uid of the homepage visited, latest first. */
	static Map<String, List<String>> visitorTable(State state) {
		return state.table("visitors", HashMap::new);
	}

	static JSONObject list(List<JSONObject> records, Request request) throws Exception {
		return ok(new JSONObject().put("list", page(records, intParam(request, "start", 0), intParam(request, "size", 20))));
	}

	/** The user's conversations: the other user and their letters, the latest conversation first. */
	static Object letters(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		String uid = user.optString("uid");
		Map<String, JSONArray> byOther = new LinkedHashMap<String, JSONArray>();
		for (JSONObject letter : letterTable(state)) {
			boolean mine = letter.optString("from").equals(uid);
			if (!mine && !letter.optString("to").equals(uid)) {
				continue;
			}
			String other = mine ? letter.optString("to") : letter.optString("from");
			// taken out and put back, so the conversation moves to the end with its earlier letters
			JSONArray letters = byOther.containsKey(other) ? byOther.remove(other) : new JSONArray();
			byOther.put(other, letters.put(new JSONObject(letter.toString()).put("me", mine ? 1 : 0)));
		}
		List<JSONObject> conversations = new ArrayList<JSONObject>();
		for (Map.Entry<String, JSONArray> one : byOther.entrySet()) {
			JSONObject other = state.accounts.get(one.getKey());
			if (other != null) {
				conversations.add(0, new JSONObject().put("user", state.publicRecord(other)).put("letters", one.getValue()));
			}
		}
		return list(conversations, request);
	}

	static List<JSONObject> users(State state, List<String> uids) throws Exception {
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (String uid : uids) {
			if (state.accounts.containsKey(uid)) {
				users.add(state.publicRecord(state.accounts.get(uid)));
			}
		}
		return users;
	}

	static Object visitors(Request request, State state) throws Exception {
		if (state.user(request) == null) {
			return notLoggedIn();
		}
		return list(users(state, visitorTable(state).getOrDefault(request.param("guid"), new ArrayList<String>())), request);
	}

	/** The accounts of app appid, the most coins first. */
	static Object coinRank(Request request, State state) throws Exception {
		List<JSONObject> accounts = new ArrayList<JSONObject>();
		for (JSONObject account : state.accounts.values()) {
			if (account.optString("pid").equals(request.param("appid"))) {
				accounts.add(account);
			}
		}
		accounts.sort((a, b) -> Long.compare(b.optLong("xcoinRest"), a.optLong("xcoinRest")));
		List<JSONObject> ranked = new ArrayList<JSONObject>();
		for (JSONObject account : accounts) {
			ranked.add(state.publicRecord(account));
		}
		return list(ranked, request);
	}

	/** guid and the users guid follows, the highest score first. */
	static Object friendRank(Request request, State state) throws Exception {
		List<String> uids = new ArrayList<String>(TaskRoutes.followsOf(state, request.param("guid")));
		uids.add(request.param("guid"));
		List<JSONObject> users = users(state, uids);
		users.sort((a, b) -> Integer.compare(b.optInt("score"), a.optInt("score")));
		return list(users, request);
	}

	/** The accounts of app appid with the administrator right. */
	static Object admins(Request request, State state) throws Exception {
		List<JSONObject> admins = new ArrayList<JSONObject>();
		for (JSONObject account : state.accounts.values()) {
			if (account.optString("pid").equals(request.param("appid")) && TaskRoutes.hasRight(account, TaskRoutes.ADMIN)) {
				admins.add(state.publicRecord(account));
			}
		}
		return list(admins, request);
	}

	/** VIP option xptype, paid with the user's coins: 402 when they are too few. */
	static Object buyVip(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject option = null;
		JSONArray prices = state.seed.getJSONArray("vipPrices");
		for (int i = 0; i < prices.length(); i++) {
			if (String.valueOf(prices.getJSONObject(i).optInt("xptype")).equals(request.param("xptype"))) {
				option = prices.getJSONObject(i);
			}
		}
		if (option == null) {
			return fail(404, "没有这个选项");
		}
		if (user.optLong("xcoinRest") < option.optInt("price")) {
			return fail(402, "金币不足");
		}
		user.put("xcoinRest", user.optLong("xcoinRest") - option.optInt("price"));
		user.put("vip", 1);
		user.put("vipMonths", user.optInt("vipMonths") + option.optInt("month"));
		return ok(new JSONObject().put("xcoinRest", user.optLong("xcoinRest")).put("vipMonths", user.optInt("vipMonths")));
	}

	/** For a user with the pass right: the posts not yet reviewed (status 0), newest first. */
	static Object adminNotices(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		if (!TaskRoutes.hasRight(user, TaskRoutes.RIGHT_PASS)) {
			return fail(403, "没有权限");
		}
		List<JSONObject> waiting = new ArrayList<JSONObject>();
		for (JSONObject post : TaskRoutes.waitingPosts(state)) {
			waiting.add(0, new JSONObject().put("theId", post.optLong("id")).put("title", post.optString("title"))
					.put("time", post.optLong("spDate")).put("user", post.optJSONObject("user")));
		}
		return list(waiting, request);
	}

	/** The posts of home tab "tag", newest first, after the post spid ("0": from the newest): {total, slms}. */
	static Object timeline(Request request, State state) throws Exception {
		List<JSONObject> tagged = new ArrayList<JSONObject>();
		for (JSONObject post : TaskRoutes.posts(state)) {
			if (post.optString("tag").equals(request.param("tag"))) {
				tagged.add(post);
			}
		}
		return ok(TaskRoutes.newestAfter(tagged, request, 20));
	}
}
