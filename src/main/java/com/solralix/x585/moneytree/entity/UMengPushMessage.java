/*
 * Holds a push message's title and text, copied from the "body" object of a JSON payload.
 */
package com.solralix.x585.moneytree.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class UMengPushMessage implements Serializable{
	private static final long serialVersionUID = -6984642440342565063L;
	public String title;
	public String content;
	public int type;
	/**
	 * Missing keys give empty strings, and a payload without a body leaves both fields unchanged;
	 * type is never set here.
	 */
	public void fillThis(JSONObject jo) {
		JSONObject body=jo.optJSONObject("body");
		if (body!=null) {
			title=body.optString("title");
			content=body.optString("text");
		}
		
	}

}
