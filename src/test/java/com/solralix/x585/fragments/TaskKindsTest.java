package com.solralix.x585.fragments;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.solralix.server.ServerRule;
import com.solralix.x585.AdvertiseActivity;
import com.solralix.x585.R;
import com.solralix.x585.SharePreferenceUtils;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.TimelineTabsTest;
import com.solralix.x585.TaskDetailActivity;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.TaskInfo;
import com.solralix.x585.service.WatchDogService;

import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskKindsTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * On the chosen gift's task page: the invite code (a wrong one is refused, the inviter's ID is
	 * taken), the ad page timed to its submit, and the app trial timed by the watchdog (its 3 minutes on the
	 * real clock) and submitted.
	 */
	@Test
	public void inviteCodeAdAndAppTrial() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		Application app = RuntimeEnvironment.getApplication();
		String inviter = inviter();
		SquareActivity square = TimelineTabsTest.openSquare();
		ListView list = (ListView) ExchangeTaskFragmentTest.chooseFirstGift(square, "kinds@mail.example", "13800000003")
				.getView().findViewById(R.id.lv_tasks);
		waitFor(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 4);
		int first = list.getHeaderViewsCount();

		// the invite code: a wrong one is refused, the inviter's ID counts
		assertEquals(9, ((TaskInfo) list.getAdapter().getItem(first + 1)).getTypeId());
		enterCode(list, first + 1, "99999");
		waitFor(() -> app.getString(R.string.invite_code_wrong).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(has(chosen().optJSONObject("done"), "2"));
		enterCode(list, first + 1, inviter);
		waitFor(() -> has(chosen().optJSONObject("done"), "2"));

		// the ad page: its countdown runs once the page is loaded, then it submits
		watchAd(square, list, first + 2);
		waitFor(() -> app.getString(R.string.submit_task_success).equals(ShadowToast.getTextOfLatestToast()));

		// the app trial: started, the app installed and running, the watchdog times it
		TaskDetailActivity trial = detail(square, list, first + 3);
		long begun = System.currentTimeMillis();
		trial.findViewById(R.id.tv_start).performClick();
		// the watchdog among the services started (a login's account write starts UIUpdateService too)
		Intent[] watch = new Intent[1];
		waitFor(() -> {
			for (Intent next; (next = shadowOf(trial).getNextStartedService()) != null;) {
				watch[0] = WatchDogService.class.getName().equals(next.getComponent().getClassName()) ? next : watch[0];
			}
			return watch[0] != null;
		});
		assertTrue(has(chosen().optJSONObject("started"), "4"));
		ServerRule.runningApp("com.solralix.demo");
		// the watchdog times the running app's 3 minutes on the real clock; stopped by the system
		// meanwhile, it keeps the time left for its restart to time
		ServiceController<WatchDogService> dog = Robolectric.buildService(WatchDogService.class, watch[0]).create().startCommand(0, 1);
		waitFor(() -> !((java.util.Map<?, ?>) ReflectionHelpers.getField(dog.get(), "timers")).isEmpty());
		dog.destroy();
		int left = SharePreferenceUtils.getTimerByPkg("com.solralix.demo");
		assertTrue("kept " + left, left > 170 && left <= 180);
		// the system starts it again with its intent: it times the time kept, then submits the trial
		Robolectric.buildService(WatchDogService.class, watch[0]).create().startCommand(0, 2);
		for (int i = 0; i < 4000 && !has(chosen().optJSONObject("done"), "4"); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		long took = chosen().getJSONObject("done").getLong("4") - begun;
		assertTrue("took " + took, took > 175000);
	}

	/** The ID of another device's account, its invite code. */
	static String inviter() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imsi", "460000000000078");
		params.put("pid", "585");
		return ServerStub.JSONRequest(ServerStub.buildURL(params, Constants.CREATEIMSI), false)
				.getJSONObject("attachment").optString("uid");
	}

	/**
	 * Opens the ad task's page, loads it 40 s later and runs the clock until the server has its
	 * submit: 30 s or more after the load.
	 */
	static void watchAd(SquareActivity square, ListView list, int row) throws Exception {
		TaskDetailActivity adDetail = detail(square, list, row);
		adDetail.findViewById(R.id.tv_start).performClick();
		AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class, shadowOf(adDetail).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		WebView page = (WebView) ad.findViewById(R.id.web);
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		long took = ServerRule.runClockUntil(() -> has(chosen().optJSONObject("done"), "3"));
		assertTrue("submitted " + took + " ms after the load: " + chosen(), has(chosen().optJSONObject("done"), "3") && took >= 30000);
	}

	/** The user's chosen gift as the server keeps it (none before the first task starts). */
	static JSONObject chosen() {
		java.util.Map<String, JSONObject> userGoods = server.state().table("mtUserGoods", HashMap::new);
		JSONObject chosen = userGoods.get(SolraLixDragonApp.user.getId());
		return chosen != null ? chosen : new JSONObject();
	}

	static boolean has(JSONObject tasks, String task) {
		return tasks != null && tasks.has(task);
	}

	static void enterCode(ListView list, int row, String code) {
		list.getAdapter().getView(row, null, list).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_input_code)).setText(code);
		dialog.findViewById(R.id.tv_dialog2_ok).performClick();
	}

	/** Clicks the task row and opens the task detail page it asks for. */
	static TaskDetailActivity detail(SquareActivity square, ListView list, int row) {
		list.getAdapter().getView(row, null, list).performClick();
		return Robolectric.buildActivity(TaskDetailActivity.class, ServerRule.nextActivity(square, TaskDetailActivity.class)).setup().get();
	}
}
