package com.solralix.server;

import static com.solralix.server.LocalServer.fail;
import static com.solralix.server.LocalServer.ok;
import static com.solralix.server.LocalServer.route;
import static com.solralix.server.TaskRoutes.intParam;
import static com.solralix.server.TaskRoutes.notLoggedIn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes of pictures, stickers, sharing and ads (stands in for the app's servers for them): the
 * app's replaceable picture slots (seed media.pictureSlots) and the pictures put into them, the
 * stickers of a pack (seed media.stickers) and their pictures, album photos by name, the inviter's
 * id, WeChat share popularity and start-up ad clicks.
 */
public class MediaRoutes {

	static void register() {
		for (String host : BaseRoutes.X585_HOSTS) {
			route(host, "picture/changelist.json", MediaRoutes::pictureSlots);
			route(host, "picture/change.json", MediaRoutes::changePicture);
			route(host, "emoji/detail.json", MediaRoutes::stickers);
			route(host, "user/invite.json", MediaRoutes::invite);
			route(host, "share/notify.json", MediaRoutes::shareNotify);
			route(host, "advert/clickreturn.json", MediaRoutes::adClick);
		}
		for (String host : new String[] { "img.service.example", "img.sdkhost.example", "img.shopcdn.example" }) {
			route(host, "*", MediaRoutes::albumPicture);
		}
	}

	static JSONObject media(State state) {
		return state.seed.optJSONObject("media");
	}

	/** Slot id to the mid of the picture put into it, per app. */
	static Map<String, Integer> slotPictures(State state, String appid) {
		Map<String, Map<String, Integer>> all = state.table("slotPictures", HashMap::new);
		return all.computeIfAbsent(appid, k -> new HashMap<String, Integer>());
	}

	/** The slots of app appid, each with its size, its current mid and the URL that changes it. */
	static Object pictureSlots(Request request, State state) throws Exception {
		if (state.user(request) == null) {
			return notLoggedIn();
		}
		Map<String, Integer> pictures = slotPictures(state, request.param("appid"));
		JSONArray slots = media(state).getJSONArray("pictureSlots");
		JSONArray list = new JSONArray();
		for (int i = 0; i < slots.length(); i++) {
			JSONObject slot = new JSONObject(slots.getJSONObject(i).toString());
			Integer mid = pictures.get(slot.optString("id"));
			slot.put("mid", mid == null ? "" : String.valueOf(mid));
			slot.put("actionUrl", "http://" + request.host + "/picture/change.json");
			list.put(slot);
		}
		return ok(new JSONObject().put("list", list));
	}

	/** Puts the uploaded picture mid into slot said of app appid. */
	static Object changePicture(Request request, State state) throws Exception {
		if (state.user(request) == null) {
			return notLoggedIn();
		}
		JSONArray slots = media(state).getJSONArray("pictureSlots");
		boolean known = false;
		for (int i = 0; i < slots.length(); i++) {
			known |= slots.getJSONObject(i).optString("id").equals(request.param("said"));
		}
		if (!known) {
			return fail(404, "没有这个图片位");
		}
		int mid = intParam(request.param("mid"), -1);
		if (!state.files.containsKey(mid)) {
			return fail(404, "没有这张图片");
		}
		slotPictures(state, request.param("appid")).put(request.param("said"), mid);
		return ok(new JSONObject().put("said", request.param("said")).put("mid", String.valueOf(mid)));
	}

	/**
	 * The user names the account iuid as the one who invited them: 400 not a number, 401 no such
	 * account, 402 oneself, 403 already named one; else both get the seed's invite score.
	 */
	static Object invite(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		String iuid = request.param("iuid");
		if (!iuid.matches("\\d{1,18}")) {
			return fail(400, "非法ID");
		}
		JSONObject inviter = state.accounts.get(String.valueOf(Long.parseLong(iuid)));
		if (inviter == null) {
			return fail(401, "没有此ID");
		}
		if (inviter == user) {
			return fail(402, "不能自己邀请自己");
		}
		if (user.has("iuid")) {
			return fail(403, "已经获取过积分");
		}
		JSONObject rules = TaskRoutes.tasksSeed(state).getJSONObject("invite");
		user.put("iuid", inviter.optString("uid")).put("invited", 1).put("score", user.optInt("score") + rules.optInt("invitedScore"));
		inviter.put("score", inviter.optInt("score") + rules.optInt("inviteScore"));
		return ok(new JSONObject().put("score", user.optInt("score")));
	}

	/** A share to WeChat adds the seed's share score to the user's popularity for the app. */
	static Object shareNotify(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		int add = 0;
		JSONArray ways = TaskRoutes.tasksSeed(state).getJSONArray("scoreWays");
		for (int i = 0; i < ways.length(); i++) {
			if (ways.getJSONObject(i).optString("action").equals("share")) {
				add = ways.getJSONObject(i).optInt("score");
			}
		}
		Map<String, Integer> popularity = state.table("popularity:" + request.param("appid"), HashMap::new);
		int mine = popularity.merge(user.optString("uid"), add, Integer::sum);
		int all = 0;
		for (int one : popularity.values()) {
			all += one;
		}
		return ok(new JSONObject().put("popularityCount", all).put("popularityUserCount", mine).put("useraddpopularity", add));
	}

	/** Counts the clicks on the start-up ad. */
	static Object adClick(Request request, State state) throws Exception {
		Map<String, Integer> clicks = state.table("adClicks", HashMap::new);
		return ok(new JSONObject().put("clicks", clicks.merge("linkpage", 1, Integer::sum)));
	}

	/** The stickers of pack aid, when the user may use it (free, bought, or VIP for a VIP user). */
	static Object stickers(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		String aid = request.param("aid");
		JSONArray adids = media(state).getJSONObject("stickers").optJSONArray(aid);
		if (adids == null) {
			return fail(404, "没有这套表情");
		}
		JSONObject packs = (JSONObject) ((JSONObject) BaseRoutes.emojiPacks(request, state)).get("attachment");
		boolean usable = packs.getJSONArray("aimojiminis").toString().contains("\"aid\":\"" + aid + "\"")
				|| packs.getJSONArray("vipAimojis").toString().contains("\"aid\":\"" + aid + "\"") && user.optInt("vip") == 1;
		if (!usable) {
			return fail(403, "还没有这套表情");
		}
		JSONArray details = new JSONArray();
		for (int i = 0; i < adids.length(); i++) {
			String adid = adids.getString(i);
			String url = "http://img.service.example/emoji/" + adid;
			details.put(new JSONObject().put("aid", aid).put("adid", adid).put("mid", adid).put("suffix", "png")
					.put("mtypeFormat", new JSONObject().put("300-0", new JSONObject().put("url", url + ".png"))
							.put("300-350", new JSONObject().put("url", url + "-300-350.png"))));
		}
		return ok(new JSONObject().put("aimojidetails", details));
	}

	/** Pictures by name: emoji/ADID[-SIZE].png, a sticker, qrcode/PID.png, an app's QR code, FOLDER/NAME.png|jpg (heads, group heads, icons, splashes, props), and MID/W-H-MODE-QUALITY.png|jpg, the three apps' pictures by mid, as one square in a colour of its own; album photos (below). */
	static Object albumPicture(Request request, State state) throws Exception {
		java.util.regex.Matcher sticker = java.util.regex.Pattern.compile("(?:[a-z]+/)?(\\w+)(-[\\d-]+)?(/\\d+-\\d+-\\d+-\\w+)?\\.(png|jpg)").matcher(request.path);
		// a picture by mid that was uploaded is served as it came
		if (sticker.matches() && sticker.group(3) != null && sticker.group(1).matches("\\d+") && state.files.containsKey(Integer.parseInt(sticker.group(1)))) {
			return state.files.get(Integer.parseInt(sticker.group(1)));
		}
		if (sticker.matches()) {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 16; x++) {
				for (int y = 0; y < 16; y++) {
					image.setRGB(x, y, sticker.group(1).hashCode() & 0xffffff);
				}
			}
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", png);
			return png.toByteArray();
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("album/(\\d+)/(\\d+)-(\\d+)(-\\d+)?\\.jpg").matcher(request.path);
		if (!m.matches() || !state.accounts.containsKey(m.group(1))) {
			return null;
		}
		JSONObject album = TaskRoutes.album(state, m.group(1));
		JSONArray mids = album.getJSONArray("mids");
		int index = Integer.parseInt(m.group(3));
		if (Integer.parseInt(m.group(2)) != album.optInt("version") || index >= mids.length()) {
			return null;
		}
		return state.files.get(mids.getInt(index));
	}
}
