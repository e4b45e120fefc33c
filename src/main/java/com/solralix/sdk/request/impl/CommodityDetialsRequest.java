/*
 * Fills a single CommodityDetial from the attachment object through fillCommodityDetail. The
 * getter returns the instance created at construction, whether or not it was filled.
 */
package com.solralix.sdk.request.impl;

import com.solralix.sdk.moneytree.entity.CommodityDetial;
import com.solralix.sdk.request.BaseJsonRequest;

import org.json.JSONObject;

public class CommodityDetialsRequest extends BaseJsonRequest {
	
	private CommodityDetial commodityDetial = new CommodityDetial();
	
	public CommodityDetial getCommodityDetial() {
		return commodityDetial;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		if (availableJsonObject != null) {
			commodityDetial.fillCommodityDetail(availableJsonObject);
		}
	}
}
