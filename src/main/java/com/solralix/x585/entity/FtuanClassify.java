package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A category of the group search, with its app count and sub-categories.
 */
public class FtuanClassify implements Serializable {

	private static final long serialVersionUID = -2999402424497452453L;

	private String name;
	private int appCount;
	private List<FtuanClassify> children = new ArrayList<FtuanClassify>();

	public String getName() {
		return name;
	}

	public int getAppCount() {
		return appCount;
	}

	public List<FtuanClassify> getChildren() {
		return children;
	}

	/**
	 * Reads "name", "appCount" and "children" (the same shape).
	 */
	public void fillThis(JSONObject json) {
		name = json.optString("name");
		appCount = json.optInt("appCount");
		children = new ArrayList<FtuanClassify>();
		JSONArray array = json.optJSONArray("children");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject one = array.optJSONObject(i);
			if (one != null) {
				FtuanClassify child = new FtuanClassify();
				child.fillThis(one);
				children.add(child);
			}
		}
	}
}
