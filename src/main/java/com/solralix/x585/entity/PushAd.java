package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An in-app advert tile: what it is called, its icon (an image mid), what it opens (type, url,
 * params).
 */
public class PushAd implements Serializable {

	private static final long serialVersionUID = 2917337651370950290L;

	private String name;
	private String icon;
	private String url;
	private int type;
	private String params;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	public String getParams() {
		return params;
	}

	/**
	 * Reads "name", "icon", "url", "type" and "params".
	 */
	public void fillThis(JSONObject json) {
		name = json.optString("name");
		icon = json.optString("icon");
		url = json.optString("url");
		type = json.optInt("type");
		params = json.optString("params");
	}
}
