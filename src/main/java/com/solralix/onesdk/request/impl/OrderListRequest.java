/*
 * Turns a JSON response into a list of OrderInfo entries. parse runs the shared base parsing, then
 * reads the ordersList array from availableJsonObject and appends one filled OrderInfo per element
 * for getOrders.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.OrderInfo;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListRequest extends BaseJsonRequest{

	public OrderListRequest(){
		orders = new ArrayList<OrderInfo>();
	}
	/**
	 * Created in the constructor, so getOrders never returns null. parse only appends, so a second
	 * call adds to the earlier entries.
	 */
	private ArrayList<OrderInfo> orders;

	public  ArrayList<OrderInfo> getOrders(){
		return orders;
	}
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.d(OrderListRequest.class.getSimpleName(), "availableJsonObject is null");
		}else{
			JSONArray jOrders = availableJsonObject.optJSONArray("ordersList");
			if(jOrders != null){
				for(int i = 0; i < jOrders.length(); i++){
					JSONObject jOrder = jOrders.optJSONObject(i);
					OrderInfo info = new OrderInfo();
					info.fillThis(jOrder);
					orders.add(info);
				}
			}
		}
	}

}
