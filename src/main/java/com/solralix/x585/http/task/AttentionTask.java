package com.solralix.x585.http.task;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.MyGroup;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Follows (type 0) or unfollows (type 1) the fan group of an app. The position is handed back
 * to the callback; a follow reports the group, or null when the server sent none. A success
 * reloads the lists of the user's groups.
 */
public class AttentionTask extends AsyncTask<Void, Void, MyGroup> {

	private int type;
	private int position;
	private int appId;
	private AttentionCallback callback;
	private boolean success;

	public AttentionTask(int type, int position, int appId, AttentionCallback callback) {
		this.type = type;
		this.position = position;
		this.appId = appId;
		this.callback = callback;
	}

	@Override
	protected MyGroup doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("fappid", String.valueOf(appId));
		String url = type == 0 ? Constants.ADD_ATTENTION : Constants.CANCEL_ATTENTION;
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url), true, false);
		if (json == null || json.optInt("status") != 200) {
			return null;
		}
		success = true;
		JSONObject attachment = json.optJSONObject("attachment");
		if (attachment == null) {
			return null;
		}
		MyGroup group = new MyGroup();
		group.fillThis(attachment);
		return group;
	}

	@Override
	protected void onPostExecute(MyGroup result) {
		super.onPostExecute(result);
		if (success) {
			// the user's groups changed: the group lists reload, as after a login
			LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent("com.solralix.group.update.action"));
		}
		if (callback == null) {
			return;
		}
		if (type == 0) {
			callback.onPostAttention(result, position);
		} else if (success) {
			callback.onPostUnAttention(position);
		}
	}

	public interface AttentionCallback {
		void onPostAttention(MyGroup group, int type);

		void onPostUnAttention(int type);
	}
}
