/*
 * Holds one purchasable flower bundle, whose title, price, xptype and flower count are read by
 * fillThis; getFlowerList builds the whole list from attachment.flowers.
 */
package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowerPriceItem implements Serializable {

	private static final long serialVersionUID = 6151992796201379096L;
	

	private String title;
	
	private int price;
	
	private int xptype;
	
	private int flowerCount;
    

	public void fillThis(JSONObject json) {
		title = json.optString("title");
		price = json.optInt("price");
		xptype = json.optInt("xptype");
		// The count comes from the "flower" key; absent numbers read as 0 and an absent title as
		// "".
		flowerCount = json.optInt("flower");
	}
	

	public String getTitle() {
		return title;
	}

	public int getPrice() {
		return price;
	}

	public int getXptype() {
		return xptype;
	}

	public int getFlowerCount() {
		return flowerCount;
	}
	
	
	/**
	 * Never returns null: a null json, a missing attachment or a missing or empty flowers array
	 * all give an empty list.
	 */
	public static List<FlowerPriceItem> getFlowerList(JSONObject json) {
		List<FlowerPriceItem> items = new ArrayList<FlowerPriceItem>();
		if (json != null) {
			JSONObject object = json.optJSONObject("attachment");
			if (object != null) {
				
				JSONArray array = object.optJSONArray("flowers");
				
				if (array != null && array.length() > 0) {
					
					int len = array.length();
					for (int i = 0; i < len; i++) {
						FlowerPriceItem item = new FlowerPriceItem();
						item.fillThis(array.optJSONObject(i));
						items.add(item);
					}
				}
			}
		}
		return items;
	}
	
	
	

}
