package com.solralix.onesdk.fragment;

import static com.solralix.onesdk.OneBabyHelp.buy;
import static com.solralix.onesdk.OneBabyHelp.get;
import static com.solralix.onesdk.OneBabyHelp.id;
import static com.solralix.onesdk.OneBabyHelp.signIn;
import static com.solralix.onesdk.OneBabyHelp.string;
import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneTopUpTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * The won phone bill's top-up page (UserActivity's recharge page for an order of the list): an
	 * empty number is refused; a number is sent with the order and the server records it.
	 */
	@Test
	public void topsUpTheNumberForTheWonPhoneBill() throws Exception {
		ServerRule.wifi();
		server.state().seed.getJSONObject("onesdk").put("countdownMs", 0);
		JSONObject me = signIn();
		server.state().credit(me.optString("uid"), "balance", 50);
		buy(me, 2, 50);
		OrderInfo order = new OrderInfo();
		order.fillThis(get("api.snatchshop.example/v/order/list3.json?pageno=1&pagesize=20&uid=" + me.optString("uid") + "&token="
				+ me.optString("token")).getJSONObject("attachment").getJSONArray("ordersList").getJSONObject(0));

		Bundle bundle = new Bundle();
		bundle.putInt(RechargeFragment.RECHANGE_TYPE, RechargeFragment.REQUEST_TYPE_ORDER_LIST);
		bundle.putParcelable(RechargeFragment.RECHANGE_ORDER_INFO, order);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra(UserActivity.KEY_FRAGMENT_NAME, UserActivity.RECHARAGE_FRAGMENT).putExtra("bundle", bundle);
		UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();

		activity.findViewById(id("com_solralix_onesdk_sure_rechange_button")).performClick();
		assertEquals(string("com_solralix_onesdk_telnum_empty"), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(id("com_solralix_onesdk_phone_num"))).setText("13900139000");
		activity.findViewById(id("com_solralix_onesdk_sure_rechange_button")).performClick();
		AlertDialog ensure = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ensure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ensure);
		JSONObject sent = server.state().table("onesdkOrders", java.util.ArrayList<JSONObject>::new).get(0);
		assertEquals(110, sent.getInt("status"));
		assertEquals("13900139000", sent.getString("receiverMobile"));
	}
}
