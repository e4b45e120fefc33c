/*
 * Creates a ShowUserInfo only when "attachment" is an object, so getUserInfo returns null for a
 * null input or for a response without one.
 */
package com.solralix.request.impl;

import com.solralix.request.BaseJsonRequest;
import com.solralix.x585.entity.ShowUserInfo;

import org.json.JSONObject;

public class UserInfoRequest extends BaseJsonRequest{
	
	ShowUserInfo userInfo;
	public ShowUserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public void parse(JSONObject jsonObject) {

		if (null != jsonObject) {
			parseBaseConstructure(jsonObject);
		}

		if (null != availableJsonObject) {
			userInfo = new ShowUserInfo();
			userInfo.fillThis(availableJsonObject);
			
		}
		
	}

}
