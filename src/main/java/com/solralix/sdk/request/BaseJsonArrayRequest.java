/*
 * Base for responses whose envelope holds status, message and an array under "attachment". A
 * subclass's parse calls parseBaseConstructure first and then reads availableJsonArray.
 */
package com.solralix.sdk.request;

import com.solralix.sdk.util.dLog;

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

	/**
	 * On null input the method only logs, and the fields keep their current values (0 and null on
	 * a fresh instance). optInt gives 0 when "status" is absent.
	 */
	protected void parseBaseConstructure(JSONObject jsonObject){
		
		if (jsonObject == null) {
			dLog.e(LOGTAG, "JsonObject is null");
		}else {
			dLog.i(LOGTAG, jsonObject.toString());
			status = jsonObject.optInt("status");
			message = jsonObject.optString("message");
			// optJSONArray yields null when "attachment" is missing or is not an array.
			availableJsonArray = jsonObject.optJSONArray("attachment");
		}
		
	}
	
}
