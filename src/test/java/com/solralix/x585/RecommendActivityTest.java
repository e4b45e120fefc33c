package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.solralix.server.ServerRule;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.fragments.VerifyFragment;
import com.solralix.x585.fragments.message.NewMessageFragment;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	private static RecommendActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class).putExtra("url", url);
		return Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
	}

	/** A page opens with the user's keys; its links to ft= screens open them; its share link offers the share menu. */
	@Test
	public void aPageLoadsWithTheUsersKeysAndItsLinksOpenTheScreens() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		SolraLixDragonApp.user.setId("10001");
		SolraLixDragonApp.token = "t0k";
		RecommendActivity page = open("http://www.service.example/event.html");
		WebView web = (WebView) page.findViewById(R.id.applist);
		String loaded = ((ShadowWebView) shadowOf(web)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith("http://www.service.example/event.html?uid=10001&token=t0k&appid="));

		ShadowWebView shadow = (ShadowWebView) shadowOf(web);
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://m.ixingji.com/go?ft=199");
		assertEquals(SetPictureActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "ixingji://webshare?title=%E6%B4%BB%E5%8A%A8&content=go&share_url=http%3A%2F%2Fwww.service.example%2Fe");
		page.onContextItemSelected(new RoboMenuItem(3));
		Intent chooser = shadowOf(page).getNextStartedActivity();
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("活动\ngo\nhttp://www.service.example/e", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** A deep link names the screen and its id: a user's homepage, the messages; one without an id is a page. */
	@Test
	public void deepLinksOpenTheScreenTheyName() {
		RecommendActivity link = open("http://m.ixingji.com/go?ft=4&params=10007");
		assertTrue(link.isFinishing());
		Intent home = shadowOf(link).getNextStartedActivity();
		assertEquals(HomepageFragment.class, home.getSerializableExtra(StubActivity.FRAGMENT_CLASS));
		assertEquals("10007", home.getBundleExtra(StubActivity.BUNDLE).getString("guid"));

		link = open("http://m.ixingji.com/go?ft=13&params=0");
		assertEquals(NewMessageFragment.class, shadowOf(link).getNextStartedActivity().getSerializableExtra(StubActivity.FRAGMENT_CLASS));

		// a link without its params is shown as a page, as a link to no screen is
		com.solralix.server.ServerRule.wifi();
		link = open("http://m.ixingji.com/go?ft=4");
		assertFalse(link.isFinishing());
		String loaded = ((ShadowWebView) shadowOf((WebView) link.findViewById(R.id.applist))).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith("http://m.ixingji.com/go?ft=4"));

		// a code names one screen, whether a page opens with it or a page's link holds it
		RecommendActivity verify = open("http://m.ixingji.com/go?ft=26&params=0");
		assertEquals(VerifyFragment.class, shadowOf(verify).getNextStartedActivity().getSerializableExtra(StubActivity.FRAGMENT_CLASS));
		WebView web = (WebView) link.findViewById(R.id.applist);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.ixingji.com/go?ft=26&params=0");
		assertEquals(VerifyFragment.class, shadowOf(link).getNextStartedActivity().getSerializableExtra(StubActivity.FRAGMENT_CLASS));
	}

	/** A deep link to a post opens its pictures; a link to a post the server does not hold opens nothing. */
	@Test
	public void aPostLinkOpensOnlyAPostTheServerHolds() throws Exception {
		ServerRule.wifi();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		RecommendActivity missing = open("http://m.ixingji.com/go?ft=31&params=999");
		ServerRule.waitFor(() -> pool.getCompletedTaskCount() > done && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(missing).getNextStartedActivity());

		RecommendActivity link = open("http://m.ixingji.com/go?ft=31&params=3");
		ServerRule.waitFor(() -> shadowOf(link).peekNextStartedActivity() != null);
		Intent pictures = shadowOf(link).getNextStartedActivity();
		assertEquals(PictureDetailListActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals("龙星写真", ((StarPoint) pictures.getSerializableExtra("slm")).getTitle());
	}
}
