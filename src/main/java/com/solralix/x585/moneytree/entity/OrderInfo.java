/*
 * Holds one order record read from JSON. It covers ids, the item name with an integer icon and
 * price, option labels with the chosen result, and delivery details. It also has timestamps, the
 * virtual flag and exchange code, the receiver's contact fields and the ordering user. fillThis
 * overwrites every field from one JSON object, using empty strings, 0 or 0L for missing keys.
 * officialPrice stays the raw integer with no formatting, unlike the price text in Commodity.
 */
package com.solralix.x585.moneytree.entity;

import com.solralix.x585.entity.ShowUserInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderInfo implements Serializable{

	/**
	 * Read by optLong, so a missing key gives 0; doneTime works the same way.
	 */
	private long orderTime;
	private int id;
	private int uid;
	private String name;
	private int icon;
	private int officialPrice;
	private int status;
	private String propertyName1;
	private String propertyName2;
	private String propertyResult;
	private String expressNum;
	private long doneTime;
	private int expressType;
	/**
	 * Filled from the JSON key "goodsId".
	 */
	private int goodIds;
	private ShowUserInfo user;
	private int virtual;//1是virtual产品
	private String exchangeNum;//兑换码
	private String receiverName;
	private String receiverMobile;
	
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
	public ShowUserInfo getUser() {
		return user;
	}
	public void setUser(ShowUserInfo user) {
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
	/**
	 * Sets every field on each call, so a reused instance keeps nothing from an earlier parse.
	 */
	public void fillThis(JSONObject jsonObject){
		id = jsonObject.optInt("id");
		uid = jsonObject.optInt("uid");
		name = jsonObject.optString("name");
		// The "icon" key is read as an int here, while Commodity reads its own "icon" key as text.
		icon = jsonObject.optInt("icon");
		officialPrice = jsonObject.optInt("officialPrice");
		status = jsonObject.optInt("status");
		propertyName1 = jsonObject.optString("propertyName1");
		propertyName2 = jsonObject.optString("propertyName2");
		propertyResult = jsonObject.optString("propertyResult");
		expressNum = jsonObject.optString("expressNum");
		doneTime = jsonObject.optLong("doneTime");
		expressType = jsonObject.optInt("expressType");
		goodIds = jsonObject.optInt("goodsId");
		orderTime = jsonObject.optLong("orderTime");
		virtual  = jsonObject.optInt("virtual");
		exchangeNum = jsonObject.optString("exchangeNum");
		JSONObject juser = jsonObject.optJSONObject("user");
		// user is replaced with a new ShowUserInfo on every call, so getUser is not null right
		// after fillThis. It is filled through its own fillThis only when "user" is a JSON object;
		// otherwise it stays in its initial state.
		user = new ShowUserInfo();
		if(juser!=null){
			user.fillThis(juser);
		}
		// The receiver fields are read last and, like the other strings, become empty rather than
		// null when absent.
		receiverName = jsonObject.optString("receiverName");
		receiverMobile = jsonObject.optString("receiverMobile");
		
	}
	
}
