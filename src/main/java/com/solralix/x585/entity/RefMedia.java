package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A video of a post that plays from another site: the page to open.
 */
public class RefMedia implements Serializable {

	private static final long serialVersionUID = 2016841175893017716L;

	private String source;

	public String getSource() {
		return source;
	}

	/**
	 * Reads "source".
	 */
	public void fillThis(JSONObject json) {
		source = json.optString("source");
	}
}
