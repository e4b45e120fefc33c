package com.solralix.x585.fragments;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.x585.R;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.StubActivity;
import com.solralix.x585.UserActivity;
import com.solralix.x585.moneytree.entity.CommodityDetial;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
	 * A gift whose tasks are all done (100 %) is claimed to the default address in the chosen
	 * colour (none chosen: refused); the order shows in the order list and, once shipped, its
	 * receipt is confirmed.
	 */
	@Test
	public void finishedGiftIsOrderedToTheAddressAndItsReceiptConfirmed() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		for (String task : new String[] {"1", "2", "3", "4"}) {
			assertEquals(200, ask("app/v/task/start.json?taskid=" + task + "&goodsid=88").getInt("status"));
		}
		assertEquals(100, ask("app/v/task/submit.json?taskid=4&goodsid=88").getJSONObject("attachment").getInt("percentDouble"));
		assertEquals(200, ask("app/v/address/add.json?name=%E5%BC%A0%E4%B8%89&mobile=13800000000&province=%E5%8C%97%E4%BA%AC%E5%B8%82"
				+ "&city=%E5%8C%97%E4%BA%AC%E5%B8%82&county=%E4%B8%9C%E5%9F%8E%E5%8C%BA&location=1&type=1").getInt("status"));
		Map<String, JSONObject> userGoods = server.state().table("mtUserGoods", HashMap::new);
		String ugid = userGoods.get(SolraLixDragonApp.user.getId()).optString("id");

		Bundle bundle = new Bundle();
		bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, ugid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class).putExtra("bundle", bundle)
				.putExtra("fragmentclass", OrderCommodityFragment.class);
		StubActivity order = Robolectric.buildActivity(StubActivity.class, intent).setup().get();
		TextView receiver = (TextView) order.findViewById(R.id.tv_order_commodity_name);
		ViewGroup colours = (ViewGroup) order.findViewById(R.id.grad_colors);
		waitFor(() -> colours.getChildCount() == 2 && receiver.getText().toString().contains("张三"));
		assertEquals("无线充电宝 10000毫安", ((TextView) order.findViewById(R.id.tv_commodity_name)).getText().toString());

		order.findViewById(R.id.tv_order_commodity_buy).performClick();
		assertEquals(order.getString(R.string.select_configs), ShadowToast.getTextOfLatestToast());
		colours.getChildAt(1).performClick();
		order.findViewById(R.id.tv_order_commodity_buy).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		List<JSONObject> orders = server.state().table("mtOrders", java.util.ArrayList::new);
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

	/** A finished phone-bill gift is claimed as a top-up to the number typed (none typed: refused). */
	@Test
	public void finishedPhoneBillGiftIsClaimedAsTopUp() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		for (String task : new String[] {"1", "2", "3", "4"}) {
			ask("app/v/task/start.json?taskid=" + task + "&goodsid=89");
		}
		ask("app/v/task/submit.json?taskid=4&goodsid=89");
		CommodityDetial gift = new CommodityDetial();
		gift.fillCommodityDetail(ask("app/usergoods/index.json?goodsid=89").getJSONObject("attachment").getJSONObject("userGoodsModel"));

		Bundle bundle = new Bundle();
		bundle.putSerializable(RechargeFragment.RECHANGE_COMMODITY_DETIAL, gift);
		bundle.putInt(RechargeFragment.RECHANGE_TYPE, RechargeFragment.REQUEST_TYPE_TASK_LIST);
		StubActivity topUp = Robolectric.buildActivity(StubActivity.class, new Intent(RuntimeEnvironment.getApplication(), StubActivity.class)
				.putExtra("bundle", bundle).putExtra("fragmentclass", RechargeFragment.class)).setup().get();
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
