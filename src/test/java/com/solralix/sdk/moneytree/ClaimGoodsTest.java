package com.solralix.sdk.moneytree;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.db.DBAddressManager;
import com.solralix.sdk.moneytree.fragment.RechargeFragment;
import com.solralix.sdk.moneytree.service.WatchDogService;
import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;
import com.solralix.x585.SolraLixDragonApp;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClaimGoodsTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	static JSONObject order(String uid, String goodsId) {
		List<JSONObject> orders = LocalServer.state().table("mtOrders", ArrayList::new);
		return orders.stream().filter(o -> o.optString("uid").equals(uid) && o.optString("goodsId").equals(goodsId)).findFirst().orElse(null);
	}

	/**
	 * The phone bill earned by its tasks: the task tab's "去领取" opens the top-up, which goes under
	 * review; nothing is paid.
	 */
	@Test
	public void thePhoneBillEarnedByItsTasksIsToppedUpFromTheTaskTab() throws Exception {
		HomeActivity home = earnByTasks("89");
		String uid = solraLixAgent.user.getUid();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_get).performClick();
		Intent topUp = ServerRule.nextActivity(home, StubActivity.class);
		assertEquals(RechargeFragment.class, topUp.getSerializableExtra("fragment"));

		StubActivity stub = Robolectric.buildActivity(StubActivity.class, topUp).setup().get();
		((EditText) stub.findViewById(R.id.phone_num)).setText("139000011");
		stub.findViewById(R.id.sure_rechange_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Thread.sleep(500);
		assertEquals(null, order(uid, "89")); // the server refuses a number that is not a phone's

		((EditText) stub.findViewById(R.id.phone_num)).setText("13900001111");
		stub.findViewById(R.id.sure_rechange_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> order(uid, "89") != null);
		assertEquals(150, order(uid, "89").getInt("status"));
		assertEquals("13900001111", order(uid, "89").getString("receiverMobile"));
	}

	/**
	 * The user earns the goods by its four tasks on the task tab (sign in, a friend's invite code, the
	 * ad page, the app trial the watchdog times); back on the tab at 100 %, it offers "去领取".
	 */
	static HomeActivity earnByTasks(String goodsId) throws Exception {
		friend = friend != null ? friend : friendsCode(); // the friend logs in before the user, once
		String uid = MoneyTreeUsers.login().getString("uid");
		LocalServer.state().seed.getJSONObject("moneytree").getJSONArray("tasks").getJSONObject(3).put("playTime", 1); // the operator's one-minute trial
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		ListView list = MoneyTreeUsers.chooseGoods(home, goodsId);
		list.getAdapter().getView(EarnGoodsByTasksTest.row(list, 7), null, list).performClick();
		waitFor(() -> done(uid, "1"));
		list.getAdapter().getView(EarnGoodsByTasksTest.row(list, 9), null, list).performClick();
		AlertDialog invite = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) invite.findViewById(R.id.et_input_code)).setText(friend);
		invite.findViewById(R.id.tv_dialog2_ok).performClick();
		waitFor(() -> done(uid, "2"));
		TaskTimingTest.adPage(home, list, uid);

		StubActivity trial = TaskTimingTest.taskDetail(home, list, 1);
		trial.findViewById(R.id.tv_start).performClick();
		waitFor(() -> shadowOf(trial).peekNextStartedService() != null);
		Intent watch = shadowOf(trial).getNextStartedService();
		ServerRule.runningApp("com.solralix.demo");
		Robolectric.buildService(WatchDogService.class, watch).create().startCommand(0, 1);
		for (int i = 0; i < 90 && !done(uid, "4"); i++) { // the watchdog's minute runs on the real clock
			Thread.sleep(1000);
			ShadowLooper.idleMainLooper();
		}
		controller.pause().resume(); // back on the task tab
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_get) != null);
		return home;
	}

	static String friend;

	/** A friend's invite code: the MoneyTree uid of a friend who logged in with a phone on this device before. */
	static String friendsCode() throws Exception {
		LoginActivity login = PhoneLoginTest.openLogin("860000000000002");
		login.findViewById(R.id.tv_get_voice).performClick();
		waitFor(() -> PhoneLoginTest.codes().containsKey(PhoneLoginTest.MOBILE));
		((EditText) login.findViewById(R.id.tel_code_input)).setText(PhoneLoginTest.codes().get(PhoneLoginTest.MOBILE));
		login.findViewById(R.id.login).performClick();
		waitFor(() -> login.findViewById(R.id.ll_login_sucess).getVisibility() == View.VISIBLE);
		return solraLixAgent.user.getUid();
	}

	static boolean done(String uid, String task) {
		JSONObject chosen = LocalServer.state().<Map<String, JSONObject>>table("mtUserGoods", HashMap::new).get(uid);
		return chosen != null && chosen.optJSONObject("done").has(task);
	}

	/**
	 * A good earned by its tasks: "去领取" opens its order, where the user adds an address, picks a colour
	 * and orders it; after "继续0元购" the me tab's orders show it waiting to be shipped.
	 */
	@Test
	public void theGoodEarnedByItsTasksIsOrderedToANewAddress() throws Exception {
		HomeActivity home = earnByTasks("88");
		String uid = solraLixAgent.user.getUid();
		SolraLixDragonApp.initRequest(null); // the host's init at the app's start fills the region database MoneyTree shares
		waitFor(() -> DBAddressManager.getInstance().getListById(0).size() == 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_get).performClick();
		StubActivity stub = Robolectric.buildActivity(StubActivity.class, ServerRule.nextActivity(home, StubActivity.class)).setup().get();
		TextView addressButton = (TextView) stub.findViewById(R.id.tv_order_commodity_address);
		waitFor(() -> "添加收货地址".equals(addressButton.getText().toString()));
		addressButton.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(stub).getNextStartedActivityForResult();
		UserActivity user = Robolectric.buildActivity(UserActivity.class, pick.intent).setup().get();
		ProfileAddressTest.addAddress(user);
		RecyclerView addresses = (RecyclerView) user.findViewById(R.id.address_listview);
		waitFor(() -> addresses.getChildCount() == 1);
		addresses.getChildAt(0).performClick();
		waitFor(user::isFinishing);
		shadowOf(stub).receiveResult(pick.intent, shadowOf(user).getResultCode(), shadowOf(user).getResultIntent());

		ViewGroup colours = (ViewGroup) stub.findViewById(R.id.grad_colors);
		waitFor(() -> colours.getChildCount() == 2 && stub.findViewById(R.id.address_value_layout).getVisibility() == View.VISIBLE);
		colours.getChildAt(1).performClick();
		stub.findViewById(R.id.tv_order_commodity_buy).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "OK,下单"
		waitFor(() -> order(uid, "88") != null);
		assertEquals(160, order(uid, "88").getInt("status"));
		assertEquals("颜色:黑色", order(uid, "88").getString("propertyResult"));
		assertEquals("广东省广州市天河区天河路1号", order(uid, "88").getString("address"));
		waitFor(() -> shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().startsWith("提交订单成功"));
		AlertDialog ordered = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Button more = ordered.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("继续0元购", more.getText().toString());
		more.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ProfileAddressTest.me(home).getView().findViewById(R.id.order).performClick();
		UserActivity orders = Robolectric.buildActivity(UserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.lv_order_manager_orders);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list); // the newest order first
		assertEquals("待发放", ((TextView) row.findViewById(R.id.tv_order_operation1)).getText().toString());
	}
}
