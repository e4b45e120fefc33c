package com.solralix.sdk.moneytree;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solralix.sdk.R;
import com.solralix.server.ServerRule;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StandaloneStartTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * The standalone way in: a user whose gender and birthday the server does not know yet, on the
	 * 16th start, goes from the splash to PerfectInfoActivity, fills them in and goes on to HomeActivity.
	 */
	@Test
	public void splashAsksForGenderAndBirthdayThenOpensHome() throws Exception {
		JSONObject account = MoneyTreeUsers.login();
		AtomicBoolean inited = new AtomicBoolean();
		solraLixAgent.initRequest(() -> inited.set(true));
		waitFor(inited::get);
		for (int start = 1; start < 16; start++) { // the first 15 starts go home
			assertEquals(HomeActivity.class.getName(), startSplash().getComponent().getClassName());
		}
		Intent next = startSplash();
		assertEquals(PerfectInfoActivity.class.getName(), next.getComponent().getClassName());

		PerfectInfoActivity info = Robolectric.buildActivity(PerfectInfoActivity.class, next).setup().get();
		info.findViewById(R.id.perfect_info_start_app).performClick();
		assertEquals("请选择您的性别", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.perfect_info_sex_m).performClick();
		info.findViewById(R.id.perfect_info_age_text).performClick();
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup bar = (ViewGroup) ((LinearLayout) picker.getContentView()).getChildAt(0);
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		info.findViewById(R.id.perfect_info_start_app).performClick();

		assertEquals(HomeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> account.has("birthday"));
		assertEquals(1, account.optInt("gender"));
	}

	/** Starts MoneyTree's splash; returns the screen it opens after its 3 s. */
	static Intent startSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}
}
