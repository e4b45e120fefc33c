/*
 * Holds one VIP price option read from JSON: a title, a price, a length, a type code and an intro.
 * The VIP_TYPE_ constants are five consecutive codes, from 100 to 104.
 */
package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class VipPrice implements Serializable {

	public static final int VIP_TYPE_1 = 100;//vip升级类型,
	public static final int VIP_TYPE_3 = 101;
	public static final int VIP_TYPE_6 = 102;
	public static final int VIP_TYPE_12 = 103;
	public static final int VIP_TYPE_24 = 104;
	
	private static final long serialVersionUID = -3144659653410661052L;
	private String title;
	private int price;
	private int allotedTime;
	private int xptype;
	private String intro;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getAllotedTime() {
		return allotedTime;
	}
	public void setAllotedTime(int allotedTime) {
		this.allotedTime = allotedTime;
	}
	public int getXptype() {
		return xptype;
	}
	public void setXptype(int type) {
		this.xptype = type;
	}
	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * Overwrites every field on each call; missing numeric keys become 0 through optInt, and
	 * missing strings take the optString default.
	 */
	public void fillThis(JSONObject json){
		this.title = json.optString("title");
		this.price = json.optInt("price");
		// allotedTime is read from the "month" key.
		this.allotedTime = json.optInt("month");
		this.xptype = json.optInt("xptype");
		this.intro = json.optString("intro");
	}
}
