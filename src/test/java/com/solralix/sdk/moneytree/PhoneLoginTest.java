package com.solralix.sdk.moneytree;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.solralix.sdk.R;
import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the one test that logs in runs last: the others meet a user not logged in, as the app keeps its user in statics
public class PhoneLoginTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	static final String MOBILE = "13800001234";

	/** The task tab asks a logged-out user to log in; LoginActivity opens with the phone's device facts read. */
	static LoginActivity openLogin(String imei) {
		ServerRule.wifi();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId(imei);
		shadowOf(phone).setSubscriberId("460001234567890");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tab2).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) activity.findViewById(R.id.tel_num_input)).setText(MOBILE);
		return activity;
	}

	static Map<String, String> codes() {
		return LocalServer.state().table("mtCodes", HashMap::new);
	}

	/** Phone and SMS code log in with the device blob: the server knows the device, the app the user and the marker. */
	@Test
	public void phoneAndCodeLogIn() throws Exception {
		LoginActivity login = openLogin("860000000000001");
		login.findViewById(R.id.tv_get_voice).performClick();
		waitFor(() -> codes().containsKey(MOBILE));
		((EditText) login.findViewById(R.id.tel_code_input)).setText(codes().get(MOBILE));
		login.findViewById(R.id.login).performClick();
		waitFor(() -> login.findViewById(R.id.ll_login_sucess).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, login.findViewById(R.id.ll_login_fail).getVisibility());

		JSONObject account = LocalServer.state().accounts.get(solraLixAgent.user.getUid());
		assertEquals(MOBILE, account.getString("mobile"));
		assertEquals("860000000000001", account.getJSONObject("device").getString("mei"));
		assertEquals("460001234567890", account.getJSONObject("device").getString("msi"));
		assertEquals(1, solraLixAgent.user.isLogin);
		assertEquals(account.getString("token"), solraLixAgent.user.getToken());
		assertEquals(account.getString("hideData"), account.getJSONObject("device").getString("hideData"));
	}

	@Test
	public void aWrongCodeDoesNotLogIn() throws Exception {
		LoginActivity login = openLogin("860000000000001");
		login.findViewById(R.id.tv_get_voice).performClick();
		waitFor(() -> codes().containsKey(MOBILE));
		((EditText) login.findViewById(R.id.tel_code_input)).setText("99999999");
		login.findViewById(R.id.login).performClick();
		waitFor(() -> login.findViewById(R.id.ll_login_fail).getVisibility() == View.VISIBLE);
		assertEquals(0, solraLixAgent.user.isLogin);
	}

	/** The emulator check stays in force: an all-zero IMEI gets no code. */
	@Test
	public void anEmulatorGetsNoCode() throws Exception {
		LoginActivity login = openLogin("000000000000000");
		codes().remove(MOBILE);
		login.findViewById(R.id.tv_get_voice).performClick();
		assertEquals("设备不合法，无法登录", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertNull(codes().get(MOBILE));
		assertNotNull(login);
	}
}
