package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One app of the app list a player can switch to: its pid and sid, and its cover (a picture mid,
 * or the name of a bundled cover).
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = -1210390402946541640L;

	private int pid;
	private String sid;
	private String appCover;
	private String appCoverName;

	public int getPid() {
		return pid;
	}

	public String getSid() {
		return sid;
	}

	public String getAppCover() {
		return appCover;
	}

	public String getAppCoverName() {
		return appCoverName;
	}

	/**
	 * Reads "pid", "sid", "appCover" and "appCoverName".
	 */
	public void fillThis(JSONObject json) {
		pid = json.optInt("pid");
		sid = json.optString("sid");
		appCover = json.optString("appCover");
		appCoverName = json.optString("appCoverName");
	}
}
