package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One choice of a vote and its count.
 */
public class VoteDetail implements Serializable {

	private static final long serialVersionUID = -4609530734440052398L;

	private String name;
	private int count;

	/**
	 * Reads "name" and "count".
	 */
	public void fillThis(JSONObject json) {
		name = json.optString("name");
		count = json.optInt("count");
	}
}
