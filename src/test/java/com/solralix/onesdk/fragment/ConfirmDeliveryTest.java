package com.solralix.onesdk.fragment;

import static com.solralix.onesdk.OneBabyHelp.buy;
import static com.solralix.onesdk.OneBabyHelp.get;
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
import android.os.Looper;
import android.view.View;

import com.solralix.onesdk.UserActivity;
import com.solralix.server.ServerRule;

import java.time.Duration;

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
public class ConfirmDeliveryTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * The won earphones' order page, as the win pop-up opens it: it shows the goods and my default
	 * address; confirming sends the order to that address; confirming again is refused with the server's word.
	 */
	@Test
	public void confirmsTheWonOrderToMyAddress() throws Exception {
		ServerRule.wifi();
		server.state().seed.getJSONObject("onesdk").put("countdownMs", 0);
		JSONObject me = signIn();
		server.state().credit(me.optString("uid"), "balance", 200);
		buy(me, 3, 200);
		String auth = "&uid=" + me.optString("uid") + "&token=" + me.optString("token");
		assertEquals(200, get("api.shop.example/v/address/add.json?name=" + enc("张三") + "&mobile=13800138000&province=" + enc("北京市")
				+ "&city=" + enc("北京市") + "&county=" + enc("海淀区") + "&location=" + enc("中关村大街1号") + auth).getInt("status"));
		JSONObject order = get("api.snatchshop.example/v/order/list3.json?pageno=1&pagesize=20" + auth).getJSONObject("attachment")
				.getJSONArray("ordersList").getJSONObject(0);

		Bundle bundle = new Bundle();
		bundle.putString("orderId", order.getString("id"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra("fragment_name", "order_commodity_fragment").putExtra("bundle", bundle);
		UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		View address = activity.findViewById(id("com_solralix_onesdk_address_value_layout"));
		waitFor(() -> address.getVisibility() == View.VISIBLE && texts(activity.findViewById(id("com_solralix_onesdk_tv_commodity_name"))).length() > 1);
		String shown = texts(address) + texts(activity.findViewById(id("com_solralix_onesdk_tv_order_address")));
		assertTrue(shown, shown.contains("张三") && shown.contains("海淀区") && shown.contains("中关村大街1号"));
		assertEquals("蓝牙耳机|", texts(activity.findViewById(id("com_solralix_onesdk_tv_commodity_name"))));

		activity.findViewById(id("com_solralix_onesdk_tv_order_commodity_buy")).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		JSONObject sent = server.state().table("onesdkOrders", java.util.ArrayList<JSONObject>::new).get(0);
		assertEquals(110, sent.getInt("status"));
		assertEquals("13800138000", sent.getString("receiverMobile"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the button takes one click per 5 s
		activity.findViewById(id("com_solralix_onesdk_tv_order_commodity_buy")).performClick();
		String refused = string("com_solralix_onesdk_commit_order_failed") + "400 订单已确认";
		waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String enc(String text) throws Exception {
		return java.net.URLEncoder.encode(text, "UTF-8");
	}
}
