/*
 * Fills the preallocated CommodityDetial through FillThis from an object-valued "attachment". When
 * attachment is absent, the returned entity keeps whatever its constructor set.
 */
package com.solralix.request.impl;

import com.solralix.request.BaseJsonRequest;
import com.solralix.x585.moneytree.entity.CommodityDetial;

import org.json.JSONObject;

public class CommodityDetialRequest extends BaseJsonRequest {

	private CommodityDetial commodityDetial = new CommodityDetial();
	public CommodityDetial getCommodityDetial() {
		
		return commodityDetial;
	}
	
	
	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		if (null != availableJsonObject) {
			commodityDetial.FillThis(availableJsonObject);
		}
	}

}
