package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.Ftuan;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a page of 20 hot fan groups from offset start; a failure reports an empty page.
 */
public class GetHotGroupTask extends AsyncTask<Void, Void, List<Ftuan>> {

	private HotGroupListen listener;
	private int start;

	public GetHotGroupTask(HotGroupListen l, int start) {
		listener = l;
		this.start = start;
	}

	@Override
	protected List<Ftuan> doInBackground(Void... params) {
		List<Ftuan> ftuans = new ArrayList<Ftuan>();
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("start", String.valueOf(start));
		paras.put("size", "20");
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_HOT_FTUANS), true, false);
		json = json == null ? null : json.optJSONObject("attachment");
		JSONArray array = json == null ? null : json.optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			Ftuan ftuan = new Ftuan();
			ftuan.fillThis(array.optJSONObject(i));
			ftuans.add(ftuan);
		}
		return ftuans;
	}

	@Override
	protected void onPostExecute(List<Ftuan> result) {
		super.onPostExecute(result);
		listener.onPost(result);
	}

	public interface HotGroupListen {
		void onPost(List<Ftuan> ftuan);
	}
}
