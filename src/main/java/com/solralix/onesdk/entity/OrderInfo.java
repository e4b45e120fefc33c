package com.solralix.onesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An order for a won prize. Keys: id, goodsId, goodsSnapshotId, icon (picture mid), name,
 * shortName, status (100 won and waiting to be claimed, 150 shown off), tucky (snatch type),
 * virtual (1 filled in on a web page), virtualType (1 virtual goods, 2/3 phone credit),
 * receiverMobile, hasSun (1 when shown off).
 */
public class OrderInfo implements Parcelable {

	private int id;
	private String goodsId;
	private String goodsSnapshotId;
	private long icon;
	private String name;
	private String shortName;
	private int status;
	private int snatchType;
	private int virtual;
	private int virtualType;
	private String receiverMobile;
	private int hasSun;

	public OrderInfo() {
	}

	/** Does nothing on null, so a list entry that is no object stays empty. */
	public void fillThis(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optInt("id");
		goodsId = json.optString("goodsId");
		goodsSnapshotId = json.optString("goodsSnapshotId");
		icon = json.optLong("icon");
		name = json.optString("name");
		shortName = json.optString("shortName");
		status = json.optInt("status");
		snatchType = json.optInt("tucky");
		virtual = json.optInt("virtual");
		virtualType = json.optInt("virtualType");
		receiverMobile = json.has("receiverMobile") ? json.optString("receiverMobile") : null;
		hasSun = json.optInt("hasSun");
	}

	public int getId() {
		return id;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsSnapshotId() {
		return goodsSnapshotId;
	}

	public long getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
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

	public int getVirtual() {
		return virtual;
	}

	public int getVirtualType() {
		return virtualType;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public int getHasSun() {
		return hasSun;
	}

	public void setHasSun(int hasSun) {
		this.hasSun = hasSun;
	}

	protected OrderInfo(Parcel in) {
		id = in.readInt();
		goodsId = in.readString();
		goodsSnapshotId = in.readString();
		icon = in.readLong();
		name = in.readString();
		shortName = in.readString();
		status = in.readInt();
		snatchType = in.readInt();
		virtual = in.readInt();
		virtualType = in.readInt();
		receiverMobile = in.readString();
		hasSun = in.readInt();
	}

	public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
		@Override
		public OrderInfo createFromParcel(Parcel in) {
			return new OrderInfo(in);
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(goodsId);
		dest.writeString(goodsSnapshotId);
		dest.writeLong(icon);
		dest.writeString(name);
		dest.writeString(shortName);
		dest.writeInt(status);
		dest.writeInt(snatchType);
		dest.writeInt(virtual);
		dest.writeInt(virtualType);
		dest.writeString(receiverMobile);
		dest.writeInt(hasSun);
	}
}
