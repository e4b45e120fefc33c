package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A fan group: its id, name, picture, members (current and most) and owner.
 */
public class Ftuan implements Serializable {

	private static final long serialVersionUID = 2489120542286441170L;

	private long id;
	private String name;
	private String headface;
	private int currMember;
	private int maxMember;
	private String descrp;
	private String appName;
	private UserInfo userInfo;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadface() {
		return headface;
	}

	public int getCurrMember() {
		return currMember;
	}

	public int getMaxMember() {
		return maxMember;
	}

	public String getDescrp() {
		return descrp;
	}

	public String getAppName() {
		return appName;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Reads "id", "name", "headface", "currMember", "maxMember", "descrp", "appName" and "user"
	 * (the owner).
	 */
	public void fillThis(JSONObject json) {
		id = json.optLong("id");
		name = json.optString("name");
		headface = json.optString("headface");
		currMember = json.optInt("currMember");
		maxMember = json.optInt("maxMember");
		descrp = json.optString("descrp");
		appName = json.optString("appName");
		userInfo = new UserInfo();
		userInfo.fillThis(json.optJSONObject("user"));
	}
}
