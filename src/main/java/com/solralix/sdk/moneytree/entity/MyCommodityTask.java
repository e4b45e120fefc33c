/*
 * Holds the user's progress on one goods task, read from server JSON. fillThis copies the progress
 * numbers, then builds a TaskInfo list and two CommodityDetial objects from nested JSON. Objects
 * are built only where that JSON is present. Otherwise the earlier values, null on a new object,
 * stay in place.
 */
package com.solralix.sdk.moneytree.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: myCommodityTask
 * @Description: 我的商品任务
 * 
 */
public class MyCommodityTask {

	private int predict;
	private int preCompleteProgress;
	private int completeProgress;
	private Double completeProgressDouble;
	private Double predictCompleteProgressDouble;
	private String receiverMobile;

	// 商品详情
	private CommodityDetial mCommodity;

	// 商品任务
	private ArrayList<TaskInfo> mTasks;

	// 选中的商品
	private CommodityDetial mSelectCommodity;

	/**
	 * mCommodity can be reached through getmCommodity or getmCommodityDetial, which read and write
	 * the same field.
	 */
	public CommodityDetial getmCommodity() {
		return mCommodity;
	}

	public void setmCommodity(CommodityDetial mCommodity) {
		this.mCommodity = mCommodity;
	}

	public Double getCompleteProgressDouble() {
		return completeProgressDouble;
	}

	public void setCompleteProgressDouble(Double completeProgressDouble) {
		this.completeProgressDouble = completeProgressDouble;
	}

	public Double getPredictCompleteProgressDouble() {
		return predictCompleteProgressDouble;
	}

	public void setPredictCompleteProgressDouble(Double predictCompleteProgressDouble) {
		this.predictCompleteProgressDouble = predictCompleteProgressDouble;
	}

	public CommodityDetial getmSelectCommodity() {
		return mSelectCommodity;
	}

	public void setmSelectCommodity(CommodityDetial mSelectCommodity) {
		this.mSelectCommodity = mSelectCommodity;
	}

	public int getPreCompleteProgress() {
		return preCompleteProgress;
	}

	public void setPreCompleteProgress(int preCompleteProgress) {
		this.preCompleteProgress = preCompleteProgress;
	}

	/**
	 * Same field as getmCommodity.
	 */
	public CommodityDetial getmCommodityDetial() {
		return mCommodity;
	}

	public void setmCommodityDetial(CommodityDetial mCommodity) {
		this.mCommodity = mCommodity;
	}

	public ArrayList<TaskInfo> getmTasks() {
		return mTasks;
	}

	public void setmTasks(ArrayList<TaskInfo> mTasks) {
		this.mTasks = mTasks;
	}

	public int getPredict() {
		return predict;
	}

	public void setPredict(int predict) {
		this.predict = predict;
	}

	public int getCompleteProgress() {
		return completeProgress;
	}

	public void setCompleteProgress(int completeProgress) {
		this.completeProgress = completeProgress;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public void fillThis(JSONObject jsonObject) {
		predict = jsonObject.optInt("predict");
		// The key is "predictCompleteProgress", not "preCompleteProgress".
		preCompleteProgress = jsonObject.optInt("predictCompleteProgress");
		completeProgress = jsonObject.optInt("completeProgress");
		// optDouble gives NaN, not null, when a key is missing, so these boxed Doubles are set but
		// may hold NaN.
		completeProgressDouble = jsonObject.optDouble("completeProgressDouble");
		predictCompleteProgressDouble = jsonObject.optDouble("predictCompleteProgressDouble");
		receiverMobile = jsonObject.optString("receiverMobile");

		JSONArray jTasks = jsonObject.optJSONArray("taskModelList");
		JSONObject jUserGood = jsonObject.optJSONObject("userGoodsModel");
		JSONObject jGood = jsonObject.optJSONObject("goodsModel");
		// The task list is replaced only when "taskModelList" has at least one entry. An empty or
		// missing array keeps the previous list.
		if (jTasks != null && jTasks.length() > 0) {
			ArrayList<TaskInfo> infos = new ArrayList<TaskInfo>();
			for (int i = 0; i < jTasks.length(); i++) {
				TaskInfo info = new TaskInfo();
				info.fillThis(jTasks.optJSONObject(i));
				infos.add(info);
			}
			mTasks = infos;
		}

		// "userGoodsModel" becomes the selected goods item. A fresh CommodityDetial is used so
		// that its lists do not gather entries from an earlier parse.
		if (jUserGood != null) {
			CommodityDetial commodityDetial = new CommodityDetial();
			commodityDetial.fillCommodityDetail(jUserGood);
			mSelectCommodity = commodityDetial;
		}
		// "goodsModel" becomes mCommodity in the same way.
		if (jGood != null) {
			CommodityDetial commodityDetial = new CommodityDetial();
			commodityDetial.fillCommodityDetail(jGood);
			mCommodity = commodityDetial;
		}
	}
}
