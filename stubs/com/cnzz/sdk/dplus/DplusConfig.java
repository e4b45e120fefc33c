// Stand-in for CNZZ Dplus analytics settings (com.cnzz.sdk.dplus.DplusConfig): keeps the settings in memory, registers nowhere.
package com.cnzz.sdk.dplus;

import android.content.Context;

public class DplusConfig {

	static String token;
	static String channel;
	static int sendModel;
	static int sendInterval;
	static int sessionTimeout;

	public static void setToken(Context context, String token) {
		DplusConfig.token = token;
	}

	public static void setSendModel(int model) {
		sendModel = model;
	}

	public static void setSendInterval(int seconds) {
		sendInterval = seconds;
	}

	public static void setSession_timeout(int seconds) {
		sessionTimeout = seconds;
	}

	public static void setChannel(String channel) {
		DplusConfig.channel = channel;
	}
}
