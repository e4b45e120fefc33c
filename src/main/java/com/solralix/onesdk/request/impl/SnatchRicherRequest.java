/*
 * Builds a ranking list of SnatchRicher entries from a response. The caller's own entry from
 * myVoteSumTop comes first when present, followed by the voteTopList entries in array order.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.SnatchRicher;
import com.solralix.onesdk.request.BaseJsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnatchRicherRequest extends BaseJsonRequest{
	public SnatchRicherRequest(){
		richers = new ArrayList<SnatchRicher>();
	}
	private List<SnatchRicher> richers; 
	public List<SnatchRicher> getRichers() {
		return richers;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject != null){
			JSONObject jMyRich = availableJsonObject.optJSONObject("myVoteSumTop");
			// Because this runs before the loop, index 0 holds the caller's own entry only when
			// myVoteSumTop exists. Otherwise index 0 is the first voteTopList entry.
			if(jMyRich != null){
				SnatchRicher richer = new SnatchRicher();
				richer.fillThis(jMyRich);
				richers.add(richer);
			}
			JSONArray jRiches = availableJsonObject.optJSONArray("voteTopList");
			if(jRiches != null && jRiches.length() > 0){
				for(int i = 0; i < jRiches.length(); i++){
					SnatchRicher richer = new SnatchRicher();
					richer.fillThis(jRiches.optJSONObject(i));
					richers.add(richer);
				}
			}
		}
	}	

}
