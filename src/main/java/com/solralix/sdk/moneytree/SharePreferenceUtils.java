/*
 * Keeps the SDK's small persisted values in eight private SharedPreferences files, each opened
 * once into a static field and shared by all callers. Each setter opens an editor, writes one key
 * and commits synchronously. Each getter returns a fixed default when the key is absent. The timer
 * file mixes per-package int statuses with one long timestamp under LAST_TIME, so the methods that
 * scan or clear that file handle that key apart from the rest.
 */
package com.solralix.sdk.moneytree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;

/**
 * Static holder of the SDK's preference files. Every field is opened when the class first loads,
 * so solraLixAgent.app must already be set by then or class loading fails.
 */
public class SharePreferenceUtils {
	public final static String ADDRESS_VERSION = "address_version";
	public final static String ADDRESS_VERSION_NAME = "address_version_code";
	public final static String ORDER_MESSAGE = "order_message";
	public final static String ORDER_MESSAGE_KEY = "order_message_status";
	public final static String TIMER_DATA = "timer_data";
	/**
	 * Key of the one long value kept in the timer file, beside the per-package int entries.
	 */
	public final static String LAST_TIME = "lasttime";
	public final static String SYSTEM_HIDE_DATA = "system_hide_data";
	public final static String INSTALL_TIME = "install_time";
	public final static String USER_START_APP_COUNT = "start_count";
	public final static String USER_SKIP_COUNT = "skip_count";
	public final static String USER_IS_PERFERENCE_INFO = "is_perference";
	
	public static SharedPreferences mAddressPreferences = solraLixAgent.app
			.getSharedPreferences(ADDRESS_VERSION, Context.MODE_PRIVATE);
	public static SharedPreferences mOderPreferences = solraLixAgent.app
			.getSharedPreferences(ORDER_MESSAGE, Context.MODE_PRIVATE);
	public static final SharedPreferences mTimerPreferences = solraLixAgent.app
			.getSharedPreferences(TIMER_DATA, Context.MODE_PRIVATE);
	public static final SharedPreferences mSystemHideData = solraLixAgent.app
			.getSharedPreferences(SYSTEM_HIDE_DATA, Context.MODE_PRIVATE);
	public static final SharedPreferences mInstallTimes = solraLixAgent.app
			.getSharedPreferences(INSTALL_TIME, Context.MODE_PRIVATE);
	public static final SharedPreferences mStartAppCountPer = solraLixAgent.app
			.getSharedPreferences(USER_START_APP_COUNT, Context.MODE_PRIVATE);
	public static final SharedPreferences mUserSkipCountPer = solraLixAgent.app
			.getSharedPreferences(USER_SKIP_COUNT, Context.MODE_PRIVATE);
	public static final SharedPreferences mUserIsPerference = solraLixAgent.app
			.getSharedPreferences(USER_IS_PERFERENCE_INFO, Context.MODE_PRIVATE);

	
	/**
	 * Returns 0 when no version has been stored yet.
	 */
	public static int getAddressVersion() {
		return mAddressPreferences.getInt(ADDRESS_VERSION_NAME, 0);
	}

	public static void setAddressVersion(int version) {
		Editor edit = mAddressPreferences.edit();
		edit.putInt(ADDRESS_VERSION_NAME, version);
		edit.commit();
	}

	public static int getOrderMsgStatus() {
		return mOderPreferences.getInt(ORDER_MESSAGE_KEY, 0);
	}

	public static void setOrderMsgStatus(int version) {
		Editor edit = mOderPreferences.edit();
		edit.putInt(ORDER_MESSAGE_KEY, version);
		edit.commit();
	}
	
	/**
	 * The package name itself is the key, so each package has one status and a later call replaces
	 * it.
	 */
	public static void setTimerStatus( String pkg,int status){
		Editor edit = mTimerPreferences.edit();
		edit.putInt(pkg, status);
		edit.commit();
	}
	
	public static int getTimerByPkg(String pkg){
		return mTimerPreferences.getInt(pkg, 0);
	}
	
	/**
	 * Returns true when no stored timer status lies strictly between 0 and 1000000; for example
	 * {a=0, b=2000000} gives true, {a=5} gives false, and an empty file gives true.
	 */
	public static boolean isTimerNull(){
		@SuppressWarnings("unchecked")
		HashMap<String, Integer> map = (HashMap<String, Integer>) mTimerPreferences.getAll();
		// LAST_TIME holds a Long, so it is removed before the values are unboxed as Integer, which
		// would otherwise throw ClassCastException.
		map.remove(LAST_TIME);
		for(Integer value : map.values()){
			if (value < 1000000  && value > 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Wipes every timer status but keeps the last-time stamp: the stamp is read before clear() and
	 * written back after it, so swapping these steps would lose it.
	 */
	public static void clearSharePreferences(){
		long time = mTimerPreferences.getLong(LAST_TIME, 0);
		mTimerPreferences.edit().clear().commit();
		mTimerPreferences.edit().putLong(LAST_TIME, time).commit();
	}
	
	public static void setSunsLastTime(long time){
		Editor edit = mTimerPreferences.edit();
		edit.putLong(LAST_TIME, time);
		edit.commit();
	}
	
	public static long getSunsLastTime(){
		return mTimerPreferences.getLong(LAST_TIME, 0);
	}

	public static void setSystemHideData(String packageInfo,String taskTime){
		Editor edit = mSystemHideData.edit();
		edit.putString(packageInfo, taskTime);
		edit.commit();
	}
	
	public static String getSystemHideData(String packageInfo){
		return mSystemHideData.getString(packageInfo, "");
	}
	
	public static void setInstallTime(String packName,long time){
		Editor edit = mInstallTimes.edit();
		edit.putLong(packName, time);
		edit.commit();
	}
	
	/**
	 * Falls back to the current time both when the package has no entry and when the stored value
	 * is zero or negative; for example a stored 0 yields the current time.
	 */
	public static long getInstallTime(String packageName){
		long time = mInstallTimes.getLong(packageName, System.currentTimeMillis());
		if (time <= 0) {
			time = System.currentTimeMillis();
		}
		return time;
	}
	
	/**
	 * The key argument is not used; the count always goes under USER_START_APP_COUNT, which is the
	 * key getStartAppCount reads.
	 */
	public static void setStartAppCount(String key, int count){
		Editor edit = mStartAppCountPer.edit();
		edit.putInt(USER_START_APP_COUNT, count);
		edit.commit();
	}
	
	public static int getStartAppCount(){
		return mStartAppCountPer.getInt(USER_START_APP_COUNT, 0);
	}
	
	/**
	 * Writes under the caller's key, while getUserSkipCount reads only USER_SKIP_COUNT, so the
	 * getter sees this value only when key equals that constant.
	 */
	public static void setUserSkipCount(String key, int count){
		Editor edit = mUserSkipCountPer.edit();
		edit.putInt(key, count);
		edit.commit();
	}
	
	public static int getUserSkipCount(){
		return mUserSkipCountPer.getInt(USER_SKIP_COUNT, 0);
	}
	
	/**
	 * Writes under the caller's key, while getUserIsPerference reads only USER_IS_PERFERENCE_INFO,
	 * so the flag is seen only when key equals that constant.
	 */
	public static void setUserIsPerferenceInfo(String key, int isPerference){
		Editor edit = mUserIsPerference.edit();
		edit.putInt(key, isPerference);
		edit.commit();
	}
	
	public static int getUserIsPerference(){
		return mUserIsPerference.getInt(USER_IS_PERFERENCE_INFO, 0);
	}
	
	/**
	 * Stores free-form strings in the same file as the preference flag; getString returns an empty
	 * string for a missing key.
	 */
	public static void setString(String key, String value){
		Editor edit = mUserIsPerference.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	public static String getString(String key){
		return mUserIsPerference.getString(key, "");
	}
}
