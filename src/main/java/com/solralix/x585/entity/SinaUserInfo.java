package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A Weibo friend as the friend list answer gives it.
 */
public class SinaUserInfo implements Serializable {

	private static final long serialVersionUID = -4781367411839419018L;

	private String screenName;

	public String getScreenName() {
		return screenName;
	}

	/**
	 * Reads "screen_name".
	 */
	public void fillThis(JSONObject json) {
		screenName = json.optString("screen_name");
	}
}
