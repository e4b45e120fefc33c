/*
 * Holds one entry of a star search result (name, url, app id and a count), set through setters,
 * the full constructor, or fillThis from a JSON object.
 */
package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchStarItem implements Serializable{
	private static final long serialVersionUID = 1L;
	private String name;
	private String url;
	private int appId;
	private int numberValue;
	
	/**
	 * Leaves strings null and numbers 0 until setters or fillThis run.
	 */
	public SearchStarItem() {
		super();
	}
	
	public SearchStarItem(String name, String url, int appId, int numberValue) {
		super();
		this.name = name;
		this.url = url;
		this.appId = appId;
		this.numberValue = numberValue;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "SearchStarItem [name=" + name + ", url=" + url + ", appId="
				+ appId + ", numberValue=" + numberValue + "]";
	}
	
	/**
	 * Reads every value with getString, so a missing key throws JSONException and non-numeric text
	 * throws NumberFormatException; the catch prints the trace and returns, keeping whatever was
	 * set before the failure. For example, with no "appId" key, url, name and numberValue are set
	 * and appId keeps its old value.
	 */
	public void fillThis(JSONObject data){
		try {
			setUrl(data.getString("url"));
			setName(data.getString("name"));
			setNumberValue(Integer.parseInt(data.getString("numberValue")));
			setAppId(Integer.parseInt(data.getString("appId")));
			setNumberValue(Integer.parseInt(data.getString("loved")));
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
