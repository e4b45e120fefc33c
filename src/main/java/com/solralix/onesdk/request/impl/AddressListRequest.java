/*
 * Parses the addresses array in a response's attachment into a list of Address objects, one per
 * element in array order.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.Address;
import com.solralix.onesdk.request.BaseJsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressListRequest extends BaseJsonRequest {
	ArrayList<Address> list;

	public AddressListRequest() {
		list = new ArrayList<Address>();
	}

	public ArrayList<Address> getList() {
		return list;
	}

	@Override
	public void parse(JSONObject json) {
		// A null response skips base parsing; with no attachment the list is left as it was, and
		// repeated parse calls keep appending to it.
		if (json != null) {
			parseBaseConstructure(json);
		}
		if (availableJsonObject != null) {
			JSONArray addListArray = availableJsonObject
					.optJSONArray("addresses");
			if (addListArray != null && addListArray.length() > 0) {
				for (int i = 0; i < addListArray.length(); i++) {
					Address address = new Address();
					address.fillThis(addListArray.optJSONObject(i));
					list.add(address);
				}
			}
		}
	}
}
