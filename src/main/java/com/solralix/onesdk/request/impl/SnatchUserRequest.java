/*
 * Fills a list of SnatchUser entries from the voteList array of a response, using
 * fillSnatchDetialUserList for each object element.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.SnatchUser;
import com.solralix.onesdk.request.BaseJsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnatchUserRequest extends BaseJsonRequest{

	
	public SnatchUserRequest(){
		snatchUsers = new ArrayList<SnatchUser>();
	}
	private ArrayList<SnatchUser> snatchUsers;
	public ArrayList<SnatchUser> getSnatchUsers() {
		return snatchUsers;
	}


	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		// The json check comes after parseBaseConstructure has already received json, so it only
		// guards the reading of voteList. A null json yields an empty list.
		if(json!=null && availableJsonObject!= null){
			JSONArray snatchArray = availableJsonObject.optJSONArray("voteList");
			
			if(snatchArray!=null && snatchArray.length()>0){
				for(int i = 0; i < snatchArray.length(); i++){
					JSONObject snatchUserObject = snatchArray.optJSONObject(i);
					if(snatchUserObject != null){
						SnatchUser snatchUser = new SnatchUser();
						snatchUser.fillSnatchDetialUserList(snatchUserObject);
						snatchUsers.add(snatchUser);
					}
				}
			}
		}
	}

}
