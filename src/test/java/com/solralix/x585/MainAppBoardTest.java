package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.solralix.server.ServerRule;
import com.solralix.widget.NoScrollViewPager;
import com.solralix.x585.fragments.MainFtangFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainAppBoardTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * The main app's board (pid 133, as QuitActivity opens it): its tabs turn the pager, its menu
	 * offers the login to the device account, private letters ask for a login, and Back twice quits.
	 */
	@Test
	public void boardTabsMenuAndDoubleBackQuit() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String pid = SolraLixDragonApp.metedataPid;
		SolraLixDragonApp.metedataPid = "133";
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuitActivity.class)).create().get();
		SolraLixDragonApp.metedataPid = pid;
		Intent next = Shadows.shadowOf(quit).getNextStartedActivity();
		FTangMainActivity board = Robolectric.buildActivity(FTangMainActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		NoScrollViewPager pager = (NoScrollViewPager) board.findViewById(R.id.star_ftang_viewpager);

		board.findViewById(R.id.group).performClick();
		assertEquals(3, pager.getCurrentItem());
		board.findViewById(R.id.myftang).performClick();
		assertEquals(1, pager.getCurrentItem());

		board.findViewById(R.id.main_item).performClick();
		assertEquals(View.VISIBLE, board.findViewById(R.id.not_login).getVisibility());
		board.findViewById(R.id.main_item).performClick();
		assertFalse(board.findViewById(R.id.menu_body).isShown());

		board.findViewById(R.id.main_message).performClick();
		Intent login = Shadows.shadowOf(board).getNextStartedActivity();
		assertEquals(FirstActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("main_app", false));

		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(board.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(board.isFinishing());
		Intent quitting = Shadows.shadowOf(board).getNextStartedActivity();
		assertEquals(QuitActivity.class.getName(), quitting.getComponent().getClassName());
		assertTrue(quitting.getBooleanExtra("quit", false));
		assertTrue(Robolectric.buildActivity(QuitActivity.class, quitting).create().get().isFinishing());

		// rebuilt by the system, the fan hall tab still leaves its title to the board's tab bar
		FTangMainActivity rebuilt = Robolectric.buildActivity(FTangMainActivity.class, next).setup().recreate().get();
		ShadowLooper.idleMainLooper();
		View ftang = null;
		for (Fragment tab : rebuilt.getSupportFragmentManager().getFragments()) {
			ftang = tab instanceof MainFtangFragment ? tab.getView() : ftang;
		}
		assertEquals(View.GONE, ftang.findViewById(R.id.ftang_title_view).getVisibility());
	}
}
