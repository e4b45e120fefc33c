package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.solralix.local.AppConfig;
import com.solralix.server.ServerRule;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.http.Constants;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppSwitchTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * A signed-in user switches to another star's app: the server moves the user, the app takes
	 * the new id and opens its square; an app the server does not know is refused.
	 */
	@Test
	public void switchToAnotherStarsApp() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String uid = EmailLoginTest.mailAccount("star@mail.example", "secret3");
		EmailLoginTest.signIn("star@mail.example", "secret3");
		assertEquals(uid, SolraLixDragonApp.myuserid);

		Activity board = Robolectric.setupActivity(Activity.class);
		while (Shadows.shadowOf(board).getNextStartedActivity() != null) {
			// the login screen started before
		}
		SolraLixDragonApp.switchApp(board, 999);
		EmailLoginTest.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(board.getString(R.string.get_appdate_error), ShadowToast.getTextOfLatestToast());
		assertEquals("585", Constants.PID);
		assertNull(Shadows.shadowOf(board).getNextStartedActivity());

		SolraLixDragonApp.switchApp(board, 133);
		EmailLoginTest.await(() -> "133".equals(Constants.PID));
		Intent square = Shadows.shadowOf(board).getNextStartedActivity();
		assertEquals(SquareActivity.class.getName(), square.getComponent().getClassName());
		assertEquals("133", AppConfig.getLastAppId());
		assertEquals("133", server.state().accounts.get(uid).getString("pid"));
		assertTrue(AppDB.getInstance().findSwitchRecord("133", uid));
	}
}
