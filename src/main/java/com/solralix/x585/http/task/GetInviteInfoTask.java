package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.InviteRank;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads the user's invite figures; no attachment reports onError.
 */
public class GetInviteInfoTask extends AsyncTask<Void, Void, InviteRank> {

	private GetInviteInfoListener listener;

	public GetInviteInfoTask(GetInviteInfoListener l) {
		listener = l;
	}

	@Override
	protected InviteRank doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_INVITE_INFO), true, false);
		JSONObject attachment = json == null ? null : json.optJSONObject("attachment");
		if (attachment == null) {
			return null;
		}
		InviteRank rank = new InviteRank();
		rank.fillThis(attachment);
		return rank;
	}

	@Override
	protected void onPostExecute(InviteRank result) {
		super.onPostExecute(result);
		if (result != null) {
			listener.onPostInviteInfoListener(result);
		} else {
			listener.onError();
		}
	}

	public interface GetInviteInfoListener {
		void onPostInviteInfoListener(InviteRank inviteRank);

		void onError();
	}
}
