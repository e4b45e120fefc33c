package com.solralix.x585.fragments;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.request.impl.InitRequest;
import com.solralix.server.AccountRoutes;
import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;
import com.solralix.x585.CommodityActivity;
import com.solralix.x585.EmailLoginTest;
import com.solralix.x585.FirstActivity;
import com.solralix.x585.LoginMoneyTreeActivity;
import com.solralix.x585.R;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.StubActivity;
import com.solralix.x585.TimelineTabsTest;
import com.solralix.x585.moneytree.entity.TaskInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

// the square first: the app's end (onTerminate) after a test shuts the pool that a square's start uses again
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class ExchangeTaskFragmentTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * From the square's Mine tab a gift is chosen from the list (log-in and a bound phone first):
	 * the server records the choice and the square's percent tab shows its tasks with no progress;
	 * the sign-in task adds its share, another gift from "all gifts" can't be started meanwhile,
	 * and the chosen one is given up, which turns the tab back into the fan groups.
	 */
	@Test
	public void giftIsChosenSignedForAndGivenUp() throws Exception {
		SquareActivity square = TimelineTabsTest.openSquare();
		ExchangeTaskFragment page = chooseFirstGift(square, "gift@mail.example", "13800000002");
		Map<String, JSONObject> userGoods = server.state().table("mtUserGoods", HashMap::new);
		View tasks = page.getView();
		ListView taskList = (ListView) tasks.findViewById(R.id.lv_tasks);
		waitFor(() -> count(taskList.getAdapter()) == 4);
		TaskInfo sign = (TaskInfo) taskList.getAdapter().getItem(taskList.getHeaderViewsCount());
		assertEquals(7, sign.getTypeId());

		// the sign-in task: done at once, 2.5 % of the gift
		taskList.getAdapter().getView(taskList.getHeaderViewsCount(), null, taskList).performClick();
		waitFor(() -> InitRequest.goodTaskId != 0);
		assertTrue(userGoods.get(SolraLixDragonApp.user.getId()).getJSONObject("done").has("1"));
		assertEquals(2.5, InitRequest.getPercent(), 0.001);

		// back from the Mine tab, its gift tile and the percent tab show the task page again
		square.findViewById(R.id.more).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!page.isVisible());
		square.findViewById(R.id.square_mine_gift).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isVisible());

		// meanwhile another gift from "all gifts" can't be started
		tasks.findViewById(R.id.total_gift).performClick();
		ShadowActivity.IntentForResult all = Shadows.shadowOf(square).getNextStartedActivityForResult();
		assertEquals(100, all.requestCode);
		CommodityActivity more = Robolectric.buildActivity(CommodityActivity.class, all.intent).setup().get();
		ListView moreList = (ListView) more.findViewById(R.id.commodity_list);
		waitFor(() -> count(moreList.getAdapter()) >= 3);
		ShadowActivity.IntentForResult again = openDetail(more, moreList, 2);
		StubActivity other = Robolectric.buildActivity(StubActivity.class, again.intent).setup().get();
		other.findViewById(R.id.free_purchase).performClick();
		Shadows.shadowOf(more).receiveResult(again.intent, Activity.RESULT_OK, Shadows.shadowOf(other).getResultIntent());
		assertEquals(more.getString(R.string.reminder), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!more.isFinishing());

		// give the chosen gift up: the percent tab turns back into the fan groups
		tasks.findViewById(R.id.action_view).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
		waitFor(() -> !userGoods.containsKey(SolraLixDragonApp.user.getId()) && InitRequest.goodTaskId == 0);
		assertEquals(View.VISIBLE, square.findViewById(R.id.discovery).getVisibility());
		assertEquals(View.GONE, square.findViewById(R.id.ll_task_percent).getVisibility());
	}

	/** A placard's gift page (as the gift list's placard opens it) left before its answer lets it go; rebuilt by the system, it shows its gift again. */
	@Test
	public void placardGiftPageLeftOrRebuilt() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		Bundle placard = new Bundle();
		placard.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE, CommodityDetialFragment.COMMODITY_TYPE_PLACARD);
		placard.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, "88");
		Intent page = new Intent(SolraLixDragonApp.app, StubActivity.class).putExtra(StubActivity.BUNDLE, placard).putExtra(StubActivity.FRAGMENT_CLASS, CommodityDetialFragment.class);
		synchronized (LocalServer.class) { // the server answers once the page is gone
			Robolectric.buildActivity(StubActivity.class, page).setup().pause().stop().destroy();
		}
		Fragment restored = Robolectric.buildActivity(StubActivity.class, page).setup().recreate().get().getSupportFragmentManager().getFragments().get(0);
		ListView images = (ListView) restored.getView().findViewById(R.id.commodity_img_list);
		waitFor(() -> images.getAdapter() != null);
		assertEquals("无线充电宝 10000毫安", ((TextView) images.getAdapter().getView(0, null, images).findViewById(R.id.commodity_desc)).getText().toString());
	}

	/**
	 * Chooses the first gift (88) from the square's Mine tab as the user of a registered e-mail
	 * account who binds the phone mobile on the way; the square's task page, shown.
	 */
	public static ExchangeTaskFragment chooseFirstGift(SquareActivity square, String email, String mobile) throws Exception {
		return chooseGift(square, email, mobile, 0, 88);
	}

	/** Chooses the gift goodsId, shown at position of the Mine tab's list, the same way. */
	static ExchangeTaskFragment chooseGift(SquareActivity square, String email, String mobile, int position, int goodsId) throws Exception {
		EmailLoginTest.mailAccount(email, "secret1");
		square.findViewById(R.id.more).performClick();
		square.findViewById(R.id.square_mine_gift).performClick();
		ShadowActivity.IntentForResult list100 = Shadows.shadowOf(square).getNextStartedActivityForResult();
		assertEquals(100, list100.requestCode);
		StubActivity gifts = Robolectric.buildActivity(StubActivity.class, list100.intent).setup().get();
		ListView list = (ListView) gifts.findViewById(R.id.commodity_list);
		waitFor(() -> count(list.getAdapter()) >= 3);

		// 0元购 asks for a log-in, then for a phone, then hands the gift back
		ShadowActivity.IntentForResult opened = openDetail(gifts, list, position);
		StubActivity detail = Robolectric.buildActivity(StubActivity.class, opened.intent).setup().get();
		detail.findViewById(R.id.free_purchase).performClick();
		Intent login = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(FirstActivity.class.getName(), login.getComponent().getClassName());
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class, login).setup().get();
		EmailLoginTest.login(first, email, "secret1");
		waitFor(first::isFinishing);
		Intent bind = Shadows.shadowOf(detail).getNextStartedActivity();
		LoginMoneyTreeActivity phone = Robolectric.buildActivity(LoginMoneyTreeActivity.class, bind).setup().get();
		((EditText) phone.findViewById(R.id.tel_num_input)).setText(mobile);
		phone.findViewById(R.id.get_v_code).performClick();
		waitFor(() -> AccountRoutes.smsCodes(LocalServer.state()).get(mobile) != null);
		((EditText) phone.findViewById(R.id.tel_code_input)).setText(AccountRoutes.smsCodes(LocalServer.state()).get(mobile));
		phone.findViewById(R.id.login).performClick();
		waitFor(detail::isFinishing);

		// the list, then the square, get the chosen gift as the system hands results back
		Shadows.shadowOf(gifts).receiveResult(opened.intent, Activity.RESULT_OK, Shadows.shadowOf(detail).getResultIntent());
		assertTrue(gifts.isFinishing());
		// (Robolectric keeps one request code per intent filter, and the list and the detail are
		// both StubActivity intents: the square's result goes back under its own request code)
		Shadows.shadowOf(square).internalCallDispatchActivityResult(null, list100.requestCode, Activity.RESULT_OK,
				Shadows.shadowOf(gifts).getResultIntent());
		waitFor(() -> InitRequest.goodId == goodsId);
		ExchangeTaskFragment page = null;
		for (Fragment one : square.getSupportFragmentManager().getFragments()) {
			page = one instanceof ExchangeTaskFragment ? (ExchangeTaskFragment) one : page;
		}
		assertTrue(page.isVisible());
		return page;
	}

	/** Taps the gift at position; the detail page it opens. */
	static ShadowActivity.IntentForResult openDetail(Activity gifts, ListView list, int position) throws Exception {
		list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list).performClick();
		return Shadows.shadowOf(gifts).getNextStartedActivityForResult();
	}

	/** The rows of a list's own adapter, without its header and footer views. */
	static int count(ListAdapter adapter) {
		return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}
}
