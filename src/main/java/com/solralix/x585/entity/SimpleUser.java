/*
 * Holds a short user profile with user-type and gender constants. The static helpers build it from
 * JSON: sampleListParse makes one object per array element and hands each to parseSampleUserInfo,
 * which fills id, nick, head picture, rcode, fashion count and the praise fields. The parse method
 * from JsonParseAble leaves every field unchanged, and status, level, authInfo, token and
 * fashionType are set only through their setters.
 */
package com.solralix.x585.entity;

import com.solralix.sdk.request.JsonParseAble;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleUser implements Serializable, JsonParseAble {

	/**
	 * 用户类型:普通用户
	 */
	public static final int USER = 1000;

	/**
	 * 用户类型:达人
	 */
	public static final int EXPERT = 1111;
	
	/**
	 * 用户类型:禁止
	 */
	public static final int PROHIBIT = 10;
	
	/**
	 * 用户类型:管理员
	 */
	public static final int ADMIN = 1999;
	
	
	/**
	 * 性别：男
	 */
	public static final int GENDER_MALE = 1;
	
	/**
	 * 性别：女
	 */
	public static final int GENDER_FEMALE = 2;
	
	

	private static final long serialVersionUID = 6942074485389599349L;
	private String id;
	private String nickName;
	private int gender;
	private String headFace;
	private int fashionCount;
	private String fashionType;
	private int level;
	private int status;
	private String authInfo;
	private int rcode;
	private String token;
	private boolean isPraise;
	private int praisedCount;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(String authInfo) {
		this.authInfo = authInfo;
	}

	public void setRcode(int rcode) {
		this.rcode = rcode;
	}

	public int getRcode() {
		return rcode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getHeadFace() {
		return headFace;
	}

	public void setHeadFace(String headFace) {
		this.headFace = headFace;
	}

	public int getFashionCount() {
		return fashionCount;
	}

	public void setFashionCount(int fashionCount) {
		this.fashionCount = fashionCount;
	}

	public String getFashionType() {
		return fashionType;
	}

	public void setFashionType(String fashionType) {
		this.fashionType = fashionType;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}
	
	
	public int getPraisedCount() {
		return praisedCount;
	}

	public void setPraisedCount(int praisedCount) {
		this.praisedCount = praisedCount;
	}

	/**
	 * Appends one user per array element to the caller's list, keeping its earlier entries; the
	 * array must not be null.
	 */
	public static void sampleListParse(List<SimpleUser> users, JSONArray array) {
		SimpleUser user;
		for (int i = 0; i < array.length(); i++) {
			user = new SimpleUser();
			parseSampleUserInfo(user, array.optJSONObject(i));
			users.add(user);
		}
	}

	public static void parseSampleUserInfo(SimpleUser user, JSONObject json) {
		// Writes fields directly; the key "uid" becomes id, and a missing key gives "".
		user.id = json.optString("uid");
		user.nickName = json.optString("nick");
		int mid=json.optInt("headFace");
		if(mid==0){
			if (!(json.optInt("head")==0)) {
			}
			else {
				user.headFace=json.optString("headFace");
			}
		}
		// rcode and fashion count become 0 when their keys are absent.
		user.rcode=json.optInt("rcode");
		user.fashionCount = json.optInt("fashion");
		// Only a "hasLauded" value of 1 means praised; 0, any other number or a missing key gives
		// false.
		user.setPraise(json.optInt("hasLauded")==1?true:false);
		user.setPraisedCount(json.optInt("laudCount"));
	}

	@Override
	public void parse(JSONObject json) {

	}

}
