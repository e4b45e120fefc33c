package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A picture slot the user can set (a cover, a splash): its id, the size to clip to and the url
 * the clipped picture is posted to.
 */
public class PictureChange implements Serializable {

	private static final long serialVersionUID = 4095470212911420466L;

	private int id;
	private int width;
	private int height;
	private String actionUrl;

	public int getId() {
		return id;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	/**
	 * Reads "id", "width", "height" and "actionUrl".
	 */
	public void fillThis(JSONObject json) {
		id = json.optInt("id");
		width = json.optInt("width");
		height = json.optInt("height");
		actionUrl = json.optString("actionUrl");
	}
}
