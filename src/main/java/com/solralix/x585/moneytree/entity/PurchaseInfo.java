/*
 * Holds one entry of a purchase feed, plus the acting user, a finish time and a progress figure.
 * An entry is either a bought item (type 0) or a promotion task (type 1). fillThis reads the type
 * first and fills only that kind's name fields, setting the other kind's to empty strings.
 */
package com.solralix.x585.moneytree.entity;

import com.solralix.x585.entity.ShowUserInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class PurchaseInfo implements Serializable{
	private static final long serialVersionUID = 481355618174984125L;
	private String uid;
	private ShowUserInfo user;
	private int purchaseType;//0实际购买1推广任务
	private double doneTime;
	//购买的商品
	private String goodsName;
	private String shortName;
	//推广的任务
	private String taskType;
	private String taskName;
	private String taskTypeId;
	private double percent;//进行的程度
	
	public ShowUserInfo getUser() {
		return user;
	}
	public void setUser(ShowUserInfo user) {
		this.user = user;
	}
	public int getPurchaseType() {
		return purchaseType;
	}
	public void setPurchaseType(int purchaseType) {
		this.purchaseType = purchaseType;
	}
	public double getDoneTime() {
		return doneTime;
	}
	public void setDoneTime(double doneTime) {
		this.doneTime = doneTime;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getTaskType() {
		return taskType;
	}
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public double getPercent() {
		return percent;
	}
	public void setPercent(double percent) {
		this.percent = percent;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUid() {
		return uid;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getShortName() {
		return shortName;
	}
	public void setTaskTypeId(String taskTypeId) {
		this.taskTypeId = taskTypeId;
	}
	public String getTaskTypeId() {
		return taskTypeId;
	}
	
	public void fillThis(JSONObject jsonObject){
		// The JSON value is read as an int and stored as text, so a missing "uid" becomes "0".
		uid=jsonObject.optInt("uid")+"";
		JSONObject juser=jsonObject.optJSONObject("user");
		// user is replaced only when "user" is an object; otherwise it keeps its earlier value,
		// which is null on a fresh instance.
		if (juser!=null) {
			ShowUserInfo info=new ShowUserInfo();
			info.fillThis(juser);
			user=info;
		}
		purchaseType = jsonObject.optInt("type");
		// optDouble gives NaN, not 0, for a missing key; percent below behaves the same way.
		doneTime = jsonObject.optDouble("doneTime");
		// Any type other than 0 or 1 blanks all four name fields, so none of them is null after
		// fillThis.
		if (purchaseType == 0) {
			goodsName = jsonObject.optString("goodsName");
			shortName =jsonObject.optString("shortName");
			taskType = "";
			taskName = "";
		}else if(purchaseType == 1){
			goodsName = "";
			shortName = "";
			taskType = jsonObject.optString("taskType");
			taskName = jsonObject.optString("taskName");
		}else {
			goodsName = "";
			shortName = "";
			taskType = "";
			taskName = "";
		}
		// taskTypeId and percent are read whatever the type is.
		taskTypeId=jsonObject.optString("taskTypeId");
		percent = jsonObject.optDouble("percent");
	}
}
