/*
 * Holds one purchase event read from server JSON, either a goods purchase or a task, chosen by its
 * type. fillThis reads the shared fields, then keeps the goods names or the task names depending
 * on the type and blanks the rest.
 */
package com.solralix.sdk.moneytree.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: purchase
 * @Description: 购买信息
 * 
 */
public class PurchaseInfo implements Serializable {
    private static final long serialVersionUID = 481355618174984125L;
    private int purchaseType;
    private double doneTime;
    private String goodsName;
    private double percent;
    private String taskType;
    private String taskName;

    private UserInfo user;

    private String uid;
    private String shortName;// 缩略语

    private String taskTypeId;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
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

    public void fillThis(JSONObject json) {

        // uid is read as an int and turned into text, so a missing key gives "0".
        uid = String.valueOf(json.optInt("uid"));

        JSONObject userJsonObject = json.optJSONObject("user");
        // Unlike OrderInfo, user stays null when "user" is absent.
        if (userJsonObject != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.parseThis(userJsonObject);
            this.user = userInfo;
        }

        this.purchaseType = json.optInt("type");
        // doneTime is a double here and is NaN when the key is missing.
        this.doneTime = json.optDouble("doneTime");

        // Type 0 keeps goodsName and shortName, type 1 keeps taskType and taskName, and any other
        // type blanks all four. The unused fields become "", not null, so callers can read them
        // without null checks.
        if (purchaseType == 0) {

            goodsName = json.optString("goodsName");
            shortName = json.optString("shortName");
            taskType = "";
            taskName = "";

        } else if (purchaseType == 1) {
            goodsName = "";
            shortName = "";
            taskType = json.optString("taskType");
            taskName = json.optString("taskName");
        } else {
            goodsName = "";
            shortName = "";
            taskType = "";
            taskName = "";
        }
        // Read whatever the type is, so it may be set for goods purchases too.
        taskTypeId = json.optString("taskTypeId");
        // percent is NaN when the key is absent, as optDouble returns.
        this.percent = json.optDouble("percent");
    }
}
