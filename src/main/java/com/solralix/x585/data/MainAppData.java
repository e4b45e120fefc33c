package com.solralix.x585.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solralix.x585.entity.AppInfo;

/**
 * The apps a player can switch to, as one list.
 */
public class MainAppData implements Serializable {

	private static final long serialVersionUID = 4710651788046553413L;

	private List<AppInfo> allList = new ArrayList<AppInfo>();

	public List<AppInfo> getAllList() {
		return allList;
	}

	/**
	 * Reads the answer's attachment {list:[app]} (see AppInfo.fillThis) into one list, whatever
	 * each app's type.
	 */
	public void parseNoType(JSONObject json) {
		JSONObject attachment = json.optJSONObject("attachment");
		JSONArray array = attachment == null ? null : attachment.optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject one = array.optJSONObject(i);
			if (one != null) {
				AppInfo app = new AppInfo();
				app.fillThis(one);
				allList.add(app);
			}
		}
	}
}
