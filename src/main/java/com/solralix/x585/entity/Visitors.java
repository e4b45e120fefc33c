package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Visit counts together with the list of recent visitors.
 */
public class Visitors implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int todayvisicount;
	
	private int visicount;
	
	private List<UserInfo> users = new ArrayList<UserInfo>();

	public int getTodayvisicount() {
		return todayvisicount;
	}

	public void setTodayvisicount(int todayvisicount) {
		this.todayvisicount = todayvisicount;
	}

	public int getVisicount() {
		return visicount;
	}

	public void setVisicount(int visicount) {
		this.visicount = visicount;
	}

	public List<UserInfo> getUsers() {
		if(users == null){
			users = new ArrayList<UserInfo>();
		}
		return users;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}
	
	/**
	 * Appends to the current users list without clearing it, so calling this twice doubles the
	 * entries. A missing "visitors" array adds nothing. This throws if setUsers(null) was called before,
	 * because it uses the users field directly instead of getUsers().
	 */
	public void fillThis(JSONObject json){
		this.visicount = json.optInt("visicount");
		this.todayvisicount = json.optInt("todayVisicount");
		JSONArray jsonArray = json.optJSONArray("visitors");
		for(int i=0; jsonArray != null && i<jsonArray.length(); i++){
			UserInfo userInfo = new UserInfo();
			userInfo.fillThis(jsonArray.optJSONObject(i));
			users.add(userInfo);
		}
	}
}
