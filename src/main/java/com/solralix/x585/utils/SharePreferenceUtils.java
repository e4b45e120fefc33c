/*
 * Static accessors for three private preference files: an address data version, an order
 * new-message flag, and per-package counts keyed by package name. The files are opened once when
 * the class loads, so every getter and setter shares the same instances, and every setter writes
 * with commit, which finishes the write before returning.
 */
package com.solralix.x585.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solralix.x585.SolraLixDragonApp;

public class SharePreferenceUtils {
	/**
	 * Assigned in the static block below, which runs after the field initializers above it.
	 */
	public static SharedPreferences mAddressPreferences = null;
	public static SharedPreferences mOderPreferences = null;
	/**
	 * Built during class init, so SolraLixDragonApp.app must already be set when this class is
	 * first touched.
	 */
	public static final SharedPreferences mTimerPreferences = SolraLixDragonApp.app.getSharedPreferences(SharePreferenceUtils.TIMER_DATA, Context.MODE_PRIVATE);
    
	public static final String ADDRESS_VERSION = "address_version";
	public static final String ADDRESS_VERSION_NAME = "address_version_code";
	public static final String ORDER_MESSAGE = "order_message";
	public static final String ORDER_MESSAGE_KEY = "order_message_status";
	public static final String TIMER_DATA = "timer_data";
	static {
		mAddressPreferences = SolraLixDragonApp.app.getSharedPreferences(
				ADDRESS_VERSION, Context.MODE_PRIVATE);
		mOderPreferences = SolraLixDragonApp.app.getSharedPreferences(
				ORDER_MESSAGE, Context.MODE_PRIVATE);
	}

	/**
	 * 获取地址接口存在数据的版本
	 */
	public static int getAddressVersion() {
		// Returns 0 when no version has been stored.
		return mAddressPreferences.getInt(ADDRESS_VERSION_NAME, 0);
	}

	/**
	 * 保存地址接口数据版本
	 * 
	 * @param version
	 */
	public static void setAddressVersion(int version) {
		SharedPreferences.Editor editor = mAddressPreferences.edit();
		editor.putInt(ADDRESS_VERSION_NAME, version);
		editor.commit();
	}

	/**
	 * 获取用户订单新消息状态
	 * 
	 * @return 0表示没有新消息；1表示有新消息
	 */
	public static int getOrderMsgStatus() {
		return mOderPreferences.getInt(ORDER_MESSAGE_KEY, 0);
	}

	/**
	 * 0表示没有新消息；1表示有新消息
	 * 
	 * @param status
	 */
	public static void setOrderMsgStatus(int status) {
		SharedPreferences.Editor editor = mOderPreferences.edit();
		editor.putInt(ORDER_MESSAGE_KEY, status);
		editor.commit();
	}
	
	/**
	 * 获取对应packName在定时商品表里面的个数
	 */
	public static int getTimerByPkg(String pkgName){
		// Packages with no stored count read as 0.
		return mTimerPreferences.getInt(pkgName, 0);
	}
	
	/**
	 *  记录对应pkgName在定时商品表里面的个数
	 */
	public static void setTimerStatus(String pkgName,int m){
		SharedPreferences.Editor editor = mTimerPreferences.edit();
		editor.putInt(pkgName, m);
		editor.commit();
	}
	

}
