/*
 * Turns every entry of the attachment array into an Address, filled by Address.fillThis.
 */
package com.solralix.sdk.request.impl;

import com.solralix.x585.moneytree.entity.Address;
import com.solralix.sdk.request.BaseJsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddressListRequest extends BaseJsonArrayRequest {
	ArrayList<Address> list = new ArrayList<Address>();
	
	public ArrayList<Address> getList() {
		return list;
	}


	@Override
	public void parse(JSONObject jsonObject) {
		if(jsonObject != null){
			parseBaseConstructure(jsonObject);
		}
		// The list is never cleared, so a second parse appends to the first one's results. Entries
		// that are not objects reach fillThis as null.
		if(availableJsonArray != null){
			for(int i = 0; i < availableJsonArray.length(); i++){
				Address address = new Address();
				address.fillThis(availableJsonArray.optJSONObject(i));
				list.add(address);
			}
		}
		
	}

}
