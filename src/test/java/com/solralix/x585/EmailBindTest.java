package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solralix.server.ServerRule;
import com.solralix.x585.db.AppDB;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Binding an e-mail (apart from EmailRegisterTest: the app's user is one per test class, as in one process). */
@RunWith(RobolectricTestRunner.class)
public class EmailBindTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** Binding (the Mine tab's entry opens the screen with type 0) gives the current account the e-mail. */
	@Test
	public void bindAnEmailToTheCurrentAccount() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String uid = SolraLixDragonApp.myuserid;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterAndBindActivity.class);
		intent.putExtra("type", 0);
		RegisterAndBindActivity bind = Robolectric.buildActivity(RegisterAndBindActivity.class, intent).setup().get();
		EmailRegisterTest.fill(bind, "me@mail.example", "abcdef", "abcdef");
		EmailLoginTest.await(bind::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SolraLixDragonApp.user.isBinding());
		assertEquals(uid, SolraLixDragonApp.myuserid);
		assertEquals("me@mail.example", server.state().accounts.get(uid).getString("email"));
		// the account counts as registered, in the app as on the server
		assertEquals(1, SolraLixDragonApp.user.getHasRegist());
		assertEquals(1, AppDB.getInstance().selectActiveAccount().getHasRegist());

		// an e-mail bound already is refused with the code's message
		RegisterAndBindActivity again = Robolectric.buildActivity(RegisterAndBindActivity.class, intent).setup().get();
		EmailRegisterTest.fill(again, "me@mail.example", "abcdef", "abcdef");
		EmailLoginTest.await(() -> "此邮箱已经注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("此邮箱已经注册", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}
}
