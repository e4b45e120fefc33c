package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A task notice from an admin about a post (theId): who, when, its title and picture.
 */
public class AdminNotice implements Serializable {

	private static final long serialVersionUID = 8906254102307916455L;

	private long theId;
	private String title;
	private long time;
	private UserInfo user;
	private XFile file;

	public long getTheId() {
		return theId;
	}

	public String getTitle() {
		return title;
	}

	public long getTime() {
		return time;
	}

	public UserInfo getUser() {
		return user;
	}

	public XFile getFile() {
		return file;
	}

	/**
	 * Reads "theId", "title", "time" (ms), "user" and "file" (a file atom).
	 */
	public void fillThis(JSONObject json) {
		theId = json.optLong("theId");
		title = json.optString("title");
		time = json.optLong("time");
		user = new UserInfo();
		user.fillThis(json.optJSONObject("user"));
		JSONObject fileJson = json.optJSONObject("file");
		if (fileJson != null) {
			file = new XFile();
			file.fillAtom(fileJson);
			file.setmType(300);
		}
	}
}
