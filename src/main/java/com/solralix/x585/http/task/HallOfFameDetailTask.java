package com.solralix.x585.http.task;

import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.dLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads one page of a ranking from the URL in params[0] and parses it with
 * UserInfo.parseJSONForList for the category; no answer or no attachment is a failure.
 */
public class HallOfFameDetailTask extends AsyncTask<String, Object, HashMap<String, Object>> {

	private HallOfFameListener mListener;
	private int mCategory;

	public HallOfFameDetailTask(HallOfFameListener listener, int category) {
		mListener = listener;
		mCategory = category;
	}

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {
		dLog.i("url", params[0]);
		JSONObject json = ServerStub.JSONRequest(params[0], true, false);
		if (json == null) {
			return null;
		}
		return UserInfo.parseJSONForList(json, mCategory);
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {
		super.onPostExecute(result);
		mListener.resultData(result != null, result);
	}

	public interface HallOfFameListener {
		void resultData(boolean isOk, HashMap<String, Object> data);

		void resultLocal(HashMap<String, Object> data);
	}
}
