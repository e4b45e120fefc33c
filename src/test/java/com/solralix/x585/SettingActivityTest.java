package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solralix.server.ServerRule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	/** Each row of the settings opens its screen, feedback reaches the server; an admin with right 310 locks the custom splash on the server. */
	@Test
	public void theRowsOpenTheirScreensAndTheSplashLocks() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity settings = controller.get();
		assertEquals(".SettingMoreActivity", shadowOf(settings).getNextStartedActivity().getComponent().getShortClassName());
		assertEquals(View.GONE, settings.findViewById(R.id.custom_splash).getVisibility());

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

		String uid = SolraLixDragonApp.user.getId();
		server.state().accounts.get(uid).put("fcodes", new JSONArray().put(310));
		SolraLixDragonApp.user.getRights().add(310);
		controller.pause().resume();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.custom_splash).getVisibility());
		CheckBox lock = (CheckBox) settings.findViewById(R.id.custom);
		lock.performClick();
		for (int i = 0; i < 50 && !SolraLixDragonApp.isAppImgLock; i++) {
			UploadImageActivityTest.idle(1);
		}
		assertTrue(lock.isChecked());
		Map<String, JSONObject> splashes = server.state().table("customSplash", HashMap::new);
		assertTrue(splashes.values().iterator().next().getBoolean("locked"));
	}

	/** About tells whether a newer version is out, and opens the QR code, whose picture loads. */
	@Test
	public void aboutShowsTheUpdateStateAndTheQrCode() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		server.state().seed.getJSONObject("update").put("version", "2.0");
		SolraLixDragonApp.version = null;
		SolraLixDragonApp.getUpdate(null);
		for (int i = 0; i < 50 && SolraLixDragonApp.version == null; i++) {
			UploadImageActivityTest.idle(1);
		}
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_latestversion),
				((TextView) about.findViewById(R.id.about)).getText().toString());
		assertEquals(View.VISIBLE, about.findViewById(R.id.newversion_icon).getVisibility());

		server.state().seed.getJSONObject("update").put("version", "1.0");
		SolraLixDragonApp.version = null;
		SolraLixDragonApp.getUpdate(null);
		for (int i = 0; i < 50 && SolraLixDragonApp.version == null; i++) {
			UploadImageActivityTest.idle(1);
		}
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.latest_version),
				((TextView) about.findViewById(R.id.about)).getText().toString());

		// the QR code's picture comes with the square
		Robolectric.buildActivity(SquareActivity.class).setup();
		for (int i = 0; i < 50 && SolraLixDragonApp.qrcode.isEmpty(); i++) {
			UploadImageActivityTest.idle(1);
		}
		about.findViewById(R.id.setting_announce).performClick();
		Intent qr = shadowOf(about).getNextStartedActivity();
		assertEquals(TwoDimensionCodeActivity.class.getName(), qr.getComponent().getClassName());
		TwoDimensionCodeActivity code = Robolectric.buildActivity(TwoDimensionCodeActivity.class, qr).setup().get();
		assertEquals("http://img.service.example/qrcode/585.png", code.findViewById(R.id.qrcode).getTag());
		android.widget.ImageView picture = (android.widget.ImageView) code.findViewById(R.id.qrcode);
		for (int i = 0; i < 50 && picture.getDrawable() == null; i++) {
			UploadImageActivityTest.idle(1);
		}
		assertTrue(picture.getDrawable() != null);
	}
}
