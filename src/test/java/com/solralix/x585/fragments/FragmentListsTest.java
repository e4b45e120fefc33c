package com.solralix.x585.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.x585.R;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.StubActivity;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pages of StubActivity whose lists come from the local server. */
@RunWith(RobolectricTestRunner.class)
public class FragmentListsTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void theGroupListShowsTheGroupsTheUserFollows() throws Exception {
		signIn("460000000000101");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolraLixDragonApp.myuserid);
		params.put("token", SolraLixDragonApp.token);
		params.put("fappid", "585");
		ServerStub.JSONRequest(ServerStub.buildURL(params, Constants.ADD_ATTENTION), false);

		final ListView list = (ListView) open(NewGroupListFragment.class).findViewById(R.id.main_group_listView);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("龙星饭团", ((TextView) row.findViewById(R.id.newgroup_listitem_title)).getText().toString());
		assertEquals("1/500", ((TextView) row.findViewById(R.id.newgroup_listitem_num)).getText().toString());
	}

	@Test
	public void vipIsRefusedUntilTheCoinsCoverItsPriceThenPaidFromThem() throws Exception {
		String uid = signIn("460000000000102");
		JSONObject account = server.state().accounts.get(uid);

		final ListView list = (ListView) open(BuyVipFragment.class).findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 4);
		final ListAdapter adapter = list.getAdapter();
		adapter.getView(1, null, list).findViewById(R.id.buy).performClick();
		waitFor(() -> "金币不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, account.optInt("vip"));

		server.state().credit(uid, "xcoinRest", 40);
		adapter.getView(1, null, list).findViewById(R.id.buy).performClick();
		waitFor(() -> SolraLixDragonApp.user.getVip() == 1);
		assertEquals(1, account.optInt("vip"));
		assertEquals(10, account.optInt("xcoinRest"));
	}

	/** Makes the account of device imsi on the server and signs the app in as it; returns its uid. */
	private static String signIn(String imsi) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imsi", imsi);
		params.put("pid", "585");
		JSONObject user = ServerStub.JSONRequest(ServerStub.buildURL(params, Constants.CREATEIMSI), false).optJSONObject("attachment");
		SolraLixDragonApp.myuserid = user.optString("uid");
		SolraLixDragonApp.token = user.optString("token");
		SolraLixDragonApp.user.setId(SolraLixDragonApp.myuserid);
		return SolraLixDragonApp.myuserid;
	}

	/** Opens the page in StubActivity as the app's callers do; returns its view. */
	private static View open(Class<? extends Fragment> page) throws Exception {
		Intent intent = new Intent();
		intent.putExtra("bundle", new Bundle());
		intent.putExtra("fragmentclass", page);
		StubActivity activity = Robolectric.buildActivity(StubActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag("mainfragment").getView();
	}

	/** Lets the app's background requests finish and their results reach the main thread. */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
