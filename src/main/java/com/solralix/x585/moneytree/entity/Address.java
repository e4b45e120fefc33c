package com.solralix.x585.moneytree.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A delivery address of the user; isDefalut is 1 for the default one.
 */
public class Address implements Serializable {

	private static final long serialVersionUID = -2076470838040957934L;

	private int id;
	private String name;
	private String telNum;
	private String provice;
	private String city;
	private String county;
	private String addressDetail;
	private int isDefalut;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTelNum() {
		return telNum;
	}

	public String getProvice() {
		return provice;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public int getIsDefalut() {
		return isDefalut;
	}

	public void setIsDefalut(int isDefalut) {
		this.isDefalut = isDefalut;
	}

	/**
	 * Reads the keys the address form posts: "id", "name", "mobile", "province", "city",
	 * "county", "location" and "type" (1 = default).
	 */
	public void fillThis(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		telNum = json.optString("mobile");
		provice = json.optString("province");
		city = json.optString("city");
		county = json.optString("county");
		addressDetail = json.optString("location");
		isDefalut = json.optInt("type");
	}
}
