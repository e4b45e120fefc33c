/*
 * Collects SnatchInfo items from an array stored under the goodsSnapshot key of a response,
 * filling each with FillThis.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.request.BaseJsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnatchRuleRequest extends BaseJsonRequest{
	private ArrayList<SnatchInfo> snatchInfos;
	public SnatchRuleRequest(){
		snatchInfos = new ArrayList<SnatchInfo>();
	}
	public ArrayList<SnatchInfo> getSnatchInfos() {
		return snatchInfos;
	}



	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject != null){
			// Read as an array here. The org.json optJSONArray method returns null when the value
			// is a single object, and that leaves snatchInfos empty.
			JSONArray snatchArray = availableJsonObject.optJSONArray("goodsSnapshot");
			if(snatchArray !=null && snatchArray.length() > 0){
				for(int i = 0; i < snatchArray.length(); i++){
					JSONObject jsonObject = snatchArray.optJSONObject(i);
					// Null elements are skipped, so one element that is not an object does not
					// stop the rest from being added.
					if(jsonObject != null){
						SnatchInfo snatchInfo = new SnatchInfo();
						snatchInfo.FillThis(jsonObject);
						snatchInfos.add(snatchInfo);
					}
				}
			}
		}
	}

}
