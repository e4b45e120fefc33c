package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * After a Sina login, asks the server to make the user's bound Sina account follow the star's
 * Sina account. Succeeds only on status 200.
 */
public class FollowSina extends AsyncTask<Void, Void, Boolean> {

	@Override
	protected Boolean doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		paras.put("sinauid", SolraLixDragonApp.STARSINAUID);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.FOLLOW_SINA), true, false);
		return json != null && json.optInt("status") == 200;
	}
}
