/*
 * Parses an array attachment into a list of SnatchInfo objects, filling each one through
 * FillSimple.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.request.BaseJsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommoditysNewRequest extends BaseJsonArrayRequest{
	
	private ArrayList<SnatchInfo> snatchInfos;
	
	public CommoditysNewRequest() {
		snatchInfos = new ArrayList<SnatchInfo>();
	}
	
	public ArrayList<SnatchInfo> getSnatchInfos() {
		return snatchInfos;
	}
	
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		// Elements that are not JSON objects are skipped, so the list may be shorter than the
		// array; parse only appends and never clears.
		if (availableJsonArray != null && availableJsonArray.length() > 0) {
			for (int i = 0; i < availableJsonArray.length(); i++) {
				if (availableJsonArray.optJSONObject(i) != null) {
					SnatchInfo snatchInfo = new SnatchInfo();
					snatchInfo.FillSimple(availableJsonArray.optJSONObject(i));
					snatchInfos.add(snatchInfo);
				}
			}
		}

	}

}
