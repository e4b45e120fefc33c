/*
 * Base for requests whose response attachment is a JSON array: subclasses call
 * parseBaseConstructure first, then read availableJsonArray, status and message.
 */
package com.solralix.onesdk.request;

import com.solralix.sdk.request.JsonParseAble;
import com.solralix.x585.utils.dLog;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonArrayRequest implements JsonParseAble {

	public static final String LOGTAG = "BaseJsonRequest";

	protected int status;

	protected String message;

	protected JSONArray availableJsonArray;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public JSONArray getAvailableJsonArray() {
		return availableJsonArray;
	}

	protected void parseBaseConstructure(JSONObject json) {
		if (json == null) {
			dLog.e(LOGTAG, "JsonObject is null");
			return;
		}
		dLog.i(LOGTAG, json.toString());
		// A missing status reads as 0, a missing message as an empty string, and a missing or
		// non-array attachment as null.
		status = json.optInt("status");
		message = json.optString("message");
		availableJsonArray = json.optJSONArray("attachment");

	}

}
