package com.solralix.x585.http.task;

import android.content.Context;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.data.AddScore;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the ways of earning score with what the user got from each; a failure gives an empty
 * list.
 */
public class GotScoresTask extends AsyncTask<Void, Void, ArrayList<AddScore>> {

	private GetScoreListener listener;

	public GotScoresTask(Context context, GetScoreListener l) {
		listener = l;
	}

	@Override
	protected ArrayList<AddScore> doInBackground(Void... params) {
		ArrayList<AddScore> scores = new ArrayList<AddScore>();
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GOT_SCORES), true, false);
		json = json == null ? null : json.optJSONObject("attachment");
		JSONArray array = json == null ? null : json.optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			AddScore score = new AddScore();
			score.fillThis(array.optJSONObject(i));
			scores.add(score);
		}
		return scores;
	}

	@Override
	protected void onPostExecute(ArrayList<AddScore> result) {
		super.onPostExecute(result);
		listener.getScores(result);
	}

	public interface GetScoreListener {
		void getScores(ArrayList<AddScore> scores);
	}
}
