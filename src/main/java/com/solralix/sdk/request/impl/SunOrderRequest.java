package com.solralix.sdk.request.impl;

import com.solralix.sdk.moneytree.entity.SunInfo;
import com.solralix.sdk.request.BaseJsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The show-off feed (shai/newindex.json): {title, url, updateNum, list:[SunInfo]}; updateNum is how
 * many posts came since the last time asked about.
 */
public class SunOrderRequest extends BaseJsonRequest {

	private ArrayList<SunInfo> suns = new ArrayList<SunInfo>();
	private String title;
	private String url;
	private int updateSunNum;

	public ArrayList<SunInfo> getSuns() {
		return suns;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getUpdateSunNum() {
		return updateSunNum;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		if (availableJsonObject != null) {
			title = availableJsonObject.optString("title");
			url = availableJsonObject.optString("url");
			updateSunNum = availableJsonObject.optInt("updateNum");
			JSONArray list = availableJsonObject.optJSONArray("list");
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					SunInfo info = new SunInfo();
					info.fillThis(list.optJSONObject(i));
					suns.add(info);
				}
			}
		}
	}
}
