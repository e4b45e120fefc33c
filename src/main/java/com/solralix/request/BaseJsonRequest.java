/*
 * Same envelope parsing as the array base, but "attachment" is kept as a JSON object. Subclasses
 * call parseBaseConstructure first and then build their entities from availableJsonObject.
 */
package com.solralix.request;

import com.solralix.sdk.request.JsonParseAble;
import com.solralix.x585.utils.dLog;

import org.json.JSONObject;

public abstract class BaseJsonRequest implements JsonParseAble {
	/**
	 * This is the tag to print log
	 */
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
		// On null input only an error is logged, so status, message and availableJsonObject keep
		// their earlier values, which are 0, null and null on a new instance.
		if (null == jsonObject) {
			dLog.e(LOGTAG, "JsonObject is null");
		}else {
			dLog.i(LOGTAG, jsonObject.toString());
			status = jsonObject.optInt("status");
			message = jsonObject.optString("message");
			availableJsonObject = jsonObject.optJSONObject("attachment");
		}
	}
	
}
