package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * An admin bans a user for the given days, or lifts the ban when the user is already disabled.
 * The listener gets the disabled flag it started with and whether the server answered 200.
 */
public class UserForbidTask extends AsyncTask<Void, Void, Boolean> {

	private String fuid;
	private boolean disabled;
	private int days;
	private OnForbidListener listener;

	public UserForbidTask(String fuid, boolean disabled, int days, OnForbidListener l) {
		this.fuid = fuid;
		this.disabled = disabled;
		this.days = days;
		listener = l;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		paras.put("fuid", fuid);
		paras.put("disable", disabled ? "0" : "1");
		paras.put("days", String.valueOf(days));
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.USER_FORBID), true, false);
		return json != null && json.optInt("status") == 200;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		listener.onForbidResult(disabled, result);
	}

	public interface OnForbidListener {
		void onForbidResult(boolean forbid, boolean result);
	}
}
