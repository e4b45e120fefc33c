package com.solralix.server;

import static com.solralix.server.LocalServer.fail;
import static com.solralix.server.LocalServer.ok;
import static com.solralix.server.LocalServer.route;
import static com.solralix.server.TaskRoutes.intParam;
import static com.solralix.server.TaskRoutes.notLoggedIn;
import static com.solralix.server.TaskRoutes.page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes of people (x585): the hall of fame (ranks of the fans by their support, computed from
 * what each did: the score ways of the seed, plus the seeded fans' own numbers), one's support
 * detail, the "talent" privilege and applying for it, flowers received, and the posts waiting for
 * a reviewer.
 */
public class PeopleRoutes {

	/** The support detail's row type of each score way, by action. */
	static final String[][] SUPPORT_TYPES = {{"sign", "4002"}, {"share", "4006"}};

	static void register() {
		for (String host : BaseRoutes.X585_HOSTS) {
			route(host, "fame/list.json", (r, s) -> fameRanks(host, s));
			route(host, "fame/newlist.json", (r, s) -> fameRanks(host, s));
			route(host, "fame/week.json", (r, s) -> fameList(r, s, "week"));
			route(host, "fame/total.json", (r, s) -> fameList(r, s, "total"));
			route(host, "fame/starweek.json", (r, s) -> starList(r, s, "week"));
			route(host, "fame/startotal.json", (r, s) -> starList(r, s, "total"));
			route(host, "support/detail.json", PeopleRoutes::supportDetail);
			route(host, "talent/privilege.json", PeopleRoutes::talentPrivilege);
			route(host, "talent/apply.json", PeopleRoutes::talentApply);
			route(host, "flower/list.json", PeopleRoutes::flowers);
			route(host, "timeline/verify.json", PeopleRoutes::verify);
		}
	}

	static JSONObject people(State state) {
		return state.seed.optJSONObject("people");
	}

	/** The support an account earned: each score way's score times the times it was done. */
	static int support(State state, String uid) throws Exception {
		JSONArray ways = TaskRoutes.tasksSeed(state).getJSONArray("scoreWays");
		int score = 0;
		for (int i = 0; i < ways.length(); i++) {
			score += TaskRoutes.counted(state, uid, ways.getJSONObject(i).optString("action")) * ways.getJSONObject(i).optInt("score");
		}
		return score;
	}

	/** The accounts (the seeded fans among them, with their seeded numbers), with their support of the week or in total ("userweekpopularity"/"userpopularity"), highest first. */
	static List<JSONObject> ranked(State state, String which) throws Exception {
		List<JSONObject> fans = new ArrayList<JSONObject>();
		for (JSONObject account : state.accounts.values()) {
			// the server's own life is shorter than a week: what an account did counts for both
			fans.add(state.publicRecord(account).put("score", account.optInt(which) + support(state, account.optString("uid"))));
		}
		fans.sort((a, b) -> b.optInt("score") - a.optInt("score"));
		for (int i = 0; i < fans.size(); i++) {
			fans.get(i).put("rank", i + 1).put("userweekpopularity", fans.get(i).optInt("score"))
					.put("userpopularity", fans.get(i).optInt("score"));
		}
		return fans;
	}

	/** The star apps (every seeded app but the main one) by their popularity, highest first. */
	static List<JSONObject> stars(State state) throws Exception {
		JSONObject apps = state.seed.getJSONObject("apps");
		List<JSONObject> stars = new ArrayList<JSONObject>();
		for (java.util.Iterator<String> it = apps.keys(); it.hasNext();) {
			String pid = it.next();
			JSONObject app = apps.getJSONObject(pid);
			if (!pid.equals(state.seed.optString("mainApp"))) {
				stars.add(new JSONObject().put("appId", Integer.parseInt(pid)).put("name", app.optString("name"))
						.put("url", app.getJSONObject("square").getJSONObject("pages").getJSONObject("icon").optString("imageValue"))
						.put("starpopularity", app.optInt("popularity")));
			}
		}
		stars.sort((a, b) -> b.optInt("starpopularity") - a.optInt("starpopularity"));
		return stars;
	}

	/** The ranks: the fans' rank and the stars' (week and total) with their leaders. */
	static Object fameRanks(String host, State state) throws Exception {
		return ok(new JSONArray().put(rank(host, state, "rank", "user", "", ranked(state, "week")))
				.put(rank(host, state, "starRank", "star", "star", stars(state))));
	}

	/** The seed's rank of that key, with its five leaders; the detail lists are at fame/PREFIXweek.json and fame/PREFIXtotal.json. */
	static JSONObject rank(String host, State state, String key, String type, String prefix, List<JSONObject> all) throws Exception {
		return new JSONObject(people(state).getJSONObject(key).toString()).put("type", type).put("date", TaskRoutes.today())
				.put("weekurl", "http://" + host + "/fame/" + prefix + "week.json").put("totalurl", "http://" + host + "/fame/" + prefix + "total.json")
				.put("list", page(all, 0, 5));
	}

	/** The fans' rank, with the signed-in asker's own record ("me") and place. */
	static Object fameList(Request request, State state, String which) throws Exception {
		JSONObject seed = people(state).getJSONObject("rank");
		List<JSONObject> fans = ranked(state, which);
		JSONObject answer = new JSONObject().put("popularityList", page(fans, intParam(request, "start", 0), intParam(request, "size", 20)))
				.put("title", seed.optString("desc")).put("subtitle", seed.optString("subtitle"));
		JSONObject user = state.user(request);
		for (JSONObject fan : fans) {
			if (user != null && fan.optString("uid").equals(user.optString("uid"))) {
				answer.put("me", fan);
			}
		}
		return ok(week(answer, which));
	}

	/** The stars' rank, with the asking app's star ("me") and its place. */
	static Object starList(Request request, State state, String which) throws Exception {
		JSONObject seed = people(state).getJSONObject("starRank");
		List<JSONObject> stars = stars(state);
		JSONObject answer = new JSONObject().put("starList", page(stars, intParam(request, "start", 0), intParam(request, "size", 20)))
				.put("title", seed.optString("desc")).put("subtitle", seed.optString("subtitle"));
		for (int i = 0; i < stars.size(); i++) {
			if (stars.get(i).optString("appId").equals(request.param("appid"))) {
				answer.put("me", stars.get(i)).put("starRank", i + 1);
			}
		}
		return ok(week(answer, which));
	}

	/** The answer, with this week's dates when it is the week's list. */
	static JSONObject week(JSONObject answer, String which) throws Exception {
		if ("week".equals(which)) {
			// this week, Monday to Sunday
			java.time.LocalDate monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY);
			answer.put("startDate", monday.toString()).put("endDate", monday.plusDays(6).toString());
		}
		return answer;
	}

	/** The user's support by way (times and score), and the star's. */
	static Object supportDetail(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		String uid = user.optString("uid");
		JSONArray ways = TaskRoutes.tasksSeed(state).getJSONArray("scoreWays");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < ways.length(); i++) {
			JSONObject way = ways.getJSONObject(i);
			for (String[] type : SUPPORT_TYPES) {
				if (type[0].equals(way.optString("action"))) {
					int times = TaskRoutes.counted(state, uid, type[0]);
					rows.put(new JSONObject().put("uid", uid).put("appid", intParam(request, "appid", 0)).put("id", i + 1)
							.put("type", Integer.parseInt(type[1])).put("times", times).put("score", times * way.optInt("score")));
				}
			}
		}
		JSONObject star = new JSONObject(people(state).getJSONObject("star").toString());
		int mine = support(state, uid);
		star.put("starpopularity", star.optInt("starpopularity") + mine);
		return ok(new JSONObject().put("mypopularity", mine).put("star", star).put("starpopularities", rows)
				.put("percent", star.optInt("starpopularity") == 0 ? "0" : String.valueOf(mine * 100 / star.optInt("starpopularity"))));
	}

	/** Flowers the user's posts got: type 1 of the props. */
	static int flowersOf(State state, String uid) {
		int count = 0;
		for (JSONObject gift : flowerGifts(state, uid)) {
			count += gift.optInt("count");
		}
		return count;
	}

	static List<JSONObject> flowerGifts(State state, String uid) {
		List<JSONObject> gifts = new ArrayList<JSONObject>();
		for (JSONObject post : TaskRoutes.posts(state)) {
			JSONObject author = post.optJSONObject("user");
			if (author != null && uid.equals(author.optString("uid"))) {
				for (JSONObject gift : TaskRoutes.gifts(state, post.optString("id"))) {
					if (gift.optInt("type") == 1) {
						gifts.add(gift);
					}
				}
			}
		}
		return gifts;
	}

	static JSONObject progress(String title, int finish, int target) throws Exception {
		return new JSONObject().put("title", title).put("finish", String.valueOf(finish))
				.put("target", String.valueOf(target)).put("status", finish >= target);
	}

	/** The talent conditions (sign-in days in a row, flowers received, shares) with the user's progress. */
	static JSONObject talent(State state, JSONObject user) throws Exception {
		JSONObject rule = people(state).getJSONObject("talent");
		String uid = user.optString("uid");
		int days = TaskRoutes.today().equals(user.optString("lastSign")) || TaskRoutes.yesterday().equals(user.optString("lastSign"))
				? user.optInt("loveDayCount") : 0;
		return new JSONObject().put("help", rule.optString("help")).put("tq", rule.getJSONArray("tq"))
				.put("attention", rule.getJSONArray("attention")).put("greek", user.optBoolean("talent"))
				.put("trueLove", progress("连续签到", days, rule.optInt("signDays")))
				.put("flower", progress("收到鲜花", flowersOf(state, uid), rule.optInt("flowers")))
				.put("share", progress("分享", TaskRoutes.counted(state, uid, "share"), rule.optInt("shares")));
	}

	static Object talentPrivilege(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		return user == null ? notLoggedIn() : ok(talent(state, user));
	}

	/** Makes the user a talent when every condition is met; else says it is not yet. */
	static Object talentApply(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject talent = talent(state, user);
		for (String part : new String[] {"trueLove", "flower", "share"}) {
			if (!talent.getJSONObject(part).optBoolean("status")) {
				return fail(400, "还没有达到达人的条件");
			}
		}
		user.put("talent", true);
		return new JSONObject().put("status", 200).put("message", "申请成功，你已成为达人").put("attachment", new JSONObject());
	}

	/** Who gave the user flowers: {user, spid, suid, auid, actCount}, newest first. */
	static Object flowers(Request request, State state) throws Exception {
		String uid = request.param("uid");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject post : TaskRoutes.posts(state)) {
			JSONObject author = post.optJSONObject("user");
			if (author == null || !uid.equals(author.optString("uid"))) {
				continue;
			}
			for (JSONObject gift : TaskRoutes.gifts(state, post.optString("id"))) {
				JSONObject sender = state.accounts.get(gift.optString("uid"));
				if (gift.optInt("type") == 1 && sender != null) {
					list.add(0, new JSONObject().put("user", state.publicRecord(sender)).put("spid", post.optString("id"))
							.put("suid", sender.optString("uid")).put("auid", uid).put("actCount", gift.optInt("count")));
				}
			}
		}
		return ok(new JSONObject().put("flowerUsers", page(list, intParam(request, "start", 0), intParam(request, "size", 20))));
	}

	/** For a user with the pass right: the posts not yet reviewed (status 0), newest first, after spid ("0": from the newest). */
	static Object verify(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		if (!TaskRoutes.hasRight(user, TaskRoutes.RIGHT_PASS)) {
			return fail(403, "没有权限");
		}
		return ok(TaskRoutes.newestAfter(TaskRoutes.waitingPosts(state), request, 30));
	}
}
