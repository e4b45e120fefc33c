package com.solralix.x585.fragments;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.solralix.request.impl.InitRequest;
import com.solralix.server.ServerRule;
import com.solralix.x585.CommodityActivity;
import com.solralix.x585.QuitActivity;
import com.solralix.x585.R;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.StubActivity;

import java.util.HashMap;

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
public class ChosenGiftRestartTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * A gift chosen in an earlier session (kept by the server) is known again after the app starts,
	 * so another gift still can't be started.
	 */
	@Test
	public void giftChosenBeforeRestartStillBlocksAnother() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		server.state().table("mtUserGoods", HashMap::new).put(SolraLixDragonApp.user.getId(), new JSONObject().put("id", 7)
				.put("goodsId", 88).put("createTime", 0).put("started", new JSONObject()).put("done", new JSONObject()));
		Application app = RuntimeEnvironment.getApplication();
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		Robolectric.buildActivity(SquareActivity.class, Shadows.shadowOf(quit).getNextStartedActivity()).setup();
		waitFor(() -> InitRequest.goodTaskId == 7);

		SolraLixDragonApp.user.setHasRegist(1);
		SolraLixDragonApp.user.setMobile("13800000000");
		CommodityActivity gifts = Robolectric.buildActivity(CommodityActivity.class).setup().get();
		ListView list = (ListView) gifts.findViewById(R.id.commodity_list);
		waitFor(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= 3);
		list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).performClick();
		ShadowActivity.IntentForResult open = Shadows.shadowOf(gifts).getNextStartedActivityForResult();
		StubActivity other = Robolectric.buildActivity(StubActivity.class, open.intent).setup().get();
		other.findViewById(R.id.free_purchase).performClick();
		Shadows.shadowOf(gifts).receiveResult(open.intent, Activity.RESULT_OK, Shadows.shadowOf(other).getResultIntent());
		assertEquals(gifts.getString(R.string.reminder), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!gifts.isFinishing());
	}
}
