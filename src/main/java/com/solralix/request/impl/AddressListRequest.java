/*
 * Reads an array-valued "attachment" into Address entities, one per element, and keeps them in
 * list.
 */
package com.solralix.request.impl;

import com.solralix.request.BaseJsonArrayRequest;
import com.solralix.x585.moneytree.entity.Address;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddressListRequest extends BaseJsonArrayRequest {

    ArrayList<Address> list = new ArrayList<>();


    public ArrayList<Address> getList() {
        return list;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // A null input skips the base parse, so availableJsonArray keeps its earlier value (null
        // on a new instance) and nothing is added.
        if (null != jsonObject) {
            parseBaseConstructure(jsonObject);
        }
        if (null != availableJsonArray) {
            for (int i = 0; i < availableJsonArray.length(); i++) {
                Address address = new Address();
                address.fillThis(availableJsonArray.optJSONObject(i));
                list.add(address);
            }
        }


    }

}
