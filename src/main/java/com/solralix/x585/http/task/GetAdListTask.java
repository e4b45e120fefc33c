package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.data.FindData;
import com.solralix.x585.entity.PushAd;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the ads of the "find" page and starts at once: its only caller keeps the task without
 * starting it. No answer reports onNoData.
 */
public class GetAdListTask extends AsyncTask<Void, Void, FindData> {

	private AdListListener listener;

	public GetAdListTask(AdListListener l) {
		listener = l;
		executeA();
	}

	@Override
	protected FindData doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_FIND_ADS), true, false);
		JSONObject attachment = json == null ? null : json.optJSONObject("attachment");
		if (attachment == null) {
			return null;
		}
		FindData data = new FindData();
		JSONArray array = attachment.optJSONArray("ads");
		for (int i = 0; array != null && i < array.length(); i++) {
			PushAd ad = new PushAd();
			ad.fillThis(array.optJSONObject(i));
			data.getAds().add(ad);
		}
		return data;
	}

	@Override
	protected void onPostExecute(FindData result) {
		super.onPostExecute(result);
		if (result != null) {
			listener.onPostAdListData(result);
		} else {
			listener.onNoData();
		}
	}

	public interface AdListListener {
		void onPostAdListData(FindData findData);

		void onNoData();
	}
}
