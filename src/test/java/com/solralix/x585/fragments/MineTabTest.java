package com.solralix.x585.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.server.ServerRule;
import com.solralix.service.LockScreenActivity;
import com.solralix.x585.AboutActivity;
import com.solralix.x585.FirstActivity;
import com.solralix.x585.R;
import com.solralix.x585.RegisterAndBindActivity;
import com.solralix.x585.SettingActivity;
import com.solralix.x585.StubActivity;
import com.solralix.x585.UserListAcitvity;
import com.solralix.x585.entity.MenuItem;

import java.util.ArrayList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The Mine tab in its host, with the menu entries of the given types switched on as the square's init does. */
	static FragmentActivity showMine(int... types) {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		SquareMineFragment mine = SquareMineFragment.getIntance(new ArrayList<MenuItem>());
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
		MenuItem.menus.clear();
		for (int type : types) {
			MenuItem item = new MenuItem();
			item.setType(type);
			MenuItem.menus.add(item);
		}
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("com.solralix.updatemenu"));
		ShadowLooper.idleMainLooper();
		return host;
	}

	private static String opened(FragmentActivity host, int tile) {
		host.findViewById(tile).performClick();
		Intent next = Shadows.shadowOf(host).getNextStartedActivity();
		String screen = next.getComponent().getClassName();
		Object fragment = next.getSerializableExtra("fragmentclass");
		return fragment == null ? screen : screen + "/" + ((Class<?>) fragment).getSimpleName();
	}

	/** Each tile opens its screen; those that need a login open the login screen for the device account. */
	@Test
	public void tilesOpenTheirScreens() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		FragmentActivity host = showMine(5, 6, 7);
		assertEquals(StubActivity.class.getName() + "/" + AlarmListFragment.class.getSimpleName(), opened(host, R.id.square_mine_clock));
		assertEquals(UserListAcitvity.class.getName(), opened(host, R.id.square_mine_search));
		assertEquals(SettingActivity.class.getName(), opened(host, R.id.square_mine_set));
		assertEquals(AboutActivity.class.getName(), opened(host, R.id.square_mine_about));
		// the device account is not signed in: the lock screen, the profile and the e-mail bind ask for a login first
		assertEquals(FirstActivity.class.getName(), opened(host, R.id.square_mine_lock));
		assertEquals(FirstActivity.class.getName(), opened(host, R.id.square_mine_message));
		assertEquals(FirstActivity.class.getName(), opened(host, R.id.square_mine_bind_mail));

		// once signed in, the same tiles open their screens at once
		com.solralix.x585.SolraLixDragonApp.user.setHasRegist(1);
		assertEquals(LockScreenActivity.class.getName(), opened(host, R.id.square_mine_lock));
		assertEquals(StubActivity.class.getName() + "/" + HomepageFragment.class.getSimpleName(), opened(host, R.id.square_mine_message));
		assertEquals(RegisterAndBindActivity.class.getName(), opened(host, R.id.square_mine_bind_mail));
	}
}
