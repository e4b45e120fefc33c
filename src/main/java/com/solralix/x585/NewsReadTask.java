package com.solralix.x585;

import android.app.Activity;

import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Counts one read of the post the content screen shows (its "slm" extra); the answer is only
 * checked for status 200.
 */
public class NewsReadTask extends AsyncTask<Void, Void, Boolean> {

	private StarPoint starPoint;

	public NewsReadTask(Activity activity) {
		starPoint = (StarPoint) activity.getIntent().getSerializableExtra("slm");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (starPoint == null) {
			return false;
		}
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		paras.put("spid", starPoint.getId());
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.NEWS_READ), true, false);
		return json != null && json.optInt("status") == 200;
	}
}
