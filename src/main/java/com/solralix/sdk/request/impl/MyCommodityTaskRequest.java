/*
 * Fills the single MyCommodityTask created at construction from the attachment object, so the
 * getter never returns null.
 */
package com.solralix.sdk.request.impl;

import com.solralix.sdk.moneytree.entity.MyCommodityTask;
import com.solralix.sdk.request.BaseJsonRequest;

import org.json.JSONObject;

public class MyCommodityTaskRequest extends BaseJsonRequest {
	
	private MyCommodityTask myCommodityTask = new MyCommodityTask();

	public MyCommodityTask getMyCommodityTask() {
		return myCommodityTask;
	}
	
	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		if (availableJsonObject != null) {
			myCommodityTask.fillThis(availableJsonObject);
		}
	}

}
