package com.solralix.onesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One snatch issue (a goods snapshot): its goods, how many buys it needs and has, its state (10
 * running, 15 counting down to the draw, 20 waiting for the draw, 30 drawn), its draw times and its
 * lucky user. Keys: id, goodsId, issue, status, tucky (snatch type), totalNum, currentNum, stock,
 * lessNum (the smallest step of a buy), voteNum (my buys when the list carries them), createTime,
 * kickTime (planned draw), relKickTime (real draw), goods{...}, luckyUser{...SnatchUser, luckyNum}.
 * Times are milliseconds. setNowTime (the server's clock) goes before a fill: the time left to the
 * draw is kickTime less it.
 */
public class SnatchInfo implements Parcelable {

	private String snatchId;
	private String goodsId;
	private String issue;
	private int status;
	private int snatchType;
	private int totalNum;
	private int currentPool;
	private int stock;
	private int lessNum = 1;
	private int commodityDetailSnatchVoteNum;
	private int myVoteAmount;
	private boolean participation;
	private long nowTime;
	private long creatTime;
	private long kickTime;
	private long relKickTime;
	/** Time left to the draw while counting down, else 0. */
	private long snatchTime;
	private Commodity commodity = new Commodity();
	private SnatchUser luckyUser = new SnatchUser();

	public SnatchInfo() {
	}

	/** The fields of a list item: the issue, its goods and its counts. */
	public void FillSimple(JSONObject json) {
		if (json == null) {
			return;
		}
		snatchId = json.optString("id");
		goodsId = json.optString("goodsId");
		issue = json.optString("issue");
		status = json.optInt("status");
		snatchType = json.optInt("tucky");
		totalNum = json.optInt("totalNum");
		currentPool = json.optInt("currentNum");
		stock = json.optInt("stock", totalNum - currentPool);
		lessNum = Math.max(1, json.optInt("lessNum", 1));
		commodityDetailSnatchVoteNum = json.optInt("voteNum");
		if (json.has("myVoteNum")) {
			myVoteAmount = json.optInt("myVoteNum");
		}
		creatTime = json.optLong("createTime");
		kickTime = json.optLong("kickTime");
		relKickTime = json.optLong("relKickTime");
		Commodity goods = new Commodity();
		goods.fillThis(json.optJSONObject("goods"));
		commodity = goods;
		long now = nowTime > 0 ? nowTime : System.currentTimeMillis();
		snatchTime = status == 15 && kickTime > now ? kickTime - now : 0;
	}

	/** A list item with its lucky user, once drawn. */
	public void FillThis(JSONObject json) {
		if (json == null) {
			return;
		}
		FillSimple(json);
		JSONObject lucky = json.optJSONObject("luckyUser");
		SnatchUser user = new SnatchUser();
		if (lucky != null) {
			user.fillThis(lucky);
			user.setSnatchLuckyNum(lucky.optString("luckyNum"));
		}
		luckyUser = user;
	}

	/** The issue's detail page reads the same fields. */
	public void FillSnatchDetial(JSONObject json) {
		FillThis(json);
	}

	public String getSnatchId() {
		return snatchId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getIssue() {
		return issue;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSnatchType() {
		return snatchType;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public int getCurrentPool() {
		return currentPool;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getLessNum() {
		return lessNum;
	}

	public int getCommodityDetailSnatchVoteNum() {
		return commodityDetailSnatchVoteNum;
	}

	public int getMyVoteAmount() {
		return myVoteAmount;
	}

	public void setMyVoteAmount(int myVoteAmount) {
		this.myVoteAmount = myVoteAmount;
	}

	public boolean isParticipation() {
		return participation;
	}

	public void setParticipation(boolean participation) {
		this.participation = participation;
	}

	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}

	public long getCreatTime() {
		return creatTime;
	}

	public long getKickTime() {
		return kickTime;
	}

	public long getRelKickTime() {
		return relKickTime;
	}

	public long getSnatchTime() {
		return snatchTime;
	}

	public void setSnatchTime(long snatchTime) {
		this.snatchTime = snatchTime;
	}

	public Commodity getCommodity() {
		return commodity;
	}

	public SnatchUser getLuckyUser() {
		return luckyUser;
	}

	protected SnatchInfo(Parcel in) {
		snatchId = in.readString();
		goodsId = in.readString();
		issue = in.readString();
		status = in.readInt();
		snatchType = in.readInt();
		totalNum = in.readInt();
		currentPool = in.readInt();
		stock = in.readInt();
		lessNum = in.readInt();
		commodityDetailSnatchVoteNum = in.readInt();
		myVoteAmount = in.readInt();
		participation = in.readByte() != 0;
		nowTime = in.readLong();
		creatTime = in.readLong();
		kickTime = in.readLong();
		relKickTime = in.readLong();
		snatchTime = in.readLong();
		commodity = in.readParcelable(Commodity.class.getClassLoader());
		luckyUser = in.readParcelable(SnatchUser.class.getClassLoader());
	}

	public static final Creator<SnatchInfo> CREATOR = new Creator<SnatchInfo>() {
		@Override
		public SnatchInfo createFromParcel(Parcel in) {
			return new SnatchInfo(in);
		}

		@Override
		public SnatchInfo[] newArray(int size) {
			return new SnatchInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(snatchId);
		dest.writeString(goodsId);
		dest.writeString(issue);
		dest.writeInt(status);
		dest.writeInt(snatchType);
		dest.writeInt(totalNum);
		dest.writeInt(currentPool);
		dest.writeInt(stock);
		dest.writeInt(lessNum);
		dest.writeInt(commodityDetailSnatchVoteNum);
		dest.writeInt(myVoteAmount);
		dest.writeByte((byte) (participation ? 1 : 0));
		dest.writeLong(nowTime);
		dest.writeLong(creatTime);
		dest.writeLong(kickTime);
		dest.writeLong(relKickTime);
		dest.writeLong(snatchTime);
		dest.writeParcelable(commodity, flags);
		dest.writeParcelable(luckyUser, flags);
	}
}
