/*
 * Holds one star entry filled from JSON by fillThis, whose opt readers give "" or 0 for missing
 * keys instead of throwing, so a partial object still sets every field.
 */
package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class StarInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Fields have package access, so classes in this package can set them without the setters.
	 */
	String url;
	int starpopularity ;
	int appId;
	int numberValue;
	String name;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getStarpopularity() {
		return starpopularity;
	}
	public void setStarpopularity(int starpopularity) {
		this.starpopularity = starpopularity;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getNumberValue() {
		return numberValue;
	}
	public void setNumberValue(int numberValue) {
		this.numberValue = numberValue;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void fillThis(JSONObject json){
		url = json.optString("url");
		starpopularity = json.optInt("starpopularity");
		appId = json.optInt("appId");
		numberValue = json.optInt("numberValue");
		name = json.optString("name");
	}
	
	

}
