package com.solralix.x585.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solralix.server.ServerRule;
import com.solralix.x585.DialogActivity;
import com.solralix.x585.http.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	private static Intent share(int errCode) throws InterruptedException {
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		entry.onResp(resp);
		assertTrue(entry.isFinishing());
		Intent next = null;
		for (int i = 0; i < 300 && next == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			next = shadowOf(entry).getNextStartedActivity();
		}
		return next;
	}

	/** WeChat reports a share done: the server adds popularity and the pop-up tells the user's count before it. */
	@Test
	public void aDoneShareRaisesPopularityAndShowsIt() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		Intent popup = share(0);
		assertEquals(DialogActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("0", popup.getStringExtra("oldnum"));
		assertEquals(2, Constants.MYSUPPORT);
		assertEquals("2", share(0).getStringExtra("oldnum"));
	}

	@Test
	public void aCancelledShareOnlyCloses() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		assertNull(share(-2));
	}
}
