/*
 * Holds one purchasable item: its id, name, discount, trial and usage days, payment status,
 * availability and cover image item. fillOne fills only the id, name, free and available flags and
 * the cover from a JSON object. The other fields keep their defaults until a setter changes them.
 */
package com.solralix.x585.entity;

import com.solralix.x585.emoji.MotionItem;

import java.io.Serializable;

import org.json.JSONObject;

public class Commodity implements Serializable {

	/**
	 * Codes for payStatus; a new object starts at PAYNOT.
	 */
	public static final int PAYSUCCESS = 0;
	public static final int PAYFAIL = 1;
	public static final int PAYNOT = 2;
	public static final int DISPOSING = 3;
	public static final int UNKNOWN = 4;
	public static final int PAYERROR = 5;

	private static final long serialVersionUID = 38006810151232687L;

	String aid;
	String name;
	
	/**
	 * fillOne never reads rebate or payStatus, so they stay at 1.0 and PAYNOT unless set
	 * explicitly.
	 */
	float rebate = 1.0f;
	int tryDays;
	int useDays;
	int payStatus = PAYNOT;
	int available;
	int free;
	
	MotionItem coverItem;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getRebate() {
		return rebate;
	}

	public void setRebate(float rebate) {
		this.rebate = rebate;
	}

	public int getTryDays() {
		return tryDays;
	}

	public void setTryDays(int tryDays) {
		this.tryDays = tryDays;
	}

	public int getUseDays() {
		return useDays;
	}

	public void setUseDays(int useDays) {
		this.useDays = useDays;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public int getAvailable() {
		return available;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public int getFree() {
		return free;
	}

	public void setFree(int free) {
		this.free = free;
	}

	public MotionItem getCoverItem() {
		// Creates an empty cover item on first access, so getCoverItem never returns null.
		if (coverItem == null) {
			coverItem = new MotionItem();
		}
		return coverItem;
	}

	public void setCoverItem(MotionItem coverItem) {
		this.coverItem = coverItem;
	}
	
	/**
	 * A null object changes nothing. Otherwise coverItem is always replaced by a new MotionItem,
	 * which receives the "cover" object even when that is absent (null).
	 */
	public void fillOne(JSONObject object) {
		if (object != null) {
			this.aid = object.optString("aid");
			this.name = object.optString("name");
			this.free = object.optInt("free");
			this.available = object.optInt("available");
			JSONObject cover = object.optJSONObject("cover");
			coverItem = new MotionItem();
			coverItem.fillOne(cover);
		}
	}
	
	
}
