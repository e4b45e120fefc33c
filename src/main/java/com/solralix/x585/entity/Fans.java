package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The star's fan count.
 */
public class Fans implements Serializable {

	private static final long serialVersionUID = 3324826925440307427L;

	private long fansCount;

	public long getFansCount() {
		return fansCount;
	}

	/**
	 * Reads "fansCount".
	 */
	public void fillThis(JSONObject json) {
		fansCount = json.optLong("fansCount");
	}
}
