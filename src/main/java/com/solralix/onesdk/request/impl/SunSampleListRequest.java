/*
 * Same array walk as SunListRequest, but each object element of availableJsonArray becomes a
 * SunSample. The field and getter keep the sunInfos name.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.SunSample;
import com.solralix.onesdk.request.BaseJsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class SunSampleListRequest extends BaseJsonArrayRequest{
	
	/**
	 * Allocated in the constructor and only appended to, so repeated parse calls accumulate
	 * samples.
	 */
	private ArrayList<SunSample> sunInfos;
	public SunSampleListRequest(){
		sunInfos = new ArrayList<SunSample>();
	}
	public ArrayList<SunSample> getSunInfos() {
		return sunInfos;
	}
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonArray != null ){
			if(availableJsonArray != null && availableJsonArray.length() > 0){
				for(int i = 0; i < availableJsonArray.length(); i++){
					JSONObject sunObject = availableJsonArray.optJSONObject(i);
					if(sunObject != null){
						SunSample sunInfo = new SunSample();
						sunInfo.fillThis(sunObject);
						sunInfos.add(sunInfo);
					}
				}
			}
		}
	}

}
