package com.solralix.sdk.moneytree;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.db.UserInfoManager;
import com.solralix.sdk.moneytree.entity.UserInfo;
import com.solralix.sdk.request.impl.InitRequest;
import com.solralix.sdk.util.Utils;
import com.solralix.x585.entity.Version;

import java.io.File;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

	public static final String INIT_URL = "http://api.rewards.example/user/init.json";
	public static final String UPDATE_URL = "http://api.rewards.example/version/check.json";
	public static final String DEVICE_INFO_URL = "http://api.rewards.example/v/user/device.json";
	public static final String APPS_URL = "http://api.rewards.example/v/user/apps.json";

	/** The MoneyTree user (isLogin 1 once logged in), kept in the SDK's database. */
	public static UserInfo user = new UserInfo();
	/** The last update check's answer, null before one came. */
	public static Version version;
	/** Runs the picture uploads. */
	public static ExecutorService executorService = Executors.newFixedThreadPool(3);
	/** 1 while the web home (MoneyTreeActivity) says its user is logged in. */
	public static int mLogin = 0;
	/** The SIM's IMSI, sent as the device with the task list. */
	public static String imsi = "";
	/** The installed apps' package names, comma-separated, sent with the login. */
	public static String appPackages = "";
	/** The uid of the last phone login. */
	public static String oldUid = "";

	/** Told when an init request (initRequest) has answered. */
	public interface InitCallback {
		void callback();
	}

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
		UserInfo stored = UserInfoManager.getInstance().getUserInfo();
		if (stored != null) {
			user = stored;
		}
		imsi = Utils.getMobileMsi();
		StringBuilder packages = new StringBuilder();
		for (PackageInfo info : app.getPackageManager().getInstalledPackages(0)) {
			packages.append(packages.length() > 0 ? "," : "").append(info.packageName);
		}
		appPackages = packages.toString();
	}

	/** Whether the app of package name packageName is installed. */
	public static boolean checkAPP(String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			app.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The phone's IMEI, or its Android id when the system gives no IMEI. */
	public static String getDeviceId() {
		String id = Utils.getMobileMei();
		if (id.length() == 0) {
			id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** Opens the system installer on the apk at path. */
	public static void installApp(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
	}

	/** Logs the MoneyTree user out, in memory and in the database. */
	public static void logoutUserInfo() {
		user.isLogin = UserInfo.LOGOUT;
		user.setUid("");
		user.setToken("");
		UserInfoManager.getInstance().updateUserInfo(user);
		InitRequest.clearInitData();
	}

	private static HashMap<String, String> userParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", user.getUid());
		params.put("token", user.getToken());
		return params;
	}

	/** Asks the server for the user's state (goods, tasks, progress: see InitRequest), then tells callback. */
	public static void initRequest(final InitCallback callback) {
		new AQuery(app).ajax(Utils.buildURL(userParams(), INIT_URL), InitRequest.class, new AjaxCallback<InitRequest>() {
			@Override
			public void callback(String url, InitRequest object, AjaxStatus status) {
				if (callback != null) {
					callback.callback();
				}
			}
		}, new InitRequest());
	}

	/** Asks whether a newer version of package pname is out; the answer lands in version. */
	public static void getUpdateInfo(String pname) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pname", pname);
		try {
			params.put("version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			params.put("version", "");
		}
		new AQuery(app).ajax(Utils.buildURL(params, UPDATE_URL), JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				JSONObject attachment = json == null ? null : json.optJSONObject("attachment");
				if (json != null && json.optInt("status") == 200 && attachment != null) {
					Version v = new Version();
					v.setStatus(attachment.optInt("status"));
					v.setUrl(attachment.optString("url"));
					v.setDesc(attachment.optString("desc"));
					v.setVer(attachment.optString("ver"));
					version = v;
				}
			}
		});
	}

	/**
	 * Would hand the push service's device token to the server for the user; push never registers in
	 * this build (its SDK is a stand-in), so there is no token and nothing is sent.
	 */
	public static void sumbitDeviceToken() {
	}

	/** Tells the server the logged-in user's device (id, model, Android version); the answer is not read. */
	public static void postDeviceInfo() {
		HashMap<String, String> params = userParams();
		params.put("device", getDeviceId());
		params.put("imsi", imsi);
		params.put("model", Build.MODEL);
		params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
		new AQuery(app).ajax(Utils.buildURL(params, DEVICE_INFO_URL), JSONObject.class, new AjaxCallback<JSONObject>());
	}

	/** Tells the server the installed apps of the logged-in user; the answer is not read. */
	public static void postApps() {
		HashMap<String, String> params = userParams();
		params.put("packages", appPackages);
		new AQuery(app).ajax(Utils.buildURL(params, APPS_URL), JSONObject.class, new AjaxCallback<JSONObject>());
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
				final int code = json != null ? json.optInt("status") : status.getCode();
				final String message = json != null ? json.optString("message") : "";
				JSONObject attachment = json != null ? json.optJSONObject("attachment") : null;
				if (code == 200 && attachment != null) {
					user.parseThis(attachment);
					user.isLogin = UserInfo.LOGIN;
					UserInfoManager.getInstance().updateUserInfo(user);
				}
				if (code == 200 && attachment != null && callback != null) {
					// as the phone login does, the user's state (chosen good, progress) is fetched before the
					// caller opens HomeActivity; a login without a caller (the app's start) fetches nothing
					initRequest(new InitCallback() {
						@Override
						public void callback() {
							callback.callback(message, code, 1);
						}
					});
				} else if (callback != null) {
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
