package com.solralix.onesdk;

import static com.solralix.onesdk.OneBabyHelp.get;
import static com.solralix.onesdk.OneBabyHelp.id;
import static com.solralix.onesdk.OneBabyHelp.string;
import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.fragment.PayFragment;
import com.solralix.server.ServerRule;

import java.util.Map;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * Not signed in, "snatch now" on an item opens the phone login: an empty number and a wrong
	 * code are refused (the get-code button waits out its countdown); the SMS code the server made
	 * signs the user in and the pay page opens.
	 */
	@Test
	public void smsCodeSignsInAndGoesOnToPay() throws Exception {
		ServerRule.wifi();
		OneBabyApplication.onCreate(RuntimeEnvironment.getApplication(), null);
		OneBabyApplication.user.isLogin = 0;
		SnatchInfo issue = new SnatchInfo();
		issue.FillThis(get("api.snatch.example/goodsissue/get.json?id=1").getJSONObject("attachment").getJSONObject("goodsSnapshot"));
		CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class).putExtra("snatch", issue)).setup().get();
		detail.findViewById(id("com_solralix_onesdk_go_snatch")).performClick();
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();

		activity.findViewById(id("com_solralix_onesdk_login")).performClick();
		assertEquals(string("com_solralix_onesdk_telnum_empty"), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(id("com_solralix_onesdk_tel_num_input"))).setText("13600136000");
		activity.findViewById(id("com_solralix_onesdk_get_v_code")).performClick();
		Map<String, String> codes = server.state().table("onesdkCodes", java.util.HashMap<String, String>::new);
		waitFor(() -> codes.containsKey("13600136000"));
		String code = codes.get("13600136000");

		((EditText) activity.findViewById(id("com_solralix_onesdk_tel_code_input"))).setText(code.equals("000000") ? "111111" : "000000");
		activity.findViewById(id("com_solralix_onesdk_login")).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.findViewById(id("com_solralix_onesdk_get_v_code")).isClickable()); // its countdown still runs

		((EditText) activity.findViewById(id("com_solralix_onesdk_tel_code_input"))).setText(code);
		activity.findViewById(id("com_solralix_onesdk_login")).performClick();
		waitFor(() -> activity.isFinishing());
		assertEquals(string("com_solralix_onesdk_login_success"), ShadowToast.getTextOfLatestToast());
		JSONObject account = null;
		for (JSONObject one : server.state().accounts.values()) {
			account = "13600136000".equals(one.optString("mobile")) ? one : account;
		}
		assertEquals(account.optString("uid"), OneBabyApplication.user.getUid());
		assertEquals(1, OneBabyApplication.user.isLogin);
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertTrue(pay != null && PayFragment.class.equals(pay.getSerializableExtra("fragment")));
	}
}
