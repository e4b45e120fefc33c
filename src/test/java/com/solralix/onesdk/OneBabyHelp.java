package com.solralix.onesdk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solralix.onesdk.db.UserInfoManager;
import com.solralix.onesdk.pay.MD5Util;
import com.solralix.server.LocalServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the OneBaby job tests share: a signed-in user, the server's answers, the views' texts, waiting for the main looper. */
public class OneBabyHelp {

	/** Starts the sdk and signs a new server account in as OneBaby's user (kept as a login keeps it); returns the account. */
	public static JSONObject signIn() throws Exception {
		OneBabyApplication.onCreate(RuntimeEnvironment.getApplication(), null);
		JSONObject account = LocalServer.state().newAccount(new JSONObject());
		OneBabyApplication.user.setUid(account.optString("uid"));
		OneBabyApplication.user.setToken(account.optString("token"));
		OneBabyApplication.user.isLogin = 1;
		UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).updateUserInfo(OneBabyApplication.user); // as a login keeps it
		return account;
	}

	public static JSONObject get(String hostAndPath) throws Exception {
		try (InputStream in = new URL(System.getProperty("solralix.server") + "/" + hostAndPath).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Account pays num numbers of issue gsid from its balance, as the app signs it (the test credits first). */
	public static void buy(JSONObject account, int gsid, int num) throws Exception {
		String uid = account.optString("uid"), token = account.optString("token");
		long time = System.currentTimeMillis();
		String sign = MD5Util.MD5Encode("gsid=" + gsid + "&num=" + num + "&style=3&timestamp=" + time + "&token=" + token + "&uid=" + uid
				+ "&key=YOUR_SIGN_KEY", "utf8").toUpperCase();
		assertEquals(200, get("api.payhost.example/v/account/pay.json?gsid=" + gsid + "&num=" + num + "&style=3&wholly=false&timestamp="
				+ time + "&sign=" + sign + "&uid=" + uid + "&token=" + token).getInt("status"));
	}

	public static int id(String name) {
		return OneBabyApplication.getResIdScript(name, "id");
	}

	public static String string(String name) {
		return OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(name, "string"));
	}

	/** The texts of the shown text views under view, each followed by '|'. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
