package com.solralix.x585.fragments;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.x585.R;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.StubActivity;
import com.solralix.x585.TimelineTabsTest;

import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A class of its own: the square's Mine page is one per process (SquareMineFragment.getIntance), a JVM per test class. */
@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** A finished phone-bill gift is claimed as a top-up to the number typed (none typed: refused). */
	@Test
	public void finishedPhoneBillGiftIsClaimedAsTopUp() throws Exception {
		SquareActivity square = TimelineTabsTest.openSquare();
		StubActivity topUp = OrderCommodityFragmentTest.earn(square, ExchangeTaskFragmentTest.chooseGift(square, "bill@mail.example", "13800000006", 1, 89));
		topUp.findViewById(R.id.sure_rechange_button).performClick();
		assertEquals(topUp.getString(R.string.telnum_empty), ShadowToast.getTextOfLatestToast());
		((TextView) topUp.findViewById(R.id.phone_num)).setText("13900000000");
		topUp.findViewById(R.id.sure_rechange_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		List<JSONObject> orders = server.state().table("mtOrders", java.util.ArrayList::new);
		waitFor(() -> orders.stream().anyMatch(one -> one.optInt("goodsId") == 89));
		JSONObject bill = orders.stream().filter(one -> one.optInt("goodsId") == 89).findFirst().get();
		assertEquals("13900000000 150", bill.getString("receiverMobile") + " " + bill.getInt("status"));
	}
}
