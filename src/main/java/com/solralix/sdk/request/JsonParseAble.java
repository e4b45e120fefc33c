/*
 * The single method each request type implements to fill itself from a response object.
 */
package com.solralix.sdk.request;

import org.json.JSONObject;

public interface JsonParseAble {

	public void parse(JSONObject jsonObject);
	
}
