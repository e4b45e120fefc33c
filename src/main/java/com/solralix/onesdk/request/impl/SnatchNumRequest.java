/*
 * Collects the voteNumbers array of a response into SnatchNum entries, one per object element,
 * returned by getSnatchNums.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.SnatchNum;
import com.solralix.onesdk.request.BaseJsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnatchNumRequest extends BaseJsonRequest{

	/**
	 * Created in the constructor, so callers get an empty list rather than null when parsing finds
	 * nothing.
	 */
	private ArrayList<SnatchNum> snatchNums;
	public SnatchNumRequest(){
		snatchNums = new ArrayList<SnatchNum>();
	}
	public ArrayList<SnatchNum> getSnatchNums() {
		return snatchNums;
	}

	

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject != null){
			JSONArray jsonArray = availableJsonObject.optJSONArray("voteNumbers");
			// A missing or empty array leaves the list empty, and null elements are skipped rather
			// than filled.
			if(jsonArray != null && jsonArray.length() > 0){
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject numObject = jsonArray.optJSONObject(i);
					if(numObject != null){
						SnatchNum snatchNum = new SnatchNum();
						snatchNum.fillThis(numObject);
						snatchNums.add(snatchNum);
					}
				}
			}
		}
	}

}
