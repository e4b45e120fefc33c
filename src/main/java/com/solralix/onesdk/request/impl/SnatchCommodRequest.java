/*
 * Builds a list of SnatchInfo items from the goodsSnapshots array of a response. Each item is
 * stamped with the response-wide now time and isVote flag before it is filled from its own
 * element.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnatchCommodRequest extends BaseJsonRequest{
	public SnatchCommodRequest(){
		snatchCommodities = new ArrayList<SnatchInfo>();
	}
	
	private ArrayList<SnatchInfo> snatchCommodities;

	public ArrayList<SnatchInfo> getSnatchCommodities() {
		return snatchCommodities;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject != null){
			// Read once here and copied into every item, so all items share one server time.
			// Missing keys give 0 and false.
			long nowTime = availableJsonObject.optLong("now");
			boolean isVote = availableJsonObject.optBoolean("isVote");
			JSONArray snatchArray = availableJsonObject.optJSONArray("goodsSnapshots");
			dLog.e("kk", "parse length"+(snatchArray != null ? snatchArray.length() : 0)+" parse content:"+snatchArray);
			if(snatchArray !=null && snatchArray.length() > 0){
				for(int i = 0; i < snatchArray.length(); i++){
					JSONObject jsonObject = snatchArray.optJSONObject(i);
					// Elements that are not objects come back null from optJSONObject and are
					// skipped, so the list can be shorter than the array.
					if(jsonObject != null){
						SnatchInfo snatchInfo = new SnatchInfo();
						snatchInfo.setNowTime(nowTime);
						snatchInfo.setParticipation(isVote);
						snatchInfo.FillThis(jsonObject);
						snatchCommodities.add(snatchInfo);
					}
				}
			}
		}
		
	}
	
	
}
