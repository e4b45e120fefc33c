package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solralix.server.ServerRule;
import com.solralix.x585.fragments.MineTabTest;
import com.solralix.x585.http.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	private static String opens(SettingActivity settings, int row) {
		settings.findViewById(row).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		if (next.getComponent().getClassName().equals(StubActivity.class.getName())) {
			StubActivity stub = Robolectric.buildActivity(StubActivity.class, next).setup().get();
			assertEquals(1, ((ViewGroup) stub.findViewById(R.id.container)).getChildCount());
			return ((Class<?>) next.getSerializableExtra(StubActivity.FRAGMENT_CLASS)).getSimpleName();
		}
		return next.getComponent().getShortClassName();
	}

	/** The settings as the Mine tab's settings tile opens them. */
	private static ActivityController<SettingActivity> openSettings(SquareActivity square) {
		square.findViewById(R.id.square_mine_set).performClick();
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(square).getNextStartedActivity()).setup();
	}

	/**
	 * Each row of the settings opens its screen; feedback reaches the server. The custom splash lock is an admin's (right 310):
	 * logged in, the admin finds it as the server holds it when the app is opened again, unlocks
	 * it, and is refused once the right is taken away.
	 */
	@Test
	public void theRowsOpenTheirScreensAndTheSplashLocks() throws Exception {
		ActivityController<SquareActivity> square = MineTabTest.openMine();
		ActivityController<SettingActivity> controller = openSettings(square.get());
		SettingActivity settings = controller.get();
		assertEquals(".SettingMoreActivity", shadowOf(settings).getNextStartedActivity().getComponent().getShortClassName());
		assertEquals(View.GONE, settings.findViewById(R.id.custom_splash).getVisibility());
		assertFalse(settings.findViewById(R.id.custom).isShown());

		assertEquals("SkinFragment", opens(settings, R.id.skin_layout));
		assertEquals("DownloadParentFragment", opens(settings, R.id.download_history_layout));
		assertEquals("MoreAppRecommendFragment", opens(settings, R.id.getmore_score_layout));
		assertEquals("HelpFragment", opens(settings, R.id.help_layout));
		assertEquals(".AccountNumManage", opens(settings, R.id.accountnumber_manage));
		assertEquals(".RemindSettingActivity", opens(settings, R.id.setting_remind));
		assertEquals(".AboutActivity", opens(settings, R.id.copyright));

		// feedback opens the feedback page, which sends the user's words to the server
		settings.findViewById(R.id.feedback).performClick();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		((android.widget.EditText) feedback.findViewById(R.id.content)).setText("希望多发新歌");
		feedback.findViewById(R.id.send).performClick();
		java.util.List<JSONObject> sent = server.state().table("feedback", java.util.ArrayList::new);
		TimelineTabsTest.await(() -> !sent.isEmpty());
		assertEquals("希望多发新歌", sent.get(0).getString("content"));

		// the operator makes an e-mail account an admin; its user logs in from the settings
		String uid = EmailLoginTest.mailAccount("admin@mail.example", "secret1");
		server.state().accounts.get(uid).put("fcodes", new JSONArray().put(310));
		settings.findViewById(R.id.login_logout).performClick();
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		EmailLoginTest.login(first, "admin@mail.example", "secret1");
		ServerRule.waitFor(first::isFinishing);
		controller.pause().resume();
		assertTrue(settings.findViewById(R.id.custom).isShown());
		assertFalse(((CheckBox) settings.findViewById(R.id.custom)).isChecked());

		// another admin locked it meanwhile: the app opened again shows it locked
		Map<String, JSONObject> splashes = server.state().table("customSplash", HashMap::new);
		splashes.put(Constants.PID, new JSONObject().put("locked", true));
		controller.pause().stop().destroy();
		square.pause().stop().destroy();
		square = MineTabTest.openMine();
		ServerRule.waitFor(() -> SolraLixDragonApp.isAppImgLock);
		CheckBox lock = (CheckBox) openSettings(square.get()).get().findViewById(R.id.custom);
		assertTrue(lock.isChecked());

		lock.performClick();
		ServerRule.waitFor(() -> !SolraLixDragonApp.isAppImgLock);
		assertFalse(lock.isChecked());
		assertFalse(splashes.get(Constants.PID).getBoolean("locked"));

		// the right taken away, the server refuses the lock and the box shows it unlocked
		server.state().accounts.get(uid).put("fcodes", new JSONArray());
		lock.performClick();
		ServerRule.waitFor(lock::isFocusable);
		assertFalse(lock.isChecked());
		assertFalse(splashes.get(Constants.PID).getBoolean("locked"));
		square.pause().stop().destroy();
	}
}
