package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solralix.server.ServerRule;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.entity.ShowUserInfo;
import com.solralix.x585.http.Constants;

import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
