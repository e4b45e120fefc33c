package com.solralix.onesdk.entity;

import org.json.JSONObject;

/**
 * One snatch number the user holds in an issue ("number" of a voteNumbers entry).
 */
public class SnatchNum {

	private String snatchNum;

	public void fillThis(JSONObject json) {
		if (json != null) {
			snatchNum = json.optString("number");
		}
	}

	public String getSnatchNum() {
		return snatchNum;
	}
}
