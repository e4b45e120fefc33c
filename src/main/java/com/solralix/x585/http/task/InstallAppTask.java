/*
 * Reports a set of installed app ids for the current user and tells an InStallListener whether the
 * server accepted them. The id string is sent unchanged as instappids, together with the stored
 * uid and token.
 */
package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.dLog;

import java.util.HashMap;

import org.json.JSONObject;

public class InstallAppTask extends AsyncTask<Void, Void, Boolean> {

	private InStallListener listener;
	private String installIds;
	
	public InstallAppTask (String installIds, InStallListener l) {
		this.installIds = installIds;
		listener = l;
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		
		HashMap<String, String> paras = new HashMap<String, String>();
		String url=Constants.INSTALL_APP;
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("instappids", installIds);

		url=ServerStub.buildURL(paras, url);
		dLog.i("url", "url");
		JSONObject json = ServerStub.JSONRequest(url, true, false);
		// Success requires a JSON reply whose status field is 200. A null reply, a missing status
		// (optInt gives 0) or any other code counts as failure.
		if(null!=json&&200==json.optInt("status")){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// A null listener is allowed, and the result is then dropped.
		if (listener != null) {
			listener.installResult(result);
		}
	}
	
	public interface InStallListener {
		public void installResult(boolean result);
	}

}
