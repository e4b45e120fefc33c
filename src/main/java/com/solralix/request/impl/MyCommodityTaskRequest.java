/*
 * Fills a preallocated MyCommodityTask from an object-valued "attachment". The getter never
 * returns null; it returns an unfilled task when attachment is missing.
 */
package com.solralix.request.impl;

import com.solralix.request.BaseJsonRequest;
import com.solralix.x585.moneytree.entity.MyCommodityTask;

import org.json.JSONObject;

public class MyCommodityTaskRequest extends BaseJsonRequest {

	private MyCommodityTask myCommodityTask = new MyCommodityTask();
	
	public MyCommodityTask getMyCommodityTask() {
		return myCommodityTask;
	}


	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		
		if (null != availableJsonObject) {
			myCommodityTask.fillThis(availableJsonObject);
		}
	}

}
