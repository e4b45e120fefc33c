package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;

import com.solralix.server.ServerRule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADDialogActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The square opens the start-up ad; apps already installed are dropped from the ad list and reported; a tap on the ad opens its page. */
	@Test
	public void theStartUpAdShowsAndInstalledAppsLeaveTheAdList() throws Exception {
		JSONObject seed = server.state().seed;
		seed.getJSONArray("linkpages").put(new JSONObject().put("type", "web").put("url", "http://www.service.example/summer.html").put("pic", "http://img.service.example/ad/summer.png"));
		seed.getJSONObject("apps").getJSONObject("585").put("adverts", new JSONArray()
				.put(new JSONObject().put("id", "3").put("name", "龙星游戏").put("packageName", "com.example.installed"))
				.put(new JSONObject().put("id", "7").put("name", "龙星音乐").put("packageName", "com.example.other")));
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		ServerRule.wifi();
		ServerRule.awaitAccount();

		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		Intent ad = null;
		Map<String, String> reported = server.state().table("installedAdverts", HashMap::new);
		for (int i = 0; i < 300 && (ad == null || reported.isEmpty()); i++) {
			UploadImageActivityTest.idle(1);
			Intent next = shadowOf(square).getNextStartedActivity();
			ad = next != null && next.getComponent().getClassName().equals(ADDialogActivity.class.getName()) ? next : ad;
		}
		assertEquals(1, SolraLixDragonApp.mNewTotalAds.size());
		assertEquals("7", ((com.solralix.x585.entity.AdvertInfo) SolraLixDragonApp.mNewTotalAds.get(0)).getId());
		assertEquals("3,", reported.values().iterator().next());

		ADDialogActivity dialog = Robolectric.buildActivity(ADDialogActivity.class, ad).setup().get();
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.activity_addialog_viewpager);
		pager.getChildAt(0).performClick();
		Intent page = shadowOf(dialog).getNextStartedActivity();
		assertEquals(RecommendActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.service.example/summer.html", page.getStringExtra("url"));
		Map<String, Integer> clicks = server.state().table("adClicks", HashMap::new);
		for (int i = 0; i < 300 && clicks.isEmpty(); i++) {
			UploadImageActivityTest.idle(1);
		}
		assertEquals(Integer.valueOf(1), clicks.get("linkpage"));
	}
}
