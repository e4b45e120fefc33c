/*
 * Holds one page of friend-list data parsed from JSON: two cursors, a total count and a list of
 * SinaUserInfo entries, all filled by fillThis.
 */
package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboFriendListEntity implements Serializable{

	private static final long serialVersionUID = 543534534L;

	private int nextCursor;
	
	private int previousCursor;
	
	private int totalNumber;
	
	/**
	 * Starts empty, and getUsers recreates it after setUsers(null), so getUsers never returns
	 * null.
	 */
	private ArrayList<SinaUserInfo> users = new ArrayList<SinaUserInfo>();

	public int getNextCursor() {
		return nextCursor;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public void setNextCursor(int nextCursor) {
		this.nextCursor = nextCursor;
	}

	public int getPreviousCursor() {
		return previousCursor;
	}

	public void setPreviousCursor(int previousCursor) {
		this.previousCursor = previousCursor;
	}

	public ArrayList<SinaUserInfo> getUsers() {
		if(users==null){
			users = new ArrayList<SinaUserInfo>();
		}
		return users;
	}

	public void setUsers(ArrayList<SinaUserInfo> users) {
		this.users = users;
	}
	
	/**
	 * The response must carry a "users" array, because usersJson is read without a null check.
	 * Users are appended to the existing list, so filling the same object a second time adds to
	 * the earlier page instead of replacing it.
	 */
	public void fillThis(JSONObject json){
		this.setNextCursor(json.optInt("next_cursor"));
		this.setPreviousCursor(json.optInt("previous_cursor"));
		this.setTotalNumber(json.optInt("total_number"));
		JSONArray usersJson = json.optJSONArray("users");
		for(int i=0; i<usersJson.length(); i++){
			SinaUserInfo info = new SinaUserInfo();
			JSONObject infoJson = usersJson.optJSONObject(i);
			info.fillThis(infoJson);
			users.add(info);
		}
	}
	
}
