/*
 * Base screen for board activities that list apps. readLocalAppList fills the shared apps list
 * from a local JSON file, and unless the screen was opened with from_board it then asks the server
 * for a newer list. update() is the hook subclasses override to redraw after apps changes.
 * SwitchAppTask asks the server to switch the user to another app and opens SquareActivity on
 * success. The back key uses a shared timestamp so a second press within three seconds quits.
 */
package com.solralix.x585;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solralix.local.AppConfig;
import com.solralix.x585.data.MainAppData;
import com.solralix.x585.entity.AppInfo;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.UpdateAppListTask;
import com.solralix.x585.utils.DialogMag;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InternationalMainBoardActivity extends BaseMainActivity {
	UpdateAppListTask mTask;
	/**
	 * Static, so the timing of the last back press is shared by every instance and subclass.
	 */
	private static long time = 0;
	/**
	 * Subclasses hand this list to their adapters, so it is changed in place and never replaced.
	 */
	public List<AppInfo> apps = new ArrayList<AppInfo>();
	Dialog dialog;
	public boolean fromBoard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromBoard = getIntent().getBooleanExtra("from_board", false);
	}

	public void readLocalAppList(String localFile) {
		// The parsed result is used only when it is non-null; otherwise the list stays as it was.
		JSONObject json = ServerStub.JSONLocalRequest(SolraLixDragonApp.app, getUrl(), localFile);
		if (json != null) {
			MainAppData data = new MainAppData();
			data.parseNoType(json);
			// Appended rather than replaced, so calling this twice duplicates the local entries.
			apps.addAll(data.getAllList());
			update();
		}
		// A screen opened with from_board true shows only the local list.
		if (!fromBoard) {
			updateServerAppList();
		}
	}

	private String getUrl() {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.CHECK_UPDATE_APPS;
		return ServerStub.buildSpecialURL(paras, url);
	}

	public void updateServerAppList() {
		mTask = new UpdateAppListTask(new UpdateAppListTask.AppListListener() {

			@Override
			public void onPostAppData(MainAppData data) {
				// An empty server list keeps the local entries instead of clearing them.
				if (data.getAllList().size() > 0) {
					apps.clear();
					apps.addAll(data.getAllList());
					update();
				}
			}

			@Override
			public void onError() {

			}
		});
		// The listener ignores errors, so a failed refresh leaves the current list unchanged.
		mTask.executeA(new Void[] { null, null });
	}

	public void update() {

	}

	class SwitchAppTask extends AsyncTask<Void, Void, Boolean> {
		private AppInfo appInfo;

		public SwitchAppTask(AppInfo appInfo) {
			this.appInfo = appInfo;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The loading dialog is closed before the result is handled, whether or not the switch
			// succeeded.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// False means no JSON came back or its status was not 200.
			if (!result) {
				Toast.makeText(SolraLixDragonApp.app, R.string.get_appdate_error,
						Toast.LENGTH_SHORT).show();
			} else {
				if (InternationalMainBoardActivity.this != null) {
					Intent intent = new Intent(
							InternationalMainBoardActivity.this,
							SquareActivity.class);
					startActivity(intent);
					finish();
				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on first use and dropped after dismissal, so each switch builds a new
			// dialog.
			if (dialog == null) {
				dialog = DialogMag.buildDialog2(
						InternationalMainBoardActivity.this,
						SolraLixDragonApp.app.getString(R.string.prompt),
						SolraLixDragonApp.app.getString(R.string.loading));
			}
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			String url = Constants.APP_SWITCH_URL;
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("sid", AppConfig.getLastSid());
			// Concatenating with an empty string turns the numeric id into a parameter string.
			paras.put("tosid", appInfo.getSid() + "");
			paras.put("appid", AppConfig.getLastAppId());
			paras.put("toappid", appInfo.getPid() + "");
			paras.put("type", SolraLixDragonApp.user.getLoginType() + "");

			JSONObject json = ServerStub
					.JSONRequest(ServerStub.buildMainURL(paras, url), false);
			if (json != null) {
				// Only status 200 counts as success, and only then is the local current app
				// updated to the target pid.
				if (json.optInt("status") == 200) {

					SolraLixDragonApp.updateApp(String.valueOf(appInfo.getPid()));
					return true;
				}
			}

			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSupportFragmentManager().getBackStackEntryCount() == 0) {
			buildQuitDialog(this, System.currentTimeMillis());
			res = true;

		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}

	// quits when back is pressed twice within three seconds
	public static void buildQuitDialog(Context context, long now) {
		// With time at 0, a press at 10000 ms shows the toast and stores 10000. A press at 12000
		// ms quits, since 2000 is not over 3000. A press at 14000 ms instead would show the toast
		// again.
		if (now - time > 3 * 1000) {
			time = now;
			Toast.makeText(context, R.string.try_again, Toast.LENGTH_LONG)
					.show();

		} else {
			Intent quit = new Intent(context, QuitActivity.class);
			quit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			quit.putExtra("quit", true);
			// The context must be an Activity, because it is cast in order to finish it after
			// QuitActivity starts.
			context.startActivity(quit);
			((Activity) context).finish();
			SolraLixDragonApp.updateApp(SolraLixDragonApp.metedataPid);
		}

	}
}
