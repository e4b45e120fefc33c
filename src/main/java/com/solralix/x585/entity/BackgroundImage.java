package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The background picture of the home page.
 */
public class BackgroundImage implements Serializable {

	private static final long serialVersionUID = -645071829566391730L;

	private String imageValue;

	/**
	 * Reads "imageValue".
	 */
	public void fillThis(JSONObject json) {
		imageValue = json.optString("imageValue");
	}

	public String getImageValue() {
		return imageValue;
	}
}
