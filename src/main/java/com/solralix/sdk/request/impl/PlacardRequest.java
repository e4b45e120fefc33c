/*
 * Reads the "list" array inside the attachment object and adds one Placard per entry, filled by
 * fillThis. A missing or empty list leaves placards empty, and repeated parse calls append.
 */
package com.solralix.sdk.request.impl;

import com.solralix.x585.moneytree.entity.Placard;
import com.solralix.sdk.request.BaseJsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacardRequest extends BaseJsonRequest {
	
	private ArrayList<Placard> placards = new ArrayList<Placard>();

	public ArrayList<Placard> getPlacards() {
		return placards;
	}
	
	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		if (availableJsonObject != null) {
			JSONArray listArray = availableJsonObject.optJSONArray("list");
			if (listArray != null && listArray.length() > 0) {
				for (int i = 0; i < listArray.length(); i++) {
					Placard placard = new Placard();
					placard.fillThis(listArray.optJSONObject(i));
					placards.add(placard);
				}
			}
		}
	}
	
}
