package com.taldador.utils;

import com.solralix.x585.http.Constants;

/**
 * The keys of the social network being signed in with: initSinaData takes the Sina Weibo app key,
 * secret and redirect address, initQqData the QQ app key, all as the server sent them (Constants).
 * callBackUrl is the redirect address the web sign-in ends on.
 */
public class ConfigUtil {

	public static String callBackUrl = "";

	private static ConfigUtil instance;

	private String appKey = "";
	private String appSecret = "";

	public static synchronized ConfigUtil getInstance() {
		if (instance == null) {
			instance = new ConfigUtil();
		}
		return instance;
	}

	public void initSinaData() {
		appKey = Constants.WEIBOKEY;
		appSecret = Constants.WEIBOCONSUMER;
		callBackUrl = Constants.WEIBOURL;
	}

	public void initQqData() {
		appKey = Constants.qqKey;
		appSecret = "";
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}
}
