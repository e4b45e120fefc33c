package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A poster of the shop page: its picture (pid) and what a tap opens by type (0 a web page at
 * value, 1 a goods item "itemId,partnerType", 2 a purchase id with its title in extend).
 */
public class ClassifyPoster implements Serializable {

	private static final long serialVersionUID = 1169520905618683315L;

	private int type;
	private String value;
	private String extend;
	private String pid;

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getExtend() {
		return extend;
	}

	public String getPid() {
		return pid;
	}

	/**
	 * Reads "type", "value", "extend" and "pid".
	 */
	public void fillThis(JSONObject json) {
		type = json.optInt("type");
		value = json.optString("value");
		extend = json.optString("extend");
		pid = json.optString("pid");
	}
}
