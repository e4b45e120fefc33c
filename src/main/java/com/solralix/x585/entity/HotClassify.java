package com.solralix.x585.entity;

import org.json.JSONObject;

/**
 * A category shown at the front of the shop page.
 */
public class HotClassify extends BaseClassify {

	private static final long serialVersionUID = 6803905297613405331L;

	/**
	 * Reads "id", "name", "icon", "createTime" and "modifyTime".
	 */
	public void fillThis(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		icon = json.optInt("icon");
		createTime = json.optLong("createTime");
		modifyTime = json.optLong("modifyTime");
	}
}
