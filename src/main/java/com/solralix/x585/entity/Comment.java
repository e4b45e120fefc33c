/*
 * Models one user comment parsed from the server's JSON and carries a few client-side display
 * flags. The static list parsers open the "attachment" object, walk its arrays and pass each
 * element to oneFromJSON. oneFromJSON fills the plain fields and the author, adds the reply target
 * only when the "reply" flag is nonzero, and picks a media entity or a sticker from "aContent"
 * according to ctype. fromJSON_new returns the hot comments and the regular comments as two lists.
 * fromMeJSON also looks each comment's cid up in an "extend" map to attach a title or a photo
 * file.
 */
package com.solralix.x585.entity;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.emoji.MotionItem;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server fields are both public and exposed through accessors, so oneFromJSON writes some of them
 * directly (upCount, score) and others through setters; both routes reach the same fields.
 */
public class Comment implements Serializable{

	public static final long serialVersionUID = -5463560345580284049L;

	/**
	 * Values for ctype, the kind of content. oneFromJSON reads "aContent" only for CTYPE_AUDIO (as
	 * a MediaEntity) and CTYPE_STICKER (as a MotionItem); for any other kind, aContent and item
	 * stay unset.
	 */
	public static final int CTYPE_TEXT 		   = 0;				// 纯文本
	public static final int CTYPE_VIDEO 	   = 200;			// 视频
	public static final int CTYPE_IMAGE 	   = 300;			// 图片
	public static final int CTYPE_AUDIO        = 400;			// 音频
	public static final int CTYPE_STICKER      = 11000;			// 贴纸

	public static final int CTYPE_FLOWER       = 9999;			// 鲜花
	public static final int CTYPE_BARRAGE      = 12000;			// 弹幕
	public static final int CTYPE_DIANPING     = 10000;			// 热门-随手点评
	public static final int CTYPE_JIAJING      = 10001;			// 热门-加精彩评
	public static final int CTYPE_ZHIDING      = 10002;			// 热门-设为置顶

	/**
	 * Values for type, the kind of thing being commented on. fromMeJSON acts only on TYPE_NEWS and
	 * TYPE_MEDIA when it picks a title.
	 */
	public static final int TYPE_MEDIA  = 0;	//评论类型（评论媒体）
	public static final int TYPE_NEWS   = 2;	//评论类型(评论新闻)
	public static final int TYPE_SNAPSING   = 149;	//评论类型(评论Snapsing)
	public static final int TYPE_VOTE   = 229;	//评论类型(评论投票)

	public String cid;
	public String mid;
	public int type;
	/**
	 * Starts non-null, so getUser returns an object even before parsing, unless setUser(null) is
	 * called.
	 */
	public UserInfo user = new UserInfo();
	public UserInfo toUser;
	public String content;
	/**
	 * Defaults to the creation time in milliseconds as a string. oneFromJSON always overwrites it,
	 * with "" when the JSON has no "time".
	 */
	public String time = String.valueOf(System.currentTimeMillis());
	public String extend;
	private String toContent;
	private String url;
	private MediaEntity aContent;
	private MediaEntity toAContent;
	private int ctype;
	/**
	 * Not read from JSON; only setSDcard changes it.
	 */
	private boolean isSDcard = false;
	
	public int score;
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Client-side state that no parser touches: isupload starts true, selected and isplayed start
	 * false.
	 */
	private boolean selected = false;
	private boolean isupload = true;
	private boolean isplayed = false;
    private String commentTitle;
    private XFile photoFile;
    public int upCount;
	
	public String getCommentTitle() {
		return commentTitle;
	}

	public void setCommentTitle(String commentTitle) {
		this.commentTitle = commentTitle;
	}

	public boolean isIsupload() {
		return isupload;
	}

	public boolean isIsplayed() {
		return isplayed;
	}

	public void setIsplayed(boolean isplayed) {
		this.isplayed = isplayed;
	}

	public void setIsupload(boolean isupload) {
		this.isupload = isupload;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSDcard() {
		return isSDcard;
	}

	public void setSDcard(boolean isSDcard) {
		this.isSDcard = isSDcard;
	}

	public MediaEntity getaContent() {
		return aContent;
	}

	public void setaContent(MediaEntity aContent) {
		this.aContent = aContent;
	}

	public MediaEntity getToAContent() {
		return toAContent;
	}

	public void setToAContent(MediaEntity toAContent) {
		this.toAContent = toAContent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getToContent() {
		return toContent;
	}

	public void setToContent(String toContent) {
		this.toContent = toContent;
	}

	public String getCid() {
		// Replaces a null cid with "" and stores it, so callers never receive null. fromMeJSON
		// relies on this because it uses the cid as a key into the extend map.
		if (cid == null) {
			cid = "";
		}
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public UserInfo getUser() {
		return user;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public UserInfo getToUser() {
		return toUser;
	}

	public void setToUser(UserInfo toUser) {
		this.toUser = toUser;
	}
	
	public void setPhotoFile(XFile photoFile) {
		this.photoFile = photoFile;
	}
	
	public XFile getPhotoFile() {
		return photoFile;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public int getCtype() {
		return ctype;
	}

	////////////////////////////////////////////////////////////
	// 表情
	private MotionItem item;
	
	public MotionItem getItem() {
		// Creates an empty MotionItem on first access, so callers never get null. A non-sticker
		// comment therefore returns an empty item, not a parsed one.
		if (item == null) {
			item = new MotionItem();
		}
		return item;
	}

	public void setItem(MotionItem item) {
		this.item = item;
	}
	
	public Comment() {
		super();
	}
	
	/**
	 * Returns an empty list when json or its "attachment" is missing. Otherwise each element of
	 * "comments" becomes one Comment, in array order.
	 */
	public static ArrayList<Comment> fromJSON(JSONObject json) {
		ArrayList<Comment> comments = new ArrayList<Comment>();
		JSONObject data = json != null ? json.optJSONObject("attachment") : null;
		if (data != null) {
			// The total comes from the server and can differ from the number of comments parsed in
			// this response.
			comments.setTotal(data.optInt("total"));
			// optJSONArray returns null when "comments" is missing or not an array, which is
			// treated as an empty list.
			JSONArray array = data.optJSONArray("comments");
			int length = array != null ? array.length() : 0;
			for (int i = 0; i < length; i++) {
				JSONObject object = array.optJSONObject(i);
				Comment comment = oneFromJSON(object);
				comments.add(comment);
			}
		}
		return comments;
		
	}
	
	/**
	 * Always returns two lists: index 0 holds the "hots" comments and index 1 the regular
	 * "comments". Both are empty when "attachment" is missing.
	 */
	public static ArrayList<ArrayList<Comment>> fromJSON_new(JSONObject json) {
		ArrayList<ArrayList<Comment>> totalComments = new ArrayList<ArrayList<Comment>>();
		ArrayList<Comment> comments = new ArrayList<Comment>();
		ArrayList<Comment> hotComments = new ArrayList<Comment>();
		JSONObject data = json != null ? json.optJSONObject("attachment") : null;
		if (data != null) {
			// Only the regular list gets the total; the hot list keeps whatever total a new list
			// starts with.
			comments.setTotal(data.optInt("total"));
			JSONArray hotCommentArray = data.optJSONArray("hots");
			int hot_length = hotCommentArray != null ? hotCommentArray.length() : 0;
			for (int i = 0; i < hot_length; i++) {
				JSONObject object = hotCommentArray.optJSONObject(i);
				Comment comment = oneFromJSON(object);
				hotComments.add(comment);
			}
			JSONArray array = data.optJSONArray("comments");
			int length = array != null ? array.length() : 0;
			for (int i = 0; i < length; i++) {
				JSONObject object = array.optJSONObject(i);
				Comment comment = oneFromJSON(object);
				comments.add(comment);
			}
		}
		// Callers depend on this order, hot list first and regular list second.
		totalComments.add(hotComments);
		totalComments.add(comments);
		return totalComments;
	}
	
	/**
	 * Works like fromJSON, and also looks each comment up by cid in the "extend" object to set its
	 * title.
	 */
	public static ArrayList<Comment> fromMeJSON(JSONObject json) {
		ArrayList<Comment> comments = new ArrayList<Comment>();
		JSONObject data = json != null ? json.optJSONObject("attachment") : null;
		if (data != null) {
			comments.setTotal(data.optInt("total"));
			JSONObject titleList = data.optJSONObject("extend");
			JSONArray array = data.optJSONArray("comments");
			int length = array != null ? array.length() : 0;
			for (int i = 0; i < length; i++) {
				JSONObject object = array.optJSONObject(i);
				Comment comment = oneFromJSON(object);
				// For example, cid "42" reads extend["42"]. A TYPE_NEWS comment takes that entry's
				// "title". A TYPE_MEDIA comment gets the entry parsed into an XFile and the fixed
				// TAG_PHOTO_NAME as its title. Comments of other types, or with no entry, keep a
				// null title.
				JSONObject oneObject = titleList != null ? titleList.optJSONObject(comment.getCid()) : null;
				if (oneObject != null && comment.getType() == TYPE_NEWS) {
					comment.setCommentTitle(oneObject.optString("title"));
				} else if (oneObject != null && comment.getType() == TYPE_MEDIA) {
					XFile file = new XFile();
					file.fillAtom(oneObject);
					comment.setPhotoFile(file);
					comment.setCommentTitle(SolraLixDragonApp.TAG_PHOTO_NAME);
				}
				comments.add(comment);
			}
		}
		return comments;
	}
	
	/**
	 * Dereferences json with no check, so callers must pass a non-null object. Missing keys fall
	 * back to the org.json defaults: "" for strings and 0 for ints.
	 */
	public static Comment oneFromJSON(JSONObject json) {
		Comment comment = new Comment();
		comment.setCid(json.optString("cid"));
		comment.setMid(json.optString("mid"));
		comment.setType(json.optInt("type"));
		comment.setContent(json.optString("content"));
		comment.setTime(json.optString("time"));
		comment.setExtend(json.optString("extend"));
		comment.setCtype(json.optInt("ctype"));
		comment.upCount = json.optInt("upCount");
		comment.score = json.optInt("score");
		UserInfo user = new UserInfo();
		JSONObject userJSON = json.optJSONObject("user");
		user.fillThis(userJSON);
		comment.setUser(user);
		// When "reply" is 0 or missing, toContent, toUser and toAContent are skipped even if
		// present. For example, reply=1 with a "toUser" object fills toUser; reply=0 leaves it
		// null.
		int flag = json.optInt("reply");
		if (flag != 0) {
			comment.setToContent(json.optString("toContent"));
			JSONObject data = json.optJSONObject("toUser");
			if (data != null) {
				UserInfo toUser = new UserInfo();
				toUser.fillThis(data);
				comment.setToUser(toUser);
			}
		}
		JSONObject aContentObj = json.optJSONObject("aContent");
		if (aContentObj != null) {
			// Only the audio and sticker kinds read "aContent"; a "aContent" object on any other
			// ctype is ignored.
			if (comment.ctype == Comment.CTYPE_AUDIO) {
				MediaEntity acontent = new MediaEntity();
				acontent.fillOne(aContentObj);
				comment.setaContent(acontent);
			} else if (comment.ctype == Comment.CTYPE_STICKER) {
				MotionItem item = new MotionItem();
				item.fillOne(aContentObj);
				comment.setItem(item);
			}
		}
		// Unlike aContent, the reply target's "toAContent" is always parsed as a MediaEntity,
		// whatever the ctype.
		if (flag != 0) {
			JSONObject toAContent = json.optJSONObject("toAContent");
			if (toAContent != null) {
				MediaEntity toacontent = new MediaEntity();
				toacontent.fillOne(toAContent);
				comment.setToAContent(toacontent);
			}
		}
		return comment;
	}

	@Override
	public String toString() {
		// Lists most fields but leaves out score and the sticker item.
		return "Comment [cid=" + cid + ", mid=" + mid + ", user=" + user
				+ ", toUser=" + toUser + ", type=" + type + ", content="
				+ content + ", time=" + time + ", extend=" + extend
				+ ", toContent=" + toContent + ", url=" + url + ", aContent="
				+ aContent + ", toAContent=" + toAContent + ", ctype=" + ctype
				+ ", isSDcard=" + isSDcard + ", selected=" + selected
				+ ", isupload=" + isupload + ", isplayed=" + isplayed
				+ ", commentTitle=" + commentTitle + ", photoFile=" + photoFile
				+ ", upCount=" + upCount + "]";
	}

}
