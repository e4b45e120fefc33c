/*
 * Base for responses whose envelope holds status, message and an object under "attachment". A
 * subclass's parse calls parseBaseConstructure first and then reads availableJsonObject.
 */
package com.solralix.sdk.request;

import com.solralix.sdk.util.dLog;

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

	protected void parseBaseConstructure(JSONObject jsonObject){
		
		// Null input is only logged; status, message and availableJsonObject keep their previous
		// values.
		if (jsonObject == null) {
			dLog.e(LOGTAG, "JsonObject is null");
		}else {
			dLog.i(LOGTAG, jsonObject.toString());
			status = jsonObject.optInt("status");
			message = jsonObject.optString("message");
			// optJSONObject yields null when "attachment" is missing or is an array; array
			// payloads use BaseJsonArrayRequest.
			availableJsonObject = jsonObject.optJSONObject("attachment");
		}
		
	}
	
}
