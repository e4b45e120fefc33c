package com.solralix.onesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The host app's user as it hands it to OneBaby (extra "baby_user"): its own id, nick, head
 * picture address and mobile, from which OneBaby signs that user in.
 */
public class OBUser implements Parcelable {

	private String userId;
	private String userNick;
	private String userHeadUrl;
	private String userMobile;

	public OBUser() {
	}

	protected OBUser(Parcel in) {
		userId = in.readString();
		userNick = in.readString();
		userHeadUrl = in.readString();
		userMobile = in.readString();
	}

	public static final Creator<OBUser> CREATOR = new Creator<OBUser>() {
		@Override
		public OBUser createFromParcel(Parcel in) {
			return new OBUser(in);
		}

		@Override
		public OBUser[] newArray(int size) {
			return new OBUser[size];
		}
	};

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(userNick);
		dest.writeString(userHeadUrl);
		dest.writeString(userMobile);
	}
}
