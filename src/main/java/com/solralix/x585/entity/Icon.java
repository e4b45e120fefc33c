package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's icon node of the home page: its sid, the icon image and the home tabs.
 */
public class Icon implements Serializable {

	private static final long serialVersionUID = 8236547001262468521L;

	private String sid;
	private String imageValue;
	private List<WebTab> tabs = new ArrayList<WebTab>();

	public String getSid() {
		return sid;
	}

	public String getImageValue() {
		return imageValue;
	}

	public List<WebTab> getTabs() {
		return tabs;
	}

	/**
	 * Reads "sid", "imageValue" and "tabs" (see WebTab.fillThis).
	 */
	public void fillThis(JSONObject json) {
		sid = json.optString("sid");
		imageValue = json.optString("imageValue");
		tabs = new ArrayList<WebTab>();
		JSONArray array = json.optJSONArray("tabs");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject one = array.optJSONObject(i);
			if (one != null) {
				WebTab tab = new WebTab();
				tab.fillThis(one);
				tabs.add(tab);
			}
		}
	}
}
