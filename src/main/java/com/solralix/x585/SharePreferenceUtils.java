/*
 * Keeps four small integer settings, each in its own preference file: an address version, an
 * order-message status, a per-package timer value and an app-update value. Every getter returns 0
 * when nothing was stored. Every setter writes one key and calls commit, which saves synchronously
 * before returning.
 */
package com.solralix.x585;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Static accessors for four separate preference files, each opened in mode 0 (private) when the
 * class loads. SolraLixDragonApp.app must therefore already be set before this class is first
 * touched.
 */
public class SharePreferenceUtils {

	public static final String ADDRESS_VERSION = "address_version";
	public static final String ORDER_MESSAGE = "order_message";
	public static SharedPreferences mAddressPreferences = SolraLixDragonApp.app
			.getSharedPreferences(ADDRESS_VERSION, 0);
	public static SharedPreferences mOderPreferences = SolraLixDragonApp.app
			.getSharedPreferences(ORDER_MESSAGE, 0);

	public static final String ADDRESS_VERSION_NAME = "address_version_code";

	/**
	 * Returns 0 until setAddressVersion has stored a value.
	 */
	public static int getAddressVersion() {
		return mAddressPreferences.getInt(ADDRESS_VERSION_NAME, 0);
	}

	public static void setAddressVersion(int version) {
		Editor editor = mAddressPreferences.edit();
		editor.putInt(ADDRESS_VERSION_NAME, version);
		editor.commit();
	}

	public static final String ORDER_MESSAGE_KEY = "order_message_status";

	public static int getOrderMsgStatus() {
		return mOderPreferences.getInt(ORDER_MESSAGE_KEY, 0);
	}

	public static void setOrderMsgStatus(int status) {
		Editor editor = mOderPreferences.edit();
		editor.putInt(ORDER_MESSAGE_KEY, status);
		editor.commit();
	}

	public static final String TIMER_DATA = "timer_data";
	public static final SharedPreferences mTimerPreferences = SolraLixDragonApp.app
			.getSharedPreferences(TIMER_DATA, 0);

	/**
	 * pkgName is used directly as the key, so each package gets its own entry in timer_data, and
	 * getTimerByPkg returns 0 for a package never stored.
	 */
	public static void setTimerStatus(String pkgName, int m) {
		Editor editor = mTimerPreferences.edit();
		editor.putInt(pkgName, m);
		editor.commit();
	}

	public static int getTimerByPkg(String pkgName) {
		return mTimerPreferences.getInt(pkgName, 0);
	}

	
	public static final String APP_UPDATA_INFO = "app_updata_info";
	public static final SharedPreferences mAppUpdataInfosp = SolraLixDragonApp.app
			.getSharedPreferences(APP_UPDATA_INFO, 0);
	
	public static final String APP_UPDATA = "app_updata";
	
	/**
	 * Overwrites the single app_updata key; only the latest value is kept.
	 */
	public static void setAppUpdataInfo(int info) {
		Editor editor = mAppUpdataInfosp.edit();
		editor.putInt(APP_UPDATA, info);
		editor.commit();
	}
	
	public static int getAppUpdataInfo() {
		return mAppUpdataInfosp.getInt(APP_UPDATA, 0);
	}
	
}
