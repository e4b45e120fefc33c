package com.solralix.x585.http.task;

import com.solralix.x585.entity.Props;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the gifts a post received from the ready-built URL; the total and the gifts go to the
 * listener, no attachment reports onError.
 */
public class GetPropsListTask extends AsyncTask<Void, Void, List<Props>> {

	private GetPropsListListener listener;
	private String url;
	private int total;

	public GetPropsListTask(GetPropsListListener l, String url) {
		listener = l;
		this.url = url;
	}

	@Override
	protected List<Props> doInBackground(Void... params) {
		JSONObject json = ServerStub.JSONRequest(url, true, false);
		json = json == null ? null : json.optJSONObject("attachment");
		if (json == null) {
			return null;
		}
		List<Props> props = new ArrayList<Props>();
		total = json.optInt("total");
		JSONArray array = json.optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			Props prop = new Props();
			prop.fillThis(array.optJSONObject(i));
			props.add(prop);
		}
		return props;
	}

	@Override
	protected void onPostExecute(List<Props> result) {
		super.onPostExecute(result);
		if (result != null) {
			listener.onPostProps(total, result);
		} else {
			listener.onError();
		}
	}

	public interface GetPropsListListener {
		void onPostProps(int count, List<Props> props);

		void onError();
	}
}
