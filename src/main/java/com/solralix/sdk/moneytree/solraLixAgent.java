package com.solralix.sdk.moneytree;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The MoneyTree SDK's entry: the host app loads it once at start-up and logs its user in before it
 * opens the MoneyTree screens (ForwardActivity). Holds the context and screen size the SDK's
 * screens use.
 */
public class solraLixAgent {

	public static final String LOGIN_URL = "http://api.rewards.example/usersecurity/otherlogin.json";

	public static Context app;
	public static Resources resources;
	public static int screenwidth = 720;
	public static int screenheight = 1280;

	/**
	 * Answers a login: message and code are the server's status and message (or the connection
	 * error's code), mode is 1 when the user is logged in, else 0. Codes the host tells apart:
	 * 400 the phone is registered by another account, 401 on another platform.
	 */
	public interface LoginCallbackInterface {
		void callback(String message, int code, int mode);
	}

	public static void load(Context context) {
		app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		resources = app.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		screenwidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		screenheight = Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	public static void login(String uid) {
		login(uid, null);
	}

	/** Logs the host's user uid into MoneyTree; the answer comes to callback on the main thread. */
	public static void login(String uid, final LoginCallbackInterface callback) {
		String url = LOGIN_URL + "?otheruid=" + encode(uid) + "&platform=1&pname=" + encode(app.getPackageName());
		new AQuery(app).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				int code = json != null ? json.optInt("status") : status.getCode();
				String message = json != null ? json.optString("message") : "";
				if (callback != null) {
					callback.callback(message, code, code == 200 ? 1 : 0);
				}
			}
		});
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
