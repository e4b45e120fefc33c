package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.FtuanConversation;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads every fan group the user follows, each with its latest message; a failure reports an
 * empty list.
 */
public class GetAllMyFollowGroupTask extends AsyncTask<Void, Void, List<FtuanConversation>> {

	private GetMyGroupListListener listener;

	public GetAllMyFollowGroupTask(GetMyGroupListListener l) {
		listener = l;
	}

	@Override
	protected List<FtuanConversation> doInBackground(Void... params) {
		List<FtuanConversation> groups = new ArrayList<FtuanConversation>();
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_MY_FTUANS), true, false);
		json = json == null ? null : json.optJSONObject("attachment");
		JSONArray array = json == null ? null : json.optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			FtuanConversation conversation = new FtuanConversation();
			conversation.fillThis(array.optJSONObject(i));
			groups.add(conversation);
		}
		return groups;
	}

	@Override
	protected void onPostExecute(List<FtuanConversation> result) {
		super.onPostExecute(result);
		listener.onPostMyGroupList(result);
	}

	public interface GetMyGroupListListener {
		void onPostMyGroupList(List<FtuanConversation> groups);
	}
}
