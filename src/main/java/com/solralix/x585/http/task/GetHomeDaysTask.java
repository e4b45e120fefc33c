package com.solralix.x585.http.task;

import android.content.Context;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.Day;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

/**
 * Loads a user's posts grouped by day, from offset start. A failed request gives an empty Day.
 */
public class GetHomeDaysTask extends AsyncTask<Void, Void, Day> {

	private String guid;
	private String start;
	private boolean reload;
	private GetDaysCallBack callBack;

	public GetHomeDaysTask(Context context, String guid, String start, boolean reload, GetDaysCallBack cb) {
		this.guid = guid;
		this.start = start;
		this.reload = reload;
		callBack = cb;
	}

	@Override
	protected Day doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("guid", guid);
		paras.put("start", start);
		paras.put("size", "10");
		paras.put("pmtfs", "300-0,300-350");
		Day day = new Day();
		day.parseJSON(ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_HOME_DAYS), true, false));
		return day;
	}

	@Override
	protected void onPostExecute(Day result) {
		super.onPostExecute(result);
		callBack.getDays(result, reload);
	}

	public interface GetDaysCallBack {
		void getDays(Day day, boolean reload);
	}
}
