package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solralix.server.ServerRule;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.entity.ShowUserInfo;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** Waits (10 s at most) for the server's answer to reach the main thread. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The login screen as LoginHelper opens it for a job that needs a login. */
	public static FirstActivity openLogin(View.OnClickListener job) {
		Activity host = Robolectric.setupActivity(Activity.class);
		LoginHelper.login(host, job);
		Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(FirstActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
	}

	public static void login(FirstActivity first, String email, String pwd) {
		((EditText) first.findViewById(R.id.login_name)).setText(email);
		((EditText) first.findViewById(R.id.login_pass)).setText(pwd);
		first.findViewById(R.id.login_ok).performClick();
	}

	/** Signs in with that e-mail account on the login screen a job opens, once the screen has closed. */
	public static void signIn(String email, String pwd) throws Exception {
		FirstActivity first = openLogin(null);
		login(first, email, pwd);
		ServerRule.waitFor(first::isFinishing);
	}

	/** A registered e-mail account on the server (the user made it before, elsewhere); returns its uid. */
	public static String mailAccount(String email, String pwd) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("pwd", pwd);
		JSONObject json = ServerStub.getJSON(true, Constants.REGISTER_MAIL, params, true, false);
		return json.optJSONObject("attachment").optString("uid");
	}

	/** A right password signs the device in as that account, runs the waiting job and returns 554. */
	@Test
	public void rightPasswordLogsInAndRunsTheWaitingJob() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String deviceUid = SolraLixDragonApp.myuserid;
		String uid = mailAccount("fan@mail.example", "secret1");
		final boolean[] ran = {false};
		final FirstActivity first = openLogin(v -> ran[0] = true);

		login(first, "fan@mail.example", "wrong12");
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(first.getString(R.string.loginfail), ShadowToast.getTextOfLatestToast());
		assertFalse(first.isFinishing());
		assertEquals(deviceUid, SolraLixDragonApp.myuserid);

		login(first, "fan@mail.example", "secret1");
		await(first::isFinishing);
		assertTrue(ran[0]);
		assertEquals(554, Shadows.shadowOf(first).getResultCode());
		assertEquals(uid, SolraLixDragonApp.myuserid);
		assertEquals(1, SolraLixDragonApp.user.getHasRegist());
		ShowUserInfo active = AppDB.getInstance().selectActiveAccount();
		assertEquals(uid, active.getId());
		assertEquals(SolraLixDragonApp.token, active.getToken());
		// the stored token is the one the server gave: it reads the user's own record
		assertTrue(SolraLixDragonApp.syncUpdateUserInfo(false, false));
	}

	@Test
	public void emptyFieldsAreAskedFor() {
		FirstActivity first = openLogin(null);
		login(first, "", "secret1");
		assertEquals("请输入邮箱名", ShadowToast.getTextOfLatestToast());
		login(first, "fan@mail.example", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}
}
