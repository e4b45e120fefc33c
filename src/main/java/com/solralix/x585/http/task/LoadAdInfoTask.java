/*
 * Sends one ad event report built from the app id, device id, ad ids and platform, without reading
 * the reply.
 */
package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

public class LoadAdInfoTask extends AsyncTask<String, Void, Void>{

	@Override
	protected Void doInBackground(String... params) {
		// Callers must pass at least two strings, ad ids then platform, or the array access
		// throws. The task result is always null.
		String Adid=params[0];
		String platform=params[1];
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("appid", Constants.PID);
		paras.put("device",SolraLixDragonApp.imei);
		paras.put("advertIds", Adid);
		paras.put("platform", platform);
		String url=ServerStub.buildURL(paras, Constants.AD_CLICK_SHOW_URL);
		
		ServerStub.JSONRequest(url, true, false);
		return null;
	}

}
