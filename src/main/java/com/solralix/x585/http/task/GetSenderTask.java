package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the users who sent gifts to a post, from offset start; the total and the users go to
 * the listener, no attachment reports onError.
 */
public class GetSenderTask extends AsyncTask<Void, Void, List<UserInfo>> {

	private int start;
	private String spid;
	private GetSenderListener listener;
	private int total;

	public GetSenderTask(int start, String spid, GetSenderListener l) {
		this.start = start;
		this.spid = spid;
		listener = l;
	}

	@Override
	protected List<UserInfo> doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("tid", spid);
		paras.put("tt", "58");
		paras.put("start", String.valueOf(start));
		paras.put("size", "10");
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_GIFT_SENDERS), true, false);
		json = json == null ? null : json.optJSONObject("attachment");
		if (json == null) {
			return null;
		}
		List<UserInfo> users = new ArrayList<UserInfo>();
		total = json.optInt("total");
		JSONArray array = json.optJSONArray("users");
		for (int i = 0; array != null && i < array.length(); i++) {
			UserInfo info = new UserInfo();
			info.fillThis(array.optJSONObject(i));
			users.add(info);
		}
		return users;
	}

	@Override
	protected void onPostExecute(List<UserInfo> result) {
		super.onPostExecute(result);
		if (result != null) {
			listener.onPostsenders(total, result);
		} else {
			listener.onError();
		}
	}

	public interface GetSenderListener {
		void onPostsenders(int count, List<UserInfo> users);

		void onError();
	}
}
