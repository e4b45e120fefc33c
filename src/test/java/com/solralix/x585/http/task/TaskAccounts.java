package com.solralix.x585.http.task;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solralix.server.ServerRule;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/** For the task tests: a device account made on the local server, signed in as the app's user. */
class TaskAccounts {

	/** Makes the account of device imsi and signs the app in as it; returns its uid. */
	static String signIn(String imsi) {
		// the app's own first start registers its device account; let it finish first, so that it
		// does not take the signed-in account's place afterwards
		try {
			ServerRule.awaitAccount();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imsi", imsi);
		params.put("pid", "585");
		params.put("name", "defaultname");
		JSONObject user = ServerStub.JSONRequest(ServerStub.buildURL(params, Constants.CREATEIMSI), false).optJSONObject("attachment");
		SolraLixDragonApp.myuserid = user.optString("uid");
		SolraLixDragonApp.token = user.optString("token");
		SolraLixDragonApp.user.setId(SolraLixDragonApp.myuserid);
		return SolraLixDragonApp.myuserid;
	}

	/** Runs the task, waits for its background part and delivers its result on the main thread. */
	@SafeVarargs
	static <P> void run(AsyncTask<P, ?, ?> task, P... params) throws Exception {
		task.executeA(params);
		task.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
