/*
 * Turns the accountWaters array of a response into TradeInfo entries, filled through FillThis and
 * returned by getTradeInfos.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.TradeInfo;
import com.solralix.onesdk.request.BaseJsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeInfoRequest extends BaseJsonRequest{

	/**
	 * Created in the constructor, so getTradeInfos returns an empty list, not null, before or
	 * without a successful parse.
	 */
	private ArrayList<TradeInfo> tradeInfos;
	public TradeInfoRequest(){
		tradeInfos = new ArrayList<TradeInfo>();
	}
	public ArrayList<TradeInfo> getTradeInfos() {
		return tradeInfos;
	}
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject != null){
			JSONArray accountWatersArray = availableJsonObject.optJSONArray("accountWaters");
			// A missing or empty accountWaters array leaves tradeInfos empty, and null elements
			// are skipped.
			if(accountWatersArray != null && accountWatersArray.length() > 0){
				for(int i = 0; i < accountWatersArray.length(); i++){
					JSONObject tradeObject = accountWatersArray.optJSONObject(i);
					if(tradeObject != null){
						TradeInfo tradeInfo = new TradeInfo();
						tradeInfo.FillThis(tradeObject);
						tradeInfos.add(tradeInfo);
					}
				}
			}
		}
	}
}
