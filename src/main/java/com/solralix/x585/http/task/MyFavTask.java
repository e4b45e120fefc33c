package com.solralix.x585.http.task;

import android.app.Activity;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.Collects;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads the posts a user liked, grouped by day, from offset start. An answer without liked
 * posts reports noData.
 */
public class MyFavTask extends AsyncTask<Void, Void, Collects> {

	private String start;
	private boolean loadmore;
	private GetDaysCallBack callBack;
	private String guid;

	public MyFavTask(String start, boolean loadmore, GetDaysCallBack cb, Activity activity, String guid) {
		this.start = start;
		this.loadmore = loadmore;
		callBack = cb;
		this.guid = guid;
	}

	@Override
	protected Collects doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("guid", guid);
		paras.put("start", start);
		paras.put("size", "20");
		paras.put("pmtfs", "300-0,300-350");
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.MY_FAV), true, false);
		JSONObject attachment = json == null ? null : json.optJSONObject("attachment");
		if (attachment == null) {
			return null;
		}
		Collects collects = new Collects();
		collects.fillThis(attachment);
		return collects;
	}

	@Override
	protected void onPostExecute(Collects result) {
		super.onPostExecute(result);
		if (result != null && result.getDayCollects().size() > 0) {
			callBack.getDays(result, loadmore);
		} else {
			callBack.noData(loadmore);
		}
	}

	public interface GetDaysCallBack {
		void getDays(Collects collects, boolean loadmore);

		void noData(boolean loadmore);
	}
}
