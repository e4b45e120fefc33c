/*
 * Holds one goods item read from server JSON, with both prices kept as ready-made display strings.
 * FillCommodity copies the fields from a JSONObject. It passes the integer prices through
 * getPrice, which treats them as hundredths and chooses the precision by size. Subclasses call
 * FillCommodity first and then add their own fields.
 */
package com.solralix.sdk.moneytree.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;

public class Commodity implements Serializable{

	private static final long serialVersionUID = -6261797694620624045L;
	private String id;
	private String thumb;
	private String name;
	private String shortName;
	private String desc;
	private String officePrice;
	private String price;
	private int scalesCount;
	private int stock;
	private int status;
	private int virtual;
	
	public void setStock(int stock){
		this.stock=stock;
	}
	public int getStock(){
		return stock;
	}
	
	
	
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
	
	public void setVirtual(int virtual){
		this.virtual=virtual;
	}
	public int getVirtual(){
		return this.virtual;
	}
	
	
	/**
	 * Some keys differ from the field names: "icon" fills thumb, "descrp" fills desc,
	 * "officialPrice" fills officePrice and "saleCount" fills scalesCount. A missing price reads
	 * as 0 and becomes "0.0".
	 */
	public void FillCommodity(JSONObject json){
		this.id = json.optString("id");
		this.thumb=json.optString("icon");
		this.name=json.optString("name");
		this.shortName=json.optString("shortName");
		this.desc=json.optString("descrp");
		this.price=getPrice(json.optInt("price"));
		this.officePrice=getPrice(json.optInt("officialPrice"));
		this.scalesCount=json.optInt("saleCount");
		this.stock=json.optInt("stock");
		this.status = json.optInt("status");
		this.virtual=json.optInt("virtual");
		
	}
	
	public static String getPrice(int price){
		if(price==0){
			// Zero is written as "0.0", not as "0", which keeps one decimal place in the text.
			return String.valueOf("0.0");
		}
		
		String sprice = "0";
		// Above 9999, integer division drops the cents: 12345 gives "123".
		if (price > 9999) {
			sprice = String.valueOf(price / 100);
		} else if (price >= 10 && price < 10000) {
			// The value is built exactly from the int, so no float error comes in before rounding
			// to one place.
			BigDecimal b = BigDecimal.valueOf(price, 2);
			// From 10 to 9999, one decimal place is kept, with halves rounded up: 1234 gives
			// "12.3" and 1235 gives "12.4".
			sprice = b.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
		} else {
			// The values left are 1 to 9 and negatives, which keep two places: 5 gives "0.05" once
			// the float is rounded.
			BigDecimal b = new BigDecimal(price / 100.0f);
			sprice = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
			return sprice;
	}
	
}
