package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.SampleFollowed;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Follows (type 0) or unfollows (type 1) a user. The new relation, with the server's message,
 * goes to the callback; anything but status 200 reports null.
 */
public class FollowedTask extends AsyncTask<Void, Void, SampleFollowed> {

	private int type;
	private FollowCallback callback;
	private String fuid;

	public FollowedTask(int type, FollowCallback callback, String fuid) {
		this.type = type;
		this.callback = callback;
		this.fuid = fuid;
	}

	@Override
	protected SampleFollowed doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("fuid", fuid);
		String url = type == 0 ? Constants.FOLLOW_USER : Constants.UNFOLLOW_USER;
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url), true, false);
		if (json == null || json.optInt("status") != 200) {
			return null;
		}
		SampleFollowed followed = new SampleFollowed();
		JSONObject attachment = json.optJSONObject("attachment");
		if (attachment != null) {
			followed.fillThis(attachment);
		}
		followed.setMsg(json.optString("message"));
		return followed;
	}

	@Override
	protected void onPostExecute(SampleFollowed result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.postCallbackMsg(result, type);
		}
	}

	public interface FollowCallback {
		void postCallbackMsg(SampleFollowed result, int type);
	}
}
