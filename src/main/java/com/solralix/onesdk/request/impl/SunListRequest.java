/*
 * Parses an array-shaped response. Unlike the object-based requests, it extends
 * BaseJsonArrayRequest and walks availableJsonArray, turning each object element into a SunInfo.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.SunInfo;
import com.solralix.onesdk.request.BaseJsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class SunListRequest extends BaseJsonArrayRequest{
	
	private ArrayList<SunInfo> sunInfos;
	public SunListRequest(){
		sunInfos = new ArrayList<SunInfo>();
	}
	public ArrayList<SunInfo> getSunInfos() {
		return sunInfos;
	}
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonArray != null ){
			// An empty or missing array leaves sunInfos empty, and null elements are skipped.
			if(availableJsonArray != null && availableJsonArray.length() > 0){
				for(int i = 0; i < availableJsonArray.length(); i++){
					JSONObject sunObject = availableJsonArray.optJSONObject(i);
					if(sunObject != null){
						SunInfo sunInfo = new SunInfo();
						sunInfo.fillThis(sunObject);
						sunInfos.add(sunInfo);
					}
				}
			}
		}
	}

}
