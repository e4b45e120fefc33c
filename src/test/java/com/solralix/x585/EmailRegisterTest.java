package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.solralix.server.ServerRule;
import com.solralix.x585.db.AppDB;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailRegisterTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	static void fill(RegisterAndBindActivity screen, String email, String pwd, String again) {
		((EditText) screen.findViewById(R.id.register_activity_mailname)).setText(email);
		((EditText) screen.findViewById(R.id.register_activity_pass)).setText(pwd);
		((EditText) screen.findViewById(R.id.register_activity_passagain)).setText(again);
		screen.findViewById(R.id.register_activity_ok_text).performClick();
	}

	/** Registers a new e-mail account on the login screen that host started for a result, and hands the register screen's result back to it. */
	static void registerFrom(Activity host, String email, String pwd) throws Exception {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class,
				Shadows.shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
		first.findViewById(R.id.login_register).performClick();
		ShadowActivity.IntentForResult next = Shadows.shadowOf(first).getNextStartedActivityForResult();
		RegisterAndBindActivity register = Robolectric.buildActivity(RegisterAndBindActivity.class, next.intent).setup().get();
		fill(register, email, pwd, pwd);
		ServerRule.waitFor(register::isFinishing);
		Shadows.shadowOf(first).receiveResult(next.intent, Activity.RESULT_OK, null);
	}

	/** Registering from the login screen that a job opened signs in as the new account, closes both screens with success and runs the job. */
	@Test
	public void registerFromTheLoginScreen() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String deviceUid = SolraLixDragonApp.myuserid;
		final boolean[] ran = {false};
		FirstActivity first = EmailLoginTest.openLogin(v -> ran[0] = true);
		first.findViewById(R.id.login_register).performClick();
		ShadowActivity.IntentForResult next = Shadows.shadowOf(first).getNextStartedActivityForResult();
		RegisterAndBindActivity register = Robolectric.buildActivity(RegisterAndBindActivity.class, next.intent).setup().get();

		fill(register, "new@mail.example", "12345", "12345");
		assertEquals("密码的长度为6~15位", ShadowToast.getTextOfLatestToast());
		fill(register, "new@mail", "123456", "123456");
		assertEquals("请输入正确的邮箱名", ShadowToast.getTextOfLatestToast());
		fill(register, "new@mail.example", "123456", "1234567");
		assertEquals("两次输入邮箱密码不同", ShadowToast.getTextOfLatestToast());

		fill(register, "new@mail.example", "123456", "123456");
		EmailLoginTest.await(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(register).getResultCode());
		assertNotEquals(deviceUid, SolraLixDragonApp.myuserid);
		assertEquals("new@mail.example", server.state().accounts.get(SolraLixDragonApp.myuserid).getString("email"));
		// the account is of this app, so the app's coin rank lists it
		assertEquals(com.solralix.x585.http.Constants.PID, server.state().accounts.get(SolraLixDragonApp.myuserid).optString("pid"));
		assertEquals(1, SolraLixDragonApp.user.getHasRegist());
		assertEquals(SolraLixDragonApp.myuserid, AppDB.getInstance().selectActiveAccount().getId());

		Shadows.shadowOf(first).receiveResult(next.intent, Activity.RESULT_OK, null);
		assertTrue(first.isFinishing());
		assertEquals(554, Shadows.shadowOf(first).getResultCode());
		// the job that asked for the login runs, once
		assertTrue(ran[0]);
		assertEquals(null, LoginHelper.l);

		// the same e-mail a second time is refused with the code's message
		RegisterAndBindActivity again = Robolectric.buildActivity(RegisterAndBindActivity.class, next.intent).setup().get();
		fill(again, "new@mail.example", "654321", "654321");
		EmailLoginTest.await(() -> "此邮箱已经注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("此邮箱已经注册", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}
}
