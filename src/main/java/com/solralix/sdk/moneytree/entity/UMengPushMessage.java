/*
 * Serializable push message; fillThis copies title and text from the payload's nested "body"
 * object.
 */
package com.solralix.sdk.moneytree.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class UMengPushMessage implements Serializable{
	private static final long serialVersionUID = -6984642440342565063L;
	public int type;
	public String title;
	public String content;

	public void fillThis(JSONObject jsonObject) {
		JSONObject obj = jsonObject.optJSONObject("body");
		// Without a body object, title and content keep their prior values.
		if (obj != null) {
			this.title = obj.optString("title");
			this.content = obj.optString("text");
		}
	}

}
