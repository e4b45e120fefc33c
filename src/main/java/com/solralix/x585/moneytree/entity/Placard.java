package com.solralix.x585.moneytree.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A banner of the zero-yuan shop: its picture (pid) and what a tap opens by type (0 a web page
 * at value, 1 the goods item whose id is value, 2 a talent page).
 */
public class Placard implements Serializable {

	private static final long serialVersionUID = -3505146440036010417L;

	private int type;
	private String value;
	private String pid;

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getPid() {
		return pid;
	}

	/**
	 * Reads "type", "value" and "pid".
	 */
	public void fillThis(JSONObject json) {
		type = json.optInt("type");
		value = json.optString("value");
		pid = json.optString("pid");
	}
}
