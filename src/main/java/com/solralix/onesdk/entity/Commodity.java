package com.solralix.onesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The goods a snatch issue is for, as the "goods" object names it: id, icon (picture mid),
 * name (the long name), shortName, descrp, pidArray (the detail pictures' mids), status (15 being
 * restocked, 20 off sale) and virtualType (0 real goods, 1 virtual, 2/3 phone credit).
 */
public class Commodity implements Parcelable {

	private String id;
	private String mid;
	private String longName;
	private String shortName;
	private int virtualType;
	private String descrp;
	private int goodsStatus;
	private ArrayList<String> pids = new ArrayList<String>();

	public Commodity() {
	}

	protected Commodity(Parcel in) {
		id = in.readString();
		mid = in.readString();
		longName = in.readString();
		shortName = in.readString();
		virtualType = in.readInt();
		descrp = in.readString();
		goodsStatus = in.readInt();
		pids = in.createStringArrayList();
	}

	public static final Creator<Commodity> CREATOR = new Creator<Commodity>() {
		@Override
		public Commodity createFromParcel(Parcel in) {
			return new Commodity(in);
		}

		@Override
		public Commodity[] newArray(int size) {
			return new Commodity[size];
		}
	};

	public void fillThis(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optString("id");
		mid = json.optString("icon");
		longName = json.optString("name");
		shortName = json.optString("shortName");
		virtualType = json.optInt("virtualType");
		descrp = json.optString("descrp");
		goodsStatus = json.optInt("status");
		pids = new ArrayList<String>();
		JSONArray array = json.optJSONArray("pidArray");
		for (int i = 0; array != null && i < array.length(); i++) {
			pids.add(array.optString(i));
		}
	}

	public String getId() {
		return id;
	}

	public String getMid() {
		return mid;
	}

	public String getLongName() {
		return longName;
	}

	public String getShortName() {
		return shortName;
	}

	public int getVirtualType() {
		return virtualType;
	}

	public String getDescrp() {
		return descrp;
	}

	public int getGoodsStatus() {
		return goodsStatus;
	}

	public ArrayList<String> getPids() {
		return pids;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(mid);
		dest.writeString(longName);
		dest.writeString(shortName);
		dest.writeInt(virtualType);
		dest.writeString(descrp);
		dest.writeInt(goodsStatus);
		dest.writeStringList(pids);
	}
}
