/*
 * Holds one order read from server JSON: goods, price, status, shipping, receiver and user
 * details. fillThis copies every field from a JSONObject, using the opt defaults when a key is
 * missing. It always gives user a UserInfo, empty if the JSON has none. The status constants name
 * order stages, but fillThis stores the server's status number as is.
 */
package com.solralix.sdk.moneytree.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderInfo implements Serializable {

	/**
	 * Order stage codes from 100 to 180. Nothing shown here checks status against them.
	 */
	public static final int ORDER_INFO_STATE_PLACE_ORDER = 150;
	public static final int ORDER_INFO_STATE_AFFIRM_ORDEER = 160;
	public static final int ORDER_INFO_STATE_DELIVER_GOODS = 170;
	public static final int ORDER_INFO_STATE_HANDER_OVER = 180;
	public static final int ORDER_INFO_STATE_START = 100;

	private int id;
	private long orderTime;
	private int uid;
	/**
	 * Filled from the "goodsId" key.
	 */
	private int goodIds;
	private String name;
	private int icon;
	/**
	 * Kept as the raw integer from JSON, unlike Commodity, which turns its prices into strings.
	 */
	private int officialPrice;
	private int status;
	private long doneTime;
	private String propertyName1;
	private String propertyName2;
	private String propertyResult;
	private String expressNum;
	private int expressType;
	private int virtual;
	private String exchangeNum;
	private UserInfo user;

	private String receiverName;

	private String receiverMobile;

	// 是否晒单
	private boolean baskState;

	// 晒单状态
	private int shaiStatus;

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public int getGoodIds() {
		return goodIds;
	}

	public void setGoodIds(int goodIds) {
		this.goodIds = goodIds;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public String getExchangeNum() {
		return exchangeNum;
	}

	public void setExchangeNum(String exchangeNum) {
		this.exchangeNum = exchangeNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getOfficialPrice() {
		return officialPrice;
	}

	public void setOfficialPrice(int officialPrice) {
		this.officialPrice = officialPrice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPropertyName1() {
		return propertyName1;
	}

	public void setPropertyName1(String propertyName1) {
		this.propertyName1 = propertyName1;
	}

	public String getPropertyName2() {
		return propertyName2;
	}

	public void setPropertyName2(String propertyName2) {
		this.propertyName2 = propertyName2;
	}

	public String getPropertyResult() {
		return propertyResult;
	}

	public void setPropertyResult(String propertyResult) {
		this.propertyResult = propertyResult;
	}

	public String getExpressNum() {
		return expressNum;
	}

	public void setExpressNum(String expressNum) {
		this.expressNum = expressNum;
	}

	public long getDoneTime() {
		return doneTime;
	}

	public void setDoneTime(long doneTime) {
		this.doneTime = doneTime;
	}

	public int getExpressType() {
		return expressType;
	}

	public void setExpressType(int expressType) {
		this.expressType = expressType;
	}

	public void setVirtual(int virtual) {
		this.virtual = virtual;
	}

	public int getVirtual() {
		return virtual;
	}

	public void setBaskState(boolean baskState) {
		this.baskState = baskState;
	}

	public boolean isBaskState() {
		return baskState;
	}

	public void setShaiStatus(int shaiStatus) {
		this.shaiStatus = shaiStatus;
	}

	public int getShaiStatus() {
		return shaiStatus;
	}

	/**
	 * A missing key leaves 0, 0L, "" or false in its field, as the opt methods return.
	 */
	public void fillThis(JSONObject json) {
		id = json.optInt("id");
		uid = json.optInt("uid");
		name = json.optString("name");
		icon = json.optInt("icon");
		officialPrice = json.optInt("officialPrice");
		status = json.optInt("status");
		propertyName1 = json.optString("propertyName1");
		propertyName2 = json.optString("propertyName2");
		propertyResult = json.optString("propertyResult");
		expressNum = json.optString("expressNum");
		// Both timestamps are read as longs and are 0 when absent.
		doneTime = json.optLong("doneTime");
		expressType = json.optInt("expressType");
		goodIds = json.optInt("goodsId");
		orderTime = json.optLong("orderTime");
		virtual = json.optInt("virtual");
		exchangeNum = json.optString("exchangeNum");
		JSONObject ju = json.optJSONObject("user");
		// user is created before the check, so after fillThis getUser is never null, even when
		// "user" is missing.
		user = new UserInfo();
		if (ju != null) {
			user.parseThis(ju);
		}
		receiverName = json.optString("receiverName");
		receiverMobile = json.optString("receiverMobile");
		// baskState comes from the "shaied" key, while shaiStatus holds the separate integer
		// status.
		baskState = json.optBoolean("shaied");
		shaiStatus = json.optInt("shaiStatus");
	}

}
