package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.service.BootReceiver;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.utils.AlarmUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Job: a star-trip post with its gifts and senders; a reminder alarm for it, re-armed after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class StarTripContentActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void giftsAndAlarm() throws Exception {
		server.state().app("585").getJSONObject("square").getJSONObject("pages").getJSONObject("icon").getJSONArray("tabs")
				.put(new JSONObject().put("name", "行程").put("showName", "行程").put("tagtype", 7));
		// a fan has sent the trip three flowers
		JSONObject fan = server.state().newAccount(new JSONObject().put("pid", "585"));
		List<JSONObject> gifts = new ArrayList<JSONObject>();
		gifts.add(new JSONObject().put("uid", fan.getString("uid")).put("type", 1).put("count", 3));
		server.state().<Map<String, List<JSONObject>>>table("gifts", HashMap::new).put("5", gifts);

		SquareActivity square = TimelineTabsTest.openSquare();
		TimelineTabsTest.awaitPosts(square);
		((android.widget.LinearLayout) square.findViewById(R.id.square_tabs)).getChildAt(2).performClick();
		ListView trips = TimelineTabsTest.awaitPosts(square);
		// the list shows the trip's day, not the raw time
		assertTrue(TimelineTabsTest.texts(trips).contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(4102444800000L))));
		trips.performItemClick(trips.getChildAt(0), 0, 0);
		Intent intent = Shadows.shadowOf(square).getNextStartedActivity();
		assertEquals(StarTripContentActivity.class.getName(), intent.getComponent().getClassName());
		StarTripContentActivity trip = Robolectric.buildActivity(StarTripContentActivity.class, intent).setup().get();
		TimelineTabsTest.await(() -> ((LinearLayout) trip.findViewById(R.id.sender_list)).getChildCount() == 1);

		// a gift: refused while the user has no coins, sent once a credit pays for it
		SolraLixDragonApp.user.setHasRegist(1);
		trip.findViewById(R.id.want_send).performClick();
		ViewGroup props = (ViewGroup) trip.findViewById(R.id.star_trip_props_view);
		TimelineTabsTest.await(() -> props.getChildCount() == 2);
		props.getChildAt(0).performClick();
		TimelineTabsTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
		String uid = SolraLixDragonApp.user.getId();
		server.state().credit(uid, "xcoinRest", 15);
		props.getChildAt(0).performClick();
		TimelineTabsTest.await(() -> ((LinearLayout) trip.findViewById(R.id.sender_list)).getChildCount() == 2);
		assertEquals(2, ((LinearLayout) trip.findViewById(R.id.sender_list)).getChildCount());
		assertEquals(View.GONE, props.getVisibility());
		assertEquals(5, server.state().accounts.get(uid).optLong("xcoinRest"));
		List<JSONObject> flowers = server.state().<Map<String, List<JSONObject>>>table("gifts", HashMap::new).get("5");
		assertEquals(uid, flowers.get(1).getString("uid"));

		// the reminder: stored, scheduled, and the editor opens on it
		assertNull(AppDB.getInstance().findAlarmByAction("5"));
		trip.findViewById(R.id.add_alarm).performClick();
		assertNotNull(AppDB.getInstance().findAlarmByAction("5"));
		assertEquals(trip.getString(R.string.has_add_alarm), ((TextView) trip.findViewById(R.id.add_alarm_text)).getText().toString());
		assertEquals(AlarmAddActivity.class.getName(), Shadows.shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) trip.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());

		// a reboot drops the scheduled alarms; BootReceiver sets the stored one again
		AlarmUtils.cancleAlarm(trip, "5");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		new BootReceiver().onReceive(trip.getApplicationContext(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(1, alarms.getScheduledAlarms().size());
	}
}
