package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solralix.server.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuitActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	private static Intent launchIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** The launcher, started as Start starts it, opens the square with its tabs and closes itself. */
	@Test
	public void launcherOpensTheSquare() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		Intent launch = launchIntent();
		assertEquals(QuitActivity.class.getName(), launch.getComponent().getClassName());
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class, launch).setup().get();
		Intent next = Shadows.shadowOf(quit).getNextStartedActivity();
		assertEquals(SquareActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(quit.isFinishing());

		SquareActivity square = Robolectric.buildActivity(SquareActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(((ViewGroup) square.findViewById(R.id.container)).getChildCount() > 0);
		// the timeline's first tab lists the server's posts
		String texts = "";
		for (int i = 0; i < 300 && !texts.contains("龙星新歌今日首发"); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			texts = texts(square.getWindow().getDecorView());
		}
		assertTrue(texts, texts.contains("龙星新歌今日首发"));
	}

	private static String texts(View view) {
		String texts = view instanceof TextView ? ((TextView) view).getText() + " " : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts += texts(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}

	@Test
	public void quitOnlyCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuitActivity.class);
		intent.putExtra("quit", true);
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class, intent).create().get();
		assertTrue(quit.isFinishing());
		assertNull(Shadows.shadowOf(quit).getNextStartedActivity());
	}

	/** The main app (pid 133) opens its own board, and the notification's extras go along. */
	@Test
	public void mainAppOpensItsBoard() {
		String pid = SolraLixDragonApp.metedataPid;
		SolraLixDragonApp.metedataPid = "133";
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuitActivity.class);
			intent.putExtra("fromnotify", true);
			QuitActivity quit = Robolectric.buildActivity(QuitActivity.class, intent).create().get();
			Intent next = Shadows.shadowOf(quit).getNextStartedActivity();
			assertEquals(FTangMainActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(next.getBooleanExtra("fromnotify", false));
		} finally {
			SolraLixDragonApp.metedataPid = pid;
		}
	}
}
