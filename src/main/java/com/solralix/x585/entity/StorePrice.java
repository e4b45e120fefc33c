package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The price of a store item (a download, a group extension, a sticker pack).
 */
public class StorePrice implements Serializable {

	private static final long serialVersionUID = -3071457005186391806L;

	private int price;

	/**
	 * Reads "price".
	 */
	public void fillThis(JSONObject json) {
		price = json.optInt("price");
	}
}
