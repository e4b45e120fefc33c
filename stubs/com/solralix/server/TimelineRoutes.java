package com.solralix.server;

import static com.solralix.server.LocalServer.fail;
import static com.solralix.server.LocalServer.ok;
import static com.solralix.server.LocalServer.route;
import static com.solralix.server.TaskRoutes.intParam;
import static com.solralix.server.TaskRoutes.notLoggedIn;
import static com.solralix.server.TaskRoutes.page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Routes of the timeline and its posts (stands in for the app's post server): a post's detail,
 * its comments (list, add, up), the fans' timeline, the votes' list, the photo PK groups and liking a
 * picture. Posts are TaskRoutes.posts; comments are kept by post id.
 */
public class TimelineRoutes {

	static void register() {
		for (String host : BaseRoutes.X585_HOSTS) {
			route(host, "starpoint/detail.json", TimelineRoutes::detail);
			route(host, "comment/list.json", TimelineRoutes::comments);
			route(host, "timeline/fans.json", TaskRoutes::ftang);
			route(host, "vote/list.json", TimelineRoutes::voteRanks);
			route(host, "photo/pkers.json", TimelineRoutes::pkers);
		}
		for (String host : TaskRoutes.PUBLISH_HOSTS) {
			route(host, "comment/add.json", TimelineRoutes::addComment);
			route(host, "comment/up.json", TimelineRoutes::upComment);
			route(host, "picture/like.json", TimelineRoutes::like);
		}
	}

	/** Post id to its comments: {cid, type, ctype, content, time, upCount, user}, oldest first. */
	static List<JSONObject> commentTable(State state, String id) {
		Map<String, List<JSONObject>> comments = state.table("comments", HashMap::new);
		return comments.computeIfAbsent(id, k -> new ArrayList<JSONObject>());
	}

	/** The post spid with its fields, or 404. */
	static Object detail(Request request, State state) throws Exception {
		JSONObject post = TaskRoutes.post(state, request.param("spid"));
		if (post == null) {
			return fail(404, "没有这条内容");
		}
		return ok(post);
	}

	/** The comments of post id, newest first, from start: {total, hots (up at least once, most ups first), comments}. */
	static Object comments(Request request, State state) throws Exception {
		if (TaskRoutes.post(state, request.param("id")) == null) {
			return fail(404, "没有这条内容");
		}
		List<JSONObject> latest = new ArrayList<JSONObject>(commentTable(state, request.param("id")));
		java.util.Collections.reverse(latest);
		List<JSONObject> hots = new ArrayList<JSONObject>();
		if (intParam(request, "start", 0) == 0) {
			for (JSONObject comment : latest) {
				if (comment.optInt("upCount") > 0) {
					hots.add(comment);
				}
			}
			hots.sort((a, b) -> Integer.compare(b.optInt("upCount"), a.optInt("upCount")));
		}
		return ok(new JSONObject().put("total", latest.size()).put("hots", page(hots, 0, 3))
				.put("comments", page(latest, intParam(request, "start", 0), intParam(request, "size", 20))));
	}

	/** A comment on post id by the user; the post's comment count grows: {commentModels:[comment]}. */
	static Object addComment(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		JSONObject post = TaskRoutes.post(state, request.param("id"));
		if (post == null) {
			return fail(404, "没有这条内容");
		}
		if (request.param("content").trim().length() == 0) {
			return fail(400, "不能为空");
		}
		int cid = state.table("nextComment", () -> new int[] {1})[0]++;
		JSONObject comment = new JSONObject().put("cid", String.valueOf(cid)).put("type", intParam(request, "type", 2))
				.put("ctype", intParam(request, "ctype", 0)).put("content", request.param("content"))
				.put("time", ActivityRoutes.now()).put("upCount", 0).put("user", state.publicRecord(user));
		commentTable(state, post.optString("id")).add(comment);
		post.put("commentCount", post.optInt("commentCount") + 1);
		return ok(new JSONObject().put("commentModels", new org.json.JSONArray().put(comment)));
	}

	/** One up from the user for comment cid: 404 without that comment, 409 when the user upped it already. */
	static Object upComment(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		Map<String, List<JSONObject>> all = state.table("comments", HashMap::new);
		for (List<JSONObject> comments : all.values()) {
			for (JSONObject comment : comments) {
				if (comment.optString("cid").equals(request.param("cid"))) {
					Map<String, List<String>> ups = state.table("commentUps", HashMap::new);
					List<String> uids = ups.computeIfAbsent(request.param("cid"), k -> new ArrayList<String>());
					if (uids.contains(user.optString("uid"))) {
						return fail(409, "已经赞过了");
					}
					uids.add(user.optString("uid"));
					comment.put("upCount", comment.optInt("upCount") + 1);
					return ok(new JSONObject().put("upCount", comment.optInt("upCount")));
				}
			}
		}
		return fail(404, "没有这条评论");
	}

	/** The seeded votes, from start: {total, sname (the app's name), list:[{title, status, voteUrl}]}. */
	static Object voteRanks(Request request, State state) throws Exception {
		org.json.JSONArray votes = TaskRoutes.tasksSeed(state).getJSONArray("votes");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < votes.length(); i++) {
			JSONObject vote = votes.getJSONObject(i);
			list.add(new JSONObject().put("title", vote.optString("name")).put("status", vote.optInt("status"))
					.put("voteUrl", "http://www.service.example/vote/" + vote.optInt("id") + ".html"));
		}
		JSONObject app = state.app(request.param("sid"));
		return ok(new JSONObject().put("total", list.size()).put("sname", app == null ? "" : app.optString("name"))
				.put("list", page(list, intParam(request, "start", 0), intParam(request, "size", 20))));
	}

	/** The pictures of the posts, oldest first. */
	static List<JSONObject> pictures(State state) {
		List<JSONObject> pictures = new ArrayList<JSONObject>();
		for (JSONObject post : TaskRoutes.posts(state)) {
			org.json.JSONArray photos = post.optJSONArray("photos");
			for (int i = 0; photos != null && i < photos.length(); i++) {
				pictures.add(photos.optJSONObject(i));
			}
		}
		return pictures;
	}

	/**
	 * The next batch of PK groups: gsize pairs of pictures, each request going on from where the
	 * last one ended and starting over after the last picture: {batchid, pkers:[[picture, picture]]}.
	 */
	static Object pkers(Request request, State state) throws Exception {
		List<JSONObject> pictures = pictures(state);
		int[] batch = state.table("pkBatch", () -> new int[] {0, 0});
		org.json.JSONArray pkers = new org.json.JSONArray();
		for (int i = 0; i < intParam(request, "gsize", 10) && pictures.size() >= 2; i++) {
			if (batch[1] + 2 > pictures.size()) {
				batch[1] = 0;
				if (i > 0) {
					break;
				}
			}
			pkers.put(new org.json.JSONArray().put(pictures.get(batch[1])).put(pictures.get(batch[1] + 1)));
			batch[1] += 2;
		}
		return ok(new JSONObject().put("batchid", ++batch[0]).put("pkers", pkers));
	}

	/** One like from the user for picture mid (once per user): {likeCount}. */
	static Object like(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return notLoggedIn();
		}
		for (JSONObject picture : pictures(state)) {
			if (picture.optString("mid").equals(request.param("mid"))) {
				Map<String, List<String>> likes = state.table("pictureLikes", HashMap::new);
				List<String> uids = likes.computeIfAbsent(request.param("mid"), k -> new ArrayList<String>());
				if (uids.contains(user.optString("uid"))) {
					return fail(409, "已经赞过了");
				}
				uids.add(user.optString("uid"));
				picture.put("likeCount", picture.optInt("likeCount") + 1);
				return ok(new JSONObject().put("likeCount", picture.optInt("likeCount")));
			}
		}
		return fail(404, "没有这张图片");
	}
}
