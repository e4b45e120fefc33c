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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solralix.onesdk.ClaimPrizeTest;
import com.solralix.onesdk.PopActivity;
import com.solralix.onesdk.UserActivity;
import com.solralix.server.ServerRule;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDeliveryTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * The won earphones' order page, as the win pop-up opens it: it shows the goods and my default
	 * address; the address picked in the address list replaces it; confirming sends the order to the
	 * picked address; confirming again is refused with the server's word.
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
		assertEquals(200, get("api.shop.example/v/address/add.json?name=" + enc("李四") + "&mobile=13700137000&province=" + enc("上海市")
				+ "&city=" + enc("上海市") + "&county=" + enc("浦东新区") + "&location=" + enc("世纪大道2号") + auth).getInt("status"));

		PopActivity won = Robolectric.buildActivity(PopActivity.class, ClaimPrizeTest.winPopUp(me, 3)).setup().get();
		won.findViewById(id("com_solralix_onesdk_sure_order")).performClick();
		ActivityController<UserActivity> page = Robolectric.buildActivity(UserActivity.class, shadowOf(won).getNextStartedActivity()).setup();
		UserActivity activity = page.get();
		View address = activity.findViewById(id("com_solralix_onesdk_address_value_layout"));
		// the layout shows from the start: wait for the default address's answer itself
		waitFor(() -> texts(address).contains("张三") && texts(activity.findViewById(id("com_solralix_onesdk_tv_commodity_name"))).length() > 1);
		assertEquals(View.VISIBLE, address.getVisibility());
		assertEquals("蓝牙耳机|", texts(activity.findViewById(id("com_solralix_onesdk_tv_commodity_name"))));

		// the address picker: tap the second address
		activity.findViewById(id("com_solralix_onesdk_tv_order_commodity_address")).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		UserActivity picker = Robolectric.buildActivity(UserActivity.class, pick).setup().get();
		ViewGroup addresses = (ViewGroup) picker.findViewById(id("com_solralix_onesdk_address_listview"));
		waitFor(() -> addresses.getChildCount() == 2);
		View second = addresses.getChildAt(0);
		for (int i = 0; i < addresses.getChildCount(); i++) {
			second = texts(addresses.getChildAt(i)).contains("李四") ? addresses.getChildAt(i) : second;
		}
		second.performClick();
		waitFor(picker::isFinishing);
		shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		String shown = texts(address) + texts(activity.findViewById(id("com_solralix_onesdk_tv_order_address")));
		assertTrue(shown, shown.contains("李四") && shown.contains("浦东新区") && shown.contains("世纪大道2号"));

		activity.findViewById(id("com_solralix_onesdk_tv_order_commodity_buy")).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		JSONObject sent = server.state().table("onesdkOrders", java.util.ArrayList<JSONObject>::new).get(0);
		assertEquals(110, sent.getInt("status"));
		assertEquals("13700137000", sent.getString("receiverMobile"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the button takes one click per 5 s
		activity.findViewById(id("com_solralix_onesdk_tv_order_commodity_buy")).performClick();
		String refused = string("com_solralix_onesdk_commit_order_failed") + "400 订单已确认";
		waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

		// rebuilt by the system, the page shows the won goods again
		page.recreate();
		waitFor(() -> texts(page.get().findViewById(id("com_solralix_onesdk_tv_commodity_name"))).startsWith("蓝牙耳机"));
	}

	private static String enc(String text) throws Exception {
		return java.net.URLEncoder.encode(text, "UTF-8");
	}
}
