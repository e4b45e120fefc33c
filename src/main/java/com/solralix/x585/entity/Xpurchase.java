package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A purchase of a store item.
 */
public class Xpurchase implements Serializable {

	private static final long serialVersionUID = 1894012405236802245L;

	private int id;
	private int xptype;

	/**
	 * Reads "id" and "xptype".
	 */
	public void fillThis(JSONObject json) {
		id = json.optInt("id");
		xptype = json.optInt("xptype");
	}
}
