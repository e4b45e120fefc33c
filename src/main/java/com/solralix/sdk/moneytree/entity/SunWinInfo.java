package com.solralix.sdk.moneytree.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One issue of the show-off award: its issue number, the commodity it is about (googsId) and the
 * posts that won (sws).
 */
public class SunWinInfo implements Serializable {

	private static final long serialVersionUID = -6204983771266101093L;

	private String issue;
	private int googsId;
	private ArrayList<SunInfo> sws = new ArrayList<SunInfo>();

	public String getIssue() {
		return issue;
	}

	public int getGoogsId() {
		return googsId;
	}

	public ArrayList<SunInfo> getSws() {
		return sws;
	}

	/** Reads "issue", "goodsId" and the posts of "list". */
	public void fillThis(JSONObject json) {
		if (json == null) {
			return;
		}
		issue = json.optString("issue");
		googsId = json.optInt("goodsId");
		JSONArray list = json.optJSONArray("list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				SunInfo info = new SunInfo();
				info.fillThis(list.optJSONObject(i));
				sws.add(info);
			}
		}
	}
}
