/*
 * Base for requests whose response attachment is a JSON object: subclasses call
 * parseBaseConstructure first, then read availableJsonObject, status and message.
 */
package com.solralix.onesdk.request;

import com.solralix.sdk.request.JsonParseAble;
import com.solralix.x585.utils.dLog;

import org.json.JSONObject;

public abstract class BaseJsonRequest implements JsonParseAble {

	public static final String LOGTAG = "BaseJsonRequest";

	protected int status;

	protected String message;

	protected JSONObject availableJsonObject;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public JSONObject getAvailableJsonObject() {
		return availableJsonObject;
	}

	protected void parseBaseConstructure(JSONObject json) {
		// A null response leaves all fields untouched; missing keys give 0, an empty string, or a
		// null attachment.
		if (json == null) {
			dLog.e(LOGTAG, "JsonObject is null");
			return;
		}
		dLog.i(LOGTAG, json.toString());
		status = json.optInt("status");
		message = json.optString("message");
		availableJsonObject = json.optJSONObject("attachment");

	}

}
