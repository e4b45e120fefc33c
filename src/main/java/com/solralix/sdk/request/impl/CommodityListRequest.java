/*
 * Reads the array under "list" inside the attachment object and adds one CommodityDetial, filled
 * by FillThis, per entry.
 */
package com.solralix.sdk.request.impl;

import com.solralix.sdk.moneytree.entity.CommodityDetial;
import com.solralix.sdk.request.BaseJsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityListRequest extends BaseJsonRequest {

	private ArrayList<CommodityDetial> commodities;
	
	{
		// The instance initializer runs before any constructor body, so the list exists before
		// parse is called.
		commodities = new ArrayList<CommodityDetial>();
	}
	
	public ArrayList<CommodityDetial> getCommodities() {
		return commodities;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		if (availableJsonObject != null) {
			JSONArray listArray = availableJsonObject.optJSONArray("list");
			// A missing or empty "list" leaves commodities empty, and repeated parse calls append.
			if (listArray != null && listArray.length() > 0) {
				for (int i = 0; i < listArray.length(); i++) {
					CommodityDetial commodityDetial = new CommodityDetial();
					commodityDetial.FillThis(listArray.optJSONObject(i));
					commodities.add(commodityDetial);
				}
			}
		}
	}

}
