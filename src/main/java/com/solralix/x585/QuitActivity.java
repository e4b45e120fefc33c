package com.solralix.x585;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solralix.local.AppConfig;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.http.Constants;
import com.solralix.x585.utils.dLog;

/**
 * The launcher, and the way back into the app from notifications, WeChat and home-screen shortcuts.
 * It shows nothing of its own: it opens the first screen of this pack (chosen by the meta-data pid,
 * as SolraLixDragonApp.gotoMainApp chooses it) with the extras it was started with, and closes.
 * Started with quit set (the double back of the main screens, with CLEAR_TOP), it only closes.
 */
public class QuitActivity extends AnalyticBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dLog.d("crash", "QuitActivity.onCreate");
		Intent from = getIntent();
		if (!from.getBooleanExtra("quit", false)) {
			// the splash picture, the product token and the fan count of this pack
			new SolraLixDragonApp.GetSplashTask(this).execute();
			Intent intent = new Intent(this, firstScreen(from));
			if (from.getExtras() != null) {
				// fromnotify/notice, snapsing/fromother/fromother_type, appid/isshortcut
				intent.putExtras(from.getExtras());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * A shortcut opens the square of the app it was made for; otherwise pid 133 opens the main app,
	 * the international, football and test pids their boards, and every other pid its square.
	 */
	private Class<?> firstScreen(Intent from) {
		String appid = from.getStringExtra("appid");
		if (from.getBooleanExtra("isshortcut", false) && !TextUtils.isEmpty(appid)) {
			if (!appid.equals(Constants.PID)) {
				SolraLixDragonApp.updateApp(appid);
			}
			return SquareActivity.class;
		}
		String pid = SolraLixDragonApp.metedataPid;
		if ("133".equals(pid)) {
			return FTangMainActivity.class;
		} else if (AppConfig.DEFAULT_INTERNATIONAL_APPID.equals(pid) || AppConfig.DEFAULT_TEST_APPID.equals(pid)) {
			return IndiaMainBoardActivity.class;
		} else if (AppConfig.DEFAULT_FOOTBALL_STARS_APPID.equals(pid)) {
			return FootballMainBoardActivity.class;
		}
		return SquareActivity.class;
	}
}
