/*
 * Holds one task read from JSON. It defines integer codes for task states, for a numbered set
 * labelled as twice-start-up variants, and for task categories. fillThis copies each plain field
 * straight from its matching key, giving empty strings and 0 for missing keys and NaN for
 * percentageDouble. Its only branch is on "param1": that value decides whether "param2" is stored
 * as advertiseUrl or as pictureMid. Any other value stores neither.
 */
package com.solralix.x585.moneytree.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 任务信息
 */
public class TaskInfo implements Serializable{
	/**
	 * @category 状态
	 */
	public static final int TASK_STATE_CAN_DO = 0;
	/**
	 * State codes step by 10 from 0 to 40, so the numbers in between match none of these
	 * constants.
	 */
	public static final int TASK_STATE_ING = 10;
	public static final int TASK_STATE_SUCCESS = 20;
	public static final int TASK_STATE_DONT_CAN_T = 30;
	public static final int TASK_STATE_DONT_SHOW = 40;
    
	/**
	 * @category 分类
	 */
	public static final int TYPE_TASK_TWICE_START_UP_0 = 0;
	/**
	 * These run from 0 to 4, and 1 to 4 are shared with TYPE_TASK_DOWN_INSTALL through
	 * TYPE_TASK_SEARCH_INSTALL_USE below. A bare number therefore doesn't tell which set it comes
	 * from. TYPE_TASK_TWICE_START_UP itself is 11.
	 */
	public static final int TYPE_TASK_TWICE_START_UP_1 = 1;
	public static final int TYPE_TASK_TWICE_START_UP_2 = 2;
	public static final int TYPE_TASK_TWICE_START_UP_3 = 3;
	public static final int TYPE_TASK_TWICE_START_UP_4 = 4;
	
	
	/**
	 * @category 类别
	 * 1下载安装2下载安装并使用
	 * 3搜索到安装 4搜索到安装并使用
	 * 5添加到主屏幕 6完善个人资料7签到
	 * 8邀请好友9新手任务 10启动app
	 * 11二次启动12推广任务13注册
	 */
	public static final int TYPE_TASK_DOWN_INSTALL = 1;
	public static final int TYPE_TASK_INSTALL_USE = 2;
	public static final int TYPE_TASK_SEARCH_INSTALL = 3;
	public static final int TYPE_TASK_SEARCH_INSTALL_USE = 4;
	public static final int TYPE_TASK_ADD_TO_MAIN_SCREEN = 5;
	public static final int TYPE_TASK_PERFECT_PERSONAL_DATA = 6;
	public static final int TYPE_TASK_SIGN = 7;
	public static final int TYPE_TASK_INVITATION = 8;
	public static final int TYPE_TASK_NEW_USER = 9;
	public static final int TYPE_TASK_START_APP = 10;
	public static final int TYPE_TASK_TWICE_START_UP = 11;
	public static final int TYPE_TASK_ADVERTISE = 12;
	public static final int TYPE_TASK_REGIST = 13;
	
	private int taskState;
	private int id;
	private String appid;
	private String customer;
	private String name;
	private int platform;
	private int pid;
	private int typeId;
	private String appSignature;
	private String searchKey;
	private int playTime;
	private int limitTime;
	private int status;
	private int free;
	private int stock;
	private int totalStock;
	private int maximum;
	private String descrp;
	/**
	 * Free text from "steps", kept apart from the int step below.
	 */
	private String steps;
	private String appUrl;
	private String subprog;
	private String subscheme;
	private int sort;
	/**
	 * Progress is kept twice: an int from "percentage" and a boxed double from "percentageDouble".
	 * The two are read separately and never reconciled.
	 */
	private int percentage;
	private String buttonText;
	private String textOne;//任务提示信息1
	private String textTwo;//任务提示信息2
	private int shareInviteNum;//邀请好友的有效进度
	private int step;
	/*推广任务使用*/
	private String advertiseUrl;
	/**
	 * pictureMid and advertiseUrl both come from "param2", and fillThis sets at most one of them
	 * per call.
	 */
	private String pictureMid;
	/**
	 * Read from "param1"; the text "1" or "2" picks where "param2" goes.
	 */
	private String advertiseType;
	private Double percentageDouble;
	
	public int getShareInviteNum() {
		return shareInviteNum;
	}
	public void setShareInviteNum(int shareInviteNum) {
		this.shareInviteNum = shareInviteNum;
	}
	public String getTextOne() {
		return textOne;
	}
	public void setTextOne(String textOne) {
		this.textOne = textOne;
	}
	public String getTextTwo() {
		return textTwo;
	}
	public void setTextTwo(String textTwo) {
		this.textTwo = textTwo;
	}
	public String getButtonText() {
		return buttonText;
	}
	
	public Double getPercentageDouble() {
		return percentageDouble;
	}
	public void setPercentageDouble(Double percentageDouble) {
		this.percentageDouble = percentageDouble;
	}
	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}
	public int getTaskState() {
		return taskState;
	}
	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public int getPercentage() {
		return percentage;
	}
	
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getCustomer() {
		return customer;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPlatform() {
		return platform;
	}
	public void setPlatform(int platform) {
		this.platform = platform;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public String getAppSignature() {
		return appSignature;
	}
	public void setAppSignature(String appSignature) {
		this.appSignature = appSignature;
	}
	public String getSearchKey() {
		return searchKey;
	}
	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
	public int getPlayTime() {
		return playTime;
	}
	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}
	public int getLimitTime() {
		return limitTime;
	}
	public void setLimitTime(int limitTime) {
		this.limitTime = limitTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getFree() {
		return free;
	}
	public void setFree(int free) {
		this.free = free;
	}
	public int getStock() {
		return stock;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public int getTotalStock() {
		return totalStock;
	}
	public void setTotalStock(int totalStock) {
		this.totalStock = totalStock;
	}
	public int getMaximum() {
		return maximum;
	}
	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}
	public String getDescrp() {
		return descrp;
	}
	public void setDescrp(String descrp) {
		this.descrp = descrp;
	}
	public String getSteps() {
		return steps;
	}
	public void setSteps(String steps) {
		this.steps = steps;
	}
	public String getAppUrl() {
		return appUrl;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
	public String getSubprog() {
		return subprog;
	}
	public void setSubprog(String subprog) {
		this.subprog = subprog;
	}
	public String getSubscheme() {
		return subscheme;
	}
	public void setSubscheme(String subscheme) {
		this.subscheme = subscheme;
	}
	public String getAdvertiseUrl() {
		return advertiseUrl;
	}
	public void setAdvertiseUrl(String advertiseUrl) {
		this.advertiseUrl = advertiseUrl;
	}
	public void setPictureMid(String mid) {
		this.pictureMid=mid;
	}
	public String getPictureMid() {
		return pictureMid;
	}
	public void setAdvertiseType(String advertiseType) {
		this.advertiseType=advertiseType;
	}
	public String getAdvertiseType() {
		return advertiseType;
	}
	
	/**
	 * Overwrites every field except advertiseUrl and pictureMid, which change only in their
	 * matching branch. A reused instance can therefore carry an old URL or picture id into a task
	 * whose param1 is neither "1" nor "2".
	 */
	public void fillThis(JSONObject jsonObject){
		textOne = jsonObject.optString("textOne");
		textTwo = jsonObject.optString("textTwo");
		buttonText = jsonObject.optString("buttonText");
		// taskState is taken straight from JSON with no check against the TASK_STATE_ codes, so
		// any int is kept.
		taskState = jsonObject.optInt("taskState");
		sort = jsonObject.optInt("sort");
		percentage = jsonObject.optInt("percentage");
		// optDouble returns NaN for a missing key, which is boxed into a non-null Double.
		percentageDouble=jsonObject.optDouble("percentageDouble");
		id = jsonObject.optInt("id");
		appid = jsonObject.optString("appid");
		customer = jsonObject.optString("customer");
		name = jsonObject.optString("name");
		platform = jsonObject.optInt("platform");
		pid = jsonObject.optInt("pid");
		typeId = jsonObject.optInt("typeId");
		appSignature = jsonObject.optString("appSignature");
		searchKey = jsonObject.optString("searchKey");
		playTime = jsonObject.optInt("playTime");
		limitTime = jsonObject.optInt("limitTime");
		// optString does not return null here, so advertiseType is never null and the equals calls
		// below cannot throw.
		advertiseType = jsonObject.optString("param1");
		// For example, param1 "1" with param2 "abc" sets advertiseUrl to "abc", and param1 "2"
		// puts the same value in pictureMid. param1 "3" leaves both untouched.
		if (advertiseType.equals("1")) {
			advertiseUrl = jsonObject.optString("param2");
		}else if(advertiseType.equals("2")){
			pictureMid = jsonObject.optString("param2");
		}
		// The status and stock counts are plain ints and become 0 when their keys are missing.
		status = jsonObject.optInt("status");
		free = jsonObject.optInt("free");
		stock = jsonObject.optInt("stock");
		totalStock = jsonObject.optInt("totalStock");
		maximum = jsonObject.optInt("maximum");
		descrp = jsonObject.optString("descrp");
		steps = jsonObject.optString("steps");
		appUrl = jsonObject.optString("appUrl");
		subprog = jsonObject.optString("subprog");
		subscheme = jsonObject.optString("subscheme");
		shareInviteNum = jsonObject.optInt("shareInviteNum");
		step = jsonObject.optInt("step");
	}
}
