/*
 * Reports connectivity from the system ConnectivityManager: whether an active network is
 * available, and a coarse type name in which mobile links are split into "2g" or "3g" by telephony
 * network type. One lazily created instance is shared, and it keeps the Context from the first
 * getInstance call; later calls ignore their argument. isWifi and is3G compare getNetState's
 * result against these labels, while getNetwork returns the raw type name instead.
 */
package com.solralix.onesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class NetUtil {

	private Context context;

	private NetUtil(Context context) {
		this.context = context;
	}

	public boolean checkNetwork() {

		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection and leaves the result false.
		if (connectivityManager.getActiveNetworkInfo() != null) {
			flag = connectivityManager.getActiveNetworkInfo().isAvailable();
		}

		return flag;

	}

	public String getNetState() {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		String retVal = "";
		if (conMan.getActiveNetworkInfo() == null) {
			// "none" here differs from getNetwork, which returns an empty string in the same case.
			retVal = "none";
		} else {
			// Non-mobile types keep the system name, e.g. "WIFI", which isWifi matches without
			// regard to case.
			retVal = conMan.getActiveNetworkInfo().getTypeName();
			if (retVal != null && retVal.equalsIgnoreCase("mobile")) {
				TelephonyManager mTelephonyMgr = (TelephonyManager) context
						.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				int netType = mTelephonyMgr.getNetworkType();
				// Only these four types count as 2g; every other mobile type becomes "3g", so is3G
				// is also true on faster links.
				if (netType == TelephonyManager.NETWORK_TYPE_GPRS // 2G: 115kbps -
																	// 140kbps
						|| netType == TelephonyManager.NETWORK_TYPE_EDGE // 2G + :
																			// ~ 236kbps
						|| netType == TelephonyManager.NETWORK_TYPE_CDMA // 2G:
																			// max
																			// 153 kbps
						|| netType == TelephonyManager.NETWORK_TYPE_1xRTT) { // 2G:
					// max 153 kbps
					retVal = "2g";
				} else {
					// 其余移动网络类型都按3g处理
					retVal = "3g";
				}
			}
		}

		return retVal;
	}

	public static boolean isWifi(Context ctx) {
		String type = getInstance(ctx).getNetState();
		// Accepts both spellings, since the type name comes from the system.
		return type.equalsIgnoreCase("wifi") || type.equalsIgnoreCase("wi-fi");
	}

	public static boolean is3G(Context ctx) {
		return getInstance(ctx).getNetState().equalsIgnoreCase("3g");
	}
	
	private static  NetUtil instance;
	/**
	 * Not synchronized; the first caller's context is stored and used for all later queries.
	 */
	public static NetUtil getInstance(Context context) {
		if (instance == null) {
			instance = new NetUtil(context);
		}
		return instance;
	}

	/**
	 * 检查网络类型 返回网络类型名称，无网络时返回空字符串
	 * 
	 * @return
	 */
	public String getNetwork() {
		// Empty string, not "none", when there is no active network.
		String mNetType = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager.getActiveNetworkInfo() != null) {
			mNetType = connectivityManager.getActiveNetworkInfo().getTypeName();
		}

		return mNetType;
	}

}
