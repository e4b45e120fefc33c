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
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.solralix.request.impl.InitRequest;
import com.solralix.server.ServerRule;
import com.solralix.x585.AdvertiseActivity;
import com.solralix.x585.QuitActivity;
import com.solralix.x585.R;
import com.solralix.x585.SharePreferenceUtils;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.SquareActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskKindsTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * On the chosen gift's task page: the invite code (a wrong one is refused, the inviter's ID is
	 * taken), the ad page timed to its submit, and the app trial timed by the watchdog.
	 */
	@Test
	public void inviteCodeAdAndAppTrial() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		Application app = RuntimeEnvironment.getApplication();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imsi", "460000000000078");
		params.put("pid", "585");
		String inviter = ServerStub.JSONRequest(ServerStub.buildURL(params, Constants.CREATEIMSI), false)
				.getJSONObject("attachment").optString("uid");
		JSONObject chosen = new JSONObject().put("id", 7).put("goodsId", 88).put("createTime", 0)
				.put("started", new JSONObject()).put("done", new JSONObject());
		server.state().table("mtUserGoods", HashMap::new).put(SolraLixDragonApp.user.getId(), chosen);
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class, shadowOf(quit).getNextStartedActivity()).setup().get();
		waitFor(() -> InitRequest.goodTaskId == 7);
		ListView tasks = null;
		for (Fragment one : square.getSupportFragmentManager().getFragments()) {
			tasks = one instanceof ExchangeTaskFragment ? (ListView) one.getView().findViewById(R.id.lv_tasks) : tasks;
		}
		ListView list = tasks;
		waitFor(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 4);
		int first = list.getHeaderViewsCount();

		// the invite code: a wrong one is refused, the inviter's ID counts
		assertEquals(9, ((TaskInfo) list.getAdapter().getItem(first + 1)).getTypeId());
		enterCode(list, first + 1, "99999");
		waitFor(() -> app.getString(R.string.invite_code_wrong).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(chosen.optJSONObject("done").has("2"));
		enterCode(list, first + 1, inviter);
		waitFor(() -> chosen.optJSONObject("done").has("2"));

		// the ad page: its countdown runs once the page is loaded, then it submits
		TaskDetailActivity adDetail = detail(square, list, first + 2);
		adDetail.findViewById(R.id.tv_start).performClick();
		AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class, shadowOf(adDetail).getNextStartedActivity()).setup().get();
		WebView page = (WebView) ad.findViewById(R.id.web);
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertFalse(chosen.optJSONObject("done").has("3"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> chosen.optJSONObject("done").has("3"));
		waitFor(() -> app.getString(R.string.submit_task_success).equals(ShadowToast.getTextOfLatestToast()));

		// the app trial: started, the app installed and running, the watchdog times it and submits
		TaskDetailActivity trial = detail(square, list, first + 3);
		trial.findViewById(R.id.tv_start).performClick();
		waitFor(() -> shadowOf(trial).peekNextStartedService() != null);
		Intent watch = shadowOf(trial).getNextStartedService();
		assertEquals(WatchDogService.class.getName(), watch.getComponent().getClassName());
		assertTrue(chosen.optJSONObject("started").has("4"));
		ServerRule.runningApp("com.solralix.demo");
		// the seconds the watchdog kept from an earlier run, which it takes as the play time (the
		// seeded 3 minutes would run on the real clock): 1 s
		SharePreferenceUtils.setTimerStatus("com.solralix.demo", 1);
		Robolectric.buildService(WatchDogService.class, watch).create().startCommand(0, 1);
		waitFor(() -> chosen.optJSONObject("done").has("4"));
		assertFalse(chosen.optJSONObject("started").has("4"));
		waitFor(trial::isFinishing);
	}

	private static void enterCode(ListView list, int row, String code) {
		list.getAdapter().getView(row, null, list).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_input_code)).setText(code);
		dialog.findViewById(R.id.tv_dialog2_ok).performClick();
	}

	/** Clicks the task row and opens the task detail page it asks for. */
	private static TaskDetailActivity detail(SquareActivity square, ListView list, int row) {
		list.getAdapter().getView(row, null, list).performClick();
		Intent open = shadowOf(square).getNextStartedActivity();
		while (!TaskDetailActivity.class.getName().equals(open.getComponent().getClassName())) {
			open = shadowOf(square).getNextStartedActivity();
		}
		return Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
	}
}
