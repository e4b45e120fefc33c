package com.solralix.x585;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.solralix.local.AppConfig;
import com.solralix.server.ServerRule;
import com.solralix.x585.entity.AppInfo;
import com.solralix.x585.fragments.MineTabTest;
import com.solralix.x585.http.Constants;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

// the more apps first: the app's end (onTerminate) after a test shuts the pool that a square's start uses again
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AppCoversTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** An international pack's board (pid 2001, as QuitActivity opens it) shows the server's apps by their covers; a tap switches. */
	@Test
	public void theInternationalBoardShowsTheAppsCoversAndSwitches() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String pid = SolraLixDragonApp.metedataPid;
		SolraLixDragonApp.metedataPid = AppConfig.DEFAULT_INTERNATIONAL_APPID;
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuitActivity.class)).create().get();
		SolraLixDragonApp.metedataPid = pid;
		IndiaMainBoardActivity board = Robolectric.buildActivity(IndiaMainBoardActivity.class, Shadows.shadowOf(quit).getNextStartedActivity()).setup().get();
		ListView list = (ListView) board.findViewById(R.id.internal_star_list);
		ServerRule.waitFor(() -> list.getCount() == list.getHeaderViewsCount() + 2);
		coverSwitches(board, list, list.getHeaderViewsCount());
		coverSwitches(board, list, list.getHeaderViewsCount() + 1);
	}

	/** The settings' more apps show the other apps by their covers; a tap switches. */
	@Test
	public void moreAppsShowTheOtherAppsCoversAndSwitch() throws Exception {
		ActivityController<SquareActivity> square = MineTabTest.openMine();
		square.get().findViewById(R.id.square_mine_set).performClick();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Shadows.shadowOf(square.get()).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.getmore_score_layout).performClick();
		StubActivity more = Robolectric.buildActivity(StubActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
		ListView list = (ListView) more.findViewById(R.id.list);
		ServerRule.waitFor(() -> list.getCount() == 1);
		assertEquals(133, ((AppInfo) list.getItemAtPosition(0)).getPid());
		coverSwitches(more, list, 0);
	}

	/** The row at position draws its app's cover, the server's picture of that pid; a tap on it opens that app's square. */
	private static void coverSwitches(Activity screen, ListView list, int position) throws Exception {
		String pid = String.valueOf(((AppInfo) list.getItemAtPosition(position)).getPid());
		ServerRule.waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		ImageView cover = (ImageView) row.findViewById(R.id.staritem_image);
		// Picasso hands its batch of pictures over once the clock has run on
		for (int i = 0; i < 300 && !(cover.getDrawable() instanceof BitmapDrawable); i++) {
			UploadImageActivityTest.idle(1);
		}
		assertEquals(0xff000000 | (pid.hashCode() & 0xffffff), ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0));
		list.performItemClick(row, position, 0);
		assertEquals(pid, Constants.PID);
		assertEquals(SquareActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
