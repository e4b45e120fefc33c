package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A gift the user holds: its type (xptype), icon (a picture mid) and how many.
 */
public class Props implements Serializable {

	private static final long serialVersionUID = -1946311389930546313L;

	private int type;
	private String icon;
	private int numberValue;

	public int getType() {
		return type;
	}

	public String getIcon() {
		return icon;
	}

	public int getNumberValue() {
		return numberValue;
	}

	/**
	 * Reads "type", "icon" and "numberValue".
	 */
	public void fillThis(JSONObject json) {
		type = json.optInt("type");
		icon = json.optString("icon");
		numberValue = json.optInt("numberValue");
	}
}
