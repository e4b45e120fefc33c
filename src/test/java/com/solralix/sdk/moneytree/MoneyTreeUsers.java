package com.solralix.sdk.moneytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;
import com.solralix.x585.SolraLixDragonApp;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** For the MoneyTree job tests: the host's user logged in to MoneyTree, and waiting for the server's answers. */
class MoneyTreeUsers {

	/** Logs the app's device account in to MoneyTree (as the host's tile does); returns its server account. */
	static JSONObject login() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String hostUid = SolraLixDragonApp.user.getId();
		AtomicInteger answer = new AtomicInteger();
		solraLixAgent.login(hostUid, (message, code, mode) -> answer.set(code));
		waitFor(() -> answer.get() != 0);
		assertEquals(200, answer.get());
		return LocalServer.state().accounts.get(solraLixAgent.user.getUid());
	}

	/** Idles the main looper until done (10 s at most). */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
