package com.solralix.sdk.moneytree.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 晒单信息: a show-off post of a user about a commodity got for free: who (name, head, mobile,
 * address), its pictures (pids, comma-separated mids; shaiIcon the first and num their count) and
 * the commodity (goodsId, goodsIcon, goodsName, shortName, price in yuan).
 */
public class SunInfo implements Serializable {

	private static final long serialVersionUID = 2941385129830165313L;

	private int id;
	private String userName;
	private String userHead;
	private String mobile;
	private String address;
	private String pids;
	private String shaiIcon;
	private int num;
	private long createTime;
	private int goodsId;
	private String goodsIcon;
	private String goodsName;
	private String shortName;
	private double price;

	public int getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHead() {
		return userHead;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getPids() {
		return pids;
	}

	public String getShaiIcon() {
		return shaiIcon;
	}

	public int getNum() {
		return num;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public String getGoodsIcon() {
		return goodsIcon;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getShortName() {
		return shortName;
	}

	public double getPrice() {
		return price;
	}

	/**
	 * Reads "id", "userName", "userHead", "mobile", "address", "pids", "shaiIcon" (else the first
	 * of pids), "num" (else the count of pids), "createTime", "goodsId", "goodsIcon", "goodsName",
	 * "shortName" and "price" (in cents, as the commodities give it).
	 */
	public void fillThis(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optInt("id");
		userName = json.optString("userName");
		userHead = json.optString("userHead");
		mobile = json.optString("mobile");
		address = json.optString("address");
		pids = json.optString("pids");
		String[] mids = pids.length() > 0 ? pids.split(",") : new String[0];
		shaiIcon = json.optString("shaiIcon", mids.length > 0 ? mids[0] : "");
		num = json.optInt("num", mids.length);
		createTime = json.optLong("createTime");
		goodsId = json.optInt("goodsId");
		goodsIcon = json.optString("goodsIcon");
		goodsName = json.optString("goodsName");
		shortName = json.optString("shortName");
		price = json.optInt("price") / 100.0;
	}
}
