// Stand-in for the old Weibo web sign-in (com.weibo.net.Weibo): there is no Weibo here, so a sign-in answers cancelled.
package com.weibo.net;

import android.app.Activity;

public class Weibo {

	private static Weibo instance;

	private String appKey;
	private String appSecret;
	private String redirectUrl;
	private AccessToken accessToken;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void setupConsumerConfig(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void authorize(Activity activity, WeiboDialogListener listener) {
		listener.onCancel();
	}
}
