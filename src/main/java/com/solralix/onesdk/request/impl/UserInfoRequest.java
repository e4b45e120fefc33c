/*
 * Parses a response into a single UserInfo built from availableJsonObject.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.UserInfo;
import com.solralix.onesdk.request.BaseJsonRequest;

import org.json.JSONObject;

public class UserInfoRequest extends BaseJsonRequest{
	
	/**
	 * Stays null until parse finds availableJsonObject, so getUserInfo can return null.
	 */
	UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}


	@Override
	public void parse(JSONObject json) {
		if(json !=null){
			parseBaseConstructure(json);
		}
		if(availableJsonObject != null){
			userInfo = new UserInfo();
			userInfo.parseThis(availableJsonObject);
		}
	}

}
