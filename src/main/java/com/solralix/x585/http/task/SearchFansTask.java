package com.solralix.x585.http.task;

import android.content.Context;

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
 * Searches users by nickname, a page of 20 from offset start; a failure gives an empty page.
 */
public class SearchFansTask extends AsyncTask<Void, Void, List<UserInfo>> {

	private String nick;
	private String start;
	private SearchFansCallback callback;

	public SearchFansTask(Context context, String nick, String start, SearchFansCallback cb) {
		this.nick = nick;
		this.start = start;
		callback = cb;
	}

	@Override
	protected List<UserInfo> doInBackground(Void... params) {
		return searchUsers(Constants.SEARCH_FANS, nick, start);
	}

	/**
	 * Asks url for the users whose nickname holds nick, a page of 20 from offset start, and reads
	 * attachment.users; anything missing gives an empty list.
	 */
	static List<UserInfo> searchUsers(String url, String nick, String start) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("nick", nick);
		paras.put("start", start);
		paras.put("size", "20");
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url), true, false);
		List<UserInfo> users = new ArrayList<UserInfo>();
		json = json == null ? null : json.optJSONObject("attachment");
		JSONArray array = json == null ? null : json.optJSONArray("users");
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
		callback.postFans(result);
	}

	public interface SearchFansCallback {
		void postFans(List<UserInfo> fanUser);
	}
}
