package com.solralix.onesdk.fragment;

import static com.solralix.onesdk.OneBabyHelp.get;
import static com.solralix.onesdk.OneBabyHelp.id;
import static com.solralix.onesdk.OneBabyHelp.signIn;
import static com.solralix.onesdk.OneBabyHelp.texts;
import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solralix.onesdk.CommodityDetailActivity;
import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.SnatchVirtualActivity;
import com.solralix.onesdk.StubActivity;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.server.ServerRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BuySnatchNumbersTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The pay page as the item's "snatch now" button opens it, for issue gsid (1: the phone, one number a share), once it shows myBalance. */
	private static StubActivity payPage(int gsid, String myBalance) throws Exception {
		SnatchInfo issue = new SnatchInfo();
		issue.FillThis(get("api.snatch.example/goodsissue/get.json?id=" + gsid).getJSONObject("attachment").getJSONObject("goodsSnapshot"));
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class).putExtra("snatch", issue);
		CommodityDetailActivity activity = Robolectric.buildActivity(CommodityDetailActivity.class, detail).setup().get();
		activity.findViewById(id("com_solralix_onesdk_go_snatch")).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayFragment.class, pay.getSerializableExtra(StubActivity.FRAGMENT_CLASS));
		StubActivity page = Robolectric.buildActivity(StubActivity.class, pay).setup().get();
		TextView balance = (TextView) page.findViewById(id("com_solralix_onesdk_user_balance"));
		waitFor(() -> balance.getText().toString().contains(myBalance));
		return page;
	}

	/** Paid from a balance of 5 (the test's own credit): the 5 numbers come back and the success page shows them. */
	@Test
	public void balancePaysAndTheNumbersShow() throws Exception {
		ServerRule.wifi();
		JSONObject me = signIn();
		server.state().credit(me.optString("uid"), "balance", 5);
		StubActivity page = payPage(1, "5");
		assertEquals("5", ((TextView) page.findViewById(id("com_solralix_onesdk_current_counnt"))).getText().toString());

		page.findViewById(id("com_solralix_onesdk_yu_e_pay")).performClick();
		page.findViewById(id("com_solralix_onesdk_pay_lottery")).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> page.findViewById(id("com_solralix_onesdk_my_luck_num_layout")) != null);
		String numbers = texts(page.findViewById(id("com_solralix_onesdk_my_luck_num_layout")));
		for (int n = 10000001; n <= 10000005; n++) {
			assertTrue(numbers, numbers.contains(String.valueOf(n)));
		}
		assertEquals(0, server.state().accounts.get(me.optString("uid")).optLong("balance"));
	}

	/** Alipay: the pay page goes to the local server, which answers unpaid; nothing is bought or charged. */
	@Test
	public void alipayAnswersUnpaid() throws Exception {
		ServerRule.wifi();
		JSONObject me = signIn();
		server.state().credit(me.optString("uid"), "balance", 5);
		OneBabyApplication.ALIPAY = 1;
		StubActivity page = payPage(1, "5");

		page.findViewById(id("com_solralix_onesdk_zfb_pay")).performClick();
		page.findViewById(id("com_solralix_onesdk_pay_lottery")).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent alipay = shadowOf(page).getNextStartedActivity();
		assertEquals(SnatchVirtualActivity.class.getName(), alipay.getComponent().getClassName());
		SnatchVirtualActivity web = Robolectric.buildActivity(SnatchVirtualActivity.class, alipay).setup().get();
		WebView webView = web.findViewById(id("com_solralix_onesdk_web"));
		String url = shadowOf(webView).getLastLoadedUrl();
		String host = System.getProperty("solralix.server") + "/";
		assertTrue(url, url.startsWith(host + "www.payhost.example/v/account/pay?"));
		JSONObject answer = get(url.substring(host.length()));
		assertEquals(402, answer.getInt("status"));
		assertEquals(5, server.state().accounts.get(me.optString("uid")).optLong("balance"));
		assertEquals(0, get("api.snatch.example/goodsissue/get.json?id=1").getJSONObject("attachment").getJSONObject("goodsSnapshot").getInt("currentNum"));
		// a link to another site leaves the app's bridge behind; back on the pay host it answers again
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.elsewhere.example/");
		assertNull(shadowOf(webView).getJavascriptInterface("JavaScriptInterface"));
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		assertNotNull(shadowOf(webView).getJavascriptInterface("JavaScriptInterface"));
	}

	/** A balance of 6 does not cover the earphones' share of 10 numbers: paying from the balance is not offered. */
	@Test
	public void shortBalanceIsNotOffered() throws Exception {
		ServerRule.wifi();
		JSONObject me = signIn();
		server.state().credit(me.optString("uid"), "balance", 6);
		StubActivity page = payPage(3, "6");
		TextView count = (TextView) page.findViewById(id("com_solralix_onesdk_current_counnt"));
		assertEquals("10", count.getText().toString());
		assertFalse(page.findViewById(id("com_solralix_onesdk_yu_e_pay")).isClickable());
		// the count takes digits only: a letter typed into it is not taken
		count.requestFocus();
		count.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals("10", count.getText().toString());
	}
}
