package com.solralix.server;

import static com.solralix.server.LocalServer.fail;
import static com.solralix.server.LocalServer.ok;
import static com.solralix.server.LocalServer.route;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes of the main app's http tasks and services (x585.http.task.*, com.solralix.service.*):
 * follows, fan groups and their members, notices, sign-in, score, invites, albums, the user's
 * posts and likes, votes, gifts, shares, the start picture, bans, profile changes, the paid emoji
 * packs and the list of apps. Their data are State tables; the posts ("posts": StarPoint records
 * with user.uid, spDate in ms, ftag) and likes ("likes": uid to post ids) are shared with the
 * timeline's routes.
 */
public class TaskRoutes {

	static final String[] PUBLISH_HOSTS = {"apiv3.publish.example", "eapiv3.publish.example"};

	static final int RIGHT_PASS = 101;
	static final int RIGHT_LOCKAPPIMG = 310;
	static final int ADMIN = 1999;

	static void register() {
		for (String host : BaseRoutes.X585_HOSTS) {
			route(host, "user/follow.json", (r, s) -> follow(r, s, true));
			route(host, "user/unfollow.json", (r, s) -> follow(r, s, false));
			route(host, "user/sns/followsina.json", TaskRoutes::followSina);
			route(host, "user/forbid.json", TaskRoutes::forbid);
			route(host, "user/update.json", TaskRoutes::updateUser);
			route(host, "user/days.json", TaskRoutes::homeDays);
			route(host, "user/favs.json", TaskRoutes::favs);
			route(host, "user/search.json", (r, s) -> search(r, s, false));
			route(host, "user/searchfollowed.json", (r, s) -> search(r, s, true));
			route(host, "user/inviteinfo.json", TaskRoutes::inviteInfo);
			route(host, "user/sign.json", TaskRoutes::sign);
			route(host, "score/got.json", TaskRoutes::gotScores);
			route(host, "notice/list.json", TaskRoutes::notices);
			route(host, "notice/new.json", TaskRoutes::newNotices);
			route(host, "ftuan/follow.json", (r, s) -> attention(r, s, true));
			route(host, "ftuan/unfollow.json", (r, s) -> attention(r, s, false));
			route(host, "ftuan/hot.json", TaskRoutes::hotFtuans);
			route(host, "ftuan/mine.json", TaskRoutes::myFtuans);
			route(host, "ftuan/news.json", TaskRoutes::ftuanNews);
			route(host, "ftuan/members.json", TaskRoutes::members);
			route(host, "ftuan/removemembers.json", TaskRoutes::removeMembers);
			route(host, "album/info.json", TaskRoutes::albumInfo);
			route(host, "album/delete.json", TaskRoutes::albumDelete);
			route(host, "timeline/ftang.json", TaskRoutes::ftang);
			route(host, "timeline/inspect.json", TaskRoutes::inspect);
			route(host, "starpoint/read.json", TaskRoutes::read);
			route(host, "props/received.json", TaskRoutes::propsReceived);
			route(host, "props/senders.json", TaskRoutes::propsSenders);
			route(host, "vote/all.json", TaskRoutes::votes);
			route(host, "advert/find.json", (r, s) -> ok(new JSONObject().put("ads", tasksSeed(s).getJSONArray("findAds"))));
			route(host, "splash/lock.json", TaskRoutes::lockSplash);
			route(host, "splash/set.json", TaskRoutes::setSplash);
			route(host, "app/taobao/click.json", TaskRoutes::taobaoClick);
			route(host, "emoji/buy.json", TaskRoutes::buyEmoji);
			route(host, "app/list.json", TaskRoutes::appList);
		}
		for (String host : PUBLISH_HOSTS) {
			route(host, "share/starpoint.json", (r, s) -> share(r, s, "tid"));
			route(host, "share/app.json", (r, s) -> share(r, s, "mids"));
		}
	}

	static JSONObject tasksSeed(State state) {
		return state.seed.optJSONObject("tasks");
	}

	static JSONObject notLoggedIn() throws Exception {
		return fail(401, "请重新登录");
	}

	static int intParam(Request request, String name, int def) {
		try {
			return Integer.parseInt(request.param(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static boolean hasRight(JSONObject account, int right) {
		JSONArray codes = account.optJSONArray("fcodes");
		for (int i = 0; codes != null && i < codes.length(); i++) {
			if (codes.optInt(i) == right) {
				return true;
			}
		}
		return false;
	}

	/** From start, at most size of list, as a JSON array. */
	static JSONArray page(List<JSONObject> list, int start, int size) {
		JSONArray array = new JSONArray();
		for (int i = Math.max(start, 0); i < list.size() && array.length() < size; i++) {
			array.put(list.get(i));
		}
		return array;
	}

	// ---------------------------------------------------------------- users

	static Map<String, Set<String>> follows(State state) {
		return state.table("follows", HashMap::new);
	}

	static Set<String> followsOf(State state, String uid) {
		return follows(state).computeIfAbsent(uid, k -> new LinkedHashSet<String>());
	}

	static Object follow(Request request, State state, boolean on) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		String uid = user.optString("uid");
		String fuid = request.param("fuid");
		JSONObject other = state.accounts.get(fuid);
		if (other == null || fuid.equals(uid)) {
			return fail(404, "没有这个用户");
		}
		Set<String> mine = followsOf(state, uid);
		if (on && mine.add(fuid)) {
			notify(state, fuid, 1, user.optString("nick") + "关注了你", user);
		} else if (!on) {
			mine.remove(fuid);
		}
		boolean followedMe = followsOf(state, fuid).contains(uid);
		JSONObject relation = new JSONObject().put("followed", on ? 1 : 0).put("followedMe", followedMe ? 1 : 0)
				.put("eachOther", on && followedMe ? 1 : 0);
		return new JSONObject().put("status", 200).put("message", on ? "关注成功" : "已取消关注").put("attachment", relation);
	}

	static Object followSina(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		if (!user.has("sinaUid")) {
			return fail(400, "没有绑定新浪微博");
		}
		Map<String, String> sina = state.table("sinaFollows", HashMap::new);
		sina.put(user.optString("uid"), request.param("sinauid"));
		return ok(new JSONObject());
	}

	/** A user whose rcode is 1999 bans fuid for days (disable 1) or lifts the ban (disable 0). */
	static Object forbid(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		if (user.optInt("rcode") != ADMIN) {
			return fail(403, "没有权限");
		}
		JSONObject other = state.accounts.get(request.param("fuid"));
		if (other == null) {
			return fail(404, "没有这个用户");
		}
		boolean disable = "1".equals(request.param("disable"));
		other.put("disabled", disable);
		other.put("disabledUntil", disable ? System.currentTimeMillis() + intParam(request, "days", 0) * 86400000L : 0);
		return ok(new JSONObject());
	}

	static final String[] PROFILE_FIELDS = {"nick", "sign", "headface", "backpic"};

	/** type 0 nick, 1 sign, 2 headface (an uploaded mid), 3 backpic (uploaded mids); answers the profile. */
	static Object updateUser(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		int type = intParam(request, "type", -1);
		if (type < 0 || type >= PROFILE_FIELDS.length) {
			return fail(400, "参数错误");
		}
		String value = request.param("value");
		if (type >= 2) {
			for (String mid : value.split(",")) {
				if (!state.files.containsKey(intParam(mid, -1))) {
					return fail(404, "没有这张图片");
				}
			}
		} else if (value.trim().length() == 0) {
			return fail(400, "不能为空");
		}
		user.put(PROFILE_FIELDS[type], value);
		JSONObject own = new JSONObject(user.toString());
		own.remove("token");
		own.remove("imsi");
		return ok(own);
	}

	static int intParam(String value, int def) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static Object search(Request request, State state, boolean followedOnly) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		String nick = request.param("nick");
		List<JSONObject> found = new ArrayList<JSONObject>();
		List<String> uids = new ArrayList<String>(followedOnly ? followsOf(state, user.optString("uid")) : state.accounts.keySet());
		Collections.sort(uids);
		for (String uid : uids) {
			JSONObject one = state.accounts.get(uid);
			if (one != null && one != user && one.optString("nick").contains(nick)) {
				found.add(state.publicRecord(one));
			}
		}
		return ok(new JSONObject().put("users", page(found, intParam(request, "start", 0), intParam(request, "size", 20))));
	}

	// ---------------------------------------------------------------- sign-in, score, invites

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	static String yesterday() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
	}

	/** One sign-in a day: days in a row and the rank among today's signers; a second one gets 400. */
	static Object sign(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		Map<String, List<String>> signers = state.table("signers", HashMap::new);
		List<String> todays = signers.computeIfAbsent(today(), k -> new ArrayList<String>());
		String uid = user.optString("uid");
		if (todays.contains(uid)) {
			return fail(400, "今天已经签到过了");
		}
		todays.add(uid);
		int days = yesterday().equals(user.optString("lastSign")) ? user.optInt("loveDayCount") + 1 : 1;
		user.put("lastSign", today()).put("loveDayCount", days).put("loveRank", todays.size()).put("loved", true);
		count(state, uid, "sign");
		return new JSONObject().put("status", 200).put("message", "签到成功")
				.put("attachment", new JSONObject().put("loveDayCount", days).put("loveRank", todays.size()));
	}

	static void count(State state, String uid, String action) {
		Map<String, Map<String, Integer>> counters = state.table("counters", HashMap::new);
		counters.computeIfAbsent(uid, k -> new HashMap<String, Integer>()).merge(action, 1, Integer::sum);
	}

	static int counted(State state, String uid, String action) {
		Map<String, Map<String, Integer>> counters = state.table("counters", HashMap::new);
		Map<String, Integer> mine = counters.get(uid);
		return mine == null || mine.get(action) == null ? 0 : mine.get(action);
	}

	/** Each way of earning score (seed), with what the user got from it: times done x score. */
	static Object gotScores(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		JSONArray ways = tasksSeed(state).getJSONArray("scoreWays");
		JSONArray list = new JSONArray();
		for (int i = 0; i < ways.length(); i++) {
			JSONObject way = new JSONObject(ways.getJSONObject(i).toString());
			way.put("got", counted(state, user.optString("uid"), way.optString("action")) * way.optInt("score"));
			list.put(way);
		}
		return ok(new JSONObject().put("list", list));
	}

	/** The invite rules (seed) and how many accounts named this user as their inviter (iuid). */
	static Object inviteInfo(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		int invited = 0;
		for (JSONObject one : state.accounts.values()) {
			if (one.optString("iuid").equals(user.optString("uid"))) {
				invited++;
			}
		}
		JSONObject rules = tasksSeed(state).getJSONObject("invite");
		return ok(new JSONObject(rules.toString()).put("myCount", invited).put("myScore", invited * rules.optInt("inviteScore")));
	}

	// ---------------------------------------------------------------- notices

	static Map<String, List<JSONObject>> noticeTable(State state) {
		return state.table("notices", HashMap::new);
	}

	/** Gives uid a notice of type from user (may be null). */
	static void notify(State state, String uid, int type, String content, JSONObject from) throws Exception {
		Map<String, Integer> ids = state.table("noticeIds", HashMap::new);
		int id = ids.merge("next", 1, Integer::sum);
		JSONObject notice = new JSONObject().put("id", id).put("type", type).put("content", content)
				.put("time", System.currentTimeMillis()).put("delivered", false);
		if (from != null) {
			notice.put("user", state.publicRecord(from));
		}
		noticeTable(state).computeIfAbsent(uid, k -> new ArrayList<JSONObject>()).add(0, notice);
	}

	/** The user's notices older than lastid (0 = the newest), newest first. */
	static Object notices(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		int lastId = intParam(request, "lastid", 0);
		List<JSONObject> older = new ArrayList<JSONObject>();
		for (JSONObject notice : noticeTable(state).getOrDefault(user.optString("uid"), new ArrayList<JSONObject>())) {
			if (lastId == 0 || notice.optInt("id") < lastId) {
				older.add(notice);
			}
		}
		return ok(new JSONObject().put("list", page(older, 0, intParam(request, "size", 20))));
	}

	/** The notices not handed out yet; each is handed out once. */
	static Object newNotices(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		JSONArray fresh = new JSONArray();
		for (JSONObject notice : noticeTable(state).getOrDefault(user.optString("uid"), new ArrayList<JSONObject>())) {
			if (!notice.optBoolean("delivered")) {
				notice.put("delivered", true);
				fresh.put(notice);
			}
		}
		return ok(new JSONObject().put("list", fresh));
	}

	// ---------------------------------------------------------------- fan groups

	/** Group id to member records {uid, time, score}, in joining order; made from the seed's groups. */
	static Map<String, List<JSONObject>> members(State state) {
		return state.table("ftuanMembers", () -> {
			Map<String, List<JSONObject>> members = new TreeMap<String, List<JSONObject>>();
			JSONArray groups = tasksSeed(state).optJSONArray("ftuans");
			for (int i = 0; i < groups.length(); i++) {
				members.put(groups.optJSONObject(i).optString("id"), new ArrayList<JSONObject>());
			}
			return members;
		});
	}

	static JSONObject ftuan(State state, String id) throws Exception {
		JSONArray groups = tasksSeed(state).getJSONArray("ftuans");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			if (group.optString("id").equals(id)) {
				List<JSONObject> list = members(state).get(id);
				JSONObject record = new JSONObject(group.toString()).put("currMember", list.size());
				// a group without a seeded owner is led by its first member
				if (record.optString("owner").length() == 0 && list.size() > 0) {
					record.put("owner", list.get(0).optString("uid"));
				}
				JSONObject owner = state.accounts.get(record.optString("owner"));
				if (owner != null) {
					record.put("user", state.publicRecord(owner));
				}
				return record;
			}
		}
		return null;
	}

	static JSONObject member(List<JSONObject> list, String uid) {
		for (JSONObject one : list) {
			if (one.optString("uid").equals(uid)) {
				return one;
			}
		}
		return null;
	}

	/** Following an app's fan group (fappid) makes the user a member of the group of that app. */
	static Object attention(Request request, State state, boolean on) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		String id = request.param("fappid");
		JSONObject group = ftuan(state, id);
		if (group == null) {
			return fail(404, "没有这个饭团");
		}
		List<JSONObject> list = members(state).get(id);
		JSONObject mine = member(list, user.optString("uid"));
		if (on && mine == null) {
			if (list.size() >= group.optInt("maxMember", Integer.MAX_VALUE)) {
				return fail(403, "饭团已满");
			}
			list.add(new JSONObject().put("uid", user.optString("uid")).put("time", System.currentTimeMillis()).put("score", 0));
		} else if (!on && mine != null) {
			list.remove(mine);
		}
		group = ftuan(state, id);
		return ok(new JSONObject().put("appId", Integer.parseInt(id)).put("name", group.optString("name"))
				.put("url", group.optString("headface")).put("numberValue", group.optInt("currMember")));
	}

	static List<JSONObject> allFtuans(State state) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (String id : members(state).keySet()) {
			all.add(ftuan(state, id));
		}
		return all;
	}

	/** All groups, the most members first. */
	static Object hotFtuans(Request request, State state) throws Exception {
		List<JSONObject> all = allFtuans(state);
		all.sort((a, b) -> b.optInt("currMember") - a.optInt("currMember"));
		return ok(new JSONObject().put("list", page(all, intParam(request, "start", 0), intParam(request, "size", 20))));
	}

	static Map<String, List<JSONObject>> groupMessages(State state) {
		return state.table("ftuanMessages", HashMap::new);
	}

	/** The user's groups, each with its latest message and the messages after the user's last read. */
	static Object myFtuans(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		JSONArray list = new JSONArray();
		for (JSONObject group : allFtuans(state)) {
			if (member(members(state).get(group.optString("id")), user.optString("uid")) != null) {
				List<JSONObject> messages = groupMessages(state).getOrDefault(group.optString("id"), new ArrayList<JSONObject>());
				JSONObject conversation = new JSONObject().put("ftuan", group).put("unreadCount", messages.size());
				if (messages.size() > 0) {
					conversation.put("fmessage", messages.get(messages.size() - 1));
				}
				list.put(conversation);
			}
		}
		return ok(new JSONObject().put("list", list));
	}

	/** The groups of the user that have messages, with them. */
	static Object ftuanNews(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> e : members(state).entrySet()) {
			List<JSONObject> messages = groupMessages(state).getOrDefault(e.getKey(), new ArrayList<JSONObject>());
			if (member(e.getValue(), user.optString("uid")) != null && messages.size() > 0) {
				list.put(new JSONObject().put("ftid", e.getKey()).put("unreadCount", messages.size()).put("messages", new JSONArray(messages)));
			}
		}
		return ok(new JSONObject().put("list", list));
	}

	/** Members after the member lastid ("0" = from the first), by joining time (order 0) or score (1). */
	static Object members(Request request, State state) throws Exception {
		List<JSONObject> list = members(state).get(request.param("ftid"));
		if (list == null) {
			return fail(404, "没有这个饭团");
		}
		List<JSONObject> ordered = new ArrayList<JSONObject>(list);
		if ("1".equals(request.param("order"))) {
			ordered.sort((a, b) -> b.optInt("score") - a.optInt("score"));
		}
		int start = 0;
		for (int i = 0; i < ordered.size(); i++) {
			if (ordered.get(i).optString("uid").equals(request.param("lastid"))) {
				start = i + 1;
			}
		}
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (JSONObject one : ordered) {
			users.add(state.publicRecord(state.accounts.get(one.optString("uid"))).put("score", one.optInt("score")));
		}
		return ok(new JSONObject().put("total", list.size()).put("users", page(users, start, intParam(request, "size", 20))));
	}

	/** The group's owner removes the members uids (comma separated). */
	static Object removeMembers(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject group = ftuan(state, request.param("ftid"));
		if (group == null) {
			return fail(404, "没有这个饭团");
		}
		if (!group.optString("owner").equals(user.optString("uid"))) {
			return fail(403, "只有团长可以踢人");
		}
		List<JSONObject> list = members(state).get(request.param("ftid"));
		for (String uid : request.param("uids").split(",")) {
			JSONObject one = member(list, uid);
			if (one != null && !uid.equals(user.optString("uid"))) {
				list.remove(one);
			}
		}
		return ok(new JSONObject().put("total", list.size()));
	}

	// ---------------------------------------------------------------- albums, posts, likes

	/** uid to {version, mids[]}. */
	static JSONObject album(State state, String uid) throws Exception {
		Map<String, JSONObject> albums = state.table("albums", HashMap::new);
		JSONObject album = albums.get(uid);
		if (album == null) {
			album = new JSONObject().put("version", 1).put("mids", new JSONArray());
			albums.put(uid, album);
		}
		return album;
	}

	static Object albumInfo(Request request, State state) throws Exception {
		if (!state.accounts.containsKey(request.param("guid"))) {
			return fail(404, "没有这个用户");
		}
		JSONObject album = album(state, request.param("guid"));
		return ok(new JSONObject().put("version", album.optInt("version")).put("length", album.getJSONArray("mids").length()));
	}

	/** Removes photo index of the user's own album, if version is still the album's; a new version. */
	static Object albumDelete(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject album = album(state, user.optString("uid"));
		int index = intParam(request, "index", -1);
		if (intParam(request, "version", -1) != album.optInt("version")) {
			return fail(409, "相册已经变了");
		}
		if (index < 0 || index >= album.getJSONArray("mids").length()) {
			return fail(404, "没有这张图片");
		}
		album.getJSONArray("mids").remove(index);
		album.put("version", album.optInt("version") + 1);
		return ok(new JSONObject().put("version", album.optInt("version")).put("length", album.getJSONArray("mids").length()));
	}

	/** The posts, first filled from the seed's "posts". */
	static List<JSONObject> posts(State state) {
		return state.table("posts", () -> {
			List<JSONObject> posts = new ArrayList<JSONObject>();
			JSONArray seeded = state.seed.optJSONArray("posts");
			for (int i = 0; seeded != null && i < seeded.length(); i++) {
				posts.add(seeded.optJSONObject(i));
			}
			return posts;
		});
	}

	/** The posts not yet reviewed (status 0). */
	static List<JSONObject> waitingPosts(State state) {
		List<JSONObject> waiting = new ArrayList<JSONObject>();
		for (JSONObject post : posts(state)) {
			if (post.optInt("status") == 0) {
				waiting.add(post);
			}
		}
		return waiting;
	}

	/** The posts newest first as {total, slms}: one page (default size) after the post spid ("0": from the newest). */
	static JSONObject newestAfter(List<JSONObject> list, Request request, int size) throws Exception {
		list.sort((a, b) -> Long.compare(b.optLong("spDate"), a.optLong("spDate")));
		int start = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).optString("id").equals(request.param("spid"))) {
				start = i + 1;
			}
		}
		return new JSONObject().put("total", list.size()).put("slms", page(list, start, intParam(request, "size", size)));
	}

	static JSONObject post(State state, String spid) {
		for (JSONObject post : posts(state)) {
			if (post.optString("id").equals(spid)) {
				return post;
			}
		}
		return null;
	}

	static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}

	/** Posts grouped by day, newest day first: {total, totalpoint, days:[{date, slms}]}, from start. */
	static JSONObject byDay(List<JSONObject> posts, int start, int size) throws Exception {
		posts.sort((a, b) -> Long.compare(b.optLong("spDate"), a.optLong("spDate")));
		JSONArray days = new JSONArray();
		JSONObject current = null;
		for (int i = Math.max(start, 0); i < posts.size() && i < start + size; i++) {
			JSONObject post = posts.get(i);
			String date = day(post.optLong("spDate"));
			if (current == null || !date.equals(current.optString("day"))) {
				current = new JSONObject().put("day", date).put("date", post.optLong("spDate")).put("slms", new JSONArray());
				days.put(current);
			}
			current.getJSONArray("slms").put(post);
		}
		return new JSONObject().put("total", posts.size()).put("totalpoint", posts.size()).put("days", days);
	}

	static Object homeDays(Request request, State state) throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject post : posts(state)) {
			JSONObject user = post.optJSONObject("user");
			if (user != null && user.optString("uid").equals(request.param("guid"))) {
				mine.add(post);
			}
		}
		return ok(byDay(mine, intParam(request, "start", 0), intParam(request, "size", 10)));
	}

	/** The posts guid likes, by day; past the first page, another's likes only for a VIP. */
	static Object favs(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		String guid = request.param("guid");
		// another user's favourites: the first page for everyone, the further pages for VIPs
		if (!guid.equals(user.optString("uid")) && user.optInt("vip") != 1 && intParam(request, "start", 0) > 0) {
			return fail(403, "开通VIP才能看别人的喜欢");
		}
		Map<String, List<String>> likes = state.table("likes", HashMap::new);
		List<JSONObject> liked = new ArrayList<JSONObject>();
		for (String spid : likes.getOrDefault(guid, new ArrayList<String>())) {
			JSONObject post = post(state, spid);
			if (post != null) {
				liked.add(post);
			}
		}
		return ok(byDay(liked, intParam(request, "start", 0), intParam(request, "size", 20)));
	}

	/** The canteen posts (ftag set; 0 = every tag) older than spid ("0" = newest), with the tags. */
	static Object ftang(Request request, State state) throws Exception {
		int ftag = intParam(request, "ftag", 0);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject post : posts(state)) {
			if (post.has("ftag") && (ftag == 0 || post.optInt("ftag") == ftag)) {
				list.add(post);
			}
		}
		return ok(newestAfter(list, request, 20).put("ftags", tasksSeed(state).getJSONArray("ftags")));
	}

	/** A user with the pass right sets a post's status (1 passed, 2 refused). */
	static Object inspect(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		if (!hasRight(user, RIGHT_PASS)) {
			return fail(403, "没有权限");
		}
		JSONObject post = post(state, request.param("spid"));
		if (post == null) {
			return fail(404, "没有这条内容");
		}
		post.put("status", intParam(request, "status", 0));
		return ok(new JSONObject());
	}

	static Object read(Request request, State state) throws Exception {
		JSONObject post = post(state, request.param("spid"));
		if (post == null) {
			return fail(404, "没有这条内容");
		}
		post.put("readCount", post.optInt("readCount") + 1);
		return ok(new JSONObject().put("readCount", post.optInt("readCount")));
	}

	// ---------------------------------------------------------------- gifts, votes, shares

	/** Post id (tid) to the gifts it got: {uid, type, count}. */
	static List<JSONObject> gifts(State state, String tid) {
		Map<String, List<JSONObject>> gifts = state.table("gifts", HashMap::new);
		return gifts.getOrDefault(tid, new ArrayList<JSONObject>());
	}

	/** The gifts of the post added up by kind (the seed's props), each with its number. */
	static Object propsReceived(Request request, State state) throws Exception {
		JSONArray kinds = tasksSeed(state).getJSONArray("props");
		JSONArray list = new JSONArray();
		int total = 0;
		for (int i = 0; i < kinds.length(); i++) {
			JSONObject kind = new JSONObject(kinds.getJSONObject(i).toString());
			int count = 0;
			for (JSONObject gift : gifts(state, request.param("tid"))) {
				if (gift.optInt("type") == kind.optInt("type")) {
					count += gift.optInt("count");
				}
			}
			total += count;
			list.put(kind.put("numberValue", count));
		}
		return ok(new JSONObject().put("total", total).put("list", list));
	}

	static Object propsSenders(Request request, State state) throws Exception {
		Set<String> uids = new LinkedHashSet<String>();
		for (JSONObject gift : gifts(state, request.param("tid"))) {
			uids.add(gift.optString("uid"));
		}
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (String uid : uids) {
			if (state.accounts.containsKey(uid)) {
				users.add(state.publicRecord(state.accounts.get(uid)));
			}
		}
		return ok(new JSONObject().put("total", users.size())
				.put("users", page(users, intParam(request, "start", 0), intParam(request, "size", 10))));
	}

	/** The seed's polls: running ones (cursize of them, -1 = all) and ended ones from expstart. */
	static Object votes(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		Map<String, Map<String, Integer>> cast = state.table("votesCast", HashMap::new);
		JSONArray all = tasksSeed(state).getJSONArray("votes");
		List<JSONObject> cur = new ArrayList<JSONObject>(), exp = new ArrayList<JSONObject>();
		long now = System.currentTimeMillis();
		for (int i = 0; i < all.length(); i++) {
			JSONObject vote = new JSONObject(all.getJSONObject(i).toString());
			Integer mine = user == null ? null : cast.getOrDefault(user.optString("uid"), new HashMap<String, Integer>()).get(vote.optString("id"));
			vote.put("myVoteId", mine == null ? 0 : mine);
			boolean running = vote.optInt("status") == 10 && vote.optLong("endTime") > now;
			(running ? cur : exp).add(vote);
		}
		int curSize = intParam(request, "cursize", -1);
		return ok(new JSONObject().put("cur", page(cur, 0, curSize < 0 ? cur.size() : curSize))
				.put("exp", page(exp, intParam(request, "expstart", 0), intParam(request, "expsize", 20))));
	}

	/** A share to the networks in types (at least one); what is shared is the post tid or the mids. */
	static Object share(Request request, State state, String what) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		if (request.param("types").replace(",", "").trim().length() == 0) {
			return fail(400, "请选择分享到哪里");
		}
		if (!request.has(what)) {
			return fail(400, "没有要分享的内容");
		}
		List<JSONObject> shares = state.table("shares", ArrayList::new);
		shares.add(new JSONObject().put("uid", user.optString("uid")).put(what, request.param(what))
				.put("types", request.param("types")).put("content", request.param("content")));
		count(state, user.optString("uid"), "share");
		return new JSONObject().put("status", 200).put("message", "分享成功").put("attachment", new JSONObject());
	}

	// ---------------------------------------------------------------- start picture, clicks, emoji

	static Map<String, JSONObject> splashes(State state) {
		return state.table("customSplash", HashMap::new);
	}

	static JSONObject splashOf(State state, String appid) throws Exception {
		JSONObject splash = splashes(state).get(appid);
		if (splash == null) {
			splash = new JSONObject().put("locked", false);
			splashes(state).put(appid, splash);
		}
		return splash;
	}

	/** Only a user with right 310 locks (lock 1) or unlocks the app's start picture. */
	static Object lockSplash(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		if (!hasRight(user, RIGHT_LOCKAPPIMG)) {
			return fail(403, "没有权限");
		}
		splashOf(state, request.param("appid")).put("locked", "1".equals(request.param("lock")));
		return ok(new JSONObject());
	}

	/** Sets an uploaded picture as the app's start picture, unless it is locked for users without right 310. */
	static Object setSplash(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject splash = splashOf(state, request.param("appid"));
		if (splash.optBoolean("locked") && !hasRight(user, RIGHT_LOCKAPPIMG)) {
			return fail(403, "启动图已锁定");
		}
		if (!state.files.containsKey(intParam(request.param("mid"), -1))) {
			return fail(404, "没有这张图片");
		}
		splash.put("mid", request.param("mid")).put("tmid", request.param("tmid")).put("uid", user.optString("uid"));
		return ok(new JSONObject());
	}

	static Object taobaoClick(Request request, State state) throws Exception {
		Map<String, Integer> clicks = state.table("taobaoClicks", HashMap::new);
		clicks.merge(request.param("itemid"), 1, Integer::sum);
		return ok(new JSONObject().put("clicks", clicks.get(request.param("itemid"))));
	}

	/** Buys the seed's paid pack aid with the account's coins; refused when they don't cover its price. */
	static Object buyEmoji(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		JSONArray packs = tasksSeed(state).getJSONArray("emojiPacks");
		JSONObject pack = null;
		for (int i = 0; i < packs.length(); i++) {
			if (packs.getJSONObject(i).optString("aid").equals(request.param("aid"))) {
				pack = packs.getJSONObject(i);
			}
		}
		if (pack == null) {
			return fail(404, "没有这套表情");
		}
		JSONArray owned = user.optJSONArray("aimojis");
		for (int i = 0; owned != null && i < owned.length(); i++) {
			if (owned.optString(i).equals(pack.optString("aid"))) {
				return fail(400, "已经买过这套表情");
			}
		}
		int price = pack.optInt("price");
		if (user.optInt("xcoinRest") < price) {
			return fail(402, "米不够，请先充值");
		}
		user.put("xcoinRest", user.optInt("xcoinRest") - price);
		if (owned == null) {
			owned = new JSONArray();
			user.put("aimojis", owned);
		}
		owned.put(pack.optString("aid"));
		return new JSONObject().put("status", 200).put("message", "购买成功")
				.put("attachment", new JSONObject().put("xcoinRest", user.optInt("xcoinRest")));
	}

	/** The seeded apps, as the app list shows them: each with its name and cover. */
	static Object appList(Request request, State state) throws Exception {
		JSONObject apps = state.seed.getJSONObject("apps");
		List<String> pids = new ArrayList<String>();
		for (java.util.Iterator<String> it = apps.keys(); it.hasNext();) {
			pids.add(it.next());
		}
		Collections.sort(pids);
		JSONArray list = new JSONArray();
		for (String pid : pids) {
			JSONObject app = apps.getJSONObject(pid);
			// the cover is a picture mid (the pid, drawn as a square of its own colour); no pack bundles a cover (appCoverName)
			list.put(new JSONObject().put("pid", Integer.parseInt(pid)).put("sid", pid)
					.put("name", app.optString("name")).put("appCover", pid));
		}
		return ok(new JSONObject().put("list", list));
	}
}
