/*
 * Models one leaderboard from server JSON. parseJSON walks the attachment array and fills one
 * FameRank per element through fillThis. fillThis copies the scalar fields and then, depending on
 * the type string, fills either the star list or the user list from the list array. On a new
 * instance at most one of stars and users ends up non-null, and both stay null when type is
 * neither "star" nor "user".
 */
package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FameRank implements Serializable {

	private static final long serialVersionUID = 1;
	private int rankType;
	/**
	 * Filled from the "desc" key.
	 */
	private String disc;
	private int category;
	private ArrayList<StarInfo> stars;
	private ArrayList<UserInfo> users;
	private String type;
	private String date;
    private String isWeeks;
    private String weekurl;
    private String totalurl;
    
	public int getRankType() {
		return rankType;
	}

	public void setRankType(int rankType) {
		this.rankType = rankType;
	}

	public String getDisc() {
		return disc;
	}

	public void setDisc(String disc) {
		this.disc = disc;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	

	public String getWeekurl() {
		return weekurl;
	}

	public void setWeekurl(String weekurl) {
		this.weekurl = weekurl;
	}

	public String getTotalurl() {
		return totalurl;
	}

	public void setTotalurl(String totalurl) {
		this.totalurl = totalurl;
	}

	public String getIsWeeks() {
		return isWeeks;
	}

	public void setIsWeeks(String isWeeks) {
		this.isWeeks = isWeeks;
	}

	public ArrayList<StarInfo> getStars() {
		return stars;
	}

	public void setStars(ArrayList<StarInfo> stars) {
		this.stars = stars;
	}

	public ArrayList<UserInfo> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<UserInfo> users) {
		this.users = users;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * The JSON must be non-null; strings missing from it come back as "" from optString, so type
	 * is not null here and the empty-type check is what stops parsing.
	 */
	public void fillThis(JSONObject json){
		category = json.optInt("category");
		weekurl = json.optString("weekurl");
		totalurl = json.optString("totalurl");
		disc = json.optString("desc");
		isWeeks = json.optString("isweek");
		type = json.optString("type");
		rankType = json.optInt("ranktype");
		date = json.optString("date");
		JSONArray jList = json.optJSONArray("list");
		if (jList == null || "".equals(jList) || type == null || "".equals(type)) {
			return;
		}
		
		// Chooses and creates the one list to fill; any other type returns before the loop and
		// leaves both lists as they were.
		if (type.equals("star")) {
			stars = new ArrayList<StarInfo>();
		}else if(type.equals("user")){
			users = new ArrayList<UserInfo>();
		}else{
			return;
		}
		// Each array element becomes one StarInfo or UserInfo, in array order.
		for (int i = 0; i < jList.length(); i++) {
			if (type.equals("star")) {
                StarInfo starInfo = new StarInfo();
                starInfo.fillThis(jList.optJSONObject(i));
				stars.add(starInfo);
			}else if(type.equals("user")){
				UserInfo userInfo = new UserInfo();
				userInfo.fillThis(jList.optJSONObject(i));
				users.add(userInfo);
			}else {
				return;
			}
		}
	}
	/**
	 * Returns null rather than an empty list for an empty object or for a missing or empty
	 * attachment array, so callers must check for null.
	 */
	public static ArrayList<FameRank> parseJSON(JSONObject json) {
		if(json.length() == 0 || json.equals("")) return null;
		ArrayList<FameRank> list = null;
		try {
			JSONObject jsonObject;
			JSONArray jsonArray = json.optJSONArray("attachment");
			if( jsonArray == null || jsonArray.length() == 0) return null;
			list = new ArrayList<FameRank>();
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.optJSONObject(i);
				FameRank fameRank = new FameRank();
				fameRank.fillThis(jsonObject);
				list.add(fameRank);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
}
