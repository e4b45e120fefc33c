package com.solralix.onesdk.db.entity;

/**
 * A win of the user's kept on the device: which issue (snatchId), when it was drawn (snatchTime),
 * the goods' kind (commodityType 0 real goods, 1 virtual) and whether the user has seen and
 * answered its pop-up (enSure 1) or not yet (0).
 */
public class SnatchOrderEntity {

	private String uid;
	private String snatchId;
	private long snatchTime;
	private int commodityType;
	private int enSure;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSnatchId() {
		return snatchId;
	}

	public void setSnatchId(String snatchId) {
		this.snatchId = snatchId;
	}

	public long getSnatchTime() {
		return snatchTime;
	}

	public void setSnatchTime(long snatchTime) {
		this.snatchTime = snatchTime;
	}

	public int getCommodityType() {
		return commodityType;
	}

	public void setCommodityType(int commodityType) {
		this.commodityType = commodityType;
	}

	public int getEnSure() {
		return enSure;
	}

	public void setEnSure(int enSure) {
		this.enSure = enSure;
	}
}
