/*
 * Holds three follow-relation counts for a user, read from a JSON object by fillThis, plus a
 * message that only setMsg fills.
 */
package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class SampleFollowed implements Serializable {
	
	private static final long serialVersionUID = 3683231187678839494L;

	private String msg;
	private int followed;
	private int followedme;
	private int followedEachother;
	public String getMsg() {
		// A null message is replaced by "" and stored, so later calls also see the empty string.
		if (msg == null) {
			msg = "";
		}
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getFollowed() {
		return followed;
	}
	public void setFollowed(int followed) {
		this.followed = followed;
	}
	public int getFollowedme() {
		return followedme;
	}
	public void setFollowedme(int followedme) {
		this.followedme = followedme;
	}
	public int getFollowedEachother() {
		return followedEachother;
	}
	public void setFollowedEachother(int followedEachother) {
		this.followedEachother = followedEachother;
	}
	
	public void fillThis(JSONObject json){
		// optInt gives 0 for a missing or non-numeric key; note the JSON keys "followedMe" and
		// "eachOther" differ from the field names.
		followed = json.optInt("followed");
		followedme = json.optInt("followedMe");
		followedEachother = json.optInt("eachOther");
	}
	
}
