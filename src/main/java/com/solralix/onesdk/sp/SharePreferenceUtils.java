/*
 * Stores one address-version string in a private preferences file that is opened once, when the
 * class first loads, and read and written through static methods.
 */
package com.solralix.onesdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.solralix.onesdk.OneBabyApplication;

public class SharePreferenceUtils {
	
	public static final String ADDRESS_VERSION = "one_baby_address_version";
	public static final String ADDRESS_VERSION_NAME = "one_baby_address_version_code";
	public static SharedPreferences mAddressPreferences;
	static{
		// Runs on first use of any member, so OneBabyApplication.app must already be set or class
		// loading fails.
		mAddressPreferences = OneBabyApplication.app.getSharedPreferences(ADDRESS_VERSION, Context.MODE_PRIVATE);
	}
	
	public static SharePreferenceUtils getInstance(){
		return new SharePreferenceUtils();
	}
	
	public static String getAddressVersion(){
		// Returns "-0.1" until setAddressVersion has stored a value.
		return mAddressPreferences.getString(ADDRESS_VERSION_NAME, "-0.1");
	}
	
	public static void setAddressVersion(String version){
		SharedPreferences.Editor editor = mAddressPreferences.edit();
		editor.putString(ADDRESS_VERSION_NAME, version);
		editor.commit();
	}
}
