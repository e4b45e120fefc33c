/*
 * Reads "orderModelList" from the attachment object and builds one OrderInfo per entry with
 * fillThis. A missing attachment is only logged, and the orders list is never cleared between
 * calls.
 */
package com.solralix.sdk.request.impl;

import com.solralix.sdk.moneytree.entity.OrderInfo;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.util.dLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListRequest extends BaseJsonRequest {

	private ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();
	

	public ArrayList<OrderInfo> getOrders() {
		return orders;
	}
	
	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		
		if(availableJsonObject == null){
			dLog.d("OrderListRequest", "availableJsonObject is null");
		}else{
			JSONArray jOrders = availableJsonObject.optJSONArray("orderModelList");
			if (jOrders != null) {
				for(int i = 0; i < jOrders.length(); i++){
					// optJSONObject gives null for an entry that is not an object, and that null
					// is passed to fillThis unchanged.
					JSONObject json = jOrders.optJSONObject(i);
					OrderInfo order = new OrderInfo();
					order.fillThis(json);
					orders.add(order);
				}
			}
		}
		
	}

}
