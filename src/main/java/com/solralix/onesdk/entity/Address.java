package com.solralix.onesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A delivery address as the address list answers it: id, name, mobile, province, city, county,
 * location (street and number) and type (1 the default address).
 */
public class Address implements Parcelable {

	private int id;
	private String name;
	private String telNum;
	private String provice;
	private String city;
	private String county;
	private String addressDetail;
	private int isDefalut;

	public Address() {
	}

	/** Does nothing on null. */
	public void fillThis(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optInt("id");
		name = json.optString("name");
		telNum = json.optString("mobile");
		provice = json.optString("province");
		city = json.optString("city");
		county = json.optString("county");
		addressDetail = json.optString("location");
		isDefalut = json.optInt("type");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTelNum() {
		return telNum;
	}

	public String getProvice() {
		return provice;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public int getIsDefalut() {
		return isDefalut;
	}

	public void setIsDefalut(int isDefalut) {
		this.isDefalut = isDefalut;
	}

	protected Address(Parcel in) {
		id = in.readInt();
		name = in.readString();
		telNum = in.readString();
		provice = in.readString();
		city = in.readString();
		county = in.readString();
		addressDetail = in.readString();
		isDefalut = in.readInt();
	}

	public static final Creator<Address> CREATOR = new Creator<Address>() {
		@Override
		public Address createFromParcel(Parcel in) {
			return new Address(in);
		}

		@Override
		public Address[] newArray(int size) {
			return new Address[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(telNum);
		dest.writeString(provice);
		dest.writeString(city);
		dest.writeString(county);
		dest.writeString(addressDetail);
		dest.writeInt(isDefalut);
	}
}
