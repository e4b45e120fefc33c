package com.solralix.sdk.moneytree;

import static com.solralix.sdk.moneytree.MoneyTreeUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.fragment.RechargeFragment;
import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClaimGoodsTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The user's chosen goods with all its tasks done (as the task routes keep it): ready to claim. */
	static String earned(String goodsId) throws Exception {
		JSONObject account = MoneyTreeUsers.login();
		String uid = account.getString("uid");
		JSONObject done = new JSONObject();
		for (String task : new String[] {"1", "2", "3", "4"}) {
			done.put(task, System.currentTimeMillis());
		}
		Map<String, JSONObject> chosen = LocalServer.state().table("mtUserGoods", HashMap::new);
		chosen.put(uid, new JSONObject().put("id", 7).put("goodsId", Integer.parseInt(goodsId))
				.put("createTime", System.currentTimeMillis()).put("started", new JSONObject()).put("done", done));
		return uid;
	}

	static JSONObject order(String uid) {
		List<JSONObject> orders = LocalServer.state().table("mtOrders", ArrayList::new);
		return orders.stream().filter(o -> o.optString("uid").equals(uid)).findFirst().orElse(null);
	}

	/** An earned phone bill shows in the order list to top up; the top-up goes under review, nothing is paid. */
	@Test
	public void theEarnedPhoneBillIsToppedUpFromTheOrderList() throws Exception {
		String uid = earned("89");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra(UserActivity.KEY_FRAGMENT_NAME, UserActivity.ORDER_MANAGER_FRAGMENT);
		UserActivity orders = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.lv_order_manager_orders);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		TextView action = (TextView) row.findViewById(R.id.tv_order_operation1);
		assertEquals("充值", action.getText().toString());
		action.performClick();
		Intent topUp = shadowOf(orders).getNextStartedActivity();
		assertEquals(RechargeFragment.class, topUp.getSerializableExtra("fragment"));

		StubActivity stub = Robolectric.buildActivity(StubActivity.class, topUp).setup().get();
		((EditText) stub.findViewById(R.id.phone_num)).setText("139000011");
		stub.findViewById(R.id.sure_rechange_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Thread.sleep(500);
		assertEquals(null, order(uid)); // the server refuses a number that is not a phone's

		((EditText) stub.findViewById(R.id.phone_num)).setText("13900001111");
		stub.findViewById(R.id.sure_rechange_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> order(uid) != null);
		assertEquals(150, order(uid).getInt("status"));
		assertEquals("13900001111", order(uid).getString("receiverMobile"));
	}
}
