package com.solralix.server;

import static com.solralix.server.LocalServer.fail;
import static com.solralix.server.LocalServer.ok;
import static com.solralix.server.LocalServer.route;
import static com.solralix.server.TaskRoutes.intParam;
import static com.solralix.server.TaskRoutes.notLoggedIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes of the main app's screens (x585 activities): the user lists, sending private letters and
 * group messages, finding groups, posting, the best pictures, sending gifts (paid with coins) and
 * feedback. Letters, group messages, posts and gifts go to the tables the other routes read.
 */
public class ActivityRoutes {

	static void register() {
		for (String host : BaseRoutes.X585_HOSTS) {
			route(host, "user/list.json", ActivityRoutes::userList);
			route(host, "letter/send.json", ActivityRoutes::sendLetter);
			route(host, "ftuan/send.json", ActivityRoutes::sendGroupMessage);
			route(host, "ftuan/search.json", ActivityRoutes::searchGroups);
			route(host, "photo/top.json", ActivityRoutes::topPhotos);
			route(host, "props/send.json", ActivityRoutes::sendGift);
			route(host, "feedback/add.json", ActivityRoutes::feedback);
		}
		for (String host : TaskRoutes.PUBLISH_HOSTS) {
			route(host, "timeline/publish.json", ActivityRoutes::publish);
		}
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * from: "follow" (whom guid follows), "follow_me" (who follows guid), "sign_list" (today's
	 * sign-ins), else ("fans_list") the accounts of app appid.
	 */
	static Object userList(Request request, State state) throws Exception {
		if (state.user(request) == null) {
			return notLoggedIn();
		}
		String from = request.param("from");
		String guid = request.param("guid");
		List<String> uids = new ArrayList<String>();
		if ("follow".equals(from)) {
			uids.addAll(TaskRoutes.followsOf(state, guid));
		} else if ("follow_me".equals(from)) {
			for (String uid : state.accounts.keySet()) {
				if (TaskRoutes.followsOf(state, uid).contains(guid)) {
					uids.add(uid);
				}
			}
			Collections.sort(uids);
		} else if ("sign_list".equals(from)) {
			Map<String, List<String>> signers = state.table("signers", HashMap::new);
			uids.addAll(signers.getOrDefault(TaskRoutes.today(), new ArrayList<String>()));
		} else {
			for (JSONObject account : state.accounts.values()) {
				if (account.optString("pid").equals(request.param("appid"))) {
					uids.add(account.optString("uid"));
				}
			}
			Collections.sort(uids);
		}
		return FragmentRoutes.list(FragmentRoutes.users(state, uids), request);
	}

	/** A text letter to the user "to"; answers it as the sender sees it. */
	static Object sendLetter(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		String to = request.param("to");
		if (to == null || !state.accounts.containsKey(to) || to.equals(user.optString("uid"))) {
			return fail(404, "没有这个用户");
		}
		String content = request.param("content");
		if (content == null || content.trim().length() == 0) {
			return fail(400, "不能为空");
		}
		List<JSONObject> letters = FragmentRoutes.letterTable(state);
		JSONObject letter = new JSONObject().put("id", letters.size() + 1).put("from", user.optString("uid")).put("to", to)
				.put("ctype", 0).put("content", content).put("createTime", now());
		letters.add(letter);
		return ok(new JSONObject(letter.toString()).put("me", 1));
	}

	/** A text message to the group ftid, of which the user must be a member. */
	static Object sendGroupMessage(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		String ftid = request.param("ftid");
		List<JSONObject> members = TaskRoutes.members(state).get(ftid);
		if (members == null) {
			return fail(404, "没有这个饭团");
		}
		if (TaskRoutes.member(members, user.optString("uid")) == null) {
			return fail(403, "不是饭团成员");
		}
		String content = request.param("content");
		if (content == null || content.trim().length() == 0) {
			return fail(400, "不能为空");
		}
		List<JSONObject> messages = TaskRoutes.groupMessages(state).computeIfAbsent(ftid, k -> new ArrayList<JSONObject>());
		JSONObject message = new JSONObject().put("id", messages.size() + 1).put("user", state.publicRecord(user))
				.put("ctype", 0).put("content", content).put("createTime", now());
		messages.add(message);
		return ok(message);
	}

	/** The groups whose name holds "name". */
	static Object searchGroups(Request request, State state) throws Exception {
		String name = request.param("name") == null ? "" : request.param("name");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject group : TaskRoutes.allFtuans(state)) {
			if (group.optString("name").contains(name)) {
				found.add(group);
			}
		}
		return FragmentRoutes.list(found, request);
	}

	/** The pictures of all posts, the most liked first. */
	static Object topPhotos(Request request, State state) throws Exception {
		List<JSONObject> photos = new ArrayList<JSONObject>();
		for (JSONObject post : TaskRoutes.posts(state)) {
			JSONArray array = post.optJSONArray("photos");
			for (int i = 0; array != null && i < array.length(); i++) {
				photos.add(array.getJSONObject(i));
			}
		}
		photos.sort((a, b) -> b.optInt("likeCount") - a.optInt("likeCount"));
		return FragmentRoutes.list(photos, request);
	}

	/**
	 * count gifts of kind xptype to the post tid, each at the kind's price (seed props, "price",
	 * else 10 coins) from the user's coins; 402 when they are too few.
	 */
	static Object sendGift(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		int type = intParam(request, "xptype", -1);
		int count = Math.max(1, intParam(request, "count", 1));
		JSONObject kind = null;
		JSONArray kinds = TaskRoutes.tasksSeed(state).getJSONArray("props");
		for (int i = 0; i < kinds.length(); i++) {
			if (kinds.getJSONObject(i).optInt("type") == type) {
				kind = kinds.getJSONObject(i);
			}
		}
		if (kind == null || TaskRoutes.post(state, request.param("tid")) == null) {
			return fail(404, "没有这个礼物");
		}
		long price = (long) kind.optInt("price", 10) * count;
		if (user.optLong("xcoinRest") < price) {
			return fail(402, "金币不足");
		}
		user.put("xcoinRest", user.optLong("xcoinRest") - price);
		Map<String, List<JSONObject>> gifts = state.table("gifts", HashMap::new);
		gifts.computeIfAbsent(request.param("tid"), k -> new ArrayList<JSONObject>())
				.add(new JSONObject().put("uid", user.optString("uid")).put("type", type).put("count", count));
		return new JSONObject().put("status", 200).put("message", "赠送成功")
				.put("attachment", new JSONObject().put("xcoinRest", user.optLong("xcoinRest")));
	}

	static Object feedback(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		String content = request.param("content");
		if (content == null || content.trim().length() == 0) {
			return fail(400, "不能为空");
		}
		List<JSONObject> feedback = state.table("feedback", ArrayList::new);
		feedback.add(new JSONObject().put("uid", user.optString("uid")).put("content", content)
				.put("pids", request.has("pids") ? request.param("pids") : "").put("createTime", now()));
		return ok(new JSONObject());
	}

	/**
	 * A post of the user to the fans' timeline of app appid: its text, pictures (pids, uploaded
	 * keys) and dining hall channel (ftag; 0, none, still puts it on the fans' timeline).
	 */
	static Object publish(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		String content = request.param("content");
		if (content == null || content.trim().length() == 0) {
			return fail(400, "不能为空");
		}
		JSONArray photos = new JSONArray();
		if (request.has("pids")) {
			for (String mid : request.param("pids").split(",")) {
				if (!state.files.containsKey(TaskRoutes.intParam(mid, -1))) {
					return fail(404, "没有这张图片");
				}
				photos.put(new JSONObject().put("mid", mid).put("suffix", "jpg").put("likeCount", 0));
			}
		}
		List<JSONObject> posts = TaskRoutes.posts(state);
		long id = 1;
		for (JSONObject one : posts) {
			id = Math.max(id, TaskRoutes.intParam(one.optString("id"), 0) + 1L);
		}
		JSONObject post = new JSONObject().put("id", String.valueOf(id)).put("title", "").put("content", content)
				.put("appid", request.param("appid")).put("spDate", System.currentTimeMillis())
				.put("user", state.publicRecord(user)).put("photos", photos);
		post.put("ftag", intParam(request, "ftag", 0));
		posts.add(post);
		return ok(new JSONObject().put("id", post.optString("id")));
	}
}
