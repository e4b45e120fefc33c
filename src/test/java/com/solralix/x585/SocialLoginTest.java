package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solralix.server.ServerRule;
import com.taldador.activity.QQLogedActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * Weibo and QQ sign-ins answer cancelled: the login screen stays open with its job waiting,
	 * the app keeps its device account, and the e-mail login still answers.
	 */
	@Test
	public void cancelledSignInsLeaveTheLoginScreenUsable() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String deviceUid = SolraLixDragonApp.myuserid;
		final boolean[] ran = {false};
		FirstActivity first = EmailLoginTest.openLogin(v -> ran[0] = true);

		first.findViewById(R.id.sina).performClick();
		assertEquals("Auth cancel", ShadowToast.getTextOfLatestToast());

		first.findViewById(R.id.tenxun).performClick();
		ShadowActivity.IntentForResult qq = Shadows.shadowOf(first).getNextStartedActivityForResult();
		assertEquals(QQLogedActivity.class.getName(), qq.intent.getComponent().getClassName());
		QQLogedActivity sign = Robolectric.buildActivity(QQLogedActivity.class, qq.intent).create().get();
		assertTrue(sign.isFinishing());
		Shadows.shadowOf(first).receiveResult(qq.intent, Shadows.shadowOf(sign).getResultCode(), null);
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(sign).getResultCode());

		// Renren starts nothing
		while (Shadows.shadowOf(first).getNextStartedActivity() != null) {
			// the screens started so far
		}
		first.findViewById(R.id.renren).performClick();
		assertEquals(null, Shadows.shadowOf(first).getNextStartedActivity());

		assertFalse(first.isFinishing());
		assertFalse(ran[0]);
		assertNotNull(LoginHelper.l);
		assertEquals(deviceUid, SolraLixDragonApp.myuserid);
		assertEquals(0, SolraLixDragonApp.user.getHasRegist());

		EmailLoginTest.login(first, "", "x");
		assertEquals("请输入邮箱名", ShadowToast.getTextOfLatestToast());
	}
}
