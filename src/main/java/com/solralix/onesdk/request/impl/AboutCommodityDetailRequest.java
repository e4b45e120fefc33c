/*
 * Parses a detail response into a goods snapshot, lists of opened and unopened SnatchInfo entries,
 * a count, the server time and a vote total. The lists and the snapshot are created in the
 * constructor, so the getters never return null. parse only appends to the lists and never clears
 * them.
 */
package com.solralix.onesdk.request.impl;

import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.request.BaseJsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutCommodityDetailRequest extends BaseJsonRequest {
	private ArrayList<SnatchInfo> openListSnatches;
	private ArrayList<SnatchInfo> noOpenListSnatches;
	private SnatchInfo snatchInfo;
	private int count;
	private long nowTime;
	private int totalVotes;

	public AboutCommodityDetailRequest() {
		openListSnatches = new ArrayList<SnatchInfo>();
		noOpenListSnatches = new ArrayList<SnatchInfo>();
		snatchInfo = new SnatchInfo();
	}

	public ArrayList<SnatchInfo> getOpenListSnatches() {
		return openListSnatches;
	}

	public ArrayList<SnatchInfo> getNoOpenListSnatches() {
		return noOpenListSnatches;
	}

	public SnatchInfo getGoodsSnapshot() {
		return snatchInfo;
	}

	public int getCount() {
		return count;
	}

	public long getNowTime() {
		return nowTime;
	}

	public int getTotalVotes() {
		return totalVotes;
	}

	public void setTotalVotes(int totalVotes) {
		this.totalVotes = totalVotes;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		// Without an attachment, the lists, count and time all keep their prior values.
		if (availableJsonObject == null)
			return;
		JSONArray openedListArray = availableJsonObject
				.optJSONArray("openedList");
		if (openedListArray != null && openedListArray.length() > 0) {
			JSONObject openJsonObj;
			// This local variable shadows the field, so entries built in the loop never replace
			// the goods snapshot.
			SnatchInfo snatchInfo;
			for (int i = 0; i < openedListArray.length(); i++) {
				openJsonObj = openedListArray.optJSONObject(i);
				if (openJsonObj != null) {
					snatchInfo = new SnatchInfo();
					snatchInfo.FillThis(openJsonObj);
					openListSnatches.add(snatchInfo);
				}
			}
		}

		count = availableJsonObject.optInt("count");
		nowTime = availableJsonObject.optLong("now");

		JSONObject goodsSnapShotObject = availableJsonObject
				.optJSONObject("goodsSnapshot");
		if (goodsSnapShotObject != null) {
			// The snapshot is filled in place; if goodsSnapshot is absent it keeps its defaults
			// but still receives the vote amount below.
			snatchInfo.FillThis(goodsSnapShotObject);
		}
		snatchInfo.setMyVoteAmount(availableJsonObject.optInt("voteNum"));

		JSONArray noOpenListArray = availableJsonObject
				.optJSONArray("noOpenList");
		if (noOpenListArray != null && noOpenListArray.length() > 0) {
			JSONObject noOpenJsonObj;
			SnatchInfo snatchInfo;
			for (int i = 0; i < noOpenListArray.length(); i++) {
				noOpenJsonObj = noOpenListArray.optJSONObject(i);
				if (noOpenJsonObj != null) {
					snatchInfo = new SnatchInfo();
					// nowTime is set before FillThis, so unopened entries carry the server time
					// parsed above.
					snatchInfo.setNowTime(nowTime);
					snatchInfo.FillThis(noOpenJsonObj);
					noOpenListSnatches.add(snatchInfo);
				}
			}
		}
		// The same voteNum value feeds both the snapshot's vote amount and totalVotes.
		totalVotes = availableJsonObject.optInt("voteNum");
	}

}
