/*
 * Thin static wrappers over the Dplus analytics SDK: dplusConfig sets the token and the send
 * settings, setChannel and dplusTrack pass their values on only when non-empty, and progressKill
 * forwards process shutdown.
 */
package com.solralix.sdk.utils;

import android.content.Context;

import com.cnzz.sdk.dplus.Dplus;
import com.cnzz.sdk.dplus.DplusConfig;

import java.util.HashMap;

public class AnalyticUtils {

	public static void dplusConfig(Context mContext, String dplusToken) {
		DplusConfig.setToken(mContext, dplusToken);
		DplusConfig.setSendModel(102);
		// 发送间隔（秒）
		DplusConfig.setSendInterval(90);
		// 会话超时（秒）
		DplusConfig.setSession_timeout(30);

	}

	public static void setChannel(String channel){
		if(channel != null && channel.length()>0)
			DplusConfig.setChannel(channel);
	}
	
	/**
	 * 自定义事件
	 * 
	 * @param eventname
	 */
	public static void dplusTrack(String eventname,HashMap<String,Object> property) {
		// A null or empty event name returns without tracking; property is passed on as given.
		if(eventname == null || eventname.length() == 0)
			return ;
		Dplus.track(eventname,property);
	}
	
	public static void progressKill() {
		Dplus.onKillProcess();
	}
}
