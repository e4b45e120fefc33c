/*
 * Extends the base Xpurchase record with a count and a delEgg value.
 */
package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class FlowerXpurchase extends Xpurchase implements Serializable{

	private static final long serialVersionUID = -7303736777773403919L;
	
	
	private int count;
	private int delEgg;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	

	public int getDelEgg() {
		return delEgg;
	}

	public void setDelEgg(int delEgg) {
		this.delEgg = delEgg;
	}

	@Override
	public void fillThis(JSONObject json) {
		// The inherited fields come from the nested xpurchase object, while count and delEgg are
		// read from the outer object itself.
		super.fillThis(json.optJSONObject("xpurchase"));
		count = json.optInt("count");
		delEgg = json.optInt("delEgg");
	}
}
