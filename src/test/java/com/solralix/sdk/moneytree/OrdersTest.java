package com.solralix.sdk.moneytree;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.entity.OrderInfo;
import com.solralix.server.ServerRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** A shipped order (as the operator marks it) in the order list: the user confirms it has arrived, then shows it off from there. */
	@Test
	public void theUserConfirmsReceipt() throws Exception {
		String uid = MoneyTreeUsers.login().getString("uid");
		JSONObject order = MoneyTreeUsers.shippedOrder(uid);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ProfileAddressTest.me(home).getView().findViewById(R.id.order).performClick(); // the me tab's orders
		UserActivity activity = Robolectric.buildActivity(UserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_order_manager_orders);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		((TextView) row.findViewById(R.id.tv_order_operation1)).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> order.optInt("status") == 180);
		assertEquals(180, order.getInt("status"));
		// received and not yet shown off: the row offers 晒单, which opens publishing for the order
		row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		TextView showOff = (TextView) row.findViewById(R.id.tv_order_operation2);
		assertEquals(View.VISIBLE, showOff.getVisibility());
		assertEquals("晒单", showOff.getText().toString());
		showOff.performClick();
		Intent publish = shadowOf(activity).getNextStartedActivity();
		assertEquals(PublishOrderActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(order.getString("id"), publish.getStringExtra("order_id"));
	}

	/** With more than a page of orders, the second page is scrolled in; back on the list (after an order's page) it shows the first page again. */
	@Test
	public void theListReturnsToItsFirstPage() throws Exception {
		String uid = MoneyTreeUsers.login().getString("uid");
		for (int i = 1; i <= 45; i++) {
			MoneyTreeUsers.shippedOrder(uid).put("id", 100 + i); // the newest (145) is listed first
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ProfileAddressTest.me(home).getView().findViewById(R.id.order).performClick();
		ActivityController<UserActivity> orders = Robolectric.buildActivity(UserActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		ListView list = (ListView) orders.get().findViewById(R.id.lv_order_manager_orders);
		waitFor(() -> PublishShowOffTest.rows(orders.get()) == 20);
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> PublishShowOffTest.rows(orders.get()) > 20);
		orders.pause().resume();
		waitFor(() -> PublishShowOffTest.rows(orders.get()) == 20);
		assertEquals(145, ((OrderInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
	}
}
