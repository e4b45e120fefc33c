package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solralix.server.AccountRoutes;
import com.solralix.server.ServerRule;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.db.UserInfoManager;
import com.solralix.x585.entity.ShowUserInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * A job that needs a phone number opens the phone login; the SMS code is sent and counted
	 * down, a wrong code gets the server's message, the right one binds the number, keeps the
	 * user, tells the app and runs the job.
	 */
	@Test
	public void smsCodeBindsThePhoneAndRunsTheWaitingJob() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String uid = SolraLixDragonApp.myuserid;
		final boolean[] ran = {false};
		final int[] broadcasts = {0};
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts[0]++;
			}
		}, new IntentFilter("com.solralix.moneytree.loginaction"));
		Activity host = Robolectric.setupActivity(Activity.class);
		LoginHelper.bindPhone(host, v -> ran[0] = true);
		Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
		final LoginMoneyTreeActivity login = Robolectric.buildActivity(LoginMoneyTreeActivity.class, intent).setup().get();
		EditText number = (EditText) login.findViewById(R.id.tel_num_input);
		EditText code = (EditText) login.findViewById(R.id.tel_code_input);
		TextView getCode = (TextView) login.findViewById(R.id.get_v_code);
		// the user agreement's page, rebuilt by the system, keeps its title
		login.findViewById(R.id.accept_argument).performClick();
		ActivityController<StubActivity> agreement = Robolectric.buildActivity(StubActivity.class, Shadows.shadowOf(login).getNextStartedActivity()).setup();
		agreement.recreate();
		assertEquals(login.getString(R.string.app_name), ((TextView) agreement.get().findViewById(R.id.title)).getText().toString());

		number.setText("1380000");
		getCode.performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		number.setText("13800000001");
		getCode.performClick();
		EmailLoginTest.await(() -> sentCode() != null && getCode.getText().toString().endsWith("s"));
		assertTrue(getCode.getText().toString().startsWith(login.getString(R.string.surplus_time)));
		assertFalse(getCode.isClickable());

		code.setText("12");
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		code.setText(sentCode().equals("000000") ? "000001" : "000000");
		login.findViewById(R.id.login).performClick();
		EmailLoginTest.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		code.setText(sentCode());
		login.findViewById(R.id.login).performClick();
		EmailLoginTest.await(login::isFinishing);
		assertTrue(ran[0]);
		assertEquals(1, broadcasts[0]);
		assertEquals("13800000001", server.state().accounts.get(uid).getString("mobile"));
		assertTrue(SolraLixDragonApp.user.isMobileBinding());
		ShowUserInfo kept = UserInfoManager.getInstance().getUserInfo();
		assertEquals(1, kept.isLogin);
		assertEquals(SolraLixDragonApp.token, kept.getToken());
		// the row and the account table carry the user's id and phone, as the top-ups read them
		assertEquals(uid, String.valueOf(kept.getUid()));
		assertEquals("13800000001", SolraLixDragonApp.user.getMobile());
		assertEquals("13800000001", AppDB.getInstance().selectActiveAccount().getMobile());
		// a bound phone lets the next such job run at once
		ran[0] = false;
		LoginHelper.bindPhone(host, v -> ran[0] = true);
		assertTrue(ran[0]);
		assertEquals(null, Shadows.shadowOf(host).getNextStartedActivity());
	}

	private static String sentCode() {
		return AccountRoutes.smsCodes(server.state()).get("13800000001");
	}

}
