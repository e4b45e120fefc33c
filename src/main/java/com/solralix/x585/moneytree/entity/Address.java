package com.solralix.x585.moneytree.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A delivery address of the user; isDefalut is 1 for the default one. OneBaby's Address is this
 * one, passed as a Parcelable.
 */
public class Address implements Serializable {

	private static final long serialVersionUID = -2076470838040957934L;

	protected int id;
	protected String name;
	protected String telNum;
	protected String provice;
	protected String city;
	protected String county;
	protected String addressDetail;
	protected int isDefalut;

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
	 * "county", "location" and "type" (1 = default); does nothing on null.
	 */
	public void fillThis(JSONObject json) {
		if (json == null) {
			return;
		}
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
