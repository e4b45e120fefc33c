/*
 * Holds one shop item parsed from a JSON object and turns integer prices into display text.
 * FillCommodity copies each field from its JSON key. It routes "price" and "officialPrice" through
 * the static getPrice, so after parsing, price and officePrice hold formatted strings rather than
 * raw numbers. Missing keys fall back to the org.json defaults: an empty string for text and 0 for
 * numbers.
 */
package com.solralix.x585.moneytree.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;

public class Commodity implements Serializable{

	private String id;
	private String name;
	private String thumb;
	private String desc;
	/**
	 * Display text made by getPrice, not the integer from JSON; officePrice below is the same.
	 */
	private String price;
	private String officePrice;
	private int scalesCount;//销量
	private String shortName;
	private int status;
	private int stock;
	private int virtual;//是否是虚拟商品

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getStock() {
		return stock;
	}

	private static final long serialVersionUID = -6261797694620624045L;

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getOfficePrice() {
		return officePrice;
	}
	public void setOfficePrice(String officePrice) {
		this.officePrice = officePrice;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getScalesCount() {
		return scalesCount;
	}
	public void setScalesCount(int scalesCount) {
		this.scalesCount = scalesCount;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public void setVirtual(int virtual) {
		this.virtual = virtual;
	}

	public int getVirtual() {
		return virtual;
	}

	public void FillCommodity(JSONObject jsonObject){
		id = jsonObject.optString("id");
		thumb = jsonObject.optString("icon");
		name = jsonObject.optString("name");
		shortName = jsonObject.optString("shortName");
		desc = jsonObject.optString("descrp");
		// A missing key reads as 0, which getPrice turns into "0.0".
		price = getPrice(jsonObject.optInt("price"));
		officePrice = getPrice(jsonObject.optInt("officialPrice"));
		scalesCount = jsonObject.optInt("saleCount");
		stock = jsonObject.optInt("stock");
		status = jsonObject.optInt("status");
		virtual = jsonObject.optInt("virtual");
	}

	/**
	 * Formats an integer read as hundredths, choosing the precision by size. 0 gives "0.0", and
	 * above 9999 only whole units are kept. From 10 to 9999 one decimal is kept, rounded half up,
	 * so 1235 gives "12.4" and 15 gives "0.2". Everything else, meaning 1 to 9 and negatives,
	 * keeps two decimals.
	 */
	public static String getPrice(int price){
		String tmp=price + "";
		if(price == 0){
			tmp = "0.0";
		}else if(price > 9999){
			// Integer division drops the remainder without rounding, so 12399 gives "123", not
			// "124".
			tmp=(price / 100)+"";
		}else if (price >= 10 && price < 10000) {
			// The value is built exactly from the int, so no float error comes in before rounding
			// to one place.
			tmp=BigDecimal.valueOf(price, 2).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
		}else{
			// Reached for 1 to 9 and for negatives: 5 prints "0.05" and -250 prints "-2.50".
			tmp=new BigDecimal(price/100.0f).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
		return tmp;
	}

}
