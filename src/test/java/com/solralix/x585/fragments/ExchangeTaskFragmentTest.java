package com.solralix.x585.fragments;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solralix.request.impl.InitRequest;
import com.solralix.server.ServerRule;
import com.solralix.x585.CommodityActivity;
import com.solralix.x585.FirstActivity;
import com.solralix.x585.LoginMoneyTreeActivity;
import com.solralix.x585.QuitActivity;
import com.solralix.x585.R;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.StubActivity;
import com.solralix.x585.moneytree.entity.TaskInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTaskFragmentTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * A gift is chosen from the list (log-in and a bound phone first), its tasks show with no
	 * progress, the sign-in task adds its share, another gift can't be started meanwhile, and the
	 * chosen one is given up.
	 */
	@Test
	public void giftIsChosenSignedForAndGivenUp() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		Application app = RuntimeEnvironment.getApplication();
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class, Shadows.shadowOf(quit).getNextStartedActivity())
				.setup().get();
		// the gift list, opened for the square's task page (request 100)
		square.startActivityForResult(new Intent(square, CommodityActivity.class), 100);
		ShadowActivity.IntentForResult list100 = Shadows.shadowOf(square).getNextStartedActivityForResult();
		CommodityActivity gifts = Robolectric.buildActivity(CommodityActivity.class, list100.intent).setup().get();
		ListView list = (ListView) gifts.findViewById(R.id.commodity_list);
		waitFor(() -> count(list.getAdapter()) >= 3);

		// the gates: an anonymous user is sent to log in, a user without a phone to bind one
		StubActivity detail = openDetail(gifts, list, 0);
		View free = detail.findViewById(R.id.free_purchase);
		free.performClick();
		assertEquals(FirstActivity.class.getName(), Shadows.shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		SolraLixDragonApp.user.setHasRegist(1);
		free.performClick();
		assertEquals(LoginMoneyTreeActivity.class.getName(), Shadows.shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		SolraLixDragonApp.user.setMobile("13800000000");
		free.performClick();
		assertTrue(detail.isFinishing());

		// the list hands the chosen gift to the task page
		ShadowActivity.IntentForResult opened = Shadows.shadowOf(gifts).getNextStartedActivityForResult();
		Shadows.shadowOf(gifts).receiveResult(opened.intent, Activity.RESULT_OK, Shadows.shadowOf(detail).getResultIntent());
		assertTrue(gifts.isFinishing());
		Bundle chosen = Shadows.shadowOf(gifts).getResultIntent().getBundleExtra(CommodityDetialFragment.COMMODITY_BUNDLE);
		assertEquals("88", chosen.getString(CommodityDetialFragment.COMMODITY_DETIAL_ID));

		Shadows.shadowOf(square).receiveResult(list100.intent, Activity.RESULT_OK, Shadows.shadowOf(gifts).getResultIntent());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View tasks = null;
		for (Fragment one : square.getSupportFragmentManager().getFragments()) {
			tasks = one instanceof ExchangeTaskFragment ? one.getView() : tasks;
		}
		ListView taskList = (ListView) tasks.findViewById(R.id.lv_tasks);
		waitFor(() -> count(taskList.getAdapter()) == 4);
		TaskInfo sign = (TaskInfo) taskList.getAdapter().getItem(taskList.getHeaderViewsCount());
		assertEquals(7, sign.getTypeId());

		// the sign-in task: done at once, 2.5 % of the gift
		taskList.getAdapter().getView(taskList.getHeaderViewsCount(), null, taskList).performClick();
		Map<String, JSONObject> userGoods = server.state().table("mtUserGoods", HashMap::new);
		waitFor(() -> InitRequest.goodTaskId != 0);
		JSONObject mine = userGoods.get(SolraLixDragonApp.user.getId());
		assertTrue(mine.getJSONObject("done").has("1"));
		assertEquals(2.5, InitRequest.getPercent(), 0.001);

		// meanwhile another gift can't be started
		CommodityActivity more = Robolectric.buildActivity(CommodityActivity.class).setup().get();
		ListView moreList = (ListView) more.findViewById(R.id.commodity_list);
		waitFor(() -> count(moreList.getAdapter()) >= 3);
		StubActivity other = openDetail(more, moreList, 2);
		other.findViewById(R.id.free_purchase).performClick();
		ShadowActivity.IntentForResult again = Shadows.shadowOf(more).getNextStartedActivityForResult();
		Shadows.shadowOf(more).receiveResult(again.intent, Activity.RESULT_OK, Shadows.shadowOf(other).getResultIntent());
		assertEquals(more.getString(R.string.reminder), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!more.isFinishing());

		// give the chosen gift up
		tasks.findViewById(R.id.action_view).performClick();
		PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
		popup.getContentView().performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
		waitFor(() -> !userGoods.containsKey(SolraLixDragonApp.user.getId()));
		waitFor(() -> InitRequest.goodTaskId == 0);
	}

	private static StubActivity openDetail(CommodityActivity gifts, ListView list, int position) throws Exception {
		list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list).performClick();
		ShadowActivity.IntentForResult open = Shadows.shadowOf(gifts).peekNextStartedActivityForResult();
		return Robolectric.buildActivity(StubActivity.class, open.intent).setup().get();
	}

	/** The rows of a list's own adapter, without its header and footer views. */
	private static int count(ListAdapter adapter) {
		return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}
}
