package com.solralix.sdk.moneytree.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Task record filled from one server JSON object by fillThis. It implements Serializable without a
 * declared serialVersionUID, so adding, removing or retyping a field changes the default UID and
 * stored or passed copies from an older layout fail to deserialize.
 */
public class TaskInfo implements Serializable{

    /**
     * 
     * 大类型任务
     */
    public static final int TYPE_TASK_DOWN_INSTALL = 1;// 下载安装
    public static final int TYPE_TASK_INSTALL_USE = 2;// 安装使用奖励
    public static final int TYPE_TASK_SEARCH_INSTALL = 3;// 搜索安装
    public static final int TYPE_TASK_SEARCH_INSTALL_USE = 4;//搜索安装使用
    public static final int TYPE_TASK_ADD_TO_MAIN_SCREEN = 5;// 加入主屏幕
    public static final int TYPE_TASK_PERFECT_PERSONAL_DATA = 6;// 完善个人资料
    public static final int TYPE_TASK_SIGN = 7;// 签到
    public static final int TYPE_TASK_INVITATION = 8;// 邀请好友
    public static final int TYPE_TASK_NEW_USER = 9;// 新用户奖励
    public static final int TYPE_TASK_START_APP = 10;// 启动app
    public static final int TYPE_TASK_TWICE_START_UP = 11;// 二次启动
    /**
     * These four sub-values of 0 to 3 repeat the numbers of TYPE_TASK_DOWN_INSTALL,
     * TYPE_TASK_INSTALL_USE and TYPE_TASK_SEARCH_INSTALL, so a bare int cannot tell which set it
     * belongs to. Compare it only in a context that already knows which set applies.
     */
    public static final int TYPE_TASK_TWICE_START_UP_0 = 0;
    public static final int TYPE_TASK_TWICE_START_UP_1 = 1;
    public static final int TYPE_TASK_TWICE_START_UP_2 = 2;
    public static final int TYPE_TASK_TWICE_START_UP_3 = 3;
    public static final int TYPE_TASK_TWICE_START_UP_4 = 4;
    public static final int TYPE_TASK_ADVERTISE = 12;// 推广
    public static final int TYPE_TASK_REGIST = 13;// 注册
    public static final int TYPE_TASK_SUN_ORDER = 14;// 晒单
    public static final int TYPE_TASK_WEB_REGIST = 15;// 网页注册
    public static final int TYPE_TASK_START_APP_USE = 16;
    public static final int TYPE_TASK_ADVERTISE_USE = 17;
    public static final int TYPE_TASK_DOWN_RETAIN = 18;
    public static final int TYPE_TASK_START_APP_RETAIN = 19;
    public static final int TYPE_TASK_CLICK_ON = 20;// 点击

    public static final int TYPE_TASK_YIYUANGOU=21;
    /**
     * 任务状态，目前客户端使用 默认状态
     */
    public static final int TASK_STATE_CAN_DO = 0;// 能做
    public static final int TASK_STATE_ING = 10;// 做中
    public static final int TASK_STATE_SUCCESS = 20;// 已做完
    public static final int TASK_STATE_DONT_CAN_T = 30;// 不能做
    public static final int TASK_STATE_DONT_SHOW = 40;// 不显示
    private int taskState;


    private String buttonText;// 按扭显示的文字
    private String textOne;// 添加文字描述1
    private String textTwo;// 添加文字描述2
    private String pictureMid;// 添加二级推广图片的网址

    /**
     * Filled from "screenshotStatus". It reads 0 when the key is absent.
     */
    private int screenshotStatus;//标示是否需要截图，不需要截图的，直接就可以领取钱

    /**
     * count, percent and tabName are public fields that fillThis sets directly, alongside the
     * getters used by the other fields.
     */
    public int  count;
    public double percent;
    public String tabName;
    /**
     * Filled from "taskTime" in fillThis. It is a different value from everyDayTime, which is read
     * as a long from "everyDayTime".
     */
    private int taskTime;

    private long everyDayTime;
    /**
     * 
     * 总共完成人数
     */
    private int finishSum;
    /**
     * isTab is never set by fillThis, so it stays false unless the caller assigns it.
     */
    public boolean isTab;
    
    private String helpImages;
    /**
     * 
     * 百分比
     */
    private int percentage;
    /**
     * perc and percentageDouble are separate doubles read from "perc" and "percentageDouble". Each
     * becomes NaN, not 0, when its key is absent or not a number.
     */
    private double perc;
    /**
     * 
     * 下载安装任务也使用
     */
    private double percentageDouble;
    private int shareInviteNum;
    private int sunOkNum;
    public int getScreenshotStatus() {
        return screenshotStatus;
    }

    public void setScreenshotStatus(int screenshotStatus) {
        this.screenshotStatus = screenshotStatus;
    }
    /**
     * sort is filled from "sort" and reads 0 when the key is absent.
     */
    private int sort;
    public int getSunOkNum() {
		return sunOkNum;
	}

	public void setSunOkNum(int sunOkNum) {
		this.sunOkNum = sunOkNum;
	}

	public int getShareInviteNum() {
		return shareInviteNum;
	}

	public void setShareInviteNum(int shareInviteNum) {
		this.shareInviteNum = shareInviteNum;
	}

	public int getTaskTime() {
		return taskTime;
	}

	public void setTaskTime(int taskTime) {
		this.taskTime = taskTime;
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


    private int id;
    /**
     * 
     * app Id
     */
    private String appid;

    /**
     * 
     * 客户
     */
    private String customer;

    /**
     * 
     * app名称
     */
    private String name;

    /**
     * 
     * 平台 0:android; 1:IOS;
     */
    private int platform;

    /**
     * 
     * 父任务 Id
     */
    private int pid;

    /**
     * 
     * 分类 row pid = 0
     */
    private int typeId;

    /**
     * 
     * app签名
     */
    private String appSignature;

    /**
     * 
     * 搜索关键词 rows where type=3
     */
    private String searchKey;

    /**
     * 
     * 运行时长（秒） rows where type=2 or 4
     */
    private int playTime;

    /**
     * 
     * 时限（分钟） rows where type=6
     */
    private int limitTime;

    /**
     * 
     * 0:新;1:热;2:可信;3:推荐;4:置顶
     */
    private int status;

    /**
     * 每日领取数量
     */
    private int free;
    
    /**
     * 库存
     */
    private int stock;
    
    /**
     * 总库存
     */
    private int totalStock;
    
    /**
     * 该任务的每人领取上限
     */
    private int maximum;
    
    /**
     * uplimit is filled from the JSON key "maxPercentInviteMoney", not from a key named "uplimit".
     */
    private int uplimit;
    
    private int size;
    
    /**
     * step is filled from "step" and is a different field from the steps text.
     */
    private int step;
    /**
     * 
     * 描述
     */
    private String descrp;

    /**
     * 
     * 步骤
     */
    private String steps;

    /**
     * 
     * 下载地址
     */
    private String appUrl;

    /**
     * 
     * 跨应用页名
     */
    private String subprog;

    /**
     * 
     * 跨应用方案
     */
    private String subscheme;

    /**
     * 
     * 三级推广banner url
     */
    private String advertiseUrl;

    /**
     * 
     * 三级推广banner 类型 0:不使用 1:使用截图 2:使用原图
     */
    private String advertiseType;
    
    public void setPictureMid(String mid){
    	pictureMid = mid;
    }
    public String getPictureMid(){
    	return pictureMid;
    }
    public int getId() {
        return id;
    }

    /**
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Getter of the property <tt>appid</tt>
     * 
     * @return Returns the appid.
     */
    public String getAppid() {
        return appid;
    }

    /**
     * Setter of the property <tt>appid</tt>
     * 
     * @param appid
     *            The appid to set.
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Getter of the property <tt>customer</tt>
     * 
     * @return Returns the customer.
     */
    public String getCustomer() {
        return customer;
    }

    /**
     * Setter of the property <tt>customer</tt>
     * 
     * @param customer
     *            The customer to set.
     */
    public void setCustomer(String customer) {
        this.customer = customer;
    }

    /**
     * Getter of the property <tt>name</tt>
     * 
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Setter of the property <tt>name</tt>
     * 
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter of the property <tt>platform</tt>
     * 
     * @return Returns the platform.
     */
    public int getPlatform() {
        return platform;
    }

    /**
     * Setter of the property <tt>platform</tt>
     * 
     * @param platform
     *            The platform to set.
     */
    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * Getter of the property <tt>pid</tt>
     * 
     * @return Returns the pid.
     */
    public int getPid() {
        return pid;
    }

    /**
     * Setter of the property <tt>pid</tt>
     * 
     * @param pid
     *            The pid to set.
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Getter of the property <tt>typeId</tt>
     * 
     * @return Returns the typeId.
     */
    public int getTypeId() {
        return typeId;
    }

    /**
     * Setter of the property <tt>typeId</tt>
     * 
     * @param typeId
     *            The typeId to set.
     */
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Getter of the property <tt>appSignature</tt>
     * 
     * @return Returns the appSignature.
     */
    public String getAppSignature() {
        return appSignature;
    }

    /**
     * Setter of the property <tt>appSignature</tt>
     * 
     * @param appSignature
     *            The appSignature to set.
     */
    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }

    /**
     * Getter of the property <tt>searchKey</tt>
     * 
     * @return Returns the searchKey.
     */
    public String getSearchKey() {
        return searchKey;
    }

    /**
     * Setter of the property <tt>searchKey</tt>
     * 
     * @param searchKey
     *            The searchKey to set.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Getter of the property <tt>playTime</tt>
     * 
     * @return Returns the playTime.
     */
    public int getPlayTime() {
        return playTime;
    }

    /**
     * Setter of the property <tt>playTime</tt>
     * 
     * @param playTime
     *            The playTime to set.
     */
    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    /**
     * Getter of the property <tt>limitTime</tt>
     * 
     * @return Returns the limitTime.
     */
    public int getLimitTime() {
        return limitTime;
    }

    /**
     * Setter of the property <tt>limitTime</tt>
     * 
     * @param limitTime
     *            The limitTime to set.
     */
    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * Getter of the property <tt>status</tt>
     * 
     * @return Returns the status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Setter of the property <tt>status</tt>
     * 
     * @param status
     *            The status to set.
     */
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

	/**
     * Getter of the property <tt>descrp</tt>
     * 
     * @return Returns the descrp.
     */
    public String getDescrp() {
        return descrp;
    }

    /**
     * Setter of the property <tt>descrp</tt>
     * 
     * @param descrp
     *            The descrp to set.
     */
    public void setDescrp(String descrp) {
        this.descrp = descrp;
    }

    /**
     * Getter of the property <tt>steps</tt>
     * 
     * @return Returns the steps.
     */
    public String getSteps() {
        return steps;
    }

    /**
     * Setter of the property <tt>steps</tt>
     * 
     * @param steps
     *            The steps to set.
     */
    public void setSteps(String steps) {
        this.steps = steps;
    }

    /**
     * Getter of the property <tt>appUrl</tt>
     * 
     * @return Returns the appUrl.
     */
    public String getAppUrl() {
        return appUrl;
    }

    /**
     * Setter of the property <tt>appUrl</tt>
     * 
     * @param appUrl
     *            The appUrl to set.
     */
    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    /**
     * Getter of the property <tt>subprog</tt>
     * 
     * @return Returns the subprog.
     */
    public String getSubprog() {
        return subprog;
    }

    /**
     * Setter of the property <tt>subprog</tt>
     * 
     * @param subprog
     *            The subprog to set.
     */
    public void setSubprog(String subprog) {
        this.subprog = subprog;
    }

    /**
     * Getter of the property <tt>subscheme</tt>
     * 
     * @return Returns the subscheme.
     */
    public String getSubscheme() {
        return subscheme;
    }

    /**
     * Setter of the property <tt>subscheme</tt>
     * 
     * @param subscheme
     *            The subscheme to set.
     */
    public void setSubscheme(String subscheme) {
        this.subscheme = subscheme;
    }

    /**
     * Getter of the property <tt>advertiseUrl</tt>
     * 
     * @return Returns the advertiseUrl.
     */
    public String getAdvertiseUrl() {
        return advertiseUrl;
    }

    /**
     * Setter of the property <tt>advertiseUrl</tt>
     * 
     * @param advertiseUrl
     *            The advertiseUrl to set.
     */
    public void setAdvertiseUrl(String advertiseUrl) {
        this.advertiseUrl = advertiseUrl;
    }

    /**
     * Setter of the property <tt>advertiseType</tt>
     * 
     * @param advertiseType
     *            The advertiseType to set.
     */
    public void setAdvertiseType(String advertiseType) {
        this.advertiseType = advertiseType;
    }

    /**
     * Getter of the property <tt>advertiseType</tt>
     * 
     * @return Returns the advertiseType.
     */
    public String getAdvertiseType() {
        return advertiseType;
    }

    public String getHelpImages() {
		return helpImages;
	}

	public void setHelpImages(String helpImages) {
		this.helpImages = helpImages;
	}

	public int getUplimit() {
		return uplimit;
	}

	public void setUplimit(int uplimit) {
		this.uplimit = uplimit;
	}

	public int getFinishSum() {
		return finishSum;
	}

	public void setFinishSum(int finishSum) {
		this.finishSum = finishSum;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Overwrites almost every field from jsonObj using opt* lookups, so a missing key never
	 * throws. It yields "" for strings, 0 for ints and longs, and NaN for doubles, while isTab
	 * keeps its current value. jsonObj must not be null.
	 */
	public void fillThis(JSONObject jsonObj) {
	    
	    screenshotStatus =jsonObj.optInt("screenshotStatus");
	    taskTime =jsonObj.optInt("taskTime");
        tabName =jsonObj.optString("tabName");
        count =jsonObj.optInt("count");
        // optDouble returns NaN for a missing key, so arithmetic or display on percent must allow
        // for NaN.
        percent =jsonObj.optDouble("percent");
		this.everyDayTime = jsonObj.optLong("everyDayTime");
		
	    this.textOne = jsonObj.optString("textOne");
	    this.textTwo = jsonObj.optString("textTwo");
	    this.buttonText = jsonObj.optString("buttonText");
	    this.taskState = jsonObj.optInt("taskState");
	    this.sort = jsonObj.optInt("sort");
	    this.percentage=jsonObj.optInt("percentage");
	    this.percentageDouble=jsonObj.optDouble("percentageDouble");
        this.id = jsonObj.optInt("id");
        this.appid = jsonObj.optString("appid");
        this.customer = jsonObj.optString("customer");
        this.name = jsonObj.optString("name");
        this.platform = jsonObj.optInt("platform");
        this.pid = jsonObj.optInt("pid");
        this.typeId = jsonObj.optInt("typeId");
        this.appSignature = jsonObj.optString("appSignature");
        this.searchKey = jsonObj.optString("searchKey");
        this.playTime = jsonObj.optInt("playTime");
        this.limitTime = jsonObj.optInt("limitTime");
        // param1 是推广类型，param2 按类型存放推广网址或图片
        this.advertiseType = jsonObj.optString("param1");
        // With "1" only advertiseUrl changes and pictureMid keeps any older value. With "2" only
        // pictureMid changes and advertiseUrl keeps its older value. Refilling an existing object
        // can therefore leave a stale value in the branch that did not run.
        if(advertiseType.equals("1")){
        	advertiseUrl = jsonObj.optString("param2");
        }else if(advertiseType.equals("2")){
        	this.pictureMid = jsonObj.optString("param2");
        }
        this.status = jsonObj.optInt("status");
        this.free = jsonObj.optInt("free");
        this.stock = jsonObj.optInt("stock");
        this.totalStock = jsonObj.optInt("totalStock");
        this.maximum = jsonObj.optInt("maximum");
        this.descrp = jsonObj.optString("descrp");
        this.steps = jsonObj.optString("steps");
        this.appUrl = jsonObj.optString("appUrl");
        this.subprog = jsonObj.optString("subprog");
        this.subscheme = jsonObj.optString("subscheme");
        this.shareInviteNum = jsonObj.optInt("shareInviteNum");
        this.sunOkNum = jsonObj.optInt("sunOkNum");
        this.step = jsonObj.optInt("step");
        this.perc = jsonObj.optDouble("perc");
        // The JSON key name differs from the field name here.
        this.uplimit = jsonObj.optInt("maxPercentInviteMoney");
        this.size = jsonObj.optInt("size");
        this.finishSum = jsonObj.optInt("finishSum");
        this.helpImages =jsonObj.optString("helpImages");
    }
	/**
     * @return  the percentageDouble
     */
    public Double getPercentageDouble() {
        return percentageDouble;
    }
    /**
     * @param percentageDouble  the percentageDouble to set
     */
    public void setPercentageDouble(Double percentageDouble) {
        this.percentageDouble = percentageDouble;
    }
    public double getPerc() {
		return perc;
	}
	public void setPerc(double perc) {
		this.perc = perc;
	}
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
    
    public String getButtonText() {
        return buttonText;
    }
    /**
     * @return  the taskState
     */
    public int getTaskState() {
        return taskState;
    }
    /**
     * @param taskState  the taskState to set
     */
    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }
    /**
     * Getter of the property <tt>sort</tt>
     * @return  Returns the sort.
     */
    public int getSort() {
        return sort;
    }
    /**
     * Setter of the property <tt>sort</tt>
     * @param sort  The sort to set.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }
    /**
     * Getter of the property <tt>percentage</tt>
     * @return  Returns the percentage.
     */
    public int getPercentage() {
        return percentage;
    }
	/**
     * @return  the step
     */
    public int getStep() {
        return step;
    }
    /**
     * @param step  the step to set
     */
    public void setStep(int step) {
        this.step = step;
    }
    /**
     * Setter of the property <tt>percentage</tt>
     * @param percentage  The percentage to set.
     */
    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

	public long getEveryDayTime() {
		return everyDayTime;
	}
	/**
	 * The parameter name everyDayTim is spelled as it stands.
	 */
	public void setEveryDayTime(long everyDayTim) {
		this.everyDayTime = everyDayTim;
	}
    
}
