package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One format of a media file ("300-150" and the like): its url and pixel size.
 */
public class RPicture implements Serializable {

	private static final long serialVersionUID = -2764305163719406548L;

	private String url;
	private int width;
	private int height;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Reads "url", "width" and "height".
	 */
	public void fillThis(JSONObject json) {
		url = json.optString("url");
		width = json.optInt("width");
		height = json.optInt("height");
	}
}
