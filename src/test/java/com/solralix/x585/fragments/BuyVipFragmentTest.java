package com.solralix.x585.fragments;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;

import com.solralix.server.ServerRule;
import com.solralix.x585.AlipayRechareActivity;
import com.solralix.x585.R;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.StubActivity;
import com.solralix.x585.http.Constants;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyVipFragmentTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * The VIP page's buy link opens the VIP options; with no coins the purchase is refused and the
	 * user stays non-VIP; recharging goes to the pay side, which answers unpaid; only coins
	 * credited by the test's own call buy VIP.
	 */
	@Test
	public void vipIsRefusedWithoutCoinsAndTheRechargeStaysUnpaid() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		StubActivity about = open(AboutVipFragment.class);
		WebView page = (WebView) about.findViewById(R.id.about_vipfragment);
		Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Constants.BASE_WEB_URL + Constants.forwardUrl);
		Intent buy = Shadows.shadowOf(about).getNextStartedActivity();
		assertEquals(BuyVipFragment.class, buy.getSerializableExtra("fragmentclass"));
		StubActivity vip = Robolectric.buildActivity(StubActivity.class, buy).setup().get();
		ListView options = (ListView) vip.findViewById(R.id.list);
		waitFor(() -> options.getCount() == 4);

		// no coins: refused in the server's words, still not VIP
		options.getAdapter().getView(1, null, options).findViewById(R.id.buy).performClick();
		waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject account = server.state().accounts.get(SolraLixDragonApp.user.getId());
		assertEquals(0, SolraLixDragonApp.user.getVip());
		assertEquals(0, account.optInt("vip"));

		// recharging coins: the pay page hands the Alipay client order over, which stays unpaid
		options.getAdapter().getView(0, null, options).performClick();
		StubActivity pay = Robolectric.buildActivity(StubActivity.class, Shadows.shadowOf(vip).getNextStartedActivity()).setup().get();
		WebView payPage = (WebView) pay.findViewById(R.id.my_webview);
		assertTrue(Shadows.shadowOf(payPage).getWebViewClient().shouldOverrideUrlLoading(payPage,
				Constants.BASE_WEB_URL + Constants.ALIPAY_CLIENT_RECHARGE + "?money=30"));
		AlipayRechareActivity alipay = Robolectric.buildActivity(AlipayRechareActivity.class,
				Shadows.shadowOf(pay).getNextStartedActivity()).setup().get();
		assertTrue(alipay.isFinishing());
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, account.optLong("xcoinRest"));

		// coins credited by the test: the month's VIP is paid from them
		server.state().credit(SolraLixDragonApp.user.getId(), "xcoinRest", 30);
		options.getAdapter().getView(1, null, options).findViewById(R.id.buy).performClick();
		waitFor(() -> SolraLixDragonApp.user.getVip() == 1);
		assertEquals(1, account.optInt("vip"));
		assertEquals(0, account.optLong("xcoinRest"));
	}

	private static StubActivity open(Class<?> fragment) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class)
				.putExtra("bundle", new Bundle()).putExtra("fragmentclass", fragment);
		return Robolectric.buildActivity(StubActivity.class, intent).setup().get();
	}
}
