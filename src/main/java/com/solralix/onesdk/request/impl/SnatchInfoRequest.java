/*
 * Parses one of four response shapes, chosen by the requestValue passed to the constructor. parse
 * first reads the response-wide fields now, isVote, quick and voteNum. It then dispatches to one
 * fill method, which writes either into the single snatchInfo and orderInfo objects or into
 * snatchInfoList. The fill methods copy those response-wide fields, so they depend on parse having
 * set them first.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.OrderInfo;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.request.BaseJsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnatchInfoRequest extends BaseJsonRequest{
	/**
	 * Selector values for requestValue, which parse compares with ==. Any other value passed to
	 * the constructor leaves all three result objects empty.
	 */
	public static int REQUEST_VALUE_SNATCHINFO_DETIAL = 101;
	public static int REQUEST_VALUE_SNATCHINFO_ONEBABY = 102;
	public static int REQUEST_VALUE_SNATCHINFO_LUCK_LIST = 103;
	public static int REQUEST_VALUE_SNATCHINFO_ONEBABY_ADAPTER = 104;
	private int requestValue = 0;
	
	/**
	 * Target of the detail, one-baby and adapter modes. It is created in the constructor, so
	 * getSnatchInfo never returns null, even when goodsSnapshot is absent.
	 */
	private SnatchInfo snatchInfo;
	
	//所有参与的商品
	private ArrayList<SnatchInfo> snatchInfoList;
	
	private OrderInfo orderInfo;
	
	//当前服务器时间
	private long nowTime;
	//是否投票过
	private boolean isVote; 
	
	//是否快速兑换印花
	private boolean isSnatchStamp;
	
	// 我投的币数
	private int myVoteNum;
	public SnatchInfoRequest(int requestValue){
		snatchInfo = new SnatchInfo();
		orderInfo = new OrderInfo();
		snatchInfoList = new ArrayList<SnatchInfo>();
		this.requestValue = requestValue;
	}
	
	public SnatchInfo getSnatchInfo() {
		return snatchInfo;
	}
	

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}


	public ArrayList<SnatchInfo> getSnatchInfoList() {
		return snatchInfoList;
	}



	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject != null){
			nowTime = availableJsonObject.optLong("now");
			isVote = availableJsonObject.optBoolean("isVote");
			isSnatchStamp = availableJsonObject.optBoolean("quick");
			myVoteNum = availableJsonObject.optInt("voteNum");
			
			// For example, new SnatchInfoRequest(REQUEST_VALUE_SNATCHINFO_LUCK_LIST) stores 103,
			// so only fillSnatchLuckList runs and only snatchInfoList is filled.
			if(requestValue == REQUEST_VALUE_SNATCHINFO_DETIAL){
				fillSnatchDetial(availableJsonObject);
			}else if(requestValue == REQUEST_VALUE_SNATCHINFO_ONEBABY){
				fillSnatchOnebaby(availableJsonObject);
			}else if(requestValue == REQUEST_VALUE_SNATCHINFO_LUCK_LIST){
				fillSnatchLuckList(availableJsonObject);
			}else if(requestValue == REQUEST_VALUE_SNATCHINFO_ONEBABY_ADAPTER){
				fillOneBabyListAdapter(availableJsonObject);
			}
			
		}
	}
	
	/**
	 * 获取我投过币的信息
	 * @param snatchInfoObject
	 */
	private void fillSnatchDetial(JSONObject snatchInfoObject){
		JSONObject snatchinfoJson = snatchInfoObject.optJSONObject("goodsSnapshot");
		if(snatchinfoJson != null){
			snatchInfo.setNowTime(nowTime);
			snatchInfo.setParticipation(isVote);
			snatchInfo.setMyVoteAmount(myVoteNum);
			snatchInfo.FillSnatchDetial(snatchinfoJson);
		}
	}
	
	
	/**
	 * 即将揭晓层的信息
	 * @param snatchinfoOnebaby
	 */
	public void fillSnatchOnebaby(JSONObject snatchinfoOnebaby){
		// This method is public. Called outside parse, it copies whatever nowTime and isVote hold,
		// which is 0 and false before any parse. Unlike the detail mode it does not copy
		// myVoteNum, and it also fills orderInfo when the orders object is present.
		JSONObject snatchinfoJson = snatchinfoOnebaby.optJSONObject("goodsSnapshot");
		if(snatchinfoJson!=null){
			snatchInfo.setNowTime(nowTime);
			snatchInfo.setParticipation(isVote);
			snatchInfo.FillThis(snatchinfoJson);
		}
		JSONObject orderJson = snatchinfoOnebaby.optJSONObject("orders");
		if(orderJson != null){
			orderInfo.fillThis(orderJson);
		}
	}
	

	
	/**
	 * 最后的参与者
	 * @param snatchInfoObject
	 */
	private void fillSnatchLuckList(JSONObject snatchInfoObject ){
		JSONArray goodSnatchArray = snatchInfoObject.optJSONArray("goodsSnapshots");
		if(goodSnatchArray != null && goodSnatchArray.length() > 0){
			for(int i = 0; i < goodSnatchArray.length() ; i++){
				JSONObject snatchinfoJson = goodSnatchArray.optJSONObject(i);
				if(snatchinfoJson != null){
					// This local shadows the snatchInfo field. List entries get neither nowTime
					// nor isVote, only what FillThis reads from the element.
					SnatchInfo snatchInfo = new SnatchInfo();
					snatchInfo.FillThis(snatchinfoJson);
					snatchInfoList.add(snatchInfo);
				}
			}
		}
		
	}
	
	private void fillOneBabyListAdapter(JSONObject snatchInfoObject){
		// Same steps as fillSnatchDetial, so the detail and adapter modes leave snatchInfo in the
		// same state.
		JSONObject snatchinfoJson = snatchInfoObject.optJSONObject("goodsSnapshot");
		if(snatchinfoJson != null){
			snatchInfo.setNowTime(nowTime);
			snatchInfo.setParticipation(isVote);
			snatchInfo.setMyVoteAmount(myVoteNum);
			snatchInfo.FillSnatchDetial(snatchinfoJson);
		}
	}
}
