package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * An admin's verdict on a submitted entry: params[0] is the entry id, params[1] the status
 * (1 pass, 2 reject). Succeeds only on status 200.
 */
public class AdminInspectTask extends AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		paras.put("spid", params[0]);
		paras.put("status", params[1]);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.ADMIN_INSPECT), true, false);
		return json != null && json.optInt("status") == 200;
	}
}
