/*
 * Common envelope parsing for responses whose "attachment" is a JSON array. Subclasses call
 * parseBaseConstructure from parse and then read the protected fields.
 */
package com.solralix.request;

import com.solralix.sdk.request.JsonParseAble;
import com.solralix.x585.utils.dLog;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonArrayRequest implements JsonParseAble {
	/**
	 * This is the tag to print log
	 */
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
	
	protected void parseBaseConstructure(JSONObject jsonObject){
		if (null == jsonObject) {
			dLog.e(LOGTAG, "JsonObject is null");
		}else {
			dLog.i(LOGTAG, jsonObject.toString());
			status = jsonObject.optInt("status");
			message = jsonObject.optString("message");
			// This is null when "attachment" is missing or is not an array, for example an object.
			// Several subclasses use that null to switch to reading a nested list instead.
			availableJsonArray = jsonObject.optJSONArray("attachment");
		}
	}
	
}
