package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An app (a star's group) the user can follow or switch to: its app id, name, picture and fan
 * count.
 */
public class MyGroup implements Serializable {

	private static final long serialVersionUID = -5166405203357458400L;

	private int appId;
	private String name;
	private String url;
	private int numberValue;

	public int getAppId() {
		return appId;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getNumberValue() {
		return numberValue;
	}

	/**
	 * Reads "appId", "name", "url" and "numberValue".
	 */
	public void fillThis(JSONObject json) {
		appId = json.optInt("appId");
		name = json.optString("name");
		url = json.optString("url");
		numberValue = json.optInt("numberValue");
	}
}
