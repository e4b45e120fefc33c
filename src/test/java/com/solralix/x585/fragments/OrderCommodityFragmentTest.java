package com.solralix.x585.fragments;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.request.impl.InitRequest;
import com.solralix.server.ServerRule;
import com.solralix.x585.R;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.StubActivity;
import com.solralix.x585.TimelineTabsTest;
import com.solralix.x585.UserActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderCommodityFragmentTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The user's own request to the main app's API host. */
	private static JSONObject ask(String path) throws Exception {
		String user = "uid=" + SolraLixDragonApp.user.getId() + "&token=" + SolraLixDragonApp.token + "&";
		try (InputStream in = new URL(System.getProperty("solralix.server") + "/apiv3.service.example/" + path.replace("?", "?" + user))
				.openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Does the chosen gift's tasks on its task page: the app trial, started here, whose 3 minutes
	 * on the real clock (timed by the watchdog in TaskKindsTest) can't run here, so its submit is
	 * sent as the watchdog sends it; the ad page; last the invite code, whose answer reloads the
	 * page at 100 %. The finished pop-up's claim opens the claim page.
	 */
	static StubActivity earn(SquareActivity square, ExchangeTaskFragment page) throws Exception {
		ListView list = (ListView) page.getView().findViewById(R.id.lv_tasks);
		waitFor(() -> ExchangeTaskFragmentTest.count(list.getAdapter()) == 4);
		int first = list.getHeaderViewsCount();
		TaskKindsTest.detail(square, list, first + 3).findViewById(R.id.tv_start).performClick();
		waitFor(() -> TaskKindsTest.has(TaskKindsTest.chosen().optJSONObject("started"), "4"));
		assertEquals(200, ask("app/v/task/submit.json?taskid=4&goodsid=" + InitRequest.goodId).getInt("status"));
		TaskKindsTest.watchAd(square, list, first + 2);
		TaskKindsTest.enterCode(list, first + 1, TaskKindsTest.inviter());
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_get) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_get).performClick();
		return Robolectric.buildActivity(StubActivity.class, ServerRule.nextActivity(square, StubActivity.class)).setup().get();
	}

	/**
	 * A gift whose tasks are all done (100 %) is claimed to the default address in the chosen
	 * colour (none chosen: refused); the order shows in the order list and, once shipped, its
	 * receipt is confirmed.
	 */
	@Test
	public void finishedGiftIsOrderedToTheAddressAndItsReceiptConfirmed() throws Exception {
		SquareActivity square = TimelineTabsTest.openSquare();
		ExchangeTaskFragment page = ExchangeTaskFragmentTest.chooseGift(square, "order@mail.example", "13800000005", 0, 88);
		assertEquals(200, ask("app/v/address/add.json?name=%E5%BC%A0%E4%B8%89&mobile=13800000000&province=%E5%8C%97%E4%BA%AC%E5%B8%82"
				+ "&city=%E5%8C%97%E4%BA%AC%E5%B8%82&county=%E4%B8%9C%E5%9F%8E%E5%8C%BA&location=1&type=1").getInt("status"));
		StubActivity order = earn(square, page);
		TextView receiver = (TextView) order.findViewById(R.id.tv_order_commodity_name);
		ViewGroup colours = (ViewGroup) order.findViewById(R.id.grad_colors);
		waitFor(() -> colours.getChildCount() == 2 && receiver.getText().toString().contains("张三"));
		assertEquals("无线充电宝 10000毫安", ((TextView) order.findViewById(R.id.tv_commodity_name)).getText().toString());

		order.findViewById(R.id.tv_order_commodity_buy).performClick();
		assertEquals(order.getString(R.string.select_configs), ShadowToast.getTextOfLatestToast());
		colours.getChildAt(1).performClick();
		order.findViewById(R.id.tv_order_commodity_buy).performClick();
		List<JSONObject> orders = server.state().table("mtOrders", java.util.ArrayList::new);
		waitFor(() -> !orders.isEmpty());
		JSONObject placed = orders.get(0);
		assertEquals("颜色:黑色 张三 160", placed.getString("propertyResult") + " " + placed.getString("receiverName") + " " + placed.getInt("status"));

		// the order list; once the order is shipped (the operator's step), its receipt is confirmed
		placed.put("status", 170);
		UserActivity list = Robolectric.buildActivity(UserActivity.class, new Intent(order, UserActivity.class)
				.putExtra(UserActivity.KEY_FRAGMENT_NAME, UserActivity.ORDER_MANAGER_FRAGMENT)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_order_manager_orders);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.tv_order_operation1).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> placed.optInt("status") == 180);
		waitFor(() -> list.getString(R.string.get_gift_suc).equals(ShadowToast.getTextOfLatestToast()));
	}
}
