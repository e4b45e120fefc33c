/*
 * Builds a CommodityDetial for each element of the "list" array inside an object-valued
 * "attachment" and fills each one with FillThis.
 */
package com.solralix.request.impl;

import com.solralix.request.BaseJsonRequest;
import com.solralix.x585.moneytree.entity.CommodityDetial;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityListRequest extends BaseJsonRequest {

	private ArrayList<CommodityDetial> commodities = new ArrayList<>();
	
	public ArrayList<CommodityDetial> getCommodities() {
		return commodities;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		if (null != availableJsonObject) {
			JSONArray listArray = availableJsonObject.optJSONArray("list");
			// A missing or empty list leaves commodities empty. Entries are appended, so repeated
			// parse calls accumulate.
			if (null != listArray && listArray.length() > 0) {
				for (int i = 0; i < listArray.length(); i++) {
					CommodityDetial commodityDetial = new CommodityDetial();
					commodityDetial.FillThis(listArray.optJSONObject(i));
					commodities.add(commodityDetial);
				}
			}
		}
	}

}
