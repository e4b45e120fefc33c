package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

/**
 * Records a click on a shop item: params[0] is the item id, params[1] the post's star id (may be
 * null). The answer is ignored.
 */
public class TaoBaoClickTask extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		paras.put("itemid", params[0]);
		if (params.length > 1 && params[1] != null) {
			paras.put("sid", params[1]);
		}
		ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.TAOBAO_CLICK), true, false);
		return null;
	}
}
