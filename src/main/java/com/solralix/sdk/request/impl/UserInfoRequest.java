package com.solralix.sdk.request.impl;

import com.solralix.sdk.moneytree.entity.UserInfo;
import com.solralix.sdk.request.BaseJsonRequest;

import org.json.JSONObject;

/**
 * The user's details (v/user/detail.json) as MoneyTree's UserInfo; null until an answer with an
 * attachment came.
 */
public class UserInfoRequest extends BaseJsonRequest {

	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if (availableJsonObject != null) {
			userInfo = new UserInfo();
			userInfo.parseThis(availableJsonObject);
		}
	}
}
