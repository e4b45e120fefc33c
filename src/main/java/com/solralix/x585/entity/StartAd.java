package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An advert shown at start: its picture (a mid) and what it opens ("web" page or "apk" link).
 */
public class StartAd implements Serializable {

	private static final long serialVersionUID = 3398411468410350711L;

	private String type;
	private String url;
	private String pic;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getPic() {
		return pic;
	}

	/**
	 * Reads "type", "url" and "pic".
	 */
	public void fillThis(JSONObject json) {
		type = json.optString("type");
		url = json.optString("url");
		pic = json.optString("pic");
	}
}
