package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A game a user plays: its name and icon (a picture mid).
 */
public class GameEntity implements Serializable {

	private static final long serialVersionUID = 6044232683391542262L;

	private String name;
	private String icon;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Reads "name" and "icon".
	 */
	public void fillThis(JSONObject json) {
		name = json.optString("name");
		icon = json.optString("icon");
	}
}
