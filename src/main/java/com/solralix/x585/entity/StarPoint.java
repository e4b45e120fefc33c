package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One post of the timeline: its text, author, counts, recent supporters and media
 * (pictures type 300, videos type 200, music type 400).
 */
public class StarPoint implements Serializable {

	private static final long serialVersionUID = -1830536474581437206L;

	private String id;
	private String title;
	private String content;
	private int showType;
	private String spDate;
	private int upCount;
	private int downCount;
	private int commentCount;
	private int supporterCount;
	private int lastSupportCount;
	private int genre;
	private String genreName;
	private UserInfo user;
	private ArrayList<UserInfo> lastSupportUsers = new ArrayList<UserInfo>();
	private ArrayList<XFile> photos = new ArrayList<XFile>();
	private ArrayList<XFile> videos = new ArrayList<XFile>();
	private ArrayList<XFile> musics = new ArrayList<XFile>();
	private ArrayList<RefMedia> refVideos = new ArrayList<RefMedia>();
	private long sid;
	private String webUrl;
	private int starTripType;
	private ArrayList<XFile> myVoices = new ArrayList<XFile>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getSpDate() {
		return spDate;
	}

	public int getUpCount() {
		return upCount;
	}

	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}

	public int getDownCount() {
		return downCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getSupporterCount() {
		return supporterCount;
	}

	public void setSupporterCount(int supporterCount) {
		this.supporterCount = supporterCount;
	}

	public int getLastSupportCount() {
		return lastSupportCount;
	}

	public int getGenre() {
		return genre;
	}

	public String getGenreName() {
		return genreName;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public ArrayList<UserInfo> getLastSupportUsers() {
		return lastSupportUsers;
	}

	public ArrayList<XFile> getPhotos() {
		return photos;
	}

	public ArrayList<XFile> getVideos() {
		return videos;
	}

	public ArrayList<XFile> getMusics() {
		return musics;
	}

	public long getSid() {
		return sid;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public int getStarTripType() {
		return starTripType;
	}

	public ArrayList<XFile> getMyVoices() {
		return myVoices;
	}

	public ArrayList<RefMedia> getRefVideos() {
		return refVideos;
	}

	/**
	 * Reads "id", "title", "content", "showType", "spDate" (ms), "upCount", "downCount",
	 * "commentCount", "supporterCount", "lastSupportCount", "genre", "genreName", "user",
	 * "lastSupportUsers" (users), "sid", "webUrl" (the post's page), "starTripType", "myVoices"
	 * (the user's voice atoms), "photos" (file atoms), "videos" and "musics" (each a file atom
	 * with the media keys of MediaEntity.fillOne) and "refVideos" ({source}).
	 */
	public void fillThis(JSONObject json) {
		id = json.optString("id");
		sid = json.optLong("sid");
		webUrl = json.optString("webUrl");
		starTripType = json.optInt("starTripType");
		myVoices = mediaFromJson(json.optJSONArray("myVoices"), 400);
		title = json.optString("title");
		content = json.optString("content");
		showType = json.optInt("showType");
		spDate = json.optString("spDate", "0");
		upCount = json.optInt("upCount");
		downCount = json.optInt("downCount");
		commentCount = json.optInt("commentCount");
		supporterCount = json.optInt("supporterCount");
		lastSupportCount = json.optInt("lastSupportCount");
		genre = json.optInt("genre");
		genreName = json.optString("genreName");
		user = new UserInfo();
		user.fillThis(json.optJSONObject("user"));
		lastSupportUsers = new ArrayList<UserInfo>();
		JSONArray array = json.optJSONArray("lastSupportUsers");
		for (int i = 0; array != null && i < array.length(); i++) {
			UserInfo one = new UserInfo();
			one.fillThis(array.optJSONObject(i));
			lastSupportUsers.add(one);
		}
		photos = XFile.fileFromJson(json.optJSONArray("photos"));
		videos = mediaFromJson(json.optJSONArray("videos"), 200);
		musics = mediaFromJson(json.optJSONArray("musics"), 400);
		refVideos = new ArrayList<RefMedia>();
		array = json.optJSONArray("refVideos");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject one = array.optJSONObject(i);
			if (one != null) {
				RefMedia media = new RefMedia();
				media.fillThis(one);
				refVideos.add(media);
			}
		}
	}

	private static ArrayList<XFile> mediaFromJson(JSONArray array, int type) {
		ArrayList<XFile> files = new ArrayList<XFile>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject one = array.optJSONObject(i);
			if (one != null) {
				XFile file = new XFile();
				file.fillAtom(one);
				file.fillOne(one);
				file.setmType(type);
				files.add(file);
			}
		}
		return files;
	}

	/**
	 * The post's videos followed by its pictures, in the order the picture strip shows them.
	 */
	public static ArrayList<XFile> getAllPictures(StarPoint point) {
		ArrayList<XFile> all = new ArrayList<XFile>();
		all.addAll(point.getVideos());
		all.addAll(point.getPhotos());
		return all;
	}

	/**
	 * The posts of a list answer: attachment {total, slms:[post]}. Empty (never null) when the
	 * answer or its attachment is missing.
	 */
	public static ArrayList<StarPoint> parseJSON(JSONObject json) {
		ArrayList<StarPoint> points = new ArrayList<StarPoint>();
		JSONObject attachment = json == null ? null : json.optJSONObject("attachment");
		if (attachment != null) {
			points.setTotal(attachment.optInt("total"));
			JSONArray array = attachment.optJSONArray("slms");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject one = array.optJSONObject(i);
				if (one != null) {
					StarPoint point = new StarPoint();
					point.fillThis(one);
					points.add(point);
				}
			}
		}
		return points;
	}
}
