package com.solralix.x585.http.task;

import com.solralix.x585.data.MainAppData;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads the list of the maker's apps from the server; no answer reports onError.
 */
public class UpdateAppListTask extends AsyncTask<Void, Void, MainAppData> {

	private AppListListener listener;

	public UpdateAppListTask(AppListListener l) {
		listener = l;
	}

	@Override
	protected MainAppData doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildSpecialURL(paras, Constants.CHECK_UPDATE_APPS), true, false);
		if (json == null) {
			return null;
		}
		MainAppData data = new MainAppData();
		data.parseNoType(json);
		return data;
	}

	@Override
	protected void onPostExecute(MainAppData result) {
		super.onPostExecute(result);
		if (result != null) {
			listener.onPostAppData(result);
		} else {
			listener.onError();
		}
	}

	public interface AppListListener {
		void onPostAppData(MainAppData data);

		void onError();
	}
}
