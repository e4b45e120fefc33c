package com.solralix.onesdk.fragment;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.StubActivity;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.pay.MD5Util;
import com.solralix.server.ServerRule;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	private static JSONObject get(String hostAndPath) throws Exception {
		try (InputStream in = new URL(System.getProperty("solralix.server") + "/" + hostAndPath).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * The balance (5) covered the 5 numbers when the page opened, but 3 of it were spent elsewhere
	 * before paying: the server refuses the balance payment and the page says so in the code's words.
	 */
	@Test
	public void balanceThatNoLongerCoversIsRefused() throws Exception {
		ServerRule.wifi();
		OneBabyApplication.onCreate(RuntimeEnvironment.getApplication(), null);
		JSONObject account = server.state().newAccount(new JSONObject());
		String uid = account.optString("uid"), token = account.optString("token");
		OneBabyApplication.user.setUid(uid);
		OneBabyApplication.user.setToken(token);
		OneBabyApplication.user.isLogin = 1;
		server.state().credit(uid, "balance", 5);

		SnatchInfo issue = new SnatchInfo();
		issue.FillThis(get("api.snatch.example/goodsissue/get.json?id=1").getJSONObject("attachment").getJSONObject("goodsSnapshot"));
		Bundle bundle = new Bundle();
		bundle.putParcelable(PayFragment.SNATCH_COMMODITY, issue);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class)
				.putExtra(StubActivity.FRAGMENT_CLASS, PayFragment.class).putExtra(StubActivity.BUNDLE, bundle);
		StubActivity activity = Robolectric.buildActivity(StubActivity.class, intent).setup().get();
		TextView balance = (TextView) activity.findViewById(id("com_solralix_onesdk_user_balance"));
		waitFor(() -> balance.getText().toString().contains("5"));
		TextView count = (TextView) activity.findViewById(id("com_solralix_onesdk_current_counnt"));
		assertEquals("5", count.getText().toString());

		// spent elsewhere: 3 numbers of another issue, paid from the same balance
		long time = System.currentTimeMillis();
		String sign = MD5Util.MD5Encode("gsid=2&num=3&style=3&timestamp=" + time + "&token=" + token + "&uid=" + uid
				+ "&key=YOUR_SIGN_KEY", "utf8").toUpperCase();
		assertEquals(200, get("api.payhost.example/v/account/pay.json?gsid=2&num=3&style=3&wholly=false&timestamp=" + time
				+ "&sign=" + sign + "&uid=" + uid + "&token=" + token).getInt("status"));

		activity.findViewById(id("com_solralix_onesdk_yu_e_pay")).performClick();
		activity.findViewById(id("com_solralix_onesdk_pay_lottery")).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String refused = String.format(OneBabyApplication.resources.getString(
				OneBabyApplication.getResIdScript("com_solralix_onesdk_place_order_wrong", "string")), 402, "余额不足");
		for (int i = 0; i < 200 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.state().accounts.get(uid).optLong("balance"));
	}

	private static int id(String name) {
		return OneBabyApplication.getResIdScript(name, "id");
	}
}
