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

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.solralix.onesdk.ClaimPrizeTest;
import com.solralix.onesdk.PopActivity;
import com.solralix.onesdk.UserActivity;
import com.solralix.server.ServerRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneTopUpTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * The won phone bill claimed from its win pop-up opens its top-up page: an empty number is
	 * refused; a number is sent with the order and the server records it.
	 */
	@Test
	public void topsUpTheNumberForTheWonPhoneBill() throws Exception {
		ServerRule.wifi();
		server.state().seed.getJSONObject("onesdk").put("countdownMs", 0);
		JSONObject me = signIn();
		server.state().credit(me.optString("uid"), "balance", 50);
		buy(me, 2, 50);
		PopActivity won = Robolectric.buildActivity(PopActivity.class, ClaimPrizeTest.winPopUp(me, 2)).setup().get();
		won.findViewById(id("com_solralix_onesdk_sure_order")).performClick();
		UserActivity activity = Robolectric.buildActivity(UserActivity.class, shadowOf(won).getNextStartedActivity()).setup().get();
		assertTrue(texts(activity.getWindow().getDecorView()).contains("50元话费充值卡"));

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
