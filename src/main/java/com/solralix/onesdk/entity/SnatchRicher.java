package com.solralix.onesdk.entity;

import org.json.JSONObject;

/**
 * One row of an issue's top buyers: who (userId, nick, head) and how many numbers (voteNum).
 */
public class SnatchRicher {

	private String userId;
	private String nick;
	private String head;
	private int voteNum;

	/** Does nothing on null. */
	public void fillThis(JSONObject json) {
		if (json == null) {
			return;
		}
		userId = json.optString("userId");
		nick = json.optString("nick");
		head = json.optString("head");
		voteNum = json.optInt("voteNum");
	}
}
