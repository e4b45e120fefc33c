package com.solralix.x585.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;
import com.solralix.x585.R;
import com.solralix.x585.SettingActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.StubActivity;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteInputFragmentTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	private static String submit(StubActivity input, String id) throws InterruptedException {
		ShadowToast.reset();
		((EditText) input.findViewById(R.id.invite_id_text)).setText(id);
		input.findViewById(R.id.invite_btn).performClick();
		for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** From the invite page, opened from the settings, the user enters who invited them; the codes the server answers are told apart. */
	@Test
	public void theInvitersIdIsCheckedThenBothGetTheirScore() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String uid = SolraLixDragonApp.user.getId();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imsi", "460000000000077");
		params.put("pid", "585");
		String inviter = ServerStub.JSONRequest(ServerStub.buildURL(params, Constants.CREATEIMSI), false)
				.getJSONObject("attachment").optString("uid");

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(settings).getNextStartedActivity();
		settings.findViewById(R.id.invite_friends_layout).performClick();
		Intent page = shadowOf(settings).getNextStartedActivity();
		assertEquals(InviteFriendFragment.class, page.getSerializableExtra("fragmentclass"));
		StubActivity invite = Robolectric.buildActivity(StubActivity.class, page).setup().get();
		// the page's answer makes its button tappable
		ServerRule.waitFor(() -> invite.findViewById(R.id.get_score_btn).hasOnClickListeners());
		assertEquals(View.VISIBLE, invite.findViewById(R.id.get_score_btn).getVisibility());
		// a page left before its answer comes lets the answer go
		InviteFriendFragment gone;
		synchronized (LocalServer.class) { // the server answers once the page is gone
			ActivityController<StubActivity> left = Robolectric.buildActivity(StubActivity.class, page).setup();
			gone = (InviteFriendFragment) left.get().getSupportFragmentManager().getFragments().get(0);
			left.pause().stop().destroy();
		}
		ServerRule.waitFor(() -> gone.mTask.getStatus() == AsyncTask.Status.FINISHED);
		invite.findViewById(R.id.get_score_btn).performClick();
		Intent next = shadowOf(invite).getNextStartedActivity();
		StubActivity input = Robolectric.buildActivity(StubActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("您的邀请人将获得50您也将获得20积分", ((TextView) input.findViewById(R.id.invite_desc)).getText().toString());

		assertEquals("请先输入ID,只能是数字", submit(input, ""));
		assertEquals("非法ID!", submit(input, "12a"));
		assertEquals("没有此ID!", submit(input, "99999"));
		assertEquals("不能自己邀请自己!", submit(input, uid));
		assertEquals("获取积分成功!", submit(input, inviter));
		assertTrue(input.isFinishing());
		JSONObject me = server.state().accounts.get(uid);
		assertEquals(inviter, me.optString("iuid"));
		assertEquals(20, me.optInt("score"));
		assertEquals(50, server.state().accounts.get(inviter).optInt("score"));

		StubActivity again = Robolectric.buildActivity(StubActivity.class, next).setup().get();
		assertEquals("已经获取过积分!", submit(again, inviter));
	}
}
