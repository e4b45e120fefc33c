package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.solralix.local.SplashSp;
import com.solralix.server.ServerRule;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.entity.ShowUserInfo;
import com.solralix.x585.http.Constants;

import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The device account made at the first start is kept with the token the server gave it. */
	@Test
	public void deviceAccountIsKeptWithItsToken() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		ShowUserInfo kept = AppDB.getInstance().selectActiveAccount();
		assertEquals(SolraLixDragonApp.myuserid, kept.getId());
		assertEquals(server.state().accounts.get(kept.getId()).getString("token"), kept.getToken());
		assertEquals(0, kept.getHasRegist());
	}

	/** The launcher asks for this pack's splash: its picture is kept for the next start, with the fan count. */
	@Test
	public void launcherFetchesTheSplash() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Robolectric.buildActivity(QuitActivity.class, launch).setup();
		String splash = server.state().app(Constants.PID).getJSONObject("splash").getString("imageValue");
		ServerRule.waitFor(() -> splash.equals(SplashSp.getSplash()) && SolraLixDragonApp.fansNum > 0);
	}

	/** The server does not know the app: the registration gives up at once instead of retrying. */
	@Test
	public void unknownAppGivesUp() throws Exception {
		String pid = Constants.PID;
		Constants.PID = "999";
		final boolean[] registered = {false};
		try {
			SolraLixDragonApp.RegTask task = new SolraLixDragonApp.RegTask(() -> registered[0] = true);
			task.executeA("460000000000999");
			assertEquals(Integer.valueOf(R.string.error), task.get(20, TimeUnit.SECONDS));
			ShadowLooper.idleMainLooper();
			assertFalse(registered[0]);
		} finally {
			Constants.PID = pid;
		}
	}
}
