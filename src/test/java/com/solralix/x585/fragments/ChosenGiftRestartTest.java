package com.solralix.x585.fragments;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.solralix.request.impl.InitRequest;
import com.solralix.server.ServerRule;
import com.solralix.x585.CommodityActivity;
import com.solralix.x585.R;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.StubActivity;
import com.solralix.x585.TimelineTabsTest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChosenGiftRestartTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * A gift chosen in an earlier session (kept by the server) is known again after the app starts,
	 * so another gift still can't be started.
	 */
	@Test
	public void giftChosenBeforeRestartStillBlocksAnother() throws Exception {
		SquareActivity square = TimelineTabsTest.openSquare();
		ListView tasks = (ListView) ExchangeTaskFragmentTest.chooseFirstGift(square, "restart@mail.example", "13800000004")
				.getView().findViewById(R.id.lv_tasks);
		waitFor(() -> ExchangeTaskFragmentTest.count(tasks.getAdapter()) == 4);
		// the sign-in task starts the gift on the server
		tasks.getAdapter().getView(tasks.getHeaderViewsCount(), null, tasks).performClick();
		waitFor(() -> InitRequest.goodTaskId != 0);
		int chosen = InitRequest.goodTaskId;

		// the app started again from the launcher: its percent tab shows once its init reports the gift
		SquareActivity again = TimelineTabsTest.openSquare();
		waitFor(() -> again.findViewById(R.id.ll_task_percent).getVisibility() == View.VISIBLE);
		assertEquals(chosen, InitRequest.goodTaskId);

		// the task page's "all gifts": another gift is refused
		again.findViewById(R.id.discovery_ll_task_percent).performClick();
		ExchangeTaskFragment page = (ExchangeTaskFragment) again.getSupportFragmentManager().findFragmentByTag(SquareActivity.EXCHANGE_FRAGMENT);
		waitFor(() -> page.getView() != null);
		page.getView().findViewById(R.id.total_gift).performClick();
		ShadowActivity.IntentForResult all = Shadows.shadowOf(again).getNextStartedActivityForResult();
		CommodityActivity gifts = Robolectric.buildActivity(CommodityActivity.class, all.intent).setup().get();
		ListView list = (ListView) gifts.findViewById(R.id.commodity_list);
		waitFor(() -> ExchangeTaskFragmentTest.count(list.getAdapter()) >= 3);
		ShadowActivity.IntentForResult open = ExchangeTaskFragmentTest.openDetail(gifts, list, 2);
		StubActivity other = Robolectric.buildActivity(StubActivity.class, open.intent).setup().get();
		other.findViewById(R.id.free_purchase).performClick();
		Shadows.shadowOf(gifts).receiveResult(open.intent, Activity.RESULT_OK, Shadows.shadowOf(other).getResultIntent());
		assertEquals(gifts.getString(R.string.reminder), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!gifts.isFinishing());
	}
}
