package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The app's start picture: an admin locks it against changes, a user with the right sets a
 * picture of the app as it. Each reports whether the server answered status 200.
 */
public class SplashTask {

	static boolean request(String url, HashMap<String, String> paras) {
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url), true, false);
		return json != null && json.optInt("status") == 200;
	}

	/**
	 * Locks (true) or unlocks (false) the app's start picture.
	 */
	public static class LockSplashTask extends AsyncTask<Void, Void, Boolean> {

		private LockSplashCallBack callBack;
		private boolean lock;

		public LockSplashTask(LockSplashCallBack cb, boolean lock) {
			callBack = cb;
			this.lock = lock;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("lock", lock ? "1" : "0");
			return request(Constants.LOCK_SPLASH, paras);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			callBack.onResult(result);
		}
	}

	/**
	 * Sets the picture mid (shown in full) with its thumbnail tmid as the start picture.
	 */
	public static class SetSplashTask extends AsyncTask<Void, Void, Boolean> {

		private setSplashCallBack callBack;
		private String mid;
		private String tmid;

		public SetSplashTask(setSplashCallBack cb, String mid, String tmid) {
			callBack = cb;
			this.mid = mid;
			this.tmid = tmid;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("mid", mid);
			paras.put("tmid", tmid);
			return request(Constants.SET_SPLASH, paras);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			callBack.onResult(result);
		}
	}

	public interface LockSplashCallBack {
		void onResult(boolean lock);
	}

	public interface setSplashCallBack {
		void onResult(boolean success);
	}
}
