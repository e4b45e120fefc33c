package com.solralix.x585.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.solralix.server.ServerRule;
import com.solralix.service.LockScreenActivity;
import com.solralix.x585.AboutActivity;
import com.solralix.x585.EmailLoginTest;
import com.solralix.x585.FirstActivity;
import com.solralix.x585.QuitActivity;
import com.solralix.x585.R;
import com.solralix.x585.RecommendActivity;
import com.solralix.x585.RegisterAndBindActivity;
import com.solralix.x585.SettingActivity;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.StubActivity;
import com.solralix.x585.UserListAcitvity;
import com.solralix.x585.http.Constants;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The square as the launcher opens it, with its Mine tab tapped; screens it started on its own are passed over. */
	public static ActivityController<SquareActivity> openMine() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		Application app = RuntimeEnvironment.getApplication();
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		ActivityController<SquareActivity> controller = Robolectric.buildActivity(SquareActivity.class, Shadows.shadowOf(quit).getNextStartedActivity()).setup();
		SquareActivity square = controller.get();
		ShadowLooper.idleMainLooper();
		square.findViewById(R.id.more).performClick();
		ShadowLooper.idleMainLooper();
		while (Shadows.shadowOf(square).getNextStartedActivity() != null) {
		}
		return controller;
	}

	private static String opened(SquareActivity square, int tile) {
		assertTrue(square.findViewById(tile).isShown());
		square.findViewById(tile).performClick();
		return started(square);
	}

	private static String started(SquareActivity square) {
		Intent next = Shadows.shadowOf(square).getNextStartedActivity();
		String screen = next.getComponent().getClassName();
		Object fragment = next.getSerializableExtra("fragmentclass");
		return fragment == null ? screen : screen + "/" + ((Class<?>) fragment).getSimpleName();
	}

	/**
	 * The Mine tab shows the tiles of the menu the app built, with the group affairs entry of the
	 * square's answer; each opens its screen, and those that need a login run once the user has logged in.
	 */
	@Test
	public void tilesOpenTheirScreens() throws Exception {
		server.state().app(Constants.PID).getJSONObject("square").put("managerUrl", "http://www.service.example/manage.html");
		SquareActivity square = openMine().get();
		ServerRule.waitFor(() -> square.findViewById(R.id.square_mine_group).isShown());
		assertEquals(RecommendActivity.class.getName(), opened(square, R.id.square_mine_group));
		assertEquals(StubActivity.class.getName() + "/" + AlarmListFragment.class.getSimpleName(), opened(square, R.id.square_mine_clock));
		assertEquals(UserListAcitvity.class.getName(), opened(square, R.id.square_mine_search));
		assertEquals(SettingActivity.class.getName(), opened(square, R.id.square_mine_set));
		assertEquals(AboutActivity.class.getName(), opened(square, R.id.square_mine_about));
		// the device account is not signed in: the profile and the e-mail bind ask for a login first
		assertEquals(FirstActivity.class.getName(), opened(square, R.id.square_mine_message));
		assertEquals(FirstActivity.class.getName(), opened(square, R.id.square_mine_bind_mail));

		// the lock screen asks for a login too, and opens once the user has logged in there
		square.findViewById(R.id.square_mine_lock).performClick();
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class, Shadows.shadowOf(square).getNextStartedActivity()).setup().get();
		EmailLoginTest.mailAccount("mine@mail.example", "secret1");
		EmailLoginTest.login(first, "mine@mail.example", "secret1");
		ServerRule.waitFor(first::isFinishing);
		assertEquals(LockScreenActivity.class.getName(), started(square));
		// signed in, the other tiles open their screens at once
		assertEquals(StubActivity.class.getName() + "/" + HomepageFragment.class.getSimpleName(), opened(square, R.id.square_mine_message));
		assertEquals(RegisterAndBindActivity.class.getName(), opened(square, R.id.square_mine_bind_mail));
	}
}
