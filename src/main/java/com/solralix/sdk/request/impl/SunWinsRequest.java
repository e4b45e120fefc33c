package com.solralix.sdk.request.impl;

import com.solralix.sdk.moneytree.entity.SunWinInfo;
import com.solralix.sdk.request.BaseJsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The show-off award winners (shaiaward/list.json): {title, url, list:[SunWinInfo]}.
 */
public class SunWinsRequest extends BaseJsonRequest {

	private ArrayList<SunWinInfo> sunWins = new ArrayList<SunWinInfo>();
	private String title;
	private String url;

	public ArrayList<SunWinInfo> getSunWins() {
		return sunWins;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		if (availableJsonObject != null) {
			title = availableJsonObject.optString("title");
			url = availableJsonObject.optString("url");
			JSONArray list = availableJsonObject.optJSONArray("list");
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					SunWinInfo info = new SunWinInfo();
					info.fillThis(list.optJSONObject(i));
					sunWins.add(info);
				}
			}
		}
	}
}
