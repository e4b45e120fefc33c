package com.solralix.onesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address as the address list answers it: id, name, mobile, province, city, county,
 * location (street and number) and type (1 the default address); the same fields as the app's
 * Address, passed as a Parcelable.
 */
public class Address extends com.solralix.x585.moneytree.entity.Address implements Parcelable {

	public Address() {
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
