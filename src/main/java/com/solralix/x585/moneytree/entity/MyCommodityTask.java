/*
 * Holds a user's progress toward a goods item: progress numbers, the task list behind it, and two
 * item records. fillThis reads everything from one JSON object. It builds a TaskInfo for each
 * entry of "taskModelList" and a CommodityDetial each for "goodsModel" and "userGoodsModel". The
 * list and both items are replaced only when their JSON part is present. Otherwise they stay null
 * on a fresh object and keep earlier values on a reused one.
 */
package com.solralix.x585.moneytree.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCommodityTask {
	/**
	 * Built from "goodsModel". getmCommodityDetial and setmCommodityDetial read and write this
	 * same field.
	 */
	private CommodityDetial mCommodity;
	/**
	 * Built from "userGoodsModel" and kept apart from mCommodity.
	 */
	private CommodityDetial mSelectCommodity;
	private int predict;
	private int completeProgress;
	/**
	 * Read from the key "predictCompleteProgress".
	 */
	private int preCompleteProgress;
	/**
	 * optDouble sets these boxed doubles to NaN, not null, when the key is missing, while the int
	 * fields get 0.
	 */
	private Double completeProgressDouble;
	private Double predictCompleteProgressDouble;
	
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

	public void setPredictCompleteProgressDouble(
			Double predictCompleteProgressDouble) {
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

	private ArrayList<TaskInfo> mTasks;
	
	public CommodityDetial getmCommodityDetial() {
		return mCommodity;
	}
	public void setmCommodityDetial(CommodityDetial mCommodityDetial) {
		this.mCommodity = mCommodityDetial;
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
	
	public void fillThis (JSONObject jsonObject){
		predict = jsonObject.optInt("predict");
		preCompleteProgress = jsonObject.optInt("predictCompleteProgress");
		completeProgress = jsonObject.optInt("completeProgress");
		completeProgressDouble = jsonObject.optDouble("completeProgressDouble");
		predictCompleteProgressDouble = jsonObject.optDouble("predictCompleteProgressDouble");
		JSONArray taskModelList = jsonObject.optJSONArray("taskModelList");
		JSONObject userGoodsModel = jsonObject.optJSONObject("userGoodsModel");
		JSONObject goodsModel = jsonObject.optJSONObject("goodsModel");
		// An empty array counts as missing, so mTasks keeps its old value instead of becoming an
		// empty list.
		if (taskModelList != null && taskModelList.length() > 0) {
			ArrayList<TaskInfo> tmpTaskList = new ArrayList<TaskInfo>();
			for (int i = 0; i < taskModelList.length(); i++) {
				TaskInfo taskInfo = new TaskInfo();
				taskInfo.fillThis(taskModelList.optJSONObject(i));
				tmpTaskList.add(taskInfo);
			}
			mTasks = tmpTaskList;
		}
		
		if (userGoodsModel != null) {
			CommodityDetial mCommodityDetial = new CommodityDetial();
			mCommodityDetial.fillCommodityDetail(userGoodsModel);
			mSelectCommodity = mCommodityDetial;
		}
		
		if (goodsModel != null) {
			CommodityDetial mCommodityDetial = new CommodityDetial();
			mCommodityDetial.fillCommodityDetail(goodsModel);
			mCommodity = mCommodityDetial;
		}
		
	}
	
}
