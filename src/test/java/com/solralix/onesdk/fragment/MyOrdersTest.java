package com.solralix.onesdk.fragment;

import static com.solralix.onesdk.OneBabyHelp.buy;
import static com.solralix.onesdk.OneBabyHelp.id;
import static com.solralix.onesdk.OneBabyHelp.signIn;
import static com.solralix.onesdk.OneBabyHelp.string;
import static com.solralix.onesdk.OneBabyHelp.texts;
import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solralix.onesdk.OneBabyMainActivity;
import com.solralix.onesdk.UserActivity;
import com.solralix.onesdk.entity.OrderInfo;
import com.solralix.server.ServerRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	private static ListView openOrders(OneBabyMainActivity main) throws Exception {
		main.findViewById(id("com_solralix_onesdk_order")).performClick();
		waitFor(() -> main.findViewById(id("com_solralix_onesdk_lv_order_manager_orders")) != null);
		return (ListView) main.findViewById(id("com_solralix_onesdk_lv_order_manager_orders"));
	}

	/**
	 * Home → mine → my orders: none yet, and the page says so; after winning the earphones and the
	 * phone bill both orders are listed, to be claimed: the goods on the address order page, the
	 * phone bill on its top-up page.
	 */
	@Test
	public void wonOrdersAreListedAndClaimed() throws Exception {
		ServerRule.wifi();
		server.state().seed.getJSONObject("onesdk").put("countdownMs", 0);
		JSONObject me = signIn();
		Intent home = new Intent(RuntimeEnvironment.getApplication(), OneBabyMainActivity.class)
				.putExtra("bundle", new Bundle()).putExtra("fragment", CommodityFragment.class);
		OneBabyMainActivity main = Robolectric.buildActivity(OneBabyMainActivity.class, home).setup().get();
		main.findViewById(id("com_solralix_onesdk_title_img")).performClick();
		waitFor(() -> main.findViewById(id("com_solralix_onesdk_order")) != null);

		openOrders(main);
		waitFor(() -> string("com_solralix_onesdk_no_order_to_sun").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, main.findViewById(id("com_solralix_onesdk_empty_view")).getVisibility());
		main.getSupportFragmentManager().popBackStackImmediate();

		server.state().credit(me.optString("uid"), "balance", 250);
		buy(me, 3, 200);
		buy(me, 2, 50);
		ListView orders = openOrders(main);
		waitFor(() -> orders.getAdapter().getCount() == 2);
		View bill = orders.getAdapter().getView(0, null, orders), goods = orders.getAdapter().getView(1, null, orders);
		assertTrue(texts(bill), texts(bill).contains("50元话费充值卡|" + string("com_solralix_onesdk_to_get_gift")));
		assertTrue(texts(goods), texts(goods).contains("蓝牙耳机|" + string("com_solralix_onesdk_to_get_gift")));

		goods.findViewById(id("com_solralix_onesdk_tv_order_operation")).performClick();
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("order_commodity_fragment", order.getStringExtra("fragment_name"));
		bill.findViewById(id("com_solralix_onesdk_tv_order_operation")).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(UserActivity.RECHARAGE_FRAGMENT, page.getStringExtra(UserActivity.KEY_FRAGMENT_NAME));
		OrderInfo billOrder = page.getBundleExtra("bundle").getParcelable(RechargeFragment.RECHANGE_ORDER_INFO);
		assertEquals("50元话费充值卡", billOrder.getName());
	}
}
