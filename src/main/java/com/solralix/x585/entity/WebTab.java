package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A tab of the home page: its tag name (sent as "tag" to the timeline requests), the name shown
 * and its tag type (4 news, 7 schedule, 9 and 20 special tabs, ...).
 */
public class WebTab implements Serializable {

	private static final long serialVersionUID = -3914420365371436312L;

	private String name;
	private String showName;
	private int tagtype;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShowName() {
		return showName;
	}

	public int getTagtype() {
		return tagtype;
	}

	/**
	 * Reads "name", "showName" and "tagtype".
	 */
	public void fillThis(JSONObject json) {
		name = json.optString("name");
		showName = json.optString("showName");
		tagtype = json.optInt("tagtype");
	}
}
