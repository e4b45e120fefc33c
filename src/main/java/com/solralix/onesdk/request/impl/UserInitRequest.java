/*
 * Runs only the shared base parsing on a response and exposes no parsed fields of its own. A null
 * json skips even that.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.request.BaseJsonRequest;

import org.json.JSONObject;

public class UserInitRequest extends BaseJsonRequest{

	@Override
	public void parse(JSONObject json) {
		if(json !=null){
			parseBaseConstructure(json);
		}
		if(availableJsonObject != null){
			
		}
	}

}
