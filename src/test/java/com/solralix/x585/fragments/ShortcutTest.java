package com.solralix.x585.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solralix.server.ServerRule;
import com.solralix.x585.QuitActivity;
import com.solralix.x585.R;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.http.Constants;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The shortcut tile asks the launcher for a shortcut; the shortcut opens the app's square through QuitActivity. */
	@Test
	public void shortcutOpensTheSquareThroughQuitActivity() throws Exception {
		SolraLixDragonApp.preferences.edit().putString(Constants.PID + "_appname", "龙星").commit();
		SquareActivity square = MineTabTest.openMine().get();
		assertTrue(square.findViewById(R.id.square_mine_shortcut).isShown());
		square.findViewById(R.id.square_mine_shortcut).performClick();

		Intent install = null;
		for (Intent one : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(one.getAction())) {
				install = one;
			}
		}
		assertEquals("龙星", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(QuitActivity.class.getName(), shortcut.getComponent().getClassName());

		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class, shortcut).create().get();
		assertTrue(quit.isFinishing());
		Intent next = Shadows.shadowOf(quit).getNextStartedActivity();
		assertEquals(SquareActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isshortcut", false));
		assertEquals(Constants.PID, next.getStringExtra("appid"));

		// a shortcut made in another star's app opens that app
		shortcut.putExtra("appid", "133");
		quit = Robolectric.buildActivity(QuitActivity.class, shortcut).create().get();
		assertEquals(SquareActivity.class.getName(), Shadows.shadowOf(quit).getNextStartedActivity().getComponent().getClassName());
		assertEquals("133", Constants.PID);
	}
}
