package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.Vote;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads the current polls (curSize -1 = all, 0 = none) and a page of 20 ended polls from
 * expStart, as the two lists of Vote.parseVote; no attachment reports onError.
 */
public class GetVoteListTask extends AsyncTask<Void, Void, List<List<Vote>>> {

	private int expStart;
	private int curSize;
	private boolean loadmore;
	private GetVoteListListener listener;

	public GetVoteListTask(int expStart, int curSize, boolean loadmore, GetVoteListListener l) {
		this.expStart = expStart;
		this.curSize = curSize;
		this.loadmore = loadmore;
		listener = l;
	}

	@Override
	protected List<List<Vote>> doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("sid", Constants.PID);
		paras.put("cursize", String.valueOf(curSize));
		paras.put("expstart", String.valueOf(expStart));
		paras.put("expsize", "20");
		paras.put("pmtfs", "300-0");
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_VOTE_LIST), true, false);
		JSONObject attachment = json == null ? null : json.optJSONObject("attachment");
		if (attachment == null) {
			return null;
		}
		return Vote.parseVote(attachment);
	}

	@Override
	protected void onPostExecute(List<List<Vote>> result) {
		super.onPostExecute(result);
		if (result != null) {
			listener.onPostVoteList(result, loadmore);
		} else {
			listener.onError();
		}
	}

	public interface GetVoteListListener {
		void onPostVoteList(List<List<Vote>> votes, boolean loadmore);

		void onError();
	}
}
