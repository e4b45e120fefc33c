package com.solralix.x585.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.solralix.server.ServerRule;
import com.solralix.x585.PublishFtangActivity;
import com.solralix.x585.R;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.TimelineTabsTest;
import com.solralix.x585.entity.StarPoint;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Job: the dining-hall channel feed: channels, list, publish a post. */
@RunWith(RobolectricTestRunner.class)
public class MainFtangFragmentTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The posts the feed's list shows. */
	public static java.util.List<StarPoint> posts(MainFtangFragment ftang) {
		java.util.List<StarPoint> posts = new java.util.ArrayList<StarPoint>();
		for (android.view.View view : TimelineTabsTest.all(ftang.getView())) {
			if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
				ListView list = (ListView) view;
				for (int i = 0; i < list.getCount(); i++) {
					if (list.getItemAtPosition(i) instanceof StarPoint) {
						posts.add((StarPoint) list.getItemAtPosition(i));
					}
				}
			}
		}
		return posts;
	}

	@Test
	public void publishInAChannel() throws Exception {
		// the shop switched off, the square's 饭堂 tab is the canteen feed (else it is the shop)
		server.state().app("585").getJSONObject("square").put("baichuankey", "");
		SquareActivity square = TimelineTabsTest.openSquare();
		TimelineTabsTest.awaitPosts(square);
		square.findViewById(R.id.ftang_and_order).performClick();
		TimelineTabsTest.idle(20);
		MainFtangFragment shown = null;
		for (android.support.v4.app.Fragment f : square.getSupportFragmentManager().getFragments()) {
			shown = f instanceof MainFtangFragment ? (MainFtangFragment) f : shown;
		}
		final MainFtangFragment ftang = shown;
		assertEquals(0, posts(ftang).size());
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		// publishing needs a registered user: the device account has bound an e-mail
		SolraLixDragonApp.user.setHasRegist(1);
		ftang.getView().findViewById(R.id.publish).performClick();
		Intent intent = Shadows.shadowOf(square).getNextStartedActivity();
		assertEquals(PublishFtangActivity.class.getName(), intent.getComponent().getClassName());
		PublishFtangActivity publish = Robolectric.buildActivity(PublishFtangActivity.class, intent).setup().get();
		RadioGroup channels = (RadioGroup) publish.findViewById(R.id.ftang);
		assertEquals(2, channels.getChildCount());
		channels.check(102);
		((EditText) publish.findViewById(R.id.content)).setText("大家好，新人报到");
		publish.findViewById(R.id.publish).performClick();
		TimelineTabsTest.await(() -> publish.isFinishing());

		// the canteen tab, tapped again, lists it
		square.findViewById(R.id.ftang_and_order).performClick();
		TimelineTabsTest.await(() -> posts(ftang).size() == 1);
		assertEquals(1, posts(ftang).size());
		assertEquals("大家好，新人报到", posts(ftang).get(0).getContent());
		// its row shows the day it was posted
		ListView list = ((com.solralix.widget.pulltorefresh.library.PullToRefreshListView) ftang.getView().findViewById(R.id.user_timeline_listview)).getRefreshableView();
		TimelineTabsTest.await(() -> list.getChildCount() > 0);
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(posts(ftang).get(0).getSpDate()))),
				((android.widget.TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString());
	}
}
