/*
 * Converts the "orderModelList" array inside an object-valued "attachment" into OrderInfo entries
 * kept in orders.
 */
package com.solralix.request.impl;

import com.solralix.request.BaseJsonRequest;
import com.solralix.x585.moneytree.entity.OrderInfo;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListRequest extends BaseJsonRequest {

    private ArrayList<OrderInfo> orders = new ArrayList<>();

    public ArrayList<OrderInfo> getOrders() {
        return orders;
    }


    @Override
    public void parse(JSONObject jsonObject) {
        parseBaseConstructure(jsonObject);
        // A missing attachment or missing list returns early and leaves orders unchanged, which is
        // empty on a new instance.
        if (availableJsonObject == null) {
            dLog.d("OrderListRequest", "availableJsonObject is null");
            return;
        }
        JSONArray jOrders = availableJsonObject.optJSONArray("orderModelList");
        if (jOrders == null) {
            return;
        }
        for (int i = 0; i < jOrders.length(); i++) {
            // optJSONObject returns null for an element that is not an object, and that null is
            // passed on to fillThis.
            JSONObject jOrder = jOrders.optJSONObject(i);
            OrderInfo info = new OrderInfo();
            info.fillThis(jOrder);
            orders.add(info);
        }

    }

}
