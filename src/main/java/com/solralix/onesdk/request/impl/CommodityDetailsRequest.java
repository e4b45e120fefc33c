/*
 * Parses a response attachment into a CommodityDetail built from goods and an OrderInfo built from
 * orders. Both objects are created up front, so the getters never return null.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.CommodityDetail;
import com.solralix.onesdk.entity.OrderInfo;
import com.solralix.onesdk.request.BaseJsonRequest;

import org.json.JSONObject;

public class CommodityDetailsRequest extends BaseJsonRequest {

	private CommodityDetail commodityDetail;

	private OrderInfo orderInfo;

	public CommodityDetailsRequest() {
		commodityDetail = new CommodityDetail();
		orderInfo = new OrderInfo();
	}

	public CommodityDetail getCommodityDetail() {
		return commodityDetail;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		// A missing attachment or section leaves the matching object with its defaults untouched.
		if (availableJsonObject != null) {
			JSONObject jCommodity = availableJsonObject.optJSONObject("goods");
			if (jCommodity != null) {
				commodityDetail.fillCommodityDetail(jCommodity);
			}
			JSONObject jOrder = availableJsonObject.optJSONObject("orders");
			if (jOrder != null)
				orderInfo.fillThis(jOrder);
		}
	}

}
