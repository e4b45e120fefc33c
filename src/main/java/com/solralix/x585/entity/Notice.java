package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A notice for the user (a comment, a flower, a group notice, ...), by type.
 */
public class Notice implements Serializable {

	private static final long serialVersionUID = -8727434286102390615L;

	private String id;
	private int type;
	private String content;
	private long time;
	private UserInfo user;
	private FtuanConversation tuanNotify;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}

	public UserInfo getUser() {
		return user;
	}

	public FtuanConversation getTuanNotify() {
		return tuanNotify;
	}

	/**
	 * Reads "id", "type", "content", "time" (ms), "user" and, for group notices, "tuanNotify"
	 * (see FtuanConversation.fillThis).
	 */
	public void fillThis(JSONObject json) {
		id = json.optString("id");
		type = json.optInt("type");
		content = json.optString("content");
		time = json.optLong("time");
		user = new UserInfo();
		user.fillThis(json.optJSONObject("user"));
		JSONObject tuan = json.optJSONObject("tuanNotify");
		if (tuan != null) {
			tuanNotify = new FtuanConversation();
			tuanNotify.fillThis(tuan);
		}
	}
}
