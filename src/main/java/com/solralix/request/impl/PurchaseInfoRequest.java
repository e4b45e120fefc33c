package com.solralix.request.impl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solralix.request.BaseJsonRequest;
import com.solralix.x585.moneytree.entity.PurchaseInfo;

/**
 * The newest purchases shown in the shop's marquee: attachment {list:[PurchaseInfo]}.
 */
public class PurchaseInfoRequest extends BaseJsonRequest {

	private ArrayList<PurchaseInfo> purchaseInfos = new ArrayList<PurchaseInfo>();

	public ArrayList<PurchaseInfo> getPurchaseInfos() {
		return purchaseInfos;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		if (null != availableJsonObject) {
			JSONArray listArray = availableJsonObject.optJSONArray("list");
			for (int i = 0; listArray != null && i < listArray.length(); i++) {
				JSONObject one = listArray.optJSONObject(i);
				if (one != null) {
					PurchaseInfo info = new PurchaseInfo();
					info.fillThis(one);
					purchaseInfos.add(info);
				}
			}
		}
	}
}
