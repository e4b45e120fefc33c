/*
 * Declares one method through which an implementer receives a JSON object to parse.
 */
package com.solralix.onesdk.request;

import org.json.JSONObject;

public interface JsonParseAble {
	public void parse(JSONObject json);
}
