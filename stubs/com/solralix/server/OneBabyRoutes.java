package com.solralix.server;

import static com.solralix.server.LocalServer.fail;
import static com.solralix.server.LocalServer.ok;
import static com.solralix.server.LocalServer.route;
import static com.solralix.server.TaskRoutes.intParam;
import static com.solralix.server.TaskRoutes.notLoggedIn;
import static com.solralix.server.TaskRoutes.page;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes of the OneBaby snatch shop (com.solralix.onesdk), on the hosts its URLs name: sdk start
 * and login, the snatch issues of the seeded goods ("onesdk" in seed.json) and their numbers, paying
 * for numbers from the balance (signed; refused when the balance does not cover them; the Alipay
 * page answers unpaid), the draw, the winners' orders, addresses, show-off posts and the account.
 * One number costs 1 yuan, bought lessNum at a time (the tucky area); numbers are 10000001 and up in buying order.
 * An issue whose numbers are sold out counts down (status 15) and is drawn at kickTime (status 30):
 * the winner gets an order to confirm (status 100) and the goods a new issue.
 */
public class OneBabyRoutes {

	static final int FIRST_NUMBER = 10000001;
	private static final SecureRandom random = new SecureRandom();

	static void register() {
		route("api.snatchshop.example", "user/sdk-init.json", OneBabyRoutes::sdkInit);
		route("api.lottery-app.example", "message/sendmsm.json", OneBabyRoutes::sendCode);
		route("api.snatch-sdk.example", "user/mobilelogin.json", OneBabyRoutes::mobileLogin);
		route("api.snatch-sdk.example", "sdk-user/login", OneBabyRoutes::sdkUserLogin);
		route("api.lottery-app.example", "v/user/user-init.json", (r, s) -> s.user(r) == null ? notLoggedIn() : ok(new JSONObject()));
		route("api.shop.example", "goodsissue/typelist.json", OneBabyRoutes::typeList);
		route("api.snatch.example", "goodsissue/issue.json", OneBabyRoutes::goodsIssues);
		for (String host : new String[] {"api.snatch.example", "api.lotterymall.example"}) {
			route(host, "goodsissue/votelist.json", OneBabyRoutes::voteList);
		}
		route("api.snatch.example", "shai/shows.json", OneBabyRoutes::goodsShows);
		for (String host : new String[] {"api.snatch.example", "api.lotterymall.example", "api.snatchshop.example"}) {
			route(host, "v/goodsissue/mynumbers.json", OneBabyRoutes::myNumbers);
		}
		for (String host : new String[] {"api.snatch.example", "api.lotterymall.example", "api.service.example"}) {
			route(host, "goodsissue/get.json", OneBabyRoutes::getIssue);
		}
		for (String host : new String[] {"api.lotterymall.example", "api.service.example", "api.snatchshop.example"}) {
			route(host, "v/goodsissue/ismylucky.json", OneBabyRoutes::isMyLucky);
		}
		route("api.lotterymall.example", "goodsissue/text.json", OneBabyRoutes::canJoin);
		for (String host : new String[] {"api.lotterymall.example", "api.snatchshop.example"}) {
			route(host, "v/goodsissue/luckylist.json", OneBabyRoutes::luckyList);
		}
		route("api.snatchshop.example", "v/goodsissue/my2.json", OneBabyRoutes::myIssues);
		route("api.lottery-backend.example", "goodsissue/oldlist.json", OneBabyRoutes::oldList);
		route("api.sunshop.example", "shai/one-goods-shows", OneBabyRoutes::oneGoodsShows);
		route("api.sunshop.example", "shai/shai-sort.json", OneBabyRoutes::sunList);
		for (String host : new String[] {"api.snatchshop.example", "api.shop-service.example"}) {
			route(host, "v/account/balance.json", OneBabyRoutes::balance);
		}
		route("api.snatchshop.example", "v/goodsissue/stock.json", OneBabyRoutes::stock);
		route("api.payhost.example", "v/account/pay.json", OneBabyRoutes::pay);
		route("www.payhost.example", "v/account/pay", (r, s) -> fail(402, "支付宝支付未完成"));
		route("api.snatchshop.example", "v/account/pay/info.json", OneBabyRoutes::payInfo);
		route("api.shop-service.example", "v/account/detail.json", OneBabyRoutes::accountDetail);
		for (String host : new String[] {"api.app.example", "api.shop.example", "api.lottery-backend.example"}) {
			route(host, "v/user/mine.json", OneBabyRoutes::mine);
		}
		route("api.app.example", "v/user/update.json", OneBabyRoutes::updateUser);
		route("api.shop.example", "v/order/preorder.json", OneBabyRoutes::preOrder);
		route("api.shop.example", "v/order/commitorder.json", OneBabyRoutes::commitOrder);
		route("api.shop.example", "v/address/list.json", OneBabyRoutes::addresses);
		route("api.shop.example", "v/address/delete.json", OneBabyRoutes::deleteAddresses);
		route("api.shop.example", "v/address/default.json", OneBabyRoutes::defaultAddress);
		route("api.shop.example", "v/address/add.json", (r, s) -> saveAddress(r, s, false));
		route("api.shop.example", "v/address/update.json", (r, s) -> saveAddress(r, s, true));
		route("api.snatchshop.example", "v/order/list3.json", (r, s) -> orders(r, s, false));
		route("api.snatchshop.example", "v/order/show-orders-list.json", (r, s) -> orders(r, s, true));
		route("api.lottery-backend.example", "v/order/commitbillorder.json", OneBabyRoutes::commitBillOrder);
		route("www.lotterymall.example", "goodsissue/rule.html", OneBabyRoutes::rulePage);
	}

	static JSONObject seed(State state) {
		return state.seed.optJSONObject("onesdk");
	}

	// ---------------------------------------------------------------- tables

	/** Snatch issues: {id, goodsId, issue, status, tucky, totalNum, currentNum, lessNum, createTime, kickTime, relKickTime, luckyUid, luckyNum}. */
	static List<JSONObject> issues(State state) {
		return state.table("onesdkIssues", () -> {
			List<JSONObject> issues = new ArrayList<JSONObject>();
			try {
				JSONArray goods = seed(state).getJSONArray("goods");
				for (int i = 0; i < goods.length(); i++) {
					issues.add(newIssue(goods.getJSONObject(i), 1, i + 1));
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return issues;
		});
	}

	/** Bought numbers: {id, goodsSnapshotId, goodsId, userId, nick, head, mobile, voteNum, numbers[], createTime, createTimeMill, ip, address, wholly}. */
	static List<JSONObject> votes(State state) {
		return state.table("onesdkVotes", ArrayList::new);
	}

	static List<JSONObject> orderTable(State state) {
		return state.table("onesdkOrders", ArrayList::new);
	}

	static List<JSONObject> addressTable(State state) {
		return state.table("onesdkAddresses", ArrayList::new);
	}

	/** Account movements: {id, otherId, goodsShortName, accountId, income, money, balance, style, createTime}. */
	static List<JSONObject> waters(State state) {
		return state.table("onesdkWaters", ArrayList::new);
	}

	/** Balance payments by vid: {uid, gsid, numbers[], expectVoteNum, voteNum, wholly, top}. */
	static Map<Integer, JSONObject> payments(State state) {
		return state.table("onesdkPayments", HashMap::new);
	}

	/** The login codes sent, by mobile. */
	static Map<String, String> codes(State state) {
		return state.table("onesdkCodes", HashMap::new);
	}

	static int nextId(State state, String name) {
		int[] counter = state.table("onesdkCounter." + name, () -> new int[] {1});
		return counter[0]++;
	}

	static JSONObject newIssue(JSONObject goods, int issue, long id) throws Exception {
		long now = System.currentTimeMillis();
		return new JSONObject().put("id", id).put("goodsId", goods.getString("id")).put("issue", issue).put("status", 10)
				.put("tucky", goods.optInt("tucky")).put("totalNum", goods.getInt("totalNum")).put("currentNum", 0)
				.put("lessNum", goods.optInt("lessNum", 1)).put("createTime", now).put("kickTime", 0).put("relKickTime", 0);
	}

	static JSONObject goods(State state, String goodsId) throws Exception {
		JSONArray goods = seed(state).getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).getString("id").equals(goodsId)) {
				return goods.getJSONObject(i);
			}
		}
		return null;
	}

	/** Draws every issue whose countdown has run out (see the class comment). */
	static void settle(State state) throws Exception {
		long now = System.currentTimeMillis();
		List<JSONObject> issues = issues(state);
		for (JSONObject issue : new ArrayList<JSONObject>(issues)) {
			if (issue.getInt("status") != 15 || issue.getLong("kickTime") > now) {
				continue;
			}
			int lucky = FIRST_NUMBER + random.nextInt(issue.getInt("totalNum"));
			JSONObject winner = null;
			for (JSONObject vote : votes(state)) {
				JSONArray numbers = vote.getJSONArray("numbers");
				for (int i = 0; vote.getLong("goodsSnapshotId") == issue.getLong("id") && i < numbers.length(); i++) {
					if (numbers.getInt(i) == lucky) {
						winner = vote;
					}
				}
			}
			issue.put("status", 30).put("relKickTime", now).put("luckyNum", String.valueOf(lucky))
					.put("luckyUid", winner == null ? "" : winner.getString("userId"));
			JSONObject goods = goods(state, issue.getString("goodsId"));
			if (winner != null) {
				orderTable(state).add(new JSONObject().put("id", nextId(state, "order")).put("uid", winner.getString("userId"))
						.put("goodsId", issue.getString("goodsId")).put("goodsSnapshotId", issue.getString("id"))
						.put("icon", goods.optLong("icon")).put("name", goods.optString("name")).put("shortName", goods.optString("shortName"))
						.put("status", 100).put("tucky", issue.getInt("tucky")).put("virtual", goods.optInt("virtual"))
						.put("virtualType", goods.optInt("virtualType")).put("hasSun", 0));
			}
			if (goods.optInt("status", 1) == 1) {
				issues.add(newIssue(goods, issue.getInt("issue") + 1, maxIssueId(state) + 1));
			}
		}
	}

	static long maxIssueId(State state) throws Exception {
		long max = 0;
		for (JSONObject issue : issues(state)) {
			max = Math.max(max, issue.getLong("id"));
		}
		return max;
	}

	static JSONObject issue(State state, String id) throws Exception {
		settle(state);
		for (JSONObject issue : issues(state)) {
			if (issue.getString("id").equals(id)) {
				return issue;
			}
		}
		return null;
	}

	/** The latest issue of each goods, or of goods goodsId only. */
	static List<JSONObject> latestIssues(State state, String goodsId) throws Exception {
		settle(state);
		Map<String, JSONObject> latest = new TreeMap<String, JSONObject>();
		for (JSONObject issue : issues(state)) {
			if (goodsId == null || issue.getString("goodsId").equals(goodsId)) {
				latest.put(issue.getString("goodsId"), issue);
			}
		}
		return new ArrayList<JSONObject>(latest.values());
	}

	static int myVotes(State state, JSONObject issue, String uid) throws Exception {
		int sum = 0;
		for (JSONObject vote : votes(state)) {
			if (vote.getLong("goodsSnapshotId") == issue.getLong("id") && vote.getString("userId").equals(uid)) {
				sum += vote.getInt("voteNum");
			}
		}
		return sum;
	}

	/** An issue as the app reads it (SnatchInfo): with its goods, the user's votes and the winner. */
	static JSONObject snatch(State state, JSONObject issue, String uid) throws Exception {
		JSONObject out = new JSONObject(issue.toString());
		out.remove("luckyUid");
		out.remove("luckyNum");
		out.put("stock", issue.getInt("totalNum") - issue.getInt("currentNum"));
		out.put("voteNum", 0); // the user's numbers in the issue (the item page's "您已参与了N人次")
		if (uid != null) {
			out.put("voteNum", myVotes(state, issue, uid)).put("myVoteNum", myVotes(state, issue, uid));
		}
		JSONObject goods = new JSONObject(goods(state, issue.getString("goodsId")).toString());
		goods.remove("totalNum");
		out.put("goods", goods);
		if (issue.optString("luckyUid").length() > 0) {
			JSONObject lucky = snatchUser(state, issue.getString("luckyUid"), issue);
			out.put("luckyUser", lucky.put("luckyNum", issue.getString("luckyNum")).put("win", true)
					.put("voteNum", myVotes(state, issue, issue.getString("luckyUid"))));
		}
		return out;
	}

	static JSONObject snatchUser(State state, String uid, JSONObject issue) throws Exception {
		JSONObject account = state.accounts.get(uid);
		return new JSONObject().put("id", uid).put("userId", uid).put("goodsId", issue.getString("goodsId"))
				.put("goodsSnapshotId", issue.getString("id")).put("nick", account == null ? "" : account.optString("nick"))
				.put("head", account == null ? "" : account.optString("head")).put("mobile", account == null ? "" : account.optString("mobile"));
	}

	static String uid(State state, Request request) {
		JSONObject user = state.user(request);
		return user == null ? null : user.optString("uid");
	}

	// ---------------------------------------------------------------- start and login

	static Object sdkInit(Request request, State state) throws Exception {
		JSONObject seed = seed(state);
		return ok(new JSONObject().put("areaVesion", String.valueOf(state.seed.optInt("areaVersion")))
				.put("payChannels", seed.optString("payChannels")).put("expressTypes", state.seed.getJSONObject("expressTypes"))
				.put("timestamp", System.currentTimeMillis()).put("androidUmeng", "").put("androidCnzz", ""));
	}

	/** Makes a 6-digit code for the mobile; it can't be sent here (a test reads it from the table). */
	static Object sendCode(Request request, State state) throws Exception {
		if (!request.param("mobile").matches("1\\d{10}")) {
			return fail(400, "手机号格式不正确");
		}
		codes(state).put(request.param("mobile"), String.format("%06d", random.nextInt(1000000)));
		return ok(new JSONObject());
	}

	static JSONObject loginAnswer(JSONObject account) throws Exception {
		return ok(new JSONObject().put("uid", account.optString("uid")).put("token", account.optString("token"))
				.put("head", account.optString("head")).put("nick", account.optString("nick")).put("mobile", account.optString("mobile")));
	}

	static JSONObject accountBy(State state, String key, String value) {
		for (JSONObject account : state.accounts.values()) {
			if (account.optString(key).equals(value)) {
				return account;
			}
		}
		return null;
	}

	static Object mobileLogin(Request request, State state) throws Exception {
		String code = codes(state).get(request.param("mobile"));
		if (code == null || !code.equals(request.param("code"))) {
			return refuse(400, "验证码错误");
		}
		codes(state).remove(request.param("mobile"));
		JSONObject account = accountBy(state, "mobile", request.param("mobile"));
		if (account == null) {
			account = state.newAccount(new JSONObject().put("mobile", request.param("mobile")).put("head", ""));
		} else {
			state.newToken(account);
		}
		return loginAnswer(account);
	}

	/** Login of a host app's user: sign = upper MD5 of the sorted non-empty params and the channel's key. */
	static Object sdkUserLogin(Request request, State state) throws Exception {
		if (!request.has("sourceKey") || !request.has("externalId") || !request.has("sign")) {
			return refuse(402, "参数错误");
		}
		JSONObject channels = seed(state).getJSONObject("channels");
		if (!channels.has(request.param("sourceKey"))) {
			return refuse(403, "渠道标志key错误");
		}
		Map<String, String> sorted = new TreeMap<String, String>(request.params);
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> one : sorted.entrySet()) {
			if (one.getValue().length() > 0 && !one.getKey().equals("sign") && !one.getKey().equals("key")) {
				text.append(one.getKey()).append('=').append(one.getValue()).append('&');
			}
		}
		text.append("key=").append(channels.getString(request.param("sourceKey")));
		if (!md5(text.toString()).equals(request.param("sign"))) {
			return refuse(401, "签名错误");
		}
		String external = request.param("sourceKey") + ":" + request.param("externalId");
		JSONObject account = accountBy(state, "externalId", external);
		if (account == null) {
			account = state.newAccount(new JSONObject().put("externalId", external).put("mobile", request.param("mobile"))
					.put("head", request.param("imguri")));
			if (request.has("nick")) {
				account.put("nick", request.param("nick"));
			}
		} else {
			state.newToken(account);
		}
		return loginAnswer(account);
	}

	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032X", new BigInteger(1, digest));
	}

	// ---------------------------------------------------------------- issues

	/** The running issues: type 1 most bought, 2 newest, 3 nearest to full, 4 most needed (asc: least); offset paging. */
	static Object typeList(Request request, State state) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject issue : latestIssues(state, null)) {
			if (issue.getInt("status") != 30) {
				list.add(issue);
			}
		}
		int type = intParam(request, "type", 1);
		if (type == 1) {
			list.sort((a, b) -> Integer.compare(b.optInt("currentNum"), a.optInt("currentNum")));
		} else if (type == 2) {
			list.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
		} else if (type == 3) {
			list.sort((a, b) -> Double.compare(b.optDouble("currentNum") / b.optInt("totalNum"), a.optDouble("currentNum") / a.optInt("totalNum")));
		} else if (type == 4) {
			boolean asc = "true".equals(request.param("asc"));
			list.sort((a, b) -> asc ? Integer.compare(a.optInt("totalNum"), b.optInt("totalNum")) : Integer.compare(b.optInt("totalNum"), a.optInt("totalNum")));
		}
		String uid = uid(state, request);
		JSONArray answer = new JSONArray();
		JSONArray shown = page(list, intParam(request, "offset", 0), intParam(request, "size", 10));
		for (int i = 0; i < shown.length(); i++) {
			answer.put(snatch(state, shown.getJSONObject(i), uid));
		}
		return ok(answer);
	}

	/** The issues of goods gid: the drawn ones, the counting-down ones, the running one, and the user's votes in it. */
	static Object goodsIssues(Request request, State state) throws Exception {
		settle(state);
		String uid = uid(state, request);
		JSONArray opened = new JSONArray(), notOpened = new JSONArray();
		JSONObject current = null;
		for (JSONObject issue : issues(state)) {
			if (issue.getString("goodsId").equals(request.param("gid"))) {
				if (issue.getInt("status") != 10) { // drawn, or counting down (not the running one)
					(issue.getInt("status") == 30 ? opened : notOpened).put(snatch(state, issue, uid));
				}
				current = issue;
			}
		}
		if (current == null) {
			return refuse(404, "没有这个商品");
		}
		return ok(new JSONObject().put("openedList", opened).put("noOpenList", notOpened).put("count", opened.length())
				.put("now", System.currentTimeMillis()).put("goodsSnapshot", snatch(state, current, uid))
				.put("voteNum", uid == null ? 0 : myVotes(state, current, uid)));
	}

	/** The rules page of issue gsid (an html page): how its lucky number is drawn, and the number once drawn. */
	static Object rulePage(Request request, State state) throws Exception {
		settle(state);
		for (JSONObject issue : issues(state)) {
			if (issue.getString("id").equals(request.param("gsid"))) {
				return "<html><body><h3>第" + issue.getInt("issue") + "期 开奖规则</h3><p>共" + issue.getInt("totalNum") + "人次，号码从" + FIRST_NUMBER
						+ "起；满员后倒计时开奖，随机抽出一个幸运号码。</p><p>" + (issue.getInt("status") == 30 ? "幸运号码：" + issue.optString("luckyNum") : "尚未开奖")
						+ "</p></body></html>";
			}
		}
		return refuse(404, "没有这一期");
	}

	static List<JSONObject> issueVotes(State state, String gsid) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject vote : votes(state)) {
			if (vote.getString("goodsSnapshotId").equals(gsid)) {
				JSONObject one = new JSONObject(vote.toString());
				one.remove("numbers");
				list.add(0, one);
			}
		}
		return list;
	}

	static Object voteList(Request request, State state) throws Exception {
		int size = intParam(request, "pagesize", 10);
		int start = (intParam(request, "pageno", 1) - 1) * size;
		return ok(new JSONObject().put("voteList", page(issueVotes(state, request.param("gsid")), start, size)));
	}

	static List<JSONObject> suns(State state) {
		return state.table("onesdkSuns", () -> {
			List<JSONObject> suns = new ArrayList<JSONObject>();
			JSONArray seeded = seed(state).optJSONArray("suns");
			for (int i = 0; seeded != null && i < seeded.length(); i++) {
				suns.add(seeded.optJSONObject(i));
			}
			return suns;
		});
	}

	/** The latest show-off posts of goods goodsid, as previews {issue, pids}. */
	static Object goodsShows(Request request, State state) throws Exception {
		JSONArray answer = new JSONArray();
		for (JSONObject sun : suns(state)) {
			if (sun.optString("goodsId").equals(request.param("goodsid")) && answer.length() < intParam(request, "pagesize", 3)) {
				answer.put(new JSONObject().put("issue", sun.optString("issue")).put("pids", sun.optString("pids")));
			}
		}
		return ok(answer);
	}

	/** Show-off posts of goods goodsid with an issue before lastissue (0: from the latest). */
	static Object oneGoodsShows(Request request, State state) throws Exception {
		int last = intParam(request, "lastissue", 0);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject sun : suns(state)) {
			if (sun.optString("goodsId").equals(request.param("goodsid")) && (last == 0 || sun.optInt("issue") < last)) {
				list.add(sun);
			}
		}
		list.sort((a, b) -> Integer.compare(b.optInt("issue"), a.optInt("issue")));
		return ok(page(list, 0, intParam(request, "pagesize", 11)));
	}

	/** All show-off posts, newest first, after post lastId (0: from the newest); tucky picks the area. */
	static Object sunList(Request request, State state) throws Exception {
		int last = intParam(request, "lastId", 0);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject sun : suns(state)) {
			if ((last == 0 || sun.optInt("id") < last) && (!request.has("tucky") || sun.optString("tucky").equals(request.param("tucky")))) {
				list.add(sun);
			}
		}
		list.sort((a, b) -> Integer.compare(b.optInt("id"), a.optInt("id")));
		return ok(page(list, 0, intParam(request, "pageSize", 11)));
	}

	static Object myNumbers(Request request, State state) throws Exception {
		String uid = uid(state, request);
		if (uid == null) {
			return notLoggedIn();
		}
		JSONArray numbers = new JSONArray();
		for (JSONObject vote : votes(state)) {
			if (vote.getString("goodsSnapshotId").equals(request.param("gsid")) && vote.getString("userId").equals(uid)) {
				JSONArray mine = vote.getJSONArray("numbers");
				for (int i = 0; i < mine.length(); i++) {
					numbers.put(new JSONObject().put("number", mine.getString(i)));
				}
			}
		}
		return ok(new JSONObject().put("voteNumbers", numbers));
	}

	static Object getIssue(Request request, State state) throws Exception {
		JSONObject issue = issue(state, request.param("id"));
		if (issue == null) {
			return fail(404, "没有这一期");
		}
		return ok(new JSONObject().put("now", System.currentTimeMillis()).put("goodsSnapshot", snatch(state, issue, uid(state, request))));
	}

	/** Issue gsid for the user: their votes, and their order when they won it. */
	static Object isMyLucky(Request request, State state) throws Exception {
		String uid = uid(state, request);
		if (uid == null) {
			return notLoggedIn();
		}
		JSONObject issue = issue(state, request.param("gsid"));
		if (issue == null) {
			return fail(404, "没有这一期");
		}
		int mine = myVotes(state, issue, uid);
		JSONObject answer = new JSONObject().put("now", System.currentTimeMillis()).put("isVote", mine > 0).put("voteNum", mine)
				.put("goodsSnapshot", snatch(state, issue, uid));
		for (JSONObject order : orderTable(state)) {
			if (order.getString("goodsSnapshotId").equals(issue.getString("id")) && order.getString("uid").equals(uid)) {
				answer.put("orders", order);
			}
		}
		return ok(answer);
	}

	/** Whether issue gsid can be joined: 401 yes, 402 a newer issue runs (attachment.issue), 403 sold out. */
	static Object canJoin(Request request, State state) throws Exception {
		JSONObject issue = issue(state, request.param("gsid"));
		if (issue == null) {
			return fail(404, "没有这一期");
		}
		if (issue.getInt("status") == 10) {
			return fail(401, "可以参与");
		}
		for (JSONObject latest : latestIssues(state, issue.getString("goodsId"))) {
			if (latest.getInt("status") == 10) {
				return new JSONObject().put("status", 402).put("message", "新一期已开始")
						.put("attachment", new JSONObject().put("issue", latest.getInt("issue")).put("id", latest.getLong("id")));
			}
		}
		return fail(403, "商品已售完");
	}

	/** The issues the user won. */
	static Object luckyList(Request request, State state) throws Exception {
		String uid = uid(state, request);
		if (uid == null) {
			return notLoggedIn();
		}
		settle(state);
		JSONArray won = new JSONArray();
		for (JSONObject issue : issues(state)) {
			if (issue.optString("luckyUid").equals(uid)) {
				won.put(snatch(state, issue, uid));
			}
		}
		return ok(new JSONObject().put("goodsSnapshots", won));
	}

	/** The issues the user joined, latest first: style 1 all, 2 running, 3 drawn. */
	static Object myIssues(Request request, State state) throws Exception {
		String uid = uid(state, request);
		if (uid == null) {
			return notLoggedIn();
		}
		settle(state);
		int style = intParam(request, "style", 1);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject issue : issues(state)) {
			boolean drawn = issue.getInt("status") == 30;
			if (myVotes(state, issue, uid) > 0 && (style == 1 || (style == 2) != drawn)) {
				mine.add(0, snatch(state, issue, uid));
			}
		}
		int size = intParam(request, "pagesize", 11);
		return ok(new JSONObject().put("now", System.currentTimeMillis()).put("isVote", !mine.isEmpty())
				.put("goodsSnapshots", page(mine, (intParam(request, "pageno", 1) - 1) * size, size)));
	}

	/** The drawn issues of goods gid, latest first. */
	static Object oldList(Request request, State state) throws Exception {
		settle(state);
		List<JSONObject> drawn = new ArrayList<JSONObject>();
		for (JSONObject issue : issues(state)) {
			if (issue.getString("goodsId").equals(request.param("gid")) && issue.getInt("status") == 30) {
				drawn.add(0, snatch(state, issue, null));
			}
		}
		int size = intParam(request, "pagesize", 20);
		return ok(new JSONObject().put("goodsSnapshot", page(drawn, (intParam(request, "pageno", 1) - 1) * size, size)));
	}

	// ---------------------------------------------------------------- account and paying

	static Object balance(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		return user == null ? notLoggedIn() : ok(new JSONObject().put("balance", user.optLong("balance")));
	}

	static Object stock(Request request, State state) throws Exception {
		JSONObject issue = issue(state, request.param("gsid"));
		if (issue == null) {
			return fail(404, "没有这一期");
		}
		return ok(new JSONObject().put("stock", issue.getInt("status") == 10 ? issue.getInt("totalNum") - issue.getInt("currentNum") : 0));
	}

	/**
	 * Pays num numbers of issue gsid from the balance (style 3 only), signed with the channel key over
	 * gsid, num, style, timestamp, token, uid. Refused when the balance does not cover them (402); when
	 * fewer numbers are left than asked, buys those left if wholly is false, else none (403).
	 */
	static Object pay(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return refuse(401, "请重新登录");
		}
		if (!"3".equals(request.param("style"))) {
			return refuse(400, "不支持的支付方式");
		}
		String text = "gsid=" + request.param("gsid") + "&num=" + request.param("num") + "&style=3&timestamp=" + request.param("timestamp")
				+ "&token=" + request.param("token") + "&uid=" + request.param("uid") + "&key=" + seed(state).getString("payKey");
		if (!md5(text).equals(request.param("sign"))) {
			return refuse(401, "签名错误");
		}
		JSONObject issue = issue(state, request.param("gsid"));
		int num = intParam(request, "num", 0);
		if (issue == null || issue.getInt("status") != 10) {
			return refuse(403, "本期已结束");
		}
		if (num <= 0 || num % issue.getInt("lessNum") != 0) {
			return refuse(400, "购买数量不正确");
		}
		long price = 1;
		if (user.optLong("balance") < num * price) {
			return refuse(402, "余额不足");
		}
		int left = issue.getInt("totalNum") - issue.getInt("currentNum");
		boolean wholly = "true".equals(request.param("wholly"));
		int bought = Math.min(num, left);
		if (bought == 0 || (wholly && bought < num)) {
			return refuse(403, "剩余人次不足");
		}
		JSONArray numbers = new JSONArray();
		for (int i = 0; i < bought; i++) {
			numbers.put(String.valueOf(FIRST_NUMBER + issue.getInt("currentNum") + i));
		}
		long now = System.currentTimeMillis();
		issue.put("currentNum", issue.getInt("currentNum") + bought);
		if (issue.getInt("currentNum") == issue.getInt("totalNum")) {
			issue.put("status", 15).put("kickTime", now + seed(state).optLong("countdownMs", 180000));
		}
		user.put("balance", user.optLong("balance") - bought * price);
		JSONObject goods = goods(state, issue.getString("goodsId"));
		votes(state).add(new JSONObject().put("id", nextId(state, "vote")).put("goodsSnapshotId", issue.getString("id"))
				.put("goodsId", issue.getString("goodsId")).put("userId", user.optString("uid")).put("nick", user.optString("nick"))
				.put("head", user.optString("head")).put("mobile", user.optString("mobile")).put("voteNum", bought).put("numbers", numbers)
				.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(now))).put("createTimeMill", now)
				.put("ip", "127.0.0.1").put("address", "").put("wholly", bought == left));
		waters(state).add(new JSONObject().put("id", nextId(state, "water")).put("otherId", issue.getString("id"))
				.put("goodsShortName", goods.optString("shortName")).put("accountId", user.optString("uid")).put("income", false)
				.put("money", bought * price).put("balance", user.optLong("balance")).put("style", 11).put("createTime", now));
		int vid = nextId(state, "pay");
		payments(state).put(vid, new JSONObject().put("uid", user.optString("uid")).put("numbers", numbers).put("expectVoteNum", num)
				.put("voteNum", bought).put("wholly", bought == left).put("top", myVotes(state, issue, user.optString("uid")) == maxVotes(state, issue)));
		return ok(new JSONObject().put("vid", vid));
	}

	/** A refused payment: with an empty attachment, which the app's pay request reads unchecked. */
	static JSONObject refuse(int status, String message) throws Exception {
		return fail(status, message).put("attachment", new JSONObject());
	}

	static int maxVotes(State state, JSONObject issue) throws Exception {
		Map<String, Integer> byUser = new HashMap<String, Integer>();
		for (JSONObject vote : votes(state)) {
			if (vote.getLong("goodsSnapshotId") == issue.getLong("id")) {
				byUser.merge(vote.getString("userId"), vote.getInt("voteNum"), Integer::sum);
			}
		}
		return byUser.values().stream().mapToInt(Integer::intValue).max().orElse(0);
	}

	static Object payInfo(Request request, State state) throws Exception {
		String uid = uid(state, request);
		if (uid == null) {
			return notLoggedIn();
		}
		JSONObject payment = payments(state).get(intParam(request, "vid", 0));
		if (payment == null || !payment.getString("uid").equals(uid)) {
			return fail(404, "没有这笔支付");
		}
		JSONObject answer = new JSONObject(payment.toString());
		answer.remove("uid");
		return ok(answer);
	}

	/** The user's incomes (income=true) or spendings, newest first, paged by pageno and pagesize. */
	static Object accountDetail(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		boolean income = "true".equals(request.param("income"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject water : waters(state)) {
			if (water.getString("accountId").equals(user.optString("uid")) && water.getBoolean("income") == income) {
				list.add(0, water);
			}
		}
		int size = intParam(request, "pagesize", 20);
		return ok(new JSONObject().put("accountWaters", page(list, (intParam(request, "pageno", 1) - 1) * size, size)));
	}

	static Object mine(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		int wins = 0;
		settle(state);
		for (JSONObject issue : issues(state)) {
			wins += issue.optString("luckyUid").equals(user.optString("uid")) ? 1 : 0;
		}
		return ok(new JSONObject().put("balance", user.optLong("balance")).put("winCount", wins).put("myRedPacketNum", 0)
				.put("tuckyAmount", 0).put("user", new JSONObject().put("id", user.optString("uid")).put("token", user.optString("token"))
						.put("head", user.optString("head")).put("nick", user.optString("nick")).put("mobile", user.optString("mobile"))));
	}

	static Object updateUser(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		if (request.has("head")) {
			if (!state.files.containsKey(intParam(request, "head", 0))) {
				return fail(404, "没有这张图片");
			}
			user.put("head", request.param("head"));
		}
		if (request.has("nick")) {
			user.put("nick", request.param("nick"));
		}
		return ok(new JSONObject());
	}

	// ---------------------------------------------------------------- orders and addresses

	static JSONObject order(State state, String uid, String id) throws Exception {
		settle(state);
		for (JSONObject order : orderTable(state)) {
			if (order.getString("id").equals(id) && order.getString("uid").equals(uid)) {
				return order;
			}
		}
		return null;
	}

	static Object preOrder(Request request, State state) throws Exception {
		String uid = uid(state, request);
		if (uid == null) {
			return notLoggedIn();
		}
		JSONObject order = order(state, uid, request.param("id"));
		if (order == null) {
			return fail(404, "没有这个订单");
		}
		return ok(new JSONObject().put("goods", goods(state, order.getString("goodsId"))).put("orders", order));
	}

	/** Confirms the delivery address of the user's won order of issue gsid (status 100 → 110, checking). */
	static Object commitOrder(Request request, State state) throws Exception {
		String uid = uid(state, request);
		if (uid == null) {
			return notLoggedIn();
		}
		JSONObject address = null;
		for (JSONObject one : addressTable(state)) {
			if (one.getString("id").equals(request.param("addressid")) && one.getString("uid").equals(uid)) {
				address = one;
			}
		}
		if (address == null) {
			return fail(404, "请选择收货地址");
		}
		for (JSONObject order : orderTable(state)) {
			if (order.getString("goodsSnapshotId").equals(request.param("gsid")) && order.getString("uid").equals(uid)) {
				if (order.getInt("status") != 100) {
					return fail(400, "订单已确认");
				}
				order.put("status", 110).put("addressId", address.getInt("id")).put("receiverMobile", address.getString("mobile"))
						.put("propertyValue1", request.param("propertyvalue1")).put("propertyValue2", request.param("propertyvalue2"));
				return ok(new JSONObject());
			}
		}
		return fail(404, "没有这个订单");
	}

	/** A won phone-bill prize: the number to top up (order oid, status 100 → 110). */
	static Object commitBillOrder(Request request, State state) throws Exception {
		String uid = uid(state, request);
		if (uid == null) {
			return notLoggedIn();
		}
		JSONObject order = order(state, uid, request.param("oid"));
		if (order == null || order.getInt("status") != 100) {
			return fail(404, "没有待领取的订单");
		}
		if (!request.param("mobile").matches("1\\d{10}")) {
			return fail(400, "手机号格式不正确");
		}
		order.put("status", 110).put("receiverMobile", request.param("mobile"));
		return ok(new JSONObject());
	}

	/** The user's won orders, newest first (showOff: those delivered, to show off); 500 when there are none. */
	static Object orders(Request request, State state, boolean showOff) throws Exception {
		String uid = uid(state, request);
		if (uid == null) {
			return notLoggedIn();
		}
		settle(state);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject order : orderTable(state)) {
			if (order.getString("uid").equals(uid) && (!showOff || order.getInt("status") >= 170)) {
				list.add(0, order);
			}
		}
		if (list.isEmpty()) {
			return fail(500, "没有订单");
		}
		int size = intParam(request, "pagesize", 20);
		return ok(new JSONObject().put("ordersList", page(list, (intParam(request, "pageno", 1) - 1) * size, size)));
	}

	static List<JSONObject> myAddresses(State state, String uid) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject one : addressTable(state)) {
			if (one.getString("uid").equals(uid)) {
				list.add(one);
			}
		}
		list.sort((a, b) -> Integer.compare(b.optInt("type"), a.optInt("type")));
		return list;
	}

	/** The user's addresses, the default (type 1) first. */
	static Object addresses(Request request, State state) throws Exception {
		String uid = uid(state, request);
		if (uid == null) {
			return notLoggedIn();
		}
		int size = intParam(request, "pagesize", 100);
		return ok(new JSONObject().put("addresses", page(myAddresses(state, uid), (intParam(request, "pageno", 1) - 1) * size, size)));
	}

	static Object saveAddress(Request request, State state, boolean update) throws Exception {
		String uid = uid(state, request);
		if (uid == null) {
			return notLoggedIn();
		}
		for (String name : new String[] {"name", "mobile", "province", "city", "location"}) {
			if (!request.has(name)) {
				return fail(400, "请填写完整的地址");
			}
		}
		JSONObject address = null;
		if (update) {
			for (JSONObject one : myAddresses(state, uid)) {
				address = one.getString("id").equals(request.param("id")) ? one : address;
			}
			if (address == null) {
				return fail(404, "没有这个地址");
			}
		} else {
			address = new JSONObject().put("id", nextId(state, "address")).put("uid", uid);
			addressTable(state).add(address);
		}
		boolean first = myAddresses(state, uid).size() == 1 && !update;
		int type = first || "1".equals(request.param("type")) ? 1 : 0;
		if (type == 1) {
			for (JSONObject one : myAddresses(state, uid)) {
				one.put("type", 0);
			}
		}
		for (String name : new String[] {"name", "mobile", "province", "city", "county", "location"}) {
			address.put(name, request.param(name));
		}
		address.put("type", type);
		return ok(new JSONObject().put("id", address.getInt("id")));
	}

	/** Deletes the user's addresses ids ("1,2,..."). */
	static Object deleteAddresses(Request request, State state) throws Exception {
		String uid = uid(state, request);
		if (uid == null) {
			return notLoggedIn();
		}
		List<String> ids = java.util.Arrays.asList(request.param("ids").split(","));
		addressTable(state).removeIf(one -> one.optString("uid").equals(uid) && ids.contains(one.optString("id")));
		return ok(new JSONObject());
	}

	static Object defaultAddress(Request request, State state) throws Exception {
		String uid = uid(state, request);
		if (uid == null) {
			return notLoggedIn();
		}
		JSONObject chosen = null;
		for (JSONObject one : myAddresses(state, uid)) {
			chosen = one.getString("id").equals(request.param("id")) ? one : chosen;
		}
		if (chosen == null) {
			return fail(404, "没有这个地址");
		}
		for (JSONObject one : myAddresses(state, uid)) {
			one.put("type", one == chosen ? 1 : 0);
		}
		return ok(new JSONObject());
	}
}
